// Stand-in for the FlycoTabLayout library's SegmentTabLayout (com.flyco.tablayout), written from the app's uses.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of segment buttons in a rounded frame; the selected one is filled. With fragments bound
 * (4-argument setTabData) a tap shows that tab's fragment in the container and hides the others.
 */
public class SegmentTabLayout extends LinearLayout {

    private final int mColor;
    private final float mCorner;
    private float mTextSize;
    private int mTabPadding;
    private String[] mTitles = new String[0];
    private int mCurrentTab;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The XML attributes passed in are not read for styling in this stub, unlike the library,
        // which reads its own tab attributes. The frame, text and fill here take the theme's
        // colorAccent, falling back to a fixed colour.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mColor = a.getColor(0, Color.parseColor("#222831"));
        a.recycle();
        mCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mTabPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(mCorner);
        frame.setStroke(Math.max(1, Math.round(mCorner / 4)), mColor);
        setBackground(frame);
    }

    /** Text size in px. */
    public void setTextsize(float textSize) {
        // The stub stores the value as px, whereas the library's setTextsize converts its argument
        // from sp.
        mTextSize = textSize;
        updateTabs();
    }

    /** Left and right padding of each tab, in px. */
    public void setTabPadding(float tabPadding) {
        // The stub takes px, whereas the library's setTabPadding converts its argument from dp.
        mTabPadding = Math.round(tabPadding);
        updateTabs();
    }

    public void setTabData(String[] titles) {
        mTitles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    /**
     * Binds one fragment per title: they are added to {@code containerViewId} through the
     * activity's support FragmentManager (fragments bound by an earlier call stay added, hidden),
     * fragment 0 shown and the rest hidden.
     */
    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        FragmentManager fm = fa.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mFragments != null && mFragmentManager == fm) {
            for (Fragment old : mFragments) {
                ft.hide(old);
            }
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isAdded()) {
                ft.add(containerViewId, fragment);
            }
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
        mFragmentManager = fm;
        mFragments = new ArrayList<>(fragments);
        mCurrentTab = 0;
        setTabData(titles);
        showFragment(0);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
        showFragment(currentTab);
    }

    private void showFragment(int position) {
        if (mFragments == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextColor(selected ? Color.WHITE : mColor);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(mColor);
                fill.setCornerRadius(mCorner);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
