/*
 * Tests scanning from each phone tab. scan() selects a tab, taps the scan button that is on
 * screen, and hands the scanner a QR image through capture(). capture() draws the text as a PNG
 * and names it in the "culture.scan.image" system property, or clears that property for no
 * picture. It then builds the CaptureActivity the tab asked for and passes its result to every
 * visible fragment. Each check then follows the screen that was started or reads the latest toast.
 */
package com.android.culture.media;

import static com.android.culture.media.Media.await;
import static com.android.culture.media.Media.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.server.CultureServer;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning from the news, video, book and culture tabs and from book details, through the scanner stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Test
    public void scanButtonsRouteTheDecodedLink() throws Exception {
        CultureServer server = Media.server();
        // Targets are chosen by the id, type and ctype query parameters added to this base.
        String link = server.getBase() + "/share?";
        Media.login(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Media.settle();
        // logged out: the scan button asks for a login
        Media.shown(main, R.id.scan_tv).performClick();
        open(main, LoginActivity.class);

        Media.login(true);
        // type 1 with ctype 1 opens text news; type 2 with ctype 1 opens a gallery news item.
        scan(main, R.id.consult_rb, link + "id=1&type=1&ctype=1");
        assertEquals(1, open(main, NewsDetailsActivity.class).getIntent().getIntExtra("extra:news_id", 0));
        scan(main, R.id.video_rb, link + "id=5&type=2&ctype=1");
        assertEquals(5, open(main, NewsDetailsImageActivity.class).getIntent().getIntExtra("extra:news_id", 0));
        scan(main, R.id.book_rb, link + "id=305&type=3&ctype=3&deviceid=860000000000001");
        // A book code is first reported as setscan with its id and device id; only after the
        // settle is the book details screen started, with type 3.
        await(() -> server.lastParams("setscan") != null);
        assertEquals("305 860000000000001", server.lastParams("setscan").get("id") + " " + server.lastParams("setscan").get("deviceid"));
        Media.settle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("extra:book_type", 0));
        // ctype 4 opens a video and ctype 5 a culture item, each by its id.
        scan(main, R.id.culture_rb, link + "id=102&type=4&ctype=4");
        assertEquals(102, open(main, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));
        scan(main, R.id.culture_rb, link + "id=402&type=5&ctype=5");
        assertEquals(402, open(main, CultureDetailsActivity.class).getIntent().getIntExtra("extra:culture_id", 0));
        // a code that is not ours, then no code at all
        scan(main, R.id.culture_rb, "欢迎光临");
        assertEquals("请扫正确的图书二维码", ShadowToast.getTextOfLatestToast());
        scan(main, R.id.culture_rb, null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // on every tab an id that is not a number is not our code, and a code without ctype opens nothing
        for (int tab : new int[]{R.id.consult_rb, R.id.video_rb, R.id.book_rb, R.id.culture_rb}) {
            // Toasts are reset so the assertion reads only this tab's toast.
            ShadowToast.reset();
            scan(main, tab, link + "id=x1&type=1&ctype=4");
            assertEquals("请扫正确的图书二维码", ShadowToast.getTextOfLatestToast());
            scan(main, tab, link + "id=7&type=1");
            scan(main, tab, link + "id=7&ctype=1");
            // Neither code may start anything. A start from the first would still be queued, so
            // one null check covers both.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Taps the scan button of a tab and answers the scanner with a code of the text (null: no picture). */
    private static void scan(MainActivity main, int tab, String text) throws Exception {
        // The tab is selected and settled first, since each tab shows its own scan button.
        main.findViewById(tab).performClick();
        Media.settle();
        Media.shown(main, R.id.scan_tv).performClick();
        capture(main, text);
        Media.settle();
    }

    private static void capture(Activity from, String text) throws Exception {
        if (text == null) {
            // With the property cleared, the scanner has no picture to read.
            System.clearProperty("culture.scan.image");
        } else {
            File file = File.createTempFile("scan", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The text is drawn as a 300x300 QR code and written as PNG at quality 100.
                CodeUtils.createImage(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.setProperty("culture.scan.image", file.getPath());
        }
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // The scanner start is also queued as a plain started intent. Reading it here keeps it out
        // of later open() calls and null checks.
        shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup() runs the scanner, and its result code and intent are then read from its shadow.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        Intent result = shadowOf(scanner).getResultIntent();
        // the tab's fragment asked for the scan: hand it the result
        for (android.support.v4.app.Fragment tab : ((MainActivity) from).getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                // The support library packs the fragment's index into the upper 16 bits of the
                // request code, so masking with 0xffff returns the fragment's own code, for
                // example 0x10001 to 1.
                tab.onActivityResult(request.requestCode & 0xffff, shadowOf(scanner).getResultCode(), result);
            }
        }
    }
}
