package com.android.culture.media;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.culture.App;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.MD5;
import com.android.culture.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Test helper for the media jobs: waits for the server stand-in's replies, logs the seeded user in. */
public final class Media {

    private Media() {
    }

    /** Runs the main looper until the condition holds (replies come from okhttp's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the pending requests answer and the main looper run them. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Stores a token of the seeded user, or none. */
    public static void login(boolean in) throws Exception {
        String token = "";
        if (in) {
            String url = System.getProperty("culture.server") + "?action=login&mobile=13800000001&password="
                    + MD5.GetMD5Code("123456", true);
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            token = reply.getAsJsonObject("data").get("token").getAsString();
        }
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.TOKEN, token);
    }

    /** Starts the activity the screen asked for, with the intent it passed. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The view with this id that is on screen (each tab has its own). */
    public static View shown(Activity activity, int id) {
        View found = find(activity.getWindow().getDecorView(), id);
        if (found == null) {
            throw new AssertionError("no shown view");
        }
        return found;
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static CultureServer server() throws Exception {
        return CultureServer.start();
    }
}
