// Stand-in for the maker's utility library (com.wangmq.library): SPUtils over SharedPreferences, written from the app's calls.
package com.wangmq.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /** File of the default instance. */
    private static final String DEFAULT_NAME = "spUtils";

    private final SharedPreferences mSp;

    private SPUtils(SharedPreferences sp) {
        mSp = sp;
    }

    /** The default store (the running application's "spUtils" preferences). */
    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public String getString(String key) {
        return mSp.getString(key, "");
    }
}
