/*
 * Walks the landscape tablet's newspaper tab against CultureServer, from the category grid through
 * an edition list into the PDF reader, then refreshes the grid. The helpers reach the nested
 * newspaper pager through NewsPaperFragment's child fragment manager, returning null or skipping
 * pages that have no view yet, so waitFor can poll on them. Each later screen is built from the
 * intent its predecessor started, so the steps must run in this order.
 */
package com.android.culture.newspaper;

import static com.android.culture.book.BookReadTest.text;
import static com.android.culture.book.BookReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.NewsPaperListActivity;
import com.android.culture.activity.PdfActivity;
import com.android.culture.activity.fragment.NewsPaperFragment;
import com.android.culture.bean.NewspaperBean;
import com.android.culture.book.BookTabTest;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.SharedPreferencesUtil;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Tablet newspapers: categories in the fixed order, pages of ten, editions, previous / next. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class NewspaperTest {

    /**
     * Joins the paper names in the grid's adapter with single spaces so a whole page compares to
     * one string.
     */
    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((NewspaperBean) grid.getAdapter().getItem(i)).name).append(' ');
        }
        return names.toString().trim();
    }

    /** The grid of the newspaper pager's page at this position, once made. */
    private static GridView page(NewsPaperFragment papers, int position) {
        List<Fragment> pages = papers.getChildFragmentManager().getFragments();
        // The position indexes the child fragment list directly; a short list or a page without a
        // view gives null.
        View view = pages.size() > position ? pages.get(position).getView() : null;
        return view == null ? null : (GridView) view.findViewById(R.id.newspaper_gv);
    }

    /** The newspaper pager's pages that have a view now. */
    private static List<Fragment> shownPages(NewsPaperFragment papers) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment page : papers.getChildFragmentManager().getFragments()) {
            if (page.getView() != null) {
                shown.add(page);
            }
        }
        return shown;
    }

    @Test
    public void categoriesEditionsAndPaging() throws Exception {
        CultureServer.start();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        NewsPaperFragment fragment = (NewsPaperFragment) main.getSupportFragmentManager().getFragments().get(4);
        // The grid fills asynchronously from the server, so the test polls until page 0 exists and
        // has items.
        waitFor(() -> page(fragment, 0) != null && page(fragment, 0).getCount() > 0);
        View papers = fragment.getView();
        // Twelve papers at ten a page give two pages: ten names on the first, and the remaining
        // two after the right arrow.
        assertEquals("/2", ((TextView) papers.findViewById(R.id.total_tv)).getText().toString());
        assertEquals("人民日报 中国教育报 中国旅游报 福建日报 东南快报 厦门日报 闽南日报 东南商报 中国体育报 新华每日电讯",
                names(page(fragment, 0)));
        papers.findViewById(R.id.right_iv).performClick();
        assertEquals("2", ((TextView) papers.findViewById(R.id.select_tv)).getText().toString());
        assertEquals("解放日报 文汇报", names(page(fragment, 1)));
        papers.findViewById(R.id.left_iv).performClick();

        // a paper lists its editions; an edition opens with its download
        page(fragment, 0).performItemClick(null, 0, 0);
        Intent editions = shadowOf(main).getNextStartedActivity();
        NewsPaperListActivity list = Robolectric.buildActivity(NewsPaperListActivity.class, editions).setup().get();
        GridView editionGv = (GridView) list.findViewById(R.id.newspaper_gv);
        waitFor(() -> editionGv.getCount() > 0);
        assertEquals("人民日报", text(list, R.id.title_name_tv));
        assertEquals("第1版 第2版 第3版", names(editionGv));
        // Position 1 is the second edition, which is why the reader then shows page 2 of 3.
        editionGv.performItemClick(null, 1, 1);
        Intent edition = shadowOf(list).getNextStartedActivity();
        // with a PDF viewer installed each downloaded edition is remembered
        BookTabTest.installPdfViewer(main);
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, edition).setup().get();
        PDFView view = (PDFView) pdf.findViewById(R.id.pdfView);
        waitFor(() -> view.getPageCount() > 0);
        assertEquals("2", text(pdf, R.id.select_tv));
        assertEquals("/3", text(pdf, R.id.total_tv));
        // The edition list rides in the intent, so its file paths are the keys the reader saves
        // downloads under; the second edition's saved value is kept for the check after
        // navigation.
        List<NewspaperBean> all = (List<NewspaperBean>) edition.getSerializableExtra("extra:newspaper_list");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(pdf);
        String second = prefs.getString(all.get(1).file_path);

        // next edition; a second tap within a second is ignored; previous
        PdfActivity.initLastClickTime();
        pdf.findViewById(R.id.right_iv).performClick();
        pdf.findViewById(R.id.right_iv).performClick();
        assertEquals("3", text(pdf, R.id.select_tv));
        // Cleared again so the left tap is not taken for a repeat of the right taps.
        PdfActivity.initLastClickTime();
        pdf.findViewById(R.id.left_iv).performClick();
        assertEquals("2", text(pdf, R.id.select_tv));
        // The page count is polled so the second edition is shown again before the stored paths
        // are compared.
        waitFor(() -> view.getPageCount() > 0);
        // the third edition, left while it downloaded, is kept under its own url and not taken for the second
        waitFor(() -> !prefs.getString(all.get(2).file_path).isEmpty());
        assertEquals(second, prefs.getString(all.get(1).file_path));
        assertNotEquals(second, prefs.getString(all.get(2).file_path));

        // a refresh shows the new pages in place of the old ones
        List<Fragment> before = shownPages(fragment);
        papers.findViewById(R.id.refresh_layout).performClick();
        // Requiring exactly two shown pages, none of them from before, keeps the wait from passing
        // while old pages are still attached.
        waitFor(() -> shownPages(fragment).size() == 2 && Collections.disjoint(shownPages(fragment), before));
        assertTrue(Collections.disjoint(shownPages(fragment), before));
    }
}
