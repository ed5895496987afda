package com.android.culture.book;

import static com.android.culture.book.BookReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.culture.R;
import com.android.culture.activity.BookDetailsActivity;
import com.android.culture.activity.BookListActivity;
import com.android.culture.activity.LargeBookActivity;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.fragment.bookTabFragment.BookCommonFragment;
import com.android.culture.activity.fragment.bookTabFragment.ChoicenessBookFragment;
import com.android.culture.activity.fragment.bookTabFragment.TabBookFragment;
import com.android.culture.server.CultureServer;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book tab: featured grids, "more" lists, channel pages; phone segments and tablet tabs. */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest {

    /** The shown fragment of this class among the manager's (and their children's). */
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getUserVisibleHint() && f.getView() != null) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                T child = shown(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    static int count(Fragment f, int gridId) {
        GridView grid = (GridView) f.getView().findViewById(gridId);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void phoneSegmentsGridsMoreAndChannels() throws Exception {
        CultureServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.book_rb).performClick();
        waitFor(() -> shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class) != null
                && count(shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class), R.id.hot_gv) > 0);
        ChoicenessBookFragment books = shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class);
        assertEquals(View.VISIBLE, books.getView().findViewById(R.id.banner).getVisibility());
        assertTrue(count(books, R.id.choiceness_gv) > 0 && count(books, R.id.latest_gv) > 0);
        ((GridView) books.getView().findViewById(R.id.hot_gv)).performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("extra:book_type", 0));

        // the 期刊 segment shows periodicals; its "more" opens the list of featured periodicals
        ViewGroup segments = (ViewGroup) main.findViewById(R.id.title_stl);
        segments.getChildAt(1).performClick();
        waitFor(() -> shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class) != books
                && count(shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class), R.id.choiceness_gv) > 0);
        ChoicenessBookFragment periodicals = shown(main.getSupportFragmentManager(), ChoicenessBookFragment.class);
        periodicals.getView().findViewById(R.id.more_choiceness_tv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), more.getComponent().getClassName());
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class, more).setup().get();
        PullToRefreshGridView listGv = (PullToRefreshGridView) list.findViewById(R.id.book_gv);
        waitFor(() -> listGv.getRefreshableView().getCount() > 0);
        int first = listGv.getRefreshableView().getCount();
        list.onLastItemVisible();
        waitFor(null);
        assertEquals(first, listGv.getRefreshableView().getCount());

        // a channel page of the periodical tab lists that channel
        TabBookFragment tab = shown(main.getSupportFragmentManager(), TabBookFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.fragment_tabmain_viewPager)).setCurrentItem(1);
        waitFor(() -> shown(tab.getChildFragmentManager(), BookCommonFragment.class) != null
                && ((PullToRefreshGridView) shown(tab.getChildFragmentManager(), BookCommonFragment.class)
                .getView().findViewById(R.id.book_gv)).getRefreshableView().getCount() > 0);
        BookCommonFragment channel = shown(tab.getChildFragmentManager(), BookCommonFragment.class);
        channel.onLastItemVisible();
        waitFor(null);
        assertTrue(((PullToRefreshGridView) channel.getView().findViewById(R.id.book_gv)).getRefreshableView().getCount() > 0);
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletBookAndPeriodicalTabs() throws Exception {
        CultureServer.start();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        for (int tab = 1; tab <= 2; tab++) {
            pager.setCurrentItem(tab);
            TabBookFragment books = (TabBookFragment) main.getSupportFragmentManager().getFragments().get(tab);
            waitFor(() -> shown(books.getChildFragmentManager(), ChoicenessBookFragment.class) != null
                    && count(shown(books.getChildFragmentManager(), ChoicenessBookFragment.class), R.id.choiceness_gv) > 0);
            ChoicenessBookFragment featured = shown(books.getChildFragmentManager(), ChoicenessBookFragment.class);
            // rows of three, padded with placeholders
            assertEquals(0, count(featured, R.id.choiceness_gv) % 3);
            ((GridView) featured.getView().findViewById(R.id.choiceness_gv)).performItemClick(null, 0, 0);
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(LargeBookActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(tab + 1, details.getIntExtra("extra:book_type", 0));
        }
    }
}
