/*
 * Drives the splash screen's agreement dialog under Robolectric. Both tests start CultureServer
 * and grant camera, phone-state and storage permissions before building SplashActivity, so the
 * latest dialog read afterwards is the agreement. The first test agrees, advances the main looper
 * three seconds and checks that MainActivity is started and opens with the consult button checked.
 * The second opens both agreement links and then disagrees. It then launches twice more: the first
 * of these asks again, and after agreeing, the next shows no new dialog and goes on to
 * MainActivity.
 */
package com.android.culture.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.Ui;
import com.android.culture.server.CultureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A new user's first launch: agreement accepted, permissions granted, the splash waited out. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void agreementThenSplashLeadsToMainActivity() throws Exception {
        CultureServer.start();
        // Permissions are granted on the application's shadow before the activity is built,
        // because setup() runs onCreate and onResume straight away.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // getLatestDialog gives the last dialog shown in this test; null here means the splash
        // showed no agreement at all.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        agreement.findViewById(R.id.btn_agree).performClick();
        // idleFor runs main-looper tasks due within three seconds of looper time; a start delayed
        // past that leaves the next intent null, and the following line then fails.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent gives it the same extras the splash
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks posted during setup before the radio button's state is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.consult_rb)).isChecked());
    }

    @Test
    public void agreementLinksDisagreeThenSecondLaunchSkipsTheDialog() throws Exception {
        CultureServer.start();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Each link starts a screen whose title and full body text are checked next.
        agreement.findViewById(R.id.tv_yh).performClick();
        YHXYActivity yh = Ui.next(splash);
        assertEquals("用户协议", Ui.text(yh, R.id.base_title_tv));
        // The body is found by searching the decor view for the exact yhxy_text resource string,
        // so the whole text must be shown unaltered.
        assertNotNull(Ui.find(yh.getWindow().getDecorView(), yh.getString(R.string.yhxy_text)));
        agreement.findViewById(R.id.tv_ys).performClick();
        YSXYActivity ys = Ui.next(splash);
        assertEquals("隐私协议", Ui.text(ys, R.id.base_title_tv));
        assertNotNull(Ui.find(ys.getWindow().getDecorView(), ys.getString(R.string.ysxy_text)));
        // Disagreeing must finish the splash.
        agreement.findViewById(R.id.btn_unagree).performClick();
        assertTrue(splash.isFinishing());

        // disagreed: the next launch asks again
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // A different dialog object proves the new launch showed its own agreement rather than the
        // earlier one being read again.
        assertNotSame(agreement, again);
        again.findViewById(R.id.btn_agree).performClick();
        Ui.waitUntil(splash::isFinishing);
        // agreed: the launch after goes straight on
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No dialog shown since the agreed one, so the acceptance carried over to this launch.
        assertSame(again, ShadowDialog.getLatestDialog());
        Ui.waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), Ui.nextClass(splash));
    }
}
