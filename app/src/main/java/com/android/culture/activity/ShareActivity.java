/*
 * Shows a full-screen share panel over a dimmed background for the ItemsBean passed as
 * "extra:share_item". Either WeChat button builds a UMWeb link card from the item's jumpurl, title
 * and abstracts, using the launcher icon as thumbnail, and sends it with the Umeng ShareAction.
 * shareListener turns the outcome into a toast. onActivityResult forwards results to UMShareAPI so
 * the SDK can finish its callback.
 */
package com.android.culture.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.culture.R;
import com.android.culture.bean.ItemsBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initView(View contentView) {
        // The window is stretched to fill the screen so the dimmed layout covers everything behind
        // it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_share);
        // Read once and captured by both click handlers, which build a fresh UMWeb from it on each
        // tap.
        final ItemsBean shareBean = getIntent().getParcelableExtra("extra:share_item");
        // The launcher icon is decoded once and reused as the thumbnail for both targets.
        final UMImage localImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));


        // Targets WeChat moments; the chat button below builds the same card with only the
        // platform changed.
        findViewById(R.id.moments_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(shareBean.jumpurl);
                web.setTitle(shareBean.title);//标题
                web.setThumb(localImage);  //缩略图
                web.setDescription(shareBean.abstracts);//描述
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
            }
        });
        findViewById(R.id.wechat_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(shareBean.jumpurl);
                web.setTitle(shareBean.title);//标题
                web.setThumb(localImage);  //缩略图
                web.setDescription(shareBean.abstracts);//描述
                new ShareAction(ShareActivity.this)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
            }
        });

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout).setBackgroundColor(Color.parseColor("#000000"));
        // An alpha of 192 out of 255 leaves the black background about 75% opaque, so the screen
        // behind shows through dimly.
        findViewById(R.id.layout).getBackground().setAlpha(192);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the activity result to deliver its share callbacks to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome except start shows a long toast and leaves the panel open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The empty check runs first, so a null message never reaches contains. A message
            // containing "2008" gets its own toast, and any other message is appended after "失败".
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains("2008")) {
                Toast.makeText(ShareActivity.this, "未安装微信客户端", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ShareActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

}
