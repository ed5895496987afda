// Stand-in for the shizhefei ViewPagerIndicator library's ScrollIndicatorView, written from the app's uses.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

/**
 * A horizontally scrolling row of tabs with an underline that follows the pager. The tabs come
 * from {@link IndicatorViewPager}; a tap on a tab is passed back to it.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout mTabLayout;
    private ColorBar mScrollBar;
    private OnTransitionTextListener mTransitionListener;
    private OnTabClickListener mOnTabClickListener;
    private boolean mSplitAuto = true;
    private int mCurrent;
    private float mOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setFillViewport(mSplitAuto);
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    /** true: the tabs share the width equally; false: each tab is as wide as it wants and the row scrolls. */
    public void setSplitAuto(boolean splitAuto) {
        // With split on, the tabs here are always squeezed to share the view's width; the library
        // splits them equally only while they fit and lets the row scroll otherwise.
        mSplitAuto = splitAuto;
        setFillViewport(splitAuto);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            applyTabLayoutParams(mTabLayout.getChildAt(i));
        }
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        applyTransition();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    ViewGroup getTabContainer() {
        return mTabLayout;
    }

    /** The tab view now at {@code position}, or null. */
    View getTabView(int position) {
        return position < mTabLayout.getChildCount() ? mTabLayout.getChildAt(position) : null;
    }

    void setTabViews(List<View> tabs, int current) {
        mTabLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            if (tab.getParent() != null) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(position);
                    }
                }
            });
            mTabLayout.addView(tab);
            applyTabLayoutParams(tab);
        }
        mCurrent = current;
        mOffset = 0;
        applyTransition();
        invalidate();
    }

    /** The pager is between page {@code position} and the next one, {@code offset} of the way. */
    void onPageScrolled(int position, float offset) {
        mCurrent = position;
        mOffset = offset;
        applyTransition();
        View tab = getTabView(position);
        if (tab != null) {
            View next = getTabView(position + 1);
            float center = tab.getLeft() + tab.getWidth() / 2f;
            if (next != null) {
                center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
            }
            scrollTo((int) (center - getWidth() / 2f), 0);
        }
        invalidate();
    }

    private void applyTabLayoutParams(View tab) {
        ViewGroup.LayoutParams old = tab.getLayoutParams();
        int width = mSplitAuto ? 0 : (old != null && old.width != 0 ? old.width : LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, mSplitAuto ? 1 : 0);
        tab.setLayoutParams(lp);
    }

    private void applyTransition() {
        if (mTransitionListener == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            float percent = 0;
            if (i == mCurrent) {
                percent = 1 - mOffset;
            } else if (i == mCurrent + 1) {
                percent = mOffset;
            }
            mTransitionListener.onTransition(mTabLayout.getChildAt(i), i, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getTabView(mCurrent);
        if (mScrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTabView(mCurrent + 1);
        if (next != null) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        int x = mTabLayout.getLeft();
        mScrollBar.draw(canvas, x + left, x + right, getHeight() - getPaddingBottom());
    }
}
