/*
 * Tests the culture tab against CultureServer, whose lastParams(action) shows the parameters of
 * the most recent request for an action. On the phone, list rows open CultureDetailsActivity, and
 * holding the server's monitor keeps replies back while the screen is still empty. On the tablet,
 * the fourth pager page holds a thumbnail grid whose reload must not duplicate rows. Its details
 * screen counts episode taps, which a freshly built screen shows, and a reload still in flight
 * when the screen goes must be dropped without error. Media.open follows each started intent and
 * fails on any other target.
 */
package com.android.culture.media;

import static com.android.culture.media.Media.await;
import static com.android.culture.media.Media.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.CultureDetailsActivity;
import com.android.culture.activity.LandCultureDetailsActivity;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.NewsDetailsActivity;
import com.android.culture.activity.NewsDetailsImageActivity;
import com.android.culture.activity.ShareActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.bean.ItemsBean;
import com.android.culture.evenbus.FilterEven;
import com.android.culture.server.CultureServer;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The culture tab: the memory list and its details on a phone; the thumbnail grid and episodes on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class CultureTest {

    @Test
    public void phoneListDetailsCoverAndRelated() throws Exception {
        CultureServer server = Media.server();
        // An empty token means logged out.
        Media.login(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.culture_rb).performClick();
        await(() -> main.findViewById(R.id.culture_lv) != null);
        // The pull-to-zoom view wraps the ListView, so row positions below add its header count.
        ListView list = (ListView) ((PullToZoomListViewEx) main.findViewById(R.id.culture_lv)).getPullRootView();
        await(() -> list.getCount() > 6);

        // logged out, the favourite asks for a login
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // Declared outside the block and assigned once, so the await lambda below can still
        // capture it.
        CultureDetailsActivity first;
        // before the details have come (the server's lock keeps them back) the cover and share open nothing
        synchronized (server) {
            first = open(main, CultureDetailsActivity.class);
            first.findViewById(R.id.videoplayer).performClick();
            first.findViewById(R.id.share_tv).performClick();
            // One null check covers both clicks, since neither may have queued a start.
            assertNull(shadowOf(first).getNextStartedActivity());
        }
        // Only once the title shows that the details have arrived is the favourite tapped, so the
        // login request comes from the loaded state.
        await(() -> "福州漆器".equals(((TextView) first.findViewById(R.id.title_info_tv)).getText().toString()));
        first.findViewById(R.id.favorite_iv).performClick();
        open(first, LoginActivity.class);

        Media.login(true);
        // Header count plus zero is the first data row; the logged-out pass used the second.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        CultureDetailsActivity details = open(main, CultureDetailsActivity.class);
        ListView related = details.findViewById(R.id.recommend_lv);
        await(() -> related.getCount() == 4);
        assertEquals("石上生花", ((TextView) details.findViewById(R.id.name_tv)).getText().toString());
        // the video cover opens its video; related items open by their type
        details.findViewById(R.id.videoplayer).performClick();
        assertEquals(101, open(details, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));
        // Rows 0, 1 and 3 are a text news item, a gallery and a video; row 2 is not tapped.
        related.performItemClick(null, 0, 0);
        assertEquals(1, open(details, NewsDetailsActivity.class).getIntent().getIntExtra("extra:news_id", 0));
        related.performItemClick(null, 1, 0);
        assertEquals(5, open(details, NewsDetailsImageActivity.class).getIntent().getIntExtra("extra:news_id", 0));
        related.performItemClick(null, 3, 0);
        assertEquals(101, open(details, VideoActivity.class).getIntent().getIntExtra("extra:video_id", 0));
        // favourite (type 5) and share
        details.findViewById(R.id.favorite_iv).performClick();
        // Waits for the opstore request that carries this memory's id 401 before its type is
        // checked.
        await(() -> server.lastParams("opstore") != null && "401".equals(server.lastParams("opstore").get("id")));
        assertEquals("5", server.lastParams("opstore").get("type"));
        details.findViewById(R.id.share_tv).performClick();
        ItemsBean share = open(details, ShareActivity.class).getIntent().getParcelableExtra("extra:share_item");
        // The share link carries the same id with type and ctype 5.
        assertTrue(share.jumpurl.contains("id=401&type=5&ctype=5"));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletGridOpensEpisodes() throws Exception {
        CultureServer server = Media.server();
        Media.login(false);
        ActivityController<LargeMainActivity> app = Robolectric.buildActivity(LargeMainActivity.class).setup();
        LargeMainActivity main = app.get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        await(() -> main.findViewById(R.id.thumbnail_gv) != null);
        GridView grid = main.findViewById(R.id.thumbnail_gv);
        await(() -> grid.getCount() == 6);
        // a search reloads the grid: the rows it had are not kept beside the new ones
        FilterEven search = new FilterEven();
        search.type = 5;
        search.filter = "";
        EventBus.getDefault().post(search);
        Media.settle();
        // The same 6 rows after the reload, not 12.
        assertEquals(6, grid.getCount());
        grid.performItemClick(null, 2, 0);
        LandCultureDetailsActivity details = open(main, LandCultureDetailsActivity.class);
        RecyclerView strip = details.findViewById(R.id.anthology_gv);
        await(() -> strip.getChildCount() == 2);
        assertEquals("三坊七巷", ((TextView) details.findViewById(R.id.title_video_tv)).getText().toString());
        // The play count is parsed by dropping the "次播放" suffix: "12次播放" gives 12.
        int plays = Integer.parseInt(((TextView) details.findViewById(R.id.time_play_tv)).getText().toString().replace("次播放", ""));

        // an episode tap is counted for the memory's video
        strip.getChildAt(1).performClick();
        // The tap is reported as addstatistics for id 403.
        await(() -> server.lastParams("addstatistics") != null && "403".equals(server.lastParams("addstatistics").get("id")));
        Media.settle();
        // A screen built from the same intent loads the details again, so it shows the new count:
        // 12 becomes "13次播放".
        LandCultureDetailsActivity again = Robolectric.buildActivity(LandCultureDetailsActivity.class,
                details.getIntent()).setup().get();
        await(() -> ((TextView) again.findViewById(R.id.time_play_tv)).getText().toString().equals((plays + 1) + "次播放"));

        // related items: text news, then a gallery
        ListView related = details.findViewById(R.id.recommend_lv);
        assertEquals(2, related.getCount());
        related.performItemClick(null, 0, 0);
        assertEquals(3, open(details, NewsDetailsActivity.class).getIntent().getIntExtra("extra:news_id", 0));
        related.performItemClick(null, 1, 0);
        assertEquals(12, open(details, NewsDetailsImageActivity.class).getIntent().getIntExtra("extra:news_id", 0));

        // leaving while a reload is on its way: its reply finds no screen and is dropped
        synchronized (server) {
            EventBus.getDefault().post(search);
            // With the monitor held, no reply can arrive before the shell is destroyed. The settle
            // afterwards delivers it, and the test passes only if nothing throws.
            app.pause().stop().destroy();
        }
        Media.settle();
    }
}
