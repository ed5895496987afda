// Stand-in for umeng's ShareAction (not served by any registry), written from ShareActivity's call:
// new ShareAction(activity).withMedia(web).setPlatform(p).setCallback(listener).share(). A plain stand-in for
// an outside service: no sharing client can be reached here, so share() answers, on the main thread, onStart
// and then onError with code 2008, which ShareActivity shows as the WeChat client not being installed.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, new Throwable("错误码：2008 " + platform + " 客户端未安装"));
            }
        });
    }
}
