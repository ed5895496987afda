/*
 * Tests the phone consult tab against the local CultureServer: channel tabs, paging of 精选 by
 * scrolling, pull to refresh, the keyword box and the search screen's returned keyword. firstList
 * and rows read page 0's list through the pager's adapter, so waits can poll them before that page
 * exists. The single test runs in order, and its asserts read the latest getnews parameters, so
 * each step relies on the request the step before it sent.
 */
package com.android.culture.news;

import static com.android.culture.news.NewsKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.activity.fragment.ConsultFragment;
import com.android.culture.server.CultureServer;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

/** The consult tab: channel tabs, paging, pull to refresh, keyword, banner (the tablet's hot list: DetailsTest). */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    /**
     * Returns null while the pager has no pages or page 0's fragment has no view yet, so callers
     * can poll safely.
     */
    static PullToRefreshListView firstList(ConsultFragment consult) {
        ViewPager pager = (ViewPager) consult.getView().findViewById(R.id.fragment_tabmain_viewPager);
        View page = pager.getAdapter().getCount() == 0 ? null
                : ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        return page == null ? null : (PullToRefreshListView) page.findViewById(R.id.news_lv);
    }

    /**
     * The banner is a list header, so headers are left out of the row count; -1 means the list is
     * not there yet, which keeps waits such as rows >= 10 false.
     */
    static int rows(ConsultFragment consult) {
        ListView list = firstList(consult) == null ? null : firstList(consult).getRefreshableView();
        return list == null ? -1 : list.getCount() - list.getHeaderViewsCount();
    }

    /**
     * Builds a one-pointer event at x 100 and the given y, dispatches it and recycles it, since
     * obtained events are pooled.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void phoneTabsPagingRefreshKeywordBanner() throws Exception {
        CultureServer server = CultureServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsultFragment consult = main.consultFragment;
        View indicator = consult.getView().findViewById(R.id.fragment_tabmain_indicator);
        // logged out: 精选, then every channel
        waitFor(() -> texts(indicator).size() == 5);
        assertEquals(Arrays.asList("精选", "要闻", "文化动态", "非遗传承", "旅游资讯"), texts(indicator));
        // 精选 pages to its end: 10, then 4 more, then an empty page stops paging
        waitFor(() -> rows(consult) >= 10);
        PullToRefreshListView lv = firstList(consult);
        View banner = lv.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(texts(banner).contains("省图书馆春季读书月活动开幕"));
        for (int i = 0; i < 3; i++) {
            // Selecting the last row reaches the list's end, which asks for the next page;
            // settling lets that reply arrive before the next scroll.
            lv.getRefreshableView().setSelection(lv.getRefreshableView().getCount() - 1);
            NewsKit.settle();
        }
        assertEquals(14, rows(consult));
        assertEquals("3", server.lastParams("getnews").get("p"));
        // pull to refresh from the top starts again at page 1
        lv.getRefreshableView().setSelection(0);
        NewsKit.settle();
        touch(lv, MotionEvent.ACTION_DOWN, 10);
        // Moves down in 50 px steps from 10 to 610, a drag long enough to trigger the refresh
        // before the up event.
        for (int y = 60; y <= 610; y += 50) {
            touch(lv, MotionEvent.ACTION_MOVE, y);
        }
        touch(lv, MotionEvent.ACTION_UP, 610);
        waitFor(() -> "1".equals(server.lastParams("getnews").get("p")));
        NewsKit.settle();
        assertTrue(rows(consult) >= 10);
        // a blank keyword is not sent; a keyword filters
        EditText searchEt = consult.searchEt;
        searchEt.setText("  ");
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NewsKit.settle();
        // The blank keyword sent no filtered request, so the list still holds at least the 10 rows
        // of page 1.
        assertTrue(rows(consult) >= 10);
        searchEt.setText("图书馆");
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(consult) == 2);
        assertEquals("图书馆", server.lastParams("getnews").get("filter"));

        // the search screen hands its keyword back: the tab's bar shows it and the list is filtered
        consult.getView().findViewById(R.id.search_tv).performClick();
        // The search screen is started for a result, so the intent is taken from the for-result
        // queue.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("文化");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.onBackPressed();
        // onBackPressed set the result; Robolectric does not pass it back, so it is handed to main
        // here.
        shadowOf(main).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> rows(consult) == 3);
        assertEquals(View.VISIBLE, consult.getView().findViewById(R.id.search_layout).getVisibility());
        // The returned keyword fills the tab's own box as well as filtering the list to 3 rows.
        assertEquals("文化", searchEt.getText().toString());
    }
}
