// Stand-in for the maker's utility library (com.wangmq.library): RegUtils, written from the app's calls.
package com.wangmq.library.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RegUtils {

    /**
     * The value of the query parameter {@code name} in {@code url} (the part after "?", or the
     * whole text when it has none), URL-decoded; null when the parameter is absent.
     */
    public static String getQueryString(String name, String url) {
        if (url == null) {
            return null;
        }
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
            }
        }
        return null;
    }
}
