/*
 * Shows the fixed activity_yhxy layout under a title bar with a back button titled 用户协议.
 */
package com.android.culture.activity;

import android.view.View;

import com.android.culture.R;

public class YHXYActivity extends BaseActivity {


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_yhxy;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "用户协议",R.drawable.btn_back);
    }
}
