package com.android.culture.flowlayou;

//初始化选中项的监听
public interface OnInitSelectedPosition {

    /**
     * 是否需要选中
     */
    boolean isSelectedPosition(int position);


}
