/*
 * Callback reporting an item moving from one position to another.
 */
package com.android.culture.helper;

public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
