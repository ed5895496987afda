/*
 * Stand-in for OkGo's converter (com.lzy.okgo.convert.Converter): turns an okhttp3 response into the result.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    /** Runs on a worker thread; an exception thrown here reaches onError. */
    T convertSuccess(Response response) throws Exception;
}
