/*
 * Adds shared query parameters to each OkGo request and turns the HTTP body into the callback's
 * generic result. onBefore reads the token, area id and sid from SharedPreferencesUtil, and on a
 * large landscape tablet it also adds two device flags. convertSuccess finds the subclass's type
 * argument by reflection and parses the body through Convert. An LzyResponse must carry code 1, or
 * its msg becomes the thrown exception, and an unsupported raw type is rejected.
 */
package com.android.culture.callback;

import android.text.TextUtils;

import com.android.culture.App;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.SimpleResponse;
import com.android.culture.utils.Convert;
import com.android.culture.utils.SharedPreferencesUtil;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 默认将返回的数据解析成需要的Bean,可以是 BaseBean，String，List，Map
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        String token=SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
        int areaId=SharedPreferencesUtil.getInstance(App.getInstance()).getInt(SharedPreferencesUtil.AREA_ID,0);
        int sid=SharedPreferencesUtil.getInstance(App.getInstance()).getInt(SharedPreferencesUtil.SID,0);
        // An empty or missing token is left out, while areaId and sid are always sent, defaulting
        // to 0.
        if(!TextUtils.isEmpty(token)) {
            request.params("token", token);
        }
        request.params("areaId", areaId);
        request.params("sid", sid);
        //横屏大屏的平板额外带上标记参数
        if(App.getInstance().isLandLarge() && App.getInstance().isTabletDevice()) {
            request.params("islarge", 1);
            request.params("ispad", 1);
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {

        //以下代码是通过泛型解析实际参数,泛型必须传
        Type genType = getClass().getGenericSuperclass();
        // This works only for a subclass with a concrete argument, such as new
        // JsonCallback<LzyResponse<UserBean>>(){}; a raw subclass makes the cast fail.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // The argument must itself be generic, such as LzyResponse<UserBean>; a plain class such
        // as UserBean is rejected here.
        if (!(type instanceof ParameterizedType)) throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();

        JsonReader jsonReader = new JsonReader(response.body().charStream());
        if (rawType == Void.class) {
            SimpleResponse simpleResponse;
            // The body is closed before returning or throwing on every branch, also when the
            // JSON cannot be parsed.
            try {
                simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            } finally {
                response.close();
            }
            return (T)simpleResponse.toLzyResponse();
        } else if (rawType == LzyResponse.class) {
            LzyResponse<T> lzyResponse;
            try {
                // The full parameterized type is passed so that the inner data field is built as
                // its declared type.
                lzyResponse = Convert.fromJson(jsonReader, type);
            } finally {
                response.close();
            }
            // Code 1 marks success. For example, code 0 with msg set throws an
            // IllegalStateException carrying that msg, which DialogCallback shows as a toast.
            if(lzyResponse.code==1) {
                return (T) lzyResponse;
            }else{
                throw new IllegalStateException(lzyResponse.msg);
            }
        } else {
            // The body is closed before throwing here too, because no parse step consumes it.
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
}
