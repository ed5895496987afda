package com.android.culture.book;

import static com.android.culture.book.BookReadTest.text;
import static com.android.culture.book.BookReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.culture.R;
import com.android.culture.activity.EpubActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.server.CultureServer;
import com.quarovel.epubreader.EpubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The kiosk's book screen: QR code, trial read (EPUB in the app, PDF in a viewer), recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class LargeBookTest {

    private static LargeBookActivity open(int id) throws Exception {
        Intent in = new Intent().putExtra("extra:book_id", id).putExtra("extra:book_type", 2);
        LargeBookActivity a = Robolectric.buildActivity(LargeBookActivity.class, in).setup().get();
        waitFor(() -> text(a, R.id.name_tv).length() > 0);
        return a;
    }

    @Test
    public void qrCodeTrialReadAndRecommendations() throws Exception {
        CultureServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LargeBookActivity a = open(203);
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap());
        assertEquals(0, ((GridView) a.findViewById(R.id.recommend_gv)).getCount() % 3);

        a.findViewById(R.id.read_tv).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent epub = shadowOf(a).getNextStartedActivity();
        assertEquals(EpubActivity.class.getName(), epub.getComponent().getClassName());
        // the kiosk reader shows the chapter heading with the chapter count
        EpubActivity reader = Robolectric.buildActivity(EpubActivity.class, epub).setup().get();
        EpubView view = (EpubView) reader.findViewById(R.id.epubView);
        waitFor(() -> view.getEpub() != null);
        assertEquals("第一章 开卷", text(reader, R.id.cap_name_tv));
        assertEquals("第一章/共二章", text(reader, R.id.schedule_tv));

        // a recommendation reloads in place; a PDF goes to the installed viewer
        ((GridView) a.findViewById(R.id.recommend_gv)).performItemClick(null, 1, 1);
        waitFor(() -> !text(a, R.id.name_tv).equals("乡土散记"));
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.Viewer");
        IntentFilter pdfFilter = new IntentFilter(Intent.ACTION_VIEW);
        pdfFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pdfFilter.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdfFilter);
        LargeBookActivity b = open(202);
        b.findViewById(R.id.read_tv).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(text(b, R.id.down_stutas_tv).length() > 0);
    }
}
