/*
 * Tests the channel editor (ChannelActivity) for each tab type against the local CultureServer.
 * The editor is opened from a tab bar's add button and handed the started intent. In the editor,
 * taps move channels between sections, a drag reorders them, and save sends addcustomchannel. The
 * result is then given back to the host by hand, because Robolectric does not deliver it, and the
 * host's tabs are read back. Logins go through NewsKit, which stores the token the app reads. The
 * three tests cover a phone user, the video and both book types, and the tablet kiosk's settings
 * path.
 */
package com.android.culture.news;

import static com.android.culture.news.NewsKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.culture.R;
import com.android.culture.activity.*;
import com.android.culture.activity.fragment.VideoFragment;
import com.android.culture.activity.fragment.bookTabFragment.TabBookFragment;
import com.android.culture.adapter.ChannelAdapter;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.server.CultureServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** Editing channels: tap moves, drag reorders, save sends addcustomchannel; the news tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Lays the list out at a fixed 800 by 1600 so view holders get bound; before layout
     * findViewHolderForAdapterPosition returns null, and so does any position that does not fit on
     * screen, and either makes this throw.
     */
    static View cell(RecyclerView recy, int position) {
        recy.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 800, 1600);
        return recy.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each tabbed page has its own indicator with this id; the activity overload takes the first
     * one found, and the View overload below takes the one inside a given page.
     */
    static View tabs(Activity a) {
        return a.findViewById(R.id.fragment_tabmain_indicator);
    }

    static View tabs(View page) {
        return page.findViewById(R.id.fragment_tabmain_indicator);
    }

    @Test
    public void phoneEditsSavesAndKeepsOrder() throws Exception {
        CultureServer server = CultureServer.start();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest gets 精选 plus every channel, five tabs, before being asked to log in.
        waitFor(() -> texts(tabs(guest)).size() == 5);
        guest.findViewById(R.id.add_channel_iv).performClick();
        assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // signIn registers a fresh mobile and stores its token, so the MainActivity built next
        // loads that user's channels.
        String mobile = NewsKit.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // logged in: 精选, then the user's own channels
        waitFor(() -> texts(tabs(main)).size() == 4);
        assertEquals(Arrays.asList("精选", "要闻", "文化动态", "非遗传承"), texts(tabs(main)));
        main.findViewById(R.id.add_channel_iv).performClick();
        // The same intent object goes back into receiveResult below, so the host can match the
        // result to this request.
        Intent edit = shadowOf(main).getNextStartedActivity();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, edit).setup().get();
        RecyclerView recy = (RecyclerView) channels.findViewById(R.id.recy);
        // header, 精选, 要闻, 文化动态, 非遗传承, header, 旅游资讯
        cell(recy, 2).performClick();
        cell(recy, 6).performClick();
        ((ChannelAdapter) recy.getAdapter()).onItemMove(4, 2);
        channels.findViewById(R.id.save_tv).performClick();
        // Saving waits for the server's reply before the activity finishes, so polling isFinishing
        // shows the request is done.
        waitFor(channels::isFinishing);
        // The ids are 旅游资讯, 文化动态 and 非遗传承 in tab order; 精选 is never sent.
        assertEquals("4,2,3", server.lastParams("addcustomchannel").get("ids"));
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        List<String> saved = Arrays.asList("精选", "旅游资讯", "文化动态", "非遗传承");
        waitFor(() -> saved.equals(texts(tabs(main))));

        // a new login in the same session: LoginActivity posts LargeChannelEven 6 after it (once the shown tab's
        // getnews is answered: a response that reaches a removed tab fails on its null activity)
        NewsKit.settle();
        // A second login with the same mobile replaces the stored token; the tabs must keep the
        // saved order, so that order is read back from the server.
        NewsKit.logIn(mobile);
        LargeChannelEven login = new LargeChannelEven();
        login.type = 6;
        EventBus.getDefault().post(login);
        NewsKit.settle();
        assertEquals(saved, texts(tabs(main)));
        main.findViewById(R.id.add_channel_iv).performClick();
        // The editor gets the whole channel set of five, kept and not kept.
        assertEquals(5, shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("extra:channel_list").size());
    }

    @Test
    public void videoBooksAndPeriodicalsSaveTheirOwnType() throws Exception {
        CultureServer server = CultureServer.start();
        NewsKit.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the video and book tabs creates their fragments, so each type's page exists when
        // the loop looks for it.
        main.findViewById(R.id.video_rb).performClick();
        main.findViewById(R.id.book_rb).performClick();
        NewsKit.settle();
        ((com.flyco.tablayout.SegmentTabLayout) main.findViewById(R.id.title_stl)).setCurrentTab(1);
        NewsKit.settle();
        // per type: the tabs once the last of the others is added, and the ids sent
        String[][] cases = {{"4", "精选,纪录片,讲座,戏曲", "31,32,33"}, {"2", "精选,文学,历史,艺术", "11,12,13"},
                {"3", "精选,文化期刊,学术期刊", "21,22"}};
        for (String[] c : cases) {
            int type = Integer.parseInt(c[0]);
            // The ternary binds looser than &&, so type 4 takes the VideoFragment; any other type
            // takes the TabBookFragment whose extra:book_type matches.
            View page = main.getSupportFragmentManager().getFragments().stream().filter(f -> type == 4
                    ? f instanceof VideoFragment : f instanceof TabBookFragment
                    && f.getArguments().getInt("extra:book_type") == type).findFirst().get().getView();
            // Before the edit the page shows one tab fewer than after it; for type 4 that is 3
            // tabs, against the 4 names listed.
            waitFor(() -> texts(tabs(page)).size() == c[1].split(",").length - 1);
            page.findViewById(R.id.add_channel_iv).performClick();
            Intent edit = shadowOf(main).getNextStartedActivity();
            assertEquals(type, edit.getIntExtra("extra:channel_type", 0));
            ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, edit).setup().get();
            RecyclerView recy = (RecyclerView) channels.findViewById(R.id.recy);
            // The last cell is the last channel still outside the kept section, and tapping it
            // adds it at the end.
            cell(recy, recy.getAdapter().getItemCount() - 1).performClick();
            channels.findViewById(R.id.save_tv).performClick();
            waitFor(channels::isFinishing);
            // Each type saves with its own type value and only its own channel ids, e.g. 11,12,13
            // for type 2.
            assertEquals(c[0], server.lastParams("addcustomchannel").get("type"));
            assertEquals(c[2], server.lastParams("addcustomchannel").get("ids"));
            shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
            waitFor(() -> String.join(",", texts(tabs(page))).equals(c[1]));
        }
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletSettingsEditTheKioskTabs() throws Exception {
        // The tablet layout runs as the seeded kiosk, whose token verifyKiosk stores before
        // LargeMainActivity starts.
        NewsKit.verifyKiosk();
        LargeMainActivity main = Robolectric.buildActivity(LargeMainActivity.class).setup().get();
        waitFor(() -> texts(tabs(main)).size() >= 2);
        LargeSettingActivity setting = Robolectric.buildActivity(LargeSettingActivity.class).setup().get();
        setting.findViewById(R.id.consult_layout).performClick();
        ChannelActivity channels;
        // a save before the channels have come does nothing (holding the server's lock keeps them back)
        synchronized (CultureServer.start()) {
            channels = Robolectric.buildActivity(ChannelActivity.class,
                    shadowOf(setting).getNextStartedActivity()).setup().get();
            channels.findViewById(R.id.save_tv).performClick();
        }
        // Save with no channels loaded must not finish the editor.
        assertFalse(channels.isFinishing());
        RecyclerView recy = (RecyclerView) channels.findViewById(R.id.recy);
        // The adapter is set only once the channels arrive, so its count and view types are read
        // after this.
        waitFor(() -> recy.getAdapter() != null);
        // keep only 精选 and the first of the others
        while (recy.getAdapter().getItemViewType(2) == 1) {
            cell(recy, 2).performClick();
        }
        cell(recy, 3).performClick();
        channels.findViewById(R.id.save_tv).performClick();
        waitFor(() -> texts(tabs(main)).size() == 2);
        assertEquals("精选", texts(tabs(main)).get(0));
        // One id went out: the one channel added back, with 精选 not among the ids.
        assertEquals(1, CultureServer.start().lastParams("addcustomchannel").get("ids").split(",").length);
    }
}
