// Stand-in for the maker's utility library (com.wangmq.library): PullToRefreshScrollView, written from the app's uses.
package com.wangmq.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** Pull-to-refresh around a ScrollView; the tag's XML child goes into that ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected void addViewFromLayout(View child, int index, ViewGroup.LayoutParams params) {
        mRefreshableView.addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPull() {
        return mRefreshableView.getScrollY() == 0;
    }
}
