/*
 * Runs a horizontal tab bar of TabItemView children that can be bound both ways to a ViewPager.
 * Clicks go through onTabClick and page changes through the pager listener, and both end in
 * updatePosition, the one place where mSelectedPosition and the tabs' looks change.
 * setTabItemViews and setUpWithViewPager can be called in either order: each re-selects the
 * pager's current page, or tab 0 before a pager is set.
 */
package com.android.culture.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.culture.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet bottom bar: a row of tabs (icon and title) with one selected. A tap on another tab
 * selects it and turns the ViewPager to its page; a tap on the selected tab is a second select.
 * A page change of the ViewPager selects its tab.
 */
public class BottomTabView extends LinearLayout {

    /**
     * Starts empty, so updatePosition ignores every position until tabs are set.
     */
    private List<TabItemView> mTabItemViews = new ArrayList<>();
    /**
     * Stays -1 until a valid position is selected, and is reset whenever the tabs are replaced.
     */
    private int mSelectedPosition = -1;
    private ViewPager mViewPager;
    private OnTabItemSelectListener mOnTabItemSelectListener;
    private OnSecondSelectListener mOnSecondSelectListener;

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemViews(List<TabItemView> tabItemViews) {
        removeAllViews();
        mTabItemViews = tabItemViews;
        mSelectedPosition = -1;
        for (int i = 0; i < tabItemViews.size(); i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            TabItemView tabItemView = tabItemViews.get(i);
            // Zero width with weight 1 shares the bar's width equally among the tabs.
            addView(tabItemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
        }
        updatePosition(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePosition(position);
            }
        });
        updatePosition(viewPager.getCurrentItem());
    }

    private void onTabClick(int position) {
        // A tap on the tab already selected changes nothing and only notifies the second-select
        // listener.
        if (position == mSelectedPosition) {
            if (mOnSecondSelectListener != null) {
                mOnSecondSelectListener.onSecondSelect(position);
            }
            return;
        }
        // The tab is selected before the pager turns, so the onPageSelected callback that follows
        // finds the same position and changes nothing visible.
        updatePosition(position);
        if (mViewPager != null) {
            // false turns the page without the sliding animation.
            mViewPager.setCurrentItem(position, false);
        }
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(position);
        }
    }

    private void updatePosition(int position) {
        // Positions outside the tab list, such as a pager page with no tab of its own, are ignored
        // and keep the old selection.
        if (position < 0 || position >= mTabItemViews.size()) {
            return;
        }
        mSelectedPosition = position;
        for (int i = 0; i < mTabItemViews.size(); i++) {
            mTabItemViews.get(i).setStatus(i == position);
        }
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener listener) {
        mOnTabItemSelectListener = listener;
    }

    public void setOnSecondSelectListener(OnSecondSelectListener listener) {
        mOnSecondSelectListener = listener;
    }

    public interface OnTabItemSelectListener {
        void onTabItemSelect(int position);
    }

    public interface OnSecondSelectListener {
        void onSecondSelect(int position);
    }

    /**
     * One tab: an icon over a title, each in its normal or selected look.
     */
    public static class TabItemView extends LinearLayout {
        /**
         * Colours are resolved from resources once, at construction; the icons stay resource ids
         * and are set again on each status change.
         */
        private int mColorNormal;
        private int mColorSelected;
        private int mIconNormalRes;
        private int mIconSelectedRes;
        private ImageView mIconIv;
        private TextView mTitleTv;

        public TabItemView(Context context, String title, int colorNormalRes, int colorSelectedRes,
                           int iconNormalRes, int iconSelectedRes) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            LayoutInflater.from(context).inflate(R.layout.item_bottom_tab, this, true);
            mIconIv = (ImageView) findViewById(R.id.tab_icon_iv);
            mTitleTv = (TextView) findViewById(R.id.tab_title_tv);
            mTitleTv.setText(title);
            mColorNormal = ContextCompat.getColor(context, colorNormalRes);
            mColorSelected = ContextCompat.getColor(context, colorSelectedRes);
            mIconNormalRes = iconNormalRes;
            mIconSelectedRes = iconSelectedRes;
            // Every tab starts unselected; the bar selects one after all of them are added.
            setStatus(false);
        }

        public void setStatus(boolean selected) {
            // Also sets the view's selected state, so any state-list drawables in the tab layout
            // follow it.
            setSelected(selected);
            mTitleTv.setTextColor(selected ? mColorSelected : mColorNormal);
            mIconIv.setImageResource(selected ? mIconSelectedRes : mIconNormalRes);
        }
    }
}
