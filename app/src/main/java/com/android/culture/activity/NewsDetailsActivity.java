/*
 * Shows one news article in an embedded web view and lets the user favorite or share it. initView
 * reads the news id from the intent, builds the web view inside webviewLayout and calls getData,
 * whose reply is kept in mItemBean. That field drives the favorite icon, the favorite toggle and
 * the share extra, and both buttons do nothing until it is set. Toggling calls PortAPI.opstore and
 * changes the flag and icon only in its success callback. The web view's pause and resume are
 * forwarded only on non-tablet devices.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.ItemsBean;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.SharedPreferencesUtil;
import com.just.library.AgentWeb;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class NewsDetailsActivity extends BaseActivity {

    private AgentWeb mAgentWeb;
    ImageView favoriteIv;

    private int newsId;
    private ItemsBean mItemBean;

    private LinearLayout webviewLayout;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initView(View contentView) {
        // A missing extra yields id 0, which is still sent to the server as is.
        newsId = getIntent().getIntExtra("extra:news_id", 0);
        favoriteIv = (ImageView) findViewById(R.id.favorite_iv);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.favorite_iv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        // The web view starts on an empty URL. The article arrives later through
        // loadDataWithBaseURL.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webviewLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go("");
        mAgentWeb.getWebCreator().get().setVerticalScrollBarEnabled(false);
        getData();
    }

    private void getData() {
        // The size flag sent with the request is fixed at 0 for this screen.
        final int islarge = 0;
        PortAPI.getnew(this, newsId, islarge, new DialogCallback<LzyResponse<ItemsBean>>(this) {
            @Override
            public void onSuccess(LzyResponse<ItemsBean> itemsBeanLzyResponse, Call call, Response response) {
                mItemBean = itemsBeanLzyResponse.data;
                // A reply without data leaves the page blank and mItemBean null, which keeps the
                // favorite and share buttons inert.
                if (mItemBean != null) {
                    if (mItemBean.isstore) {
                        // Tablets get the large variant of each icon; the same choice between four
                        // drawables is repeated in the favorite toggle below.
                        if (isTabletDevice(mContext)) {
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                        } else {
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                        }
                    } else {
                        if (isTabletDevice(mContext)) {
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                        } else {
                            favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_black_n));
                        }
                    }

                    // The article body is loaded as UTF-8 HTML with a null base URL, so relative
                    // links in it have no page address to resolve against.
                    mAgentWeb.getLoader().loadDataWithBaseURL(null, mItemBean.content, "text/html", "utf-8", null);
                }
            }
        });
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.favorite_iv:
                // An empty stored token counts as logged out: the login screen opens and the
                // toggle is skipped.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.TOKEN))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (mItemBean != null) {
                    if (mItemBean.isstore) {
                        // Already favorited, so the last argument 0 asks for removal; the local
                        // flag and icon change only inside onSuccess, so they keep the old state
                        // until the server answers with success.
                        PortAPI.opstore("opstore", 1, newsId, 0, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                            @Override
                            public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                mItemBean.isstore = false;
                                if (isTabletDevice(mContext)) {
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.large_ic_favorite_black_n));
                                } else {
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_black_n));
                                }
                            }
                        });
                    } else {
                        // Not yet favorited, so 1 asks to add it, with the same success-only
                        // update of flag and icon.
                        PortAPI.opstore("opstore", 1, newsId, 1, new DialogCallback<LzyResponse<Map<String, Object>>>(mContext) {
                            @Override
                            public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                mItemBean.isstore = true;
                                if (isTabletDevice(mContext)) {
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lager_ic_favorite_p));
                                } else {
                                    favoriteIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_favorite_p));
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.share_tv:
                // Before the article has loaded there is nothing to share, so the tap is ignored.
                if (mItemBean == null) {
                    break;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                // Only the share_info part of the item is passed to ShareActivity.
                intent.putExtra("extra:share_item", mItemBean.share_info);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onPause() {
        // The web view is paused only when the app reports a non-tablet device, and before the
        // activity's own onPause runs.
        if (!App.getInstance().isTabletDevice())
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Mirrors onPause: the same tablet check, with the web view resumed before the superclass
        // call.
        if (!App.getInstance().isTabletDevice())
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }
}
