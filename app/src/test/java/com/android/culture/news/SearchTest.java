package com.android.culture.news;

import static com.android.culture.news.NewsKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.flowlayou.FlowTagLayout;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search: five tabs, preset tags fill the box, each tab's list comes from the server, empty view when none. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The rows of a tab's list. */
    static int rows(ViewPager pager, int tab) {
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        AbsListView lv = page == null ? null : NewsKit.find(page, AbsListView.class);
        return lv == null ? -1 : lv.getAdapter().getCount();
    }

    @Test
    public void tagsKeywordAndEveryTab() throws Exception {
        CultureServer server = CultureServer.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.ll_content).getVisibility());

        // the tag 演出 finds no news: the empty view shows
        FlowTagLayout tags = (FlowTagLayout) search.findViewById(R.id.color_flow_layout);
        tags.getChildAt(2).performClick();
        assertEquals("演出", box.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_content).getVisibility());
        waitFor(() -> server.lastParams("getnews") != null && "演出".equals(server.lastParams("getnews").get("filter")));
        NewsKit.settle();
        ListView news = NewsKit.find(search.findViewById(R.id.fragment_tabmain_viewPager), ListView.class);
        assertTrue(news.getEmptyView().isShown());

        box.setText("文化");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int[] expected = {3, 0, 2, 9, 6};
        ViewPager pager = (ViewPager) search.findViewById(R.id.fragment_tabmain_viewPager);
        for (int tab = 0; tab < 5; tab++) {
            pager.setCurrentItem(tab);
            int t = tab;
            waitFor(() -> rows(pager, t) == expected[t]);
            // a user reads the tab before the next (a swipe within 1 s loads the next tab twice)
            NewsKit.settle();
        }
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletOpensOnTheTabsOwnSearchTab() throws Exception {
        NewsKit.verifyKiosk();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        // 期刊 opens search on its tab 2, 视频 on tab 3; 文化 finds 2 periodicals (shown in a full
        // row of 5 cells) and 9 videos
        int[][] cases = {{2, 2, 5}, {5, 3, 9}};
        for (int[] c : cases) {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(c[0]);
            NewsKit.settle();
            main.getSupportFragmentManager().getFragments().get(c[0]).getView()
                    .findViewById(R.id.add_channel_iv).performClick();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ViewPager pager = (ViewPager) search.findViewById(R.id.fragment_tabmain_viewPager);
            assertEquals(c[1], pager.getCurrentItem());
            EditText box = (EditText) search.findViewById(R.id.search_et);
            box.setText("文化");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> rows(pager, c[1]) == c[2]);
        }
    }

    /** A portrait tablet's culture grid starts with a blank cell; a new search keeps it, and a key handed back is searched. */
    @Test
    @Config(qualifiers = "large-port")
    public void tabletCultureSearchKeepsItsBlankCell() throws Exception {
        CultureServer server = CultureServer.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewPager pager = (ViewPager) search.findViewById(R.id.fragment_tabmain_viewPager);
        pager.setCurrentItem(4);
        NewsKit.settle(); // the page change's own reload ends before the search starts
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("文化");
        Fragment culture = (Fragment) pager.getAdapter().instantiateItem(pager, 4);
        for (int i = 0; i < 2; i++) {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            NewsKit.settle();
            assertEquals(7, ((GridView) culture.getView().findViewById(R.id.thumbnail_gv)).getCount());
        }
        culture.onActivityResult(2578, Activity.RESULT_OK, new Intent().putExtra("extra:search_key", "漆"));
        waitFor(() -> "漆".equals(server.lastParams("getmemorys").get("filter")));
    }
}
