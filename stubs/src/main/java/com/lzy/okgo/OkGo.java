/*
 * Stand-in for OkGo 2.x (com.lzy.okgo.OkGo), which no registry serves: written from the app's callers,
 * it hands every request to okhttp3.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo sInstance;

    private Handler mDelivery;
    /**
     * Each timeout starts at 15 seconds in this stub, while OkGo 2.x defaults to 60 seconds.
     */
    private long mConnectTimeout = 15000;
    private long mReadTimeout = 15000;
    private long mWriteTimeout = 15000;
    private OkHttpClient mClient;

    public static synchronized OkGo getInstance() {
        if (sInstance == null) {
            sInstance = new OkGo();
        }
        return sInstance;
    }

    public static void init(Application app) {
        getInstance().mDelivery = new Handler(app.getMainLooper());
    }

    /** The main-thread handler that callbacks are posted to. */
    public synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        mConnectTimeout = millis;
        mClient = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        mReadTimeout = millis;
        mClient = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        mWriteTimeout = millis;
        mClient = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Cancels queued and running calls whose tag equals the given one; they get no callbacks. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
