/*
 * Checks where a tap on a 精选 row leads, on phone and on tablet, against the local CultureServer.
 * tap waits for the first page, clicks the row, and returns the intent that was started, which the
 * test then builds into the opened screen. Text articles end up in a WebView loaded from HTML.
 * Gallery items show a heading, a count, the current index and a caption per image. On tablet the
 * gallery also has left and right arrows, and the hot list is shown beside the news list.
 */
package com.android.culture.news;

import static com.android.culture.news.NewsKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.activity.fragment.ConsultFragment;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** A news tap opens the article (its HTML) or the gallery (pager, index and count, tablet arrows). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Taps a row of 精选; the screen it asks for. */
    static Intent tap(Activity host, ConsultFragment consult, int row) throws Exception {
        // Waiting for page 1 makes the row indexes stable before clicking.
        waitFor(() -> ConsultTest.rows(consult) >= 10);
        ListView list = ConsultTest.firstList(consult).getRefreshableView();
        // List positions count the banner header, so the row is offset by the header count.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // The intent the tap started, or null if it started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneArticleAndGallery() throws Exception {
        CultureServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 is news 2, a text article.
        Intent article = tap(main, main.consultFragment, 1);
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("extra:news_id", 0));
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
        WebView web = NewsKit.find(details.findViewById(R.id.webview_layout), WebView.class);
        // The HTML arrives asynchronously, so the WebView's last loadDataWithBaseURL is polled
        // until set.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全民阅读推广周正式启动"));

        // Row 4 is a gallery item, so the tap opens the image screen instead.
        Intent gallery = tap(main, main.consultFragment, 4);
        assertEquals(NewsDetailsImageActivity.class.getName(), gallery.getComponent().getClassName());
        NewsDetailsImageActivity images = Robolectric.buildActivity(NewsDetailsImageActivity.class, gallery).setup().get();
        // count_tv holds the image count, 2 here, and is filled once the reply arrives.
        waitFor(() -> "2".equals(text(images, R.id.count_tv)));
        assertEquals("春节民俗文化展开展（一）", text(images, R.id.heading_tv));
        ((android.support.v4.view.ViewPager) images.findViewById(R.id.guide_viewPager)).setCurrentItem(1);
        // The index view shows only the position and slash; the count sits in count_tv.
        assertEquals("2/", text(images, R.id.index_tv));
        assertEquals("图片说明二", text(images, R.id.content_tv));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletHotListArticleAndGalleryArrows() throws Exception {
        CultureServer server = CultureServer.start();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        // On the tablet the consult page is the first fragment of the activity.
        ConsultFragment consult = (ConsultFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(NewsDetailsActivity.class.getName(), tap(main, consult, 0).getComponent().getClassName());
        // The hot list is a sibling of the news list inside the same parent.
        ListView hot = (ListView) ((View) ConsultTest.firstList(consult).getParent()).findViewById(R.id.hot_lv);
        // Counting only when shown makes a hidden hot list fail as 0.
        assertEquals(5, hot.isShown() ? hot.getCount() : 0);
        Intent gallery = tap(main, consult, 4);
        NewsDetailsImageActivity images = Robolectric.buildActivity(NewsDetailsImageActivity.class, gallery).setup().get();
        waitFor(() -> "2".equals(text(images, R.id.count_tv)));
        // The tablet asks for the gallery with islarge set to 1.
        assertEquals("1", server.lastParams("getnew").get("islarge"));
        // no arrow goes past either end
        images.findViewById(R.id.left_iv).performClick();
        assertEquals("1/", text(images, R.id.index_tv));
        images.findViewById(R.id.right_iv).performClick();
        images.findViewById(R.id.right_iv).performClick();
        assertEquals("2/", text(images, R.id.index_tv));
        images.findViewById(R.id.left_iv).performClick();
        assertEquals("1/", text(images, R.id.index_tv));
    }
}
