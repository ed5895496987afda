package com.android.culture.jcvideoplayer;

import static com.android.culture.media.Media.await;
import static com.android.culture.media.Media.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.ShareActivity;
import com.android.culture.activity.VideoActivity;
import com.android.culture.bean.ItemsBean;
import com.android.culture.media.Media;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

/** VideoActivity: details, episodes (counted at the server), next episode, recommendations, favourite, share, back. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void episodesRecommendationsFavouriteShareAndBack() throws Exception {
        CultureServer server = Media.server();
        String base = server.getBase() + "/video/101/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "1.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "2.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Media.login(true);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("extra:video_id", 101)).setup().get();
        TextView title = video.findViewById(R.id.title_video_tv);
        TextView plays = video.findViewById(R.id.time_play_tv);
        RecyclerView strip = video.findViewById(R.id.anthology_gv);
        JCVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        await(() -> strip.getChildCount() == 2);
        assertEquals("江南古镇纪录片", title.getText().toString());
        int count = Integer.parseInt(plays.getText().toString().replace("次播放", ""));
        assertEquals(base + "1.mp4", player.mUrl);

        // a tap plays episode 2 and reports it
        strip.getChildAt(1).performClick();
        await(() -> server.lastParams("addstatistics") != null);
        Map<String, String> stat = server.lastParams("addstatistics");
        assertEquals("101 2 4", stat.get("id") + " " + stat.get("subid") + " " + stat.get("type"));
        assertEquals(base + "2.mp4", player.mUrl);
        // when it completes, the next (wrapping to the first) plays
        Media.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(base + "1.mp4", player.mUrl);

        // recommendations reload the screen in place; back on 101 its play count has risen
        ListView recommend = video.findViewById(R.id.recommend_lv);
        // the episode ending while the reload is on its way (the server's lock keeps it back) has no next one, and no error
        synchronized (server) {
            recommend.performItemClick(null, 0, 0);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
        await(() -> "丝路文化纪录片".equals(title.getText().toString()));
        assertEquals(101, ((ItemsBean) recommend.getItemAtPosition(0)).id);
        recommend.performItemClick(null, 0, 0);
        await(() -> "江南古镇纪录片".equals(title.getText().toString()));
        assertEquals((count + 1) + "次播放", plays.getText().toString());

        // favourite on, then off
        video.findViewById(R.id.favorite_iv).performClick();
        await(() -> "1".equals(server.lastParams("opstore").get("op")));
        assertEquals("4", server.lastParams("opstore").get("type"));
        Media.settle();
        video.findViewById(R.id.favorite_iv).performClick();
        await(() -> "0".equals(server.lastParams("opstore").get("op")));

        // share hands on the video's share info
        video.findViewById(R.id.share_iv).performClick();
        ItemsBean share = open(video, ShareActivity.class).getIntent().getParcelableExtra("extra:share_item");
        assertTrue(share.jumpurl.contains("id=101&type=4&ctype=4"));

        // back leaves the full-screen player first, then the page
        player.mFullscreenButton.performClick();
        video.onBackPressed();
        assertFalse(video.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());

        // logged out, the favourite asks for a login
        Media.login(false);
        video.findViewById(R.id.favorite_iv).performClick();
        open(video, LoginActivity.class);
    }
}
