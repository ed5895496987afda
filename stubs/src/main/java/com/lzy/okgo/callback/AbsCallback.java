/*
 * Stand-in for OkGo's callback (com.lzy.okgo.callback.AbsCallback): onBefore, onSuccess / onError and onAfter
 * run on the main thread, convertSuccess on a worker (see BaseRequest.execute).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    /** Called before the request is built, so parameters added here are sent. */
    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no HTTP reply came (e is then the raw IOException). */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, with the result on success or the exception on failure. */
    public void onAfter(T t, Exception e) {
    }
}
