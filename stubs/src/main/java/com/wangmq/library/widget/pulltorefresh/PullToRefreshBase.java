// Stand-in for the maker's utility library (com.wangmq.library): pull-to-refresh container, written from the app's uses.
package com.wangmq.library.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view (made from the same XML attributes, so numColumns, divider, spacing and
 * padding reach it). Dragging down while the view is at its top pulls it down under a header;
 * letting go past the threshold fires {@link OnRefreshListener#onRefresh} once and keeps the header
 * until {@link #onRefreshComplete()}. {@link Mode#DISABLED} turns pulling off.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** Pull down from the top to refresh (the default). */
        PULL_FROM_START,
        /** No pulling. */
        DISABLED
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Pulled distance counts half the finger's travel. */
    private static final float FRICTION = 2f;

    protected T mRefreshableView;
    private final TextView mHeaderView;
    private final int mThreshold;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mAddingInternal;
    private float mDownY;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML's padding belongs to the inner view.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setBackground(null);
        addInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setVisibility(View.INVISIBLE);
        addInternal(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold, Gravity.TOP));
        setPullDistance(0);
    }

    /** Makes the wrapped view from the tag's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its very top, so a downward drag pulls instead of scrolling. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (mode == Mode.DISABLED && !mRefreshing) {
            mBeingDragged = false;
            setPullDistance(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh (or does nothing when none runs): the header goes away. */
    public void onRefreshComplete() {
        mRefreshing = false;
        if (!mBeingDragged) {
            setPullDistance(0);
        }
    }

    protected void addInternal(View child, ViewGroup.LayoutParams params) {
        mAddingInternal = true;
        try {
            addView(child, params);
        } finally {
            mAddingInternal = false;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mAddingInternal || mRefreshableView == null) {
            super.addView(child, index, params);
        } else {
            addViewFromLayout(child, index, params);
        }
    }

    /** Children written inside the tag in XML; the scroll view variant puts them into its ScrollView. */
    protected void addViewFromLayout(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private boolean canPull() {
        return mMode != Mode.DISABLED && !mRefreshing && isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            mBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty list.
                mDownY = ev.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                if (mBeingDragged) {
                    setPullDistance(Math.max(0, Math.round((ev.getY() - mDownY) / FRICTION)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mThreshold) {
                        startRefreshing();
                    } else {
                        setPullDistance(0);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        if (y - mDownY > mTouchSlop && isReadyForPull()) {
            mBeingDragged = true;
            mDownY += mTouchSlop;
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        setPullDistance(mThreshold);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** Moves the content down by {@code distance} and shows the header in the gap. */
    private void setPullDistance(int distance) {
        mPullDistance = distance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                child.setTranslationY(distance);
            }
        }
        mHeaderView.setTranslationY(distance - mThreshold);
        mHeaderView.setVisibility(distance > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mRefreshing) {
            mHeaderView.setText("正在刷新...");
        } else if (distance >= mThreshold) {
            mHeaderView.setText("松开刷新");
        } else {
            mHeaderView.setText("下拉刷新");
        }
    }
}
