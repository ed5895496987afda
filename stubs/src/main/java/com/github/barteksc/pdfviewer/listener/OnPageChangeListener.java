// Stand-in for barteksc pdfviewer's page listener (not served by any registry).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
