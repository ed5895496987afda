/*
 * Keeps settings and login data in the private preferences file named by NAME, through one
 * process-wide instance tied to the application context. Typed get and put methods read and write
 * the keys listed as constants, and writes are applied in the background. getUser turns the JSON
 * string stored under a key back into a UserBean.
 */
package com.android.culture.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.culture.bean.UserBean;
import com.google.gson.Gson;

/**
 * 应用设置与登录信息的存取。
 */
public class SharedPreferencesUtil {

    public static final String TOKEN = "token";
    public static final String USER_INFO = "user_info";
    public static final String SID = "sid";
    public static final String SID_NAME = "sid_name";
    public static final String AREA_ID = "area_id";
    public static final String AREA_NAME = "area_name";
    public static final String LARGE_PWD = "large_pwd";
    public static final String SPLASH_LIST = "splash_list";

    private static final String NAME = "culture";
    private static SharedPreferencesUtil sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The application context is compared rather than the caller's, so all activities share
        // one instance; a different application context replaces it.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SharedPreferencesUtil(app);
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, which getUser treats as no user.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so the next read sees them, and writes to
        // disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 登录时以 JSON 保存的用户；未登录或已退出（保存为空串）时为 null。
     */
    public UserBean getUser(String key) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserBean.class);
    }
}
