/*
 * Tests the phone BookDetailsActivity and the EPUB and PDF readers it opens, all after starting
 * CultureServer. The static helpers are shared with BookTabTest. waitFor pumps the main looper in
 * steps, text reads a TextView, details opens a book by id and type and waits for its name, and
 * trial taps the read button and returns the reader's intent. The reader tests finish and destroy
 * a reader, then build it again from the same intent to check that the saved chapter or page comes
 * back. The EPUB test also routes RxJava's io scheduler to a TestScheduler so that a book load
 * completes only after its screen is gone.
 */
package com.android.culture.book;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.EpubActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.PdfActivity;
import com.android.culture.activity.ShareActivity;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.SharedPreferencesUtil;
import com.joanzapata.pdfview.PDFView;
import com.quarovel.epubreader.EpubView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Phone book details: trial read by format, recommendations, favourite, share; the readers resume. */
@RunWith(RobolectricTestRunner.class)
public class BookReadTest {

    /** Runs the main looper until done (at most about 15 s), or a moment when done is null. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // The condition is checked before each round, so one already true runs no round. Null
        // allows 20 rounds, otherwise up to 600. Each round moves the looper 50 ms and sleeps 20
        // ms, so 600 rounds are 30 s of looper time and 12 s of sleep. A timeout throws nothing.
        for (int i = 0; i < (done == null ? 20 : 600) && (done == null || !done.getAsBoolean()); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A last idle runs anything posted during the final round, whether the loop ended early or
        // not.
        shadowOf(getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        // Casts without checking, so a missing view or one that is not a TextView throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static BookDetailsActivity details(int id, int type) throws Exception {
        // The extras are keyed "extra:book_id" and "extra:book_type"; every test here uses type 2.
        Intent in = new Intent().putExtra("extra:book_id", id).putExtra("extra:book_type", type);
        BookDetailsActivity a = Robolectric.buildActivity(BookDetailsActivity.class, in).setup().get();
        // A non-empty name shows the details reply has been applied to the screen.
        waitFor(() -> text(a, R.id.name_tv).length() > 0);
        return a;
    }

    /** Taps the trial button and returns the reader it opens once the download is done. */
    static Intent trial(BookDetailsActivity a) throws Exception {
        a.findViewById(R.id.begin_reading_tv).performClick();
        // peek leaves the intent in place so the next line can take it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailsTrialReadRecommendFavouriteShare() throws Exception {
        CultureServer.start();
        BookDetailsActivity a = details(202, 2);
        // The cache status is read once before the trial and again after it, to show the download
        // changed it.
        assertEquals("未缓存", text(a, R.id.down_stutas_tv));
        Intent pdf = trial(a);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("已缓存", text(a, R.id.down_stutas_tv));
        // a recommendation reloads the screen in place
        ((GridView) a.findViewById(R.id.recommend_gv)).performItemClick(null, 0, 0);
        // Waits until the name differs from the first book's, then checks it is the recommended
        // one.
        waitFor(() -> !text(a, R.id.name_tv).equals("唐宋散文精读"));
        assertEquals("春江花月夜诗选", text(a, R.id.name_tv));
        // favourite without login goes to login; share opens the share screen
        a.findViewById(R.id.favorite_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.share_tv).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void epubContentsFontBrightnessAndResume() throws Exception {
        CultureServer.start();
        Intent epub = trial(details(201, 2));
        assertEquals(EpubActivity.class.getName(), epub.getComponent().getClassName());

        ActivityController<EpubActivity> c = Robolectric.buildActivity(EpubActivity.class, epub).setup();
        EpubActivity e = c.get();
        EpubView view = (EpubView) e.findViewById(R.id.epubView);
        // getEpub turns non-null once the book has been loaded into the view.
        waitFor(() -> view.getEpub() != null);
        RecyclerView contents = (RecyclerView) e.findViewById(R.id.contentsRecyclerView);
        e.findViewById(R.id.catalogue_tv).performClick();
        // Idling lets the drawer open and the contents list lay out its rows before child 1 is
        // tapped.
        shadowOf(getMainLooper()).idle();
        assertTrue(contents.getAdapter().getItemCount() >= 2);
        contents.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping row 1 must make chapter 1 current; blockingFirst reads the first value the
        // observable gives.
        assertEquals(1, (int) view.currentChapter().blockingFirst());
        assertTrue(!((DrawerLayout) e.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));

        e.findViewById(R.id.setting_tv).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.zoom_in_tv).performClick();
        d.findViewById(R.id.zoom_in_tv).performClick();
        d.findViewById(R.id.zoom_out_tv).performClick();
        // Two steps up and one down leave one step up, which must show 18.
        assertEquals("18", ((TextView) d.findViewById(R.id.font_tv)).getText().toString());
        ((SeekBar) d.findViewById(R.id.seekbar)).setProgress(51);
        // Brightness is compared within 0.01 of 0.2 after setting progress 51.
        assertEquals(0.2f, e.getWindow().getAttributes().screenBrightness, 0.01f);
        // Finishing and then destroying runs the full teardown, so whatever the reader saves on
        // leaving is written before the reopen.
        e.finish();
        c.destroy();

        // reopening resumes the chapter
        EpubActivity again = Robolectric.buildActivity(EpubActivity.class, epub).setup().get();
        EpubView view2 = (EpubView) again.findViewById(R.id.epubView);
        waitFor(() -> view2.getEpub() != null);
        assertEquals(1, (int) view2.currentChapter().blockingFirst());

        // leaving while the book still loads keeps the saved chapter, and the late load does no harm
        TestScheduler io = new TestScheduler();
        // From here every io scheduler lookup returns io, whose work runs only at triggerActions,
        // so this reader's load is still pending when it is destroyed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ActivityController<EpubActivity> left = Robolectric.buildActivity(EpubActivity.class, epub).setup();
        left.get().finish();
        left.destroy();
        // Runs the pending load after the destroy; the idle then delivers anything it posted to
        // the main looper.
        io.triggerActions();
        shadowOf(getMainLooper()).idle();
        // Reset before the assertion so later readers in this test use the default io scheduler
        // again.
        RxJavaPlugins.reset();
        // The saved chapter is keyed by the book file path in "extra:book_pdf"; the late load must
        // leave the earlier 1 in place.
        assertEquals(1, SharedPreferencesUtil.getInstance(e).getInt(epub.getStringExtra("extra:book_pdf"), 0));

        // a book file that cannot be read: the loading dialog goes away
        Robolectric.buildActivity(EpubActivity.class, new Intent(epub).putExtra("extra:book_pdf", "/missing.epub")).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pdfPagesAndResume() throws Exception {
        CultureServer.start();
        Intent pdf = trial(details(204, 2));
        ActivityController<PdfActivity> c = Robolectric.buildActivity(PdfActivity.class, pdf).setup();
        PDFView view = (PDFView) c.get().findViewById(R.id.joanzapata_pdfView);
        waitFor(() -> view.getPageCount() > 0);
        assertTrue(view.getPageCount() >= 2);
        // Page 2 is left as current before the teardown, and the reopened view must start there.
        view.jumpTo(2);
        c.get().finish();
        c.destroy();
        PdfActivity again = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get();
        PDFView view2 = (PDFView) again.findViewById(R.id.joanzapata_pdfView);
        waitFor(() -> view2.getPageCount() > 0);
        assertEquals(2, view2.getCurrentPage());
    }
}
