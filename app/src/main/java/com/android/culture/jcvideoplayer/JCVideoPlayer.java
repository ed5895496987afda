package com.android.culture.jcvideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.culture.R;

import java.io.IOException;

/**
 * A video player over android.media.MediaPlayer, drawing into a SurfaceView. Only one player plays
 * at a time; the page hands it back presses (backPress) and stops it when it leaves the foreground
 * (releaseAllVideos). Subclasses give the layout, which holds a jc_surface_container, a
 * jc_layout_bottom inside a RelativeLayout and a jc_fullscreen button.
 */
public abstract class JCVideoPlayer extends FrameLayout implements JCUserAction, View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 500;

    /** The player that plays or was put full screen last; the one backPress and releaseAllVideos act on. */
    private static JCVideoPlayer sCurrentPlayer;

    /** The control bar; its parent is a RelativeLayout, so pages may give it RelativeLayout.LayoutParams. */
    public ViewGroup layoutBottom;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mScreen = SCREEN_LAYOUT_NORMAL;
    protected String mUrl;
    protected MediaPlayer mMediaPlayer;
    protected ViewGroup mSurfaceContainer;
    protected ImageView mFullscreenButton;

    private SurfaceHolder mSurfaceHolder;
    private int mVideoWidth;
    private int mVideoHeight;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mSurfaceContainer = (ViewGroup) findViewById(R.id.jc_surface_container);
        layoutBottom = (ViewGroup) findViewById(R.id.jc_layout_bottom);
        mFullscreenButton = (ImageView) findViewById(R.id.jc_fullscreen);
        mFullscreenButton.setOnClickListener(this);
        SurfaceView surfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Fits the video into the space given, keeping its aspect ratio.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    if (width * mVideoHeight > height * mVideoWidth) {
                        width = height * mVideoWidth / mVideoHeight;
                    } else {
                        height = width * mVideoHeight / mVideoWidth;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        surfaceView.getHolder().addCallback(this);
        mSurfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected abstract int getLayoutId();

    /** Shows mCurrentState in the controls. */
    protected abstract void onStateChanged();

    /** Called while playing with the position and the duration, both in milliseconds. */
    protected abstract void onProgress(int position, int duration);

    /**
     * Stops this player's video, then readies it for url, showing its cover. A player already put
     * full screen stays full screen, so the next episode set up by the page plays there too.
     * Returns false when there is no url to play.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        releaseMediaPlayer();
        mUrl = url;
        if (mScreen != SCREEN_WINDOW_FULLSCREEN) {
            mScreen = screen;
        }
        setState(CURRENT_STATE_NORMAL);
        return url != null && url.length() > 0;
    }

    /** Stops any other player and starts loading the url given to setUp; it plays once prepared. */
    public void startVideo() {
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        releaseMediaPlayer();
        sCurrentPlayer = this;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mMediaPlayer.setDataSource(mUrl);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Leaves full screen if a player is there; true when it did, so the page stays open. */
    public static boolean backPress() {
        if (sCurrentPlayer != null && sCurrentPlayer.mScreen == SCREEN_WINDOW_FULLSCREEN) {
            sCurrentPlayer.quitFullscreen();
            return true;
        }
        return false;
    }

    /** Stops the playing player and puts it back to its cover and its place in the page. */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
        }
    }

    protected void release() {
        releaseMediaPlayer();
        setState(CURRENT_STATE_NORMAL);
        if (mScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        }
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
    }

    private void releaseMediaPlayer() {
        removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    protected void setState(int state) {
        mCurrentState = state;
        setKeepScreenOn(state == CURRENT_STATE_PLAYING);
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        }
        onStateChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == mFullscreenButton) {
            onAction(ON_CLICK_FULLSCREEN);
        }
    }

    /** Handles an action of JCUserAction: start/pause/resume, full screen; subclasses add theirs. */
    protected void onAction(int action) {
        switch (action) {
            case ON_CLICK_START_ICON:
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    mMediaPlayer.pause();
                    setState(CURRENT_STATE_PAUSE);
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    mMediaPlayer.start();
                    setState(CURRENT_STATE_PLAYING);
                } else if (mCurrentState != CURRENT_STATE_PREPARING) {
                    startVideo();
                }
                break;
            case ON_CLICK_FULLSCREEN:
                if (mScreen == SCREEN_WINDOW_FULLSCREEN) {
                    quitFullscreen();
                } else {
                    startWindowFullscreen();
                }
                break;
        }
    }

    /** Moves this player over the whole window (the activity's content view). */
    protected void startWindowFullscreen() {
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        mScreen = SCREEN_WINDOW_FULLSCREEN;
        mFullscreenButton.setImageResource(R.drawable.jc_shrink);
        sCurrentPlayer = this;
    }

    /** Puts this player back where it was in the page. */
    protected void quitFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, mNormalIndex, mNormalParams);
        mNormalParent = null;
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        mScreen = SCREEN_LAYOUT_NORMAL;
        mFullscreenButton.setImageResource(R.drawable.jc_enlarge);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(CURRENT_STATE_AUTO_COMPLETE);
        // Last: a page may set up and start the next video from here.
        onAction(ON_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        setState(CURRENT_STATE_ERROR);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        mSurfaceContainer.getChildAt(0).requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
