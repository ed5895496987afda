package com.android.culture;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.server.CultureServer;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for the server stand-in's answers, open what an activity started, tap by text. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper (and real time, for the server's threads) until done holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Lets pending requests finish: about 1.5 s of real time. */
    public static void settle() throws InterruptedException {
        waitUntil(() -> false);
    }

    /** Makes the server stand-in offer this app version (the "version" of its seed). */
    public static void offerVersion(int ver) throws Exception {
        Field seed = CultureServer.class.getDeclaredField("mSeed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(CultureServer.start())).getAsJsonObject("version").addProperty("ver", ver);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity that from started last, with the intent it passed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T next = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return next;
    }

    public static String nextClass(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the button with this text in the latest dialog (action sheets, alerts). */
    public static void tapInDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        found.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The showing dialog that shows this text, or null. */
    public static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The view showing exactly this text under view, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
