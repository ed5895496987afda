// Stand-in for joanzapata pdfview's load listener (not served by any registry).
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
