// Stand-in for the youth Banner library's click listener (com.youth.banner.listener), written from the app's uses.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /** {@code position} is 1-based: the first image is 1. */
    void OnBannerClick(int position);
}
