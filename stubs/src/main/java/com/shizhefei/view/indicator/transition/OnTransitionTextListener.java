// Stand-in for the shizhefei ViewPagerIndicator library's OnTransitionTextListener, written from the app's uses.
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.TextView;

/** Colours tab texts: the selected colour, the unselected one, and blends while the pager moves. */
public class OnTransitionTextListener {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mSelectColor;
    private int mUnSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    /** {@code selectPercent} 1 means fully selected, 0 not at all; the tab view is the TextView. */
    public void onTransition(View tabView, int position, float selectPercent) {
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor((Integer) EVALUATOR.evaluate(selectPercent, mUnSelectColor, mSelectColor));
        }
    }
}
