// Stand-in for the maker's utility library (com.wangmq.library): GsonUtil over Gson, written from the app's calls.
package com.wangmq.library.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** Parses a JSON array into a list of the given list type; null for null or empty text. */
    public static <T> List<T> parseList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
