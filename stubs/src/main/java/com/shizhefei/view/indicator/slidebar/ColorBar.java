// Stand-in for the shizhefei ViewPagerIndicator library's ColorBar, written from the app's uses.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A solid underline of the given colour and height (px) under the selected tab. */
public class ColorBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;

    public ColorBar(Context context, int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Draws the bar between {@code left} and {@code right}, its bottom edge at {@code bottom}. */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
    }
}
