/*
 * Drives a JCVideoPlayerStandard inside a plain activity using Robolectric's media player shadow.
 * The test is registered on the default EventBus to record each VideoEven type. Starting playback
 * posts 1, tapping the surface hides the bottom bar and posts 2, and completion posts 0, to which
 * the subscriber answers by starting the next episode. Back press leaves fullscreen first and
 * reports false when there is nothing to leave.
 */
package com.android.culture.jcvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.culture.evenbus.VideoEven;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JCVideoPlayerTest {
    private static final String FIRST = "/sdcard/episode1.mp4";
    private static final String NEXT = "/sdcard/episode2.mp4";

    private final List<Integer> mTypes = new ArrayList<>();
    private LinearLayout mPage;
    private JCVideoPlayerStandard mPlayer;

    @Before
    public void setUp() {
        // Each source is known to the shadow with a 1000 ms duration and no preparation delay, so
        // completion comes after 1000 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NEXT), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPage = new LinearLayout(activity);
        mPlayer = new JCVideoPlayerStandard(activity, null);
        mPage.addView(mPlayer);
        activity.setContentView(mPage);
        // By default EventBus calls the subscriber on the posting thread, so mTypes is filled
        // during the click or callback that posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // releaseAllVideos is static and acts on the players as a whole, so each test ends with no
        // video left playing.
        JCVideoPlayer.releaseAllVideos();
    }

    /** Reacts as VideoActivity does: on 0 the next episode is set up and started from the event. */
    @Subscribe
    public void onVideoEven(VideoEven even) {
        mTypes.add(even.type);
        if (even.type == 0) {
            mPlayer.setUp(NEXT, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
            mPlayer.startVideo();
        }
    }

    @Test
    public void startVideoPlaysAndReleaseStops() {
        assertTrue(mPlayer.setUp(FIRST, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, ""));
        mPlayer.startVideo();
        // Idling runs the queued preparation and start callbacks so the state has reached playing.
        shadowOf(getMainLooper()).idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, mPlayer.mCurrentState);
        assertEquals(View.GONE, mPlayer.thumbImageView.getVisibility());

        JCVideoPlayer.releaseAllVideos();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, mPlayer.mCurrentState);
        assertEquals(View.VISIBLE, mPlayer.thumbImageView.getVisibility());
    }

    @Test
    public void completionPostsZeroAndBarPostsOneOrTwo() {
        mPlayer.setUp(FIRST, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        mPlayer.startVideo();
        shadowOf(getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), mTypes.get(mTypes.size() - 1));
        mPlayer.mSurfaceContainer.performClick();
        assertEquals(View.INVISIBLE, mPlayer.layoutBottom.getVisibility());
        assertEquals(Integer.valueOf(2), mTypes.get(mTypes.size() - 1));

        // Clearing keeps only the events fired from here on.
        mTypes.clear();
        // 1100 ms passes the 1000 ms duration, so completion fires and the subscriber starts the
        // second episode.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(mTypes.contains(0));
        // the next episode set up from the event is the one playing
        assertEquals(NEXT, mPlayer.mUrl);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, mPlayer.mCurrentState);
    }

    @Test
    public void backPressLeavesFullscreenFirst() {
        mPlayer.setUp(FIRST, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        // Outside fullscreen there is nothing to leave, so back press reports false.
        assertFalse(JCVideoPlayer.backPress());
        mPlayer.mFullscreenButton.performClick();
        // Fullscreen moves the player out of the page into another parent; the first back press
        // puts it back.
        assertNotSame(mPage, mPlayer.getParent());

        assertTrue(JCVideoPlayer.backPress());
        assertSame(mPage, mPlayer.getParent());
        assertFalse(JCVideoPlayer.backPress());
    }
}
