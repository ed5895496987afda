/*
 * Tests the favourite button on the article and gallery screens and the favourites list in
 * MyFavoriteActivity, against the local CultureServer. A guest tap starts LoginActivity; a
 * signed-in tap toggles the icon. Items of the other types are added by posting opstore directly.
 * The list is then tapped row by row, checking which screen each entry opens and with what id.
 * Finally the list is driven through a leave-and-return cycle to check that it reloads page 1 and
 * pages to its end.
 */
package com.android.culture.news;

import static com.android.culture.news.NewsKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.server.CultureServer;
import com.wangmq.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The favourite button asks a guest to log in, then toggles; MyFavoriteActivity opens each by its type. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Both detail screens take only the news id extra.
     */
    static Intent news(int id) {
        return new Intent().putExtra("extra:news_id", id);
    }

    /**
     * The shadow drawable reports the resource id it was made from, so the icon state can be
     * compared with the mipmap ids.
     */
    static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.favorite_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toggleThenListOpensByType() throws Exception {
        CultureServer server = CultureServer.start();
        NewsDetailsActivity guest = Robolectric.buildActivity(NewsDetailsActivity.class, news(1)).setup().get();
        NewsKit.settle();
        guest.findViewById(R.id.favorite_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        NewsKit.signIn();
        NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class, news(1)).setup().get();
        // The unfavourited icon is black on the article and white on the gallery; ic_favorite_p
        // marks a favourite on both.
        waitFor(() -> icon(article) == R.mipmap.ic_favorite_black_n);
        article.findViewById(R.id.favorite_iv).performClick();
        waitFor(() -> icon(article) == R.mipmap.ic_favorite_p);
        NewsDetailsImageActivity gallery = Robolectric.buildActivity(NewsDetailsImageActivity.class, news(5)).setup().get();
        waitFor(() -> icon(gallery) == R.mipmap.ic_favorite_white_n);
        gallery.findViewById(R.id.favorite_iv).performClick();
        waitFor(() -> icon(gallery) == R.mipmap.ic_favorite_p);
        NewsKit.post("opstore", "type", "2", "id", "201", "op", "1");
        NewsKit.post("opstore", "type", "4", "id", "101", "op", "1");
        NewsKit.post("opstore", "type", "5", "id", "401", "op", "1");

        ActivityController<MyFavoriteActivity> mine = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        ListView list = ((PullToRefreshListView) mine.get().findViewById(R.id.favorite_lv)).getRefreshableView();
        waitFor(() -> list.getCount() == 5);
        Class<?>[] opens = {CultureDetailsActivity.class, VideoActivity.class, BookDetailsActivity.class,
                NewsDetailsImageActivity.class, NewsDetailsActivity.class};
        int[] ids = {401, 101, 201, 5, 1};
        for (int i = 0; i < 5; i++) {
            list.performItemClick(null, i, 0);
            Intent next = shadowOf(mine.get()).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // Each opened screen's first extra, whatever its key, must hold that entry's int id.
            assertEquals(ids[i], next.getExtras().getInt(next.getExtras().keySet().iterator().next()));
        }

        article.findViewById(R.id.favorite_iv).performClick();
        // Unfavouriting the article flips its icon back once the server answers.
        waitFor(() -> icon(article) == R.mipmap.ic_favorite_black_n);

        // 16 favourites: after an item is opened and left, the list reloads page 1 and pages to its end
        for (int id = 2; id <= 14; id++) {
            NewsKit.post("opstore", "type", "1", "id", String.valueOf(id), "op", "1");
        }
        // Each pass taps a row, then pauses, stops, restarts and resumes the list to mimic
        // returning from it, which reloads page 1; four scrolls to the end then reach page 3.
        for (int pass = 0; pass < 2; pass++) {
            list.performItemClick(null, 0, 0);
            mine.pause().stop().restart().start().resume();
            for (int i = 0; i < 4; i++) {
                list.setSelection(list.getCount() - 1);
                NewsKit.settle();
            }
            assertEquals(16, list.getCount());
            assertEquals("3", server.lastParams("getstores").get("p"));
        }
    }
}
