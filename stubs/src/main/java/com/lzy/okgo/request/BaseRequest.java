/*
 * Stand-in for OkGo's request builder (com.lzy.okgo.request.BaseRequest), written from the app's callers:
 * tag and parameters, then execute hands the call to okhttp3 and reports back on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects a tag and parameters, builds an okhttp call from the subclass's request and reports
 * each reply through OkGo's delivery: a network failure, a 404 or 5xx reply, or an exception from
 * convertSuccess goes to onError; any other reply goes to onSuccess. onAfter follows either one,
 * and a cancelled call reports nothing.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String mUrl;
    protected Object mTag;
    protected final HttpParams mParams = new HttpParams();

    public BaseRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        mParams.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        mParams.put(key, value);
        return (R) this;
    }

    public R params(String key, boolean value) {
        mParams.put(key, String.valueOf(value));
        return (R) this;
    }

    public R params(HttpParams params) {
        for (String key : params.urlParamsMap.keySet()) mParams.put(key, params.urlParamsMap.get(key));
        for (String key : params.fileParamsMap.keySet()) mParams.put(key, params.fileParamsMap.get(key));
        return (R) this;
    }

    /** Accepted; no cache is kept. */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    /** Accepted; no cache is kept. */
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** The okhttp request for the current parameters, carrying the tag. */
    protected abstract Request.Builder generateRequest();

    /** A new okhttp call for this request (also used by the download manager). */
    public Call getCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest().tag(mTag).build());
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(callback, call, response, null, new IllegalStateException("服务器异常（" + code + "）"));
                    return;
                }
                try {
                    deliver(callback, call, response, callback.convertSuccess(response), null);
                } catch (Exception e) {
                    response.close();
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Call call, final Response response,
                                    final T t, final Exception e) {
        if (call.isCanceled()) return;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                if (e == null) {
                    callback.onSuccess(t, call, response);
                } else {
                    callback.onError(call, response, e);
                }
                callback.onAfter(t, e);
            }
        });
    }
}
