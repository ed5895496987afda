/*
 * Tests the phone and tablet book tabs and the tablet LargeBookActivity, using BookReadTest's
 * waitFor and text. shown searches the fragment tree depth-first for a visible fragment of a type,
 * count reads the item count of a plain or pull-to-refresh grid, and filled combines them to wait
 * for a new fragment whose grid has items. The tests click grid items and check the started
 * intent's target class and "extra:book_type". The tablet book test also registers a PDF viewer
 * activity and counts the views in the window manager that hold the mMTitle id.
 */
package com.android.culture.book;

import static com.android.culture.book.BookReadTest.text;
import static com.android.culture.book.BookReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.culture.R;
import com.android.culture.Ui;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.BookListActivity;
import com.android.culture.activity.EpubActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.fragment.bookTabFragment.BookCommonFragment;
import com.android.culture.activity.fragment.bookTabFragment.ChoicenessBookFragment;
import com.android.culture.activity.fragment.bookTabFragment.TabBookFragment;
import com.android.culture.server.CultureServer;
import com.quarovel.epubreader.EpubView;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The book tab (phone segments, tablet tabs) and the kiosk's book screen (QR code, trial read). */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest {

    /** The shown fragment of this type, looked up through the child managers. */
    public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Only added, unhidden, user-visible fragments with a view are matched or searched
            // into, so a hidden parent hides its whole subtree.
            if (f.isAdded() && !f.isHidden() && f.getUserVisibleHint() && f.getView() != null) {
                // A fragment matching itself is returned before its children are searched; the
                // first match in getFragments order wins.
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                T child = shown(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        // null when nothing matches, an empty manager included.
        return null;
    }

    static int count(Fragment f, int gridId) {
        View view = f.getView().findViewById(gridId);
        // The grid id may name a plain GridView or a PullToRefreshGridView whose inner grid holds
        // the adapter; any other view type throws ClassCastException.
        GridView grid = view instanceof GridView ? (GridView) view : ((PullToRefreshGridView) view).getRefreshableView();
        // A grid with no adapter yet counts as empty, so waits on it keep going.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Waits for a shown fragment of this type, other than old, whose grid has been filled. */
    static <T extends Fragment> T filled(FragmentManager fm, Class<T> type, int gridId, T old) throws Exception {
        // Passing old rejects that instance, so the wait holds out for a replacement; null old
        // accepts any shown fragment.
        waitFor(() -> shown(fm, type) != null && shown(fm, type) != old && count(shown(fm, type), gridId) > 0);
        // Looked up again after the wait; on a timeout this may be null or still empty.
        return shown(fm, type);
    }

    @Test
    public void phoneSegmentsGridsMoreAndChannels() throws Exception {
        CultureServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.book_rb).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        ChoicenessBookFragment books = filled(fm, ChoicenessBookFragment.class, R.id.hot_gv, null);
        assertEquals(View.VISIBLE, books.getView().findViewById(R.id.banner).getVisibility());
        assertTrue(count(books, R.id.choiceness_gv) > 0 && count(books, R.id.latest_gv) > 0);
        ((GridView) books.getView().findViewById(R.id.hot_gv)).performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Books from this segment carry type 2; the periodical segment below uses 3.
        assertEquals(2, details.getIntExtra("extra:book_type", 0));

        // the 期刊 segment shows periodicals; its "more" opens the list of featured periodicals
        ((ViewGroup) main.findViewById(R.id.title_stl)).getChildAt(1).performClick();
        // books is passed as old because the periodical segment must yield a different fragment
        // instance.
        filled(fm, ChoicenessBookFragment.class, R.id.choiceness_gv, books).getView()
                .findViewById(R.id.more_choiceness_tv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(3, more.getIntExtra("extra:book_type", 0));
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class, more).setup().get();
        waitFor(() -> ((PullToRefreshGridView) list.findViewById(R.id.book_gv)).getRefreshableView().getCount() > 0);

        // a channel page of the periodical tab lists that channel; the next page is empty
        TabBookFragment tab = shown(fm, TabBookFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.fragment_tabmain_viewPager)).setCurrentItem(1);
        BookCommonFragment channel = filled(tab.getChildFragmentManager(), BookCommonFragment.class, R.id.book_gv, null);
        int first = count(channel, R.id.book_gv);
        // Asks for the next page as if the list reached its end; waitFor(null) gives the reply
        // time, and an unchanged count shows that page added nothing.
        channel.onLastItemVisible();
        waitFor(null);
        assertEquals(first, count(channel, R.id.book_gv));

        // a login rebuilds the segments; the earlier ones keep their views for their getchannel replies
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.text(login, R.id.account_et, "13800000001");
        Ui.text(login, R.id.pwd_et, "123456");
        Ui.click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // With books as old, this waits for the segment fragment rebuilt after login to fill.
        filled(fm, ChoicenessBookFragment.class, R.id.hot_gv, books);
        waitFor(null);
        // The earlier tab fragment must still have a view after the rebuild.
        assertNotNull(tab.getView());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletBookAndPeriodicalTabs() throws Exception {
        CultureServer.start();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        for (int tab = 1; tab <= 2; tab++) {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
            // The activity-level fragment at index tab is taken as that pager page, and the
            // featured fragment is searched for in its child manager.
            FragmentManager fm = main.getSupportFragmentManager().getFragments().get(tab).getChildFragmentManager();
            ChoicenessBookFragment featured = filled(fm, ChoicenessBookFragment.class, R.id.choiceness_gv, null);
            // The featured grid must hold a multiple of three items.
            assertEquals(0, count(featured, R.id.choiceness_gv) % 3);
            ((GridView) featured.getView().findViewById(R.id.choiceness_gv)).performItemClick(null, 0, 0);
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(LargeBookActivity.class.getName(), details.getComponent().getClassName());
            // Tab 1 must start type 2 and tab 2 type 3.
            assertEquals(tab + 1, details.getIntExtra("extra:book_type", 0));
        }
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletBookQrCodeTrialReadAndRecommendations() throws Exception {
        CultureServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The device id is set before the activity is built, since setup() runs onCreate at once.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Intent in = new Intent().putExtra("extra:book_id", 203).putExtra("extra:book_type", 2);
        LargeBookActivity a = Robolectric.buildActivity(LargeBookActivity.class, in).setup().get();
        waitFor(() -> text(a, R.id.name_tv).length() > 0);
        // The cast chain fails unless the QR image holds a bitmap drawable with a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap());
        // The recommendation grid must also hold a multiple of three items.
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
        // The heading and the chapter count must both be shown once the book has loaded.
        assertEquals("第一章/共二章", text(reader, R.id.schedule_tv));

        // a recommendation (a PDF) reloads in place; a PDF goes to the installed viewer
        ((GridView) a.findViewById(R.id.recommend_gv)).performItemClick(null, 1, 1);
        waitFor(() -> text(a, R.id.name_tv).equals("唐宋散文精读"));
        // With a matching viewer registered and overlay drawing allowed, reading a PDF goes out as
        // an implicit view intent.
        installPdfViewer(app);
        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.read_tv).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        // Only action and MIME type are checked, since any activity matching them may handle it.
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());

        // the viewer's bars: opened again, one pair stays up
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, titleBars(app));
        a.findViewById(R.id.read_tv).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Opening the PDF again must still leave exactly one view with that title on screen.
        assertEquals(1, titleBars(app));
    }

    /** Installs an activity that views PDF files. */
    public static void installPdfViewer(Context context) throws Exception {
        // A made-up component is registered only if absent, then given a VIEW filter with the
        // DEFAULT category and the PDF type, so implicit PDF view intents resolve to it.
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.Viewer");
        IntentFilter pdfFilter = new IntentFilter(Intent.ACTION_VIEW);
        pdfFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pdfFilter.addDataType("application/pdf");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, pdfFilter);
    }

    /** The viewer's title bars on screen. */
    private static int titleBars(Context app) {
        int bars = 0;
        // Counts every view held by the window manager's shadow that contains a view with the
        // mMTitle id.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.mMTitle) != null) {
                bars++;
            }
        }
        return bars;
    }
}
