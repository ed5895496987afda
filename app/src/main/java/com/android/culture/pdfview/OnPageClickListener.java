/*
 * Callback for a tap on a view, giving its x and y coordinates.
 */
package com.android.culture.pdfview;

import android.view.View;

public interface OnPageClickListener {

    void onPageTap(View v, float x, float y);
}
