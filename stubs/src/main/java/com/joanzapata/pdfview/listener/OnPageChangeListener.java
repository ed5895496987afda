// Stand-in for joanzapata pdfview's page listener (not served by any registry).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
