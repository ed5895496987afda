/*
 * Turns an OkHttp response body into a parsed result for OkGo, choosing the parse by the raw type
 * of the subclass's generic argument. A Void raw type parses a SimpleResponse and converts it with
 * toLzyResponse. An LzyResponse raw type parses the full generic type and succeeds only on code 0.
 * Any other generic type, such as List<String>, throws. The response is closed on every path.
 */
package com.android.culture.callback;

import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.SimpleResponse;
import com.android.culture.utils.Convert;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * getGenericSuperclass means this must be subclassed with a generic type argument such as
 * LzyResponse<UserBean>.
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {

        Type genType = getClass().getGenericSuperclass();
        // Index 0 is the T written in the subclass declaration. Used unsubclassed, genType is
        // Object's plain Class and this cast fails.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType)) throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();

        JsonReader jsonReader = new JsonReader(response.body().charStream());
        if (rawType == Void.class) {
            SimpleResponse simpleResponse;
            try {
                simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            } finally {
                response.close();
            }
            return (T)simpleResponse.toLzyResponse();
        } else if (rawType == LzyResponse.class) {
            LzyResponse<T> lzyResponse;
            try {
                lzyResponse = Convert.fromJson(jsonReader, type);
            } finally {
                response.close();
            }
            int code = lzyResponse.code;
            // In this converter only code 0 counts as success, and any other code throws with the
            // server msg.
            if (code == 0) {
                return (T) lzyResponse;
            } else {
                throw new IllegalStateException(lzyResponse.msg);
            }
        } else {
            // No reader was consumed on this path, so the body is closed here before throwing.
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
}
