// Stand-in for the maker's utility library (com.wangmq.library): PhoneUtils, written from the app's calls.
package com.wangmq.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

    /**
     * The device's IMEI. Newer Android versions refuse it to ordinary apps; then (or when there is
     * no telephony) the device's ANDROID_ID stands in for it.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI() {
        Context app = Utils.getApp();
        String id = null;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                id = tm.getDeviceId();
            } catch (SecurityException e) {
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
