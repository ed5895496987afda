/*
 * Screen with the base title bar showing only a back icon, whose content hosts an AgentWeb view
 * that fills webview_layout and shows the default progress indicator. The address is read from the
 * "extra:url" string extra when initView runs.
 */
package com.android.culture.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.culture.R;
import com.just.library.AgentWeb;

/**
 * Shows the page at "extra:url" under a title bar.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "", R.drawable.btn_back);
        AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.webview_layout), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("extra:url"));
    }
}
