/*
 * The constructor reads R.styleable.StateButton and, only when a normal colour is given, builds a
 * StateListDrawable of rounded GradientDrawables or a ColorStateList. The disabled and pressed
 * entries fall back to the normal colour when their attributes are absent, and shape makes each
 * background layer.
 */
package com.android.culture.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.android.culture.R;

/**
 * A button whose rounded background and text colours for the normal, pressed and disabled states
 * come from its XML attributes (R.styleable.StateButton), when it has them.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled once every value is read, which happens at the end of
        // the constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        // without these attributes the button keeps the background and text colour of its style
        if (a.hasValue(R.styleable.StateButton_normalBackgroundColor)) {
            int normalBg = a.getColor(R.styleable.StateButton_normalBackgroundColor, 0);
            // Without btnRadius the radius is 0, giving square corners.
            float radius = a.getDimension(R.styleable.StateButton_btnRadius, 0);
            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first state set that matches, so disabled comes before
            // pressed and the empty set, which matches anything, comes last.
            background.addState(new int[]{-android.R.attr.state_enabled},
                    shape(a.getColor(R.styleable.StateButton_unableBackgroundColor, normalBg), radius));
            background.addState(new int[]{android.R.attr.state_pressed},
                    shape(a.getColor(R.styleable.StateButton_pressedBackgroundColor, normalBg), radius));
            background.addState(new int[]{}, shape(normalBg, radius));
            setBackgroundDrawable(background);
        }
        if (a.hasValue(R.styleable.StateButton_normalTextColor)) {
            int normalText = a.getColor(R.styleable.StateButton_normalTextColor, 0);
            // The state sets and colours line up by index: disabled, then pressed, then the
            // default.
            setTextColor(new ColorStateList(new int[][]{
                    {-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                    new int[]{a.getColor(R.styleable.StateButton_unableTextColor, normalText),
                            a.getColor(R.styleable.StateButton_pressedTextColor, normalText), normalText}));
        }
        a.recycle();
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
