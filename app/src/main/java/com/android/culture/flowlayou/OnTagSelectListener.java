package com.android.culture.flowlayou;

import java.util.List;

//选中和反选监听
public interface OnTagSelectListener {

    /**
     * 选中监听
     */
     void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);


}
