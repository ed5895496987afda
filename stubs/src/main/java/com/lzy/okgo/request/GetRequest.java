/*
 * Stand-in for OkGo's GET request (com.lzy.okgo.request.GetRequest): the parameters go on the URL, joined
 * with & when it already holds a query.
 */
package com.lzy.okgo.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

/**
 * Builds a GET whose URL gains each text parameter as key=value, both UTF-8 URL-encoded; file
 * parameters are not sent.
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest() {
        StringBuilder url = new StringBuilder(mUrl);
        char separator = mUrl.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : mParams.urlParamsMap.entrySet()) {
                url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new Request.Builder().url(url.toString()).get();
    }
}
