// Stand-in for the shizhefei ViewPagerIndicator library's IndicatorViewPager, written from the app's uses.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a tab strip and a ViewPager: one tab per page (made by the adapter), the strip follows
 * the pager, a tab tap turns to its page, and the adapter's notifyDataSetChanged rebuilds the tabs.
 */
public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Pages are fragments, kept like a FragmentStatePagerAdapter keeps them (pages far off are
     * destroyed; getItemPosition returning POSITION_NONE makes new ones); the page in view gets the
     * user-visible hint, the others lose it.
     */
    public abstract static class IndicatorFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private IndicatorViewPager mIndicatorViewPager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /** The tab for {@code position}; {@code convertView} is that tab's previous view, or null. */
        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public final Fragment getItem(int position) {
            return getFragmentForPage(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (mIndicatorViewPager != null) {
                mIndicatorViewPager.rebuildTabs();
            }
        }
    }

    private final ScrollIndicatorView mIndicator;
    private final ViewPager mViewPager;
    private IndicatorFragmentPagerAdapter mAdapter;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
    private int mCurrentItem;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        indicator.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mCurrentItem;
                mCurrentItem = position;
                if (mOnIndicatorPageChangeListener != null) {
                    mOnIndicatorPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.mIndicatorViewPager = this;
        mViewPager.setAdapter(adapter);
        rebuildTabs();
    }

    public IndicatorFragmentPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mOnIndicatorPageChangeListener = listener;
    }

    private void rebuildTabs() {
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            tabs.add(mAdapter.getViewForTab(i, mIndicator.getTabView(i), mIndicator.getTabContainer()));
        }
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicator.setTabViews(tabs, mCurrentItem);
    }
}
