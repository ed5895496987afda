/*
 * Reads the screen width and height in pixels from the system resources' display metrics, with no
 * Context needed.
 */
package com.android.culture.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸（像素）。
 */
public class DensityUtil {

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
