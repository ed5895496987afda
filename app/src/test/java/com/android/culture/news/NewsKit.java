package com.android.culture.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.culture.App;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.*;

import android.view.*;
import android.widget.TextView;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import okhttp3.*;

/** Waits on the app and the server stand-in; signs a fresh user up and in, as the account screens do. */
final class NewsKit {

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets pending requests and timers run out. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        for (int i = 0; i < 30 || System.currentTimeMillis() < end; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Registers a new mobile, logs it in and keeps its token where LoginActivity keeps it. */
    static String signIn() throws Exception {
        CultureServer server = CultureServer.start();
        String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
        String pwd = MD5.GetMD5Code("123456", true);
        post("sendcode", "mobile", mobile, "type", "0");
        post("checkcode", "mobile", mobile, "code", server.smsCode(mobile));
        post("register", "mobile", mobile, "password", pwd, "password1", pwd, "nickname", "读者");
        return logIn(mobile);
    }

    static String logIn(String mobile) throws Exception {
        keep(post("login", "mobile", mobile, "password", MD5.GetMD5Code("123456", true))
                .replaceAll("(?s).*\"token\":\"([0-9a-f]+)\".*", "$1"));
        return mobile;
    }

    /** The seeded kiosk device's token, as SplashActivity keeps it. */
    static void verifyKiosk() throws Exception {
        CultureServer.start();
        keep(post("verify", "device", "860000000000001", "password", "123456")
                .replaceAll("(?s).*\"data\":\"([0-9a-f]+)\".*", "$1"));
    }

    private static void keep(String token) {
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.TOKEN, token);
    }

    /** The first view of this type under a view, depth first, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** A request as the app sends it (with its token). */
    static String post(String action, String... params) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("action", action)
                .add("token", SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN));
        for (int i = 0; i < params.length; i += 2) {
            body.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("culture.server")).post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
