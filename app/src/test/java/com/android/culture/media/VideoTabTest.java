/*
 * Drives MainActivity's video tab under Robolectric against the CultureServer from Media.server(),
 * after Media.login(false), and checks each screen it opens through the intent that screen was
 * started with. The single test runs in order: the featured and hot grids load, then a banner
 * slide and a hot item each open VideoActivity, then both "more" links open VideoListActivity,
 * then the first channel page pages until an empty reply, and last, destroying the activity
 * unregisters the featured fragment from EventBus. Several asserts read the server's latest
 * getvideos parameters, so moving a step changes which request they see.
 */
package com.android.culture.media;

import static com.android.culture.media.Media.await;
import static com.android.culture.media.Media.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.activity.VideoListActivity;
import com.android.culture.activity.fragment.videoFragment.ChoicenessVideoFragment;
import com.android.culture.book.BookTabTest;
import com.android.culture.bean.ItemsBean;
import com.android.culture.server.CultureServer;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The video tab: banner, the three featured grids and their "more" lists, a channel's paged grid. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void bannerGridsMoreAndChannelPages() throws Exception {
        CultureServer server = Media.server();
        Media.login(false);
        // setup() runs the activity through create, start and resume, so its fragments exist
        // before the tab is clicked.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.video_rb).performClick();
        // The grid is added only after the tab switch, so find polls for it; the hot grid sits in
        // the same fragment and can be looked up directly.
        GridView choiceness = find(main, R.id.choiceness_gv);
        GridView hot = (GridView) main.findViewById(R.id.hot_gv);
        // Both grids fill from separate replies, so the wait needs both counts non-empty before
        // any item is read.
        await(() -> choiceness.getCount() > 0 && hot.getCount() > 0);
        // Kept so the last step can check that this fragment leaves EventBus once the activity is
        // destroyed.
        ChoicenessVideoFragment featured = BookTabTest.shown(main.getSupportFragmentManager(), ChoicenessVideoFragment.class);
        assertEquals("2", server.lastParams("getvideos").get("size"));
        assertEquals(4, choiceness.getCount());
        // hottest first
        assertEquals("读书分享会实录", ((ItemsBean) hot.getItemAtPosition(0)).title);

        // the banner's shown slide opens its video
        ViewPager pager = ((com.youth.banner.Banner) Media.shown(main, R.id.banner)).getViewPager();
        // A ViewPager with no width or children has no laid-out slides, and then the loop below
        // would click nothing.
        await(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The slide whose left edge equals the pager's scroll offset is the one on screen;
            // off-screen neighbours sit a page width away.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                break;
            }
        }
        // open returns the activity just started from main, and its intent carries the id of the
        // clicked slide.
        assertEquals(101, open(main, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));
        // Position 1 is the second hottest item; its id, 105, is what the next assert expects.
        hot.performItemClick(null, 1, 0);
        assertEquals(105, open(main, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));

        // "more" of the newest and the hottest
        main.findViewById(R.id.more_latest_tv).performClick();
        VideoListActivity latest = open(main, VideoListActivity.class);
        // The pull-to-refresh wrapper holds the real GridView, and the count and item checks need
        // that inner grid.
        GridView latestGv = ((PullToRefreshGridView) latest.findViewById(R.id.video_gv)).getRefreshableView();
        await(() -> latestGv.getCount() == 9);
        assertEquals("江南古镇纪录片", ((ItemsBean) latestGv.getItemAtPosition(0)).title);
        main.findViewById(R.id.more_hot_tv).performClick();
        VideoListActivity hottest = open(main, VideoListActivity.class);
        GridView hotGv = ((PullToRefreshGridView) hottest.findViewById(R.id.video_gv)).getRefreshableView();
        await(() -> hotGv.getCount() == 9);
        // The hottest list is the latest getvideos caller, so its "propery" value of 3 is what
        // this reads.
        assertEquals("3", server.lastParams("getvideos").get("propery"));
        hotGv.performItemClick(null, 0, 0);
        // The item click starts VideoActivity from the list activity, so the started intent is
        // taken from hottest, not main.
        assertEquals(106, open(hottest, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));

        // the first channel's grid: its page, then the next (empty) one, then no more asking
        ((ViewPager) Media.shown(main, R.id.fragment_tabmain_viewPager)).setCurrentItem(1);
        await(() -> main.findViewById(R.id.video_gv) != null);
        GridView channel = ((PullToRefreshGridView) Media.shown(main, R.id.video_gv)).getRefreshableView();
        await(() -> channel.getCount() == 3);
        assertEquals("31", server.lastParams("getvideos").get("cid"));
        // Three items fill page 1 and the grid then asks for page 2.
        await(() -> "2".equals(server.lastParams("getvideos").get("p")));
        Media.settle();
        // After settling, p is still 2 and the count still 3, so the empty second page ended the
        // paging and no page 3 was asked for.
        assertEquals("2", server.lastParams("getvideos").get("p"));
        assertEquals(3, channel.getCount());

        // leaving the app lets go of the featured page
        app.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(featured));
    }

    /**
     * Polls until the view exists, then returns it cast to whatever the caller assigns it to; a
     * wrong type fails with ClassCastException at the call site.
     */
    private static <T extends View> T find(MainActivity main, int id) throws Exception {
        Media.await(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }
}
