/*
 * Runs the kiosk screens under the large-land qualifier, with the device id set on the shadow
 * telephony manager deciding which kiosk the app is. Each launch builds the splash and returns the
 * screen it hands over to: the device login when verify fails, the large main screen when the kept
 * password passes. Settings are reached by ten taps on the first bottom tab. A password change is
 * checked against the old password on the modify screen and again by later launches.
 */
package com.android.culture.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.Ui;
import com.android.culture.activity.LargeLoginActivity;
import com.android.culture.activity.LargeMainActivity;
import com.android.culture.activity.LargeModifyActivity;
import com.android.culture.activity.LargeSettingActivity;
import com.android.culture.activity.SplashActivity;
import com.android.culture.utils.SharedPreferencesUtil;
import com.wangmq.library.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet kiosk: device verify at the splash, the device login, the hidden settings and the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class KioskTest {

    @Before
    public void setUp() throws Exception {
        // Permissions are granted up front so the screens' checks pass; reading the device id
        // needs the phone-state permission.
        Ui.offerVersion(2);
        SPUtils.getInstance().put("xieyi", "xieyi");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void loginThenVerifiedLaunchAndHiddenSettings() throws Exception {
        device("860000000000001");
        // no password kept yet: the splash's verify fails and the device login comes
        LargeLoginActivity login = launch();
        assertEquals("设备密码错误", Ui.toast());
        // A wrong password keeps the login screen open: after settling, no activity has been
        // started.
        Ui.text(login, R.id.pwd_et, "000000");
        Ui.click(login, R.id.login_btn);
        Ui.settle();
        assertNull(Ui.nextClass(login));
        // The right password finishes the login and leads to the large main screen, which then
        // shows the update reminder dialog.
        Ui.text(login, R.id.pwd_et, "123456");
        Ui.click(login, R.id.login_btn);
        Ui.waitUntil(login::isFinishing);
        LargeMainActivity main = Ui.next(login);
        Ui.settle();
        assertNotNull(Ui.dialogWith("更新提醒"));
        // five quick taps on the current tab arm the gesture, five more open the settings
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottomTabView);
        for (int i = 0; i < 5; i++) {
            tabs.getChildAt(0).performClick();
        }
        assertNull(Ui.nextClass(main));
        for (int i = 0; i < 5; i++) {
            tabs.getChildAt(0).performClick();
        }
        LargeSettingActivity setting = Ui.next(main);
        // Picking the city in the area dialog shows it on the settings row and stores area id 1 in
        // preferences.
        Ui.click(setting, R.id.area_layout);
        Ui.settle();
        Ui.tapInDialog("福州市");
        assertEquals("福州市", Ui.text(setting, R.id.area_tv));
        assertEquals(1, SharedPreferencesUtil.getInstance(App.getInstance()).getInt(SharedPreferencesUtil.AREA_ID, 0));
        Ui.click(setting, R.id.cache_layout);
        assertEquals("清除成功", Ui.toast());

        // the next launch passes verify with the kept password
        assertEquals(LargeMainActivity.class, launch().getClass());
    }

    @Test
    public void disabledDeviceGetsItsMessage() throws Exception {
        // For this device id the splash still leads to the login screen, where the disabled notice
        // is shown in its message view rather than as a toast.
        device("860000000000002");
        LargeLoginActivity login = launch();
        assertEquals("设备已停用", Ui.text(login, R.id.message_tv));
    }

    @Test
    public void modifyPasswordThenTheNewOneIsNeeded() throws Exception {
        device("860000000000001");
        // Seeding the kept password lets the splash's verify pass, so the launch goes straight to
        // the main screen.
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.LARGE_PWD, "123456");
        LargeMainActivity main = launch();
        Ui.settle();
        LargeModifyActivity modify = modify(main);
        // A wrong old password is refused by toast and the screen stays open; the right one
        // changes the password and closes the screen.
        Ui.text(modify, R.id.pwd_et, "111111");
        Ui.text(modify, R.id.new_pwd_et, "654321");
        Ui.click(modify, R.id.confirm_btn);
        assertEquals("输入的旧密码错误", Ui.toast());
        Ui.text(modify, R.id.pwd_et, "123456");
        Ui.click(modify, R.id.confirm_btn);
        Ui.waitUntil(modify::isFinishing);
        assertEquals("修改密码成功", Ui.toast());
        // the old password no longer opens the device; the new one does
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.LARGE_PWD, "123456");
        // With the old password kept, the launch falls back to the login screen, so verify checks
        // against the changed password, not just the local copy.
        assertEquals(LargeLoginActivity.class, launch().getClass());
        SharedPreferencesUtil.getInstance(App.getInstance()).putString(SharedPreferencesUtil.LARGE_PWD, "654321");
        main = launch();
        // back to the seeded password for the other tests
        modify = modify(main);
        Ui.text(modify, R.id.pwd_et, "654321");
        Ui.text(modify, R.id.new_pwd_et, "123456");
        Ui.click(modify, R.id.confirm_btn);
        Ui.waitUntil(modify::isFinishing);
        assertEquals("修改密码成功", Ui.toast());
    }

    /**
     * Ten taps in a row both arm the gesture and open the settings, whose password row then opens
     * the modify screen.
     */
    private static LargeModifyActivity modify(LargeMainActivity main) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottomTabView);
        for (int i = 0; i < 10; i++) {
            tabs.getChildAt(0).performClick();
        }
        LargeSettingActivity setting = Ui.next(main);
        Ui.click(setting, R.id.pwd_layout);
        return Ui.next(setting);
    }

    private static void device(String id) {
        // The id is set on the shadow TelephonyManager of the application context.
        shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    /** Starts the splash and waits out its 3 s and the verify; returns the screen it leads to. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting on isFinishing covers the splash delay and the verify request before the
        // splash's next intent is taken.
        Ui.waitUntil(splash::isFinishing);
        return (T) Ui.next(splash);
    }
}
