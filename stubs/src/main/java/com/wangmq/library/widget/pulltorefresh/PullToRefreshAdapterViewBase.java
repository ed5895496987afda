// Stand-in for the maker's utility library (com.wangmq.library): list/grid part of pull-to-refresh, written from the app's uses.
package com.wangmq.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh over a list or grid: adapter, item clicks and empty view go to the inner view;
 * the last-item listener fires when the last item comes into view (again after it left the view
 * or the item count changed).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemShown;
    private int mLastItemShownCount;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Shows {@code emptyView} in place of the inner view while it has no items; removeView takes it out. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() != this) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            addInternal(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mRefreshableView.setEmptyView(emptyView);
    }

    /** null stops the callbacks. */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPull() {
        if (mRefreshableView.getVisibility() != View.VISIBLE || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastShown && !(mLastItemShown && mLastItemShownCount == totalItemCount)) {
            mLastItemShownCount = totalItemCount;
            // Not from inside the list's layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    // not once the list has left the screen (its fragment may be gone)
                    if (mOnLastItemVisibleListener != null && isAttachedToWindow()) {
                        mOnLastItemVisibleListener.onLastItemVisible();
                    }
                }
            });
        }
        mLastItemShown = lastShown;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
