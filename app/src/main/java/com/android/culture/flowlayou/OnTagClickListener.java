/*
 * Callback for a click on an item at a position inside a FlowTagLayout.
 */
package com.android.culture.flowlayou;

import android.view.View;

//点击监听
public interface OnTagClickListener {

     void onItemClick(FlowTagLayout parent, View view, int position);


}
