/*
 * Callbacks for when an item is selected and when that interaction finishes.
 */
package com.android.culture.helper;

public interface OnDragVHListener {

    void onItemSelected();

    void onItemFinish();

}
