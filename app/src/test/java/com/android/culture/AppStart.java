/*
 * Starts the app from SplashActivity under Robolectric against CultureServer and accepts the
 * splash's agreement dialog. It then waits for the activity the splash starts, builds that
 * activity from the same intent and lets it settle before reading its decor view. The phone and
 * tablet runs differ only in their qualifiers and in the device data seeded for the tablet.
 */
package com.android.culture;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.activity.SplashActivity;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app in Robolectric against the server stand-in, as a user
 * starts it, prints the texts on screen and saves a screenshot under target/.
 * Phone by default; -Dculture.tablet=true starts the tablet kiosk in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a JVM system property; unless that property is set to true, the
        // phone qualifiers from @Config stay in force.
        boolean tablet = Boolean.getBoolean("culture.tablet");
        if (tablet) {
            // This is set before any activity is built, so every screen inflates the landscape
            // large-screen resources.
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
            // the seeded kiosk device and its password
            shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                    .setDeviceId("860000000000001");
            SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.LARGE_PWD, "123456");
        }
        // The server is started before the splash exists, so requests made during setup can reach
        // it.
        CultureServer.start();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Precondition: by the end of setup, the splash has shown a dialog that holds btn_agree.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent next = null;
        // At most 100 rounds, each of 100 ms looper time plus a 20 ms real sleep, which makes
        // about 10 s simulated and 2 s real. next must be non-null afterwards.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        // Robolectric only records the started intent, so the activity is built here from that
        // same intent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Fifty more rounds, about 5 s of looper time, let the first screen's loading finish
        // before the screen is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View decor = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        printTexts(decor);
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at the display size so that drawing has real
        // bounds.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This is a relative path, so the PNG lands in target/ under the working directory, which
        // must already exist.
        String file = "target/start-" + (tablet ? "tablet" : "phone") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole, and visible TextViews that are not empty print in
        // depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
