/*
 * Extends the base player with a cover, a play/pause button and a control bar with times and a
 * seek bar. Clicks on the button, the cover and the picture become actions in onAction. State
 * changes from the base class arrive in onStateChanged, which swaps the icon and the cover and
 * drives the bar. While playing, the bar hides itself HIDE_BOTTOM_DELAY after it shows. Each show,
 * each hide and each completion is posted on EventBus as a VideoEven.
 */
package com.android.culture.jcvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.evenbus.VideoEven;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * The player the pages show: a cover (thumbImageView) until the video plays, a play/pause button,
 * and a control bar with the played and total time and a seek bar. A tap on the picture shows or
 * hides the control bar, which hides by itself a while after playing starts.
 * Posts VideoEven on EventBus: 0 when a video plays to its end, 1 when the control bar shows, 2
 * when it hides.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer implements JCUserActionStandard,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds the bar stays up while playing before mHideBottomTask hides it.
     */
    private static final int HIDE_BOTTOM_DELAY = 3000;

    public ImageView thumbImageView;

    protected ImageView mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTv;
    protected TextView mTotalTimeTv;

    private final Runnable mHideBottomTask = new Runnable() {
        @Override
        public void run() {
            hideBottom();
        }
    };

    /**
     * The base constructor has already inflated jc_layout_standard, so these views exist; every
     * click listener is this object, and onClick sorts the clicks out.
     */
    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = (ImageView) findViewById(R.id.jc_thumb);
        mStartButton = (ImageView) findViewById(R.id.jc_start);
        mProgressBar = (SeekBar) findViewById(R.id.jc_progress);
        mCurrentTimeTv = (TextView) findViewById(R.id.jc_current);
        mTotalTimeTv = (TextView) findViewById(R.id.jc_total);
        thumbImageView.setOnClickListener(this);
        mStartButton.setOnClickListener(this);
        mSurfaceContainer.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    /**
     * Any other view, here the fullscreen button, falls through to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            onAction(ON_CLICK_START_ICON);
        } else if (v == thumbImageView) {
            onAction(ON_CLICK_START_THUMB);
        } else if (v == mSurfaceContainer) {
            onAction(ON_CLICK_BLANK);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onAction(int action) {
        switch (action) {
            // The cover is visible only outside playing and pause, so a tap on it starts the video
            // from the beginning; during preparing the tap is ignored, so the load in progress is
            // kept.
            case ON_CLICK_START_THUMB:
                if (mCurrentState != CURRENT_STATE_PREPARING) {
                    startVideo();
                }
                break;
            case ON_CLICK_BLANK:
                if (layoutBottom.getVisibility() == View.VISIBLE) {
                    hideBottom();
                } else {
                    showBottom();
                }
                break;
            // The base class has already set AUTO_COMPLETE; a page listening for type 0 may set up
            // and start the next video.
            case ON_AUTO_COMPLETE:
                postEven(0);
                break;
            // The start icon and fullscreen are handled by the base player.
            default:
                super.onAction(action);
        }
    }

    @Override
    protected void onStateChanged() {
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? R.drawable.jc_pause : R.drawable.jc_play);
        mStartButton.setVisibility(mCurrentState == CURRENT_STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
        // The cover hides the picture in the normal, preparing, complete and error states.
        boolean showsPicture = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(showsPicture ? View.GONE : View.VISIBLE);
        switch (mCurrentState) {
            // Back at the cover, the bar and both times reset to zero.
            case CURRENT_STATE_NORMAL:
                mProgressBar.setProgress(0);
                mCurrentTimeTv.setText(R.string.jc_time_zero);
                mTotalTimeTv.setText(R.string.jc_time_zero);
                break;
            // setState has already started the progress task; showing the bar here also schedules
            // its hiding.
            case CURRENT_STATE_PLAYING:
                showBottom();
                break;
            case CURRENT_STATE_PAUSE:
                // Cancelling the hide keeps the bar up for as long as the video is paused.
                removeCallbacks(mHideBottomTask);
                break;
        }
    }

    @Override
    protected void onProgress(int position, int duration) {
        if (duration > 0) {
            // Progress is a percentage; the long product keeps position times 100 from overflowing
            // int on long videos. Example: 45000 of 180000 ms gives 25. A zero duration leaves the
            // bar as it was.
            mProgressBar.setProgress((int) (100L * position / duration));
        }
        mCurrentTimeTv.setText(formatTime(position));
        mTotalTimeTv.setText(formatTime(duration));
    }

    /**
     * Posts 1 even when the bar is already visible; the hide is scheduled only while playing, so a
     * paused bar stays until it is tapped.
     */
    private void showBottom() {
        layoutBottom.setVisibility(View.VISIBLE);
        postEven(1);
        removeCallbacks(mHideBottomTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            postDelayed(mHideBottomTask, HIDE_BOTTOM_DELAY);
        }
    }

    private void hideBottom() {
        removeCallbacks(mHideBottomTask);
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift.
        layoutBottom.setVisibility(View.INVISIBLE);
        postEven(2);
    }

    private void postEven(int type) {
        VideoEven even = new VideoEven();
        even.type = type;
        EventBus.getDefault().post(even);
    }

    private static String formatTime(int millis) {
        // Example: 125000 ms is 125 s, shown as 02:05; minutes never roll into hours, so 3725 s
        // shows 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bar up while the thumb is being dragged.
        removeCallbacks(mHideBottomTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            // Seeks only when there is a playing or paused MediaPlayer. Example: progress 50 of a
            // 200000 ms video seeks to 100000 ms.
            mMediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mMediaPlayer.getDuration() / 100));
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Restarts the hide that was cancelled when the drag began.
            postDelayed(mHideBottomTask, HIDE_BOTTOM_DELAY);
        }
    }
}
