/*
 * Shows the fixed activity_ysxy layout under a title bar with a back button titled 隐私协议.
 */
package com.android.culture.activity;

import android.view.View;

import com.android.culture.R;

public class YSXYActivity extends BaseActivity {


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_ysxy;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "隐私协议",R.drawable.btn_back);
    }
}
