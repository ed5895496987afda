/*
 * Page-indexed bitmap store: fetch a page, drop one page, or clear everything.
 */
package com.android.culture.pdfview;

import android.graphics.Bitmap;

public interface BitmapContainer {

    Bitmap get(int page);

    void remove(int page);

    void clear();
}
