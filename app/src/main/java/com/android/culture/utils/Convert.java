/*
 * Parses a JSON stream into an object with one shared Gson, either by class or by a Type for
 * generic targets such as lists.
 */
package com.android.culture.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * 用 Gson 把回复解析成 Bean。
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JsonReader reader, Class<T> cls) {
        return GSON.fromJson(reader, cls);
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
