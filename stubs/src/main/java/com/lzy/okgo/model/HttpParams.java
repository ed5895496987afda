/*
 * Stand-in for OkGo's parameter holder (com.lzy.okgo.model.HttpParams): a later value for a key replaces the
 * earlier one, null values are dropped, files make the POST multipart.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null || value == null) return;
        fileParamsMap.remove(key);
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        urlParamsMap.remove(key);
        fileParamsMap.put(key, file);
    }
}
