/*
 * Drives the account screens reached from MainActivity's my_rb tab: registering, logging in and
 * out, resetting a password and editing a profile, all against the CultureServer that setUp
 * starts. Each screen is reached by tapping and then building the started activity with Ui.next,
 * and server replies are awaited with Ui.waitUntil. Outcomes are checked both in the UI and by
 * querying the server's /webapi directly through get. freshAccount registers over HTTP, so the
 * later tests skip the register screens.
 */
package com.android.culture.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.Ui;
import com.android.culture.activity.EmailActivity;
import com.android.culture.activity.ForgetActivity;
import com.android.culture.activity.LoginActivity;
import com.android.culture.activity.MainActivity;
import com.android.culture.activity.PersonActivity;
import com.android.culture.activity.RegisterActivity;
import com.android.culture.activity.YHXYActivity;
import com.android.culture.server.CultureServer;
import com.android.culture.utils.MD5;
import com.android.culture.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The phone's account jobs, from the My tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CultureServer mServer;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can read the SMS codes it issued and its base URL.
        mServer = CultureServer.start();
    }

    @Test
    public void registerWithAvatarThenLogIn() throws Exception {
        MainActivity main = myTab();
        Ui.click(main, R.id.register_btn);
        RegisterActivity register = Ui.next(main);
        Ui.click(register, R.id.tv_yh);
        // This only checks which activity tapping tv_yh would start; that activity is never built.
        assertEquals(YHXYActivity.class.getName(), Ui.nextClass(register));
        // a bad mobile number is refused by the server; no code goes out
        Ui.text(register, R.id.phone_et, "1380000");
        Ui.click(register, R.id.verification_code_btn);
        // waitUntil returns after about 10 s even if the toast never comes, so it is the assertion
        // that catches a missing reply.
        Ui.waitUntil(() -> "请输入正确的手机号".equals(Ui.toast()));
        assertEquals("请输入正确的手机号", Ui.toast());
        String mobile = newMobile();
        Ui.text(register, R.id.phone_et, mobile);
        Ui.click(register, R.id.verification_code_btn);
        // The button shows a countdown only once the code request has succeeded.
        Ui.waitUntil(() -> "60秒".equals(Ui.text(register, R.id.verification_code_btn)));
        // Two seconds of looper time tick the countdown twice, from 60 to 58, with no real
        // waiting.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("58秒", Ui.text(register, R.id.verification_code_btn));
        String code = mServer.smsCode(mobile);
        // This picks a code that is sure to differ from the issued one, so the server has to
        // reject it.
        Ui.text(register, R.id.verification_code_et, code.equals("000000") ? "111111" : "000000");
        Ui.click(register, R.id.next_btn);
        Ui.waitUntil(() -> "验证码错误".equals(Ui.toast()));
        Ui.text(register, R.id.verification_code_et, code);
        Ui.click(register, R.id.next_btn);
        // Step two appears only after the server accepts the right code.
        Ui.waitUntil(() -> register.findViewById(R.id.step_two_layout).getVisibility() == View.VISIBLE);
        // the avatar from the album (TakePhoto stand-in)
        System.setProperty("culture.photo.image", photo().getPath());
        Ui.click(register, R.id.avatar_iv);
        Ui.tapInDialog("从相册选择");
        Ui.settle();
        Ui.text(register, R.id.nickname_et, "new reader");
        ((RadioButton) register.findViewById(R.id.man_rb)).setChecked(true);
        Ui.text(register, R.id.pwd_et, "pass01");
        Ui.text(register, R.id.confirm_pwd_et, "pass02");
        Ui.click(register, R.id.confirm_btn);
        // The mismatch toast is read with no wait, which shows that this check happens in the app
        // without a request.
        assertEquals("两次密码不一致", Ui.toast());
        Ui.text(register, R.id.confirm_pwd_et, "pass01");
        Ui.click(register, R.id.confirm_btn);
        // A successful registration finishes the register screen before the toast is read.
        Ui.waitUntil(register::isFinishing);
        assertEquals("注册成功", Ui.toast());

        logIn(main, mobile, "pass01");
        assertEquals("new reader", Ui.text(main, R.id.name_tv));
        // The stored user's thumail must end in /avatar/ followed by the mobile number and .png,
        // which ties the chosen avatar to this account.
        assertTrue(SharedPreferencesUtil.getInstance(App.getInstance()).getUser(SharedPreferencesUtil.USER_INFO).thumail.endsWith("/avatar/" + mobile + ".png"));
        Ui.click(main, R.id.person_tv);
        PersonActivity person = Ui.next(main);
        // The sex loads asynchronously; the man_rb choice made at registration must come back as
        // this text.
        Ui.waitUntil(() -> !Ui.text(person, R.id.sex_tv).isEmpty());
        assertEquals("男", Ui.text(person, R.id.sex_tv));
    }

    @Test
    public void logInWrongThenRightThenLogOut() throws Exception {
        MainActivity main = myTab();
        // behind the login gate while logged out
        Ui.click(main, R.id.person_tv);
        // While logged out, the person entry starts LoginActivity rather than PersonActivity.
        assertEquals(LoginActivity.class.getName(), Ui.nextClass(main));
        Ui.click(main, R.id.login_btn);
        LoginActivity login = Ui.next(main);
        Ui.text(login, R.id.account_et, "13800000001");
        Ui.text(login, R.id.pwd_et, "654321");
        Ui.click(login, R.id.login_btn);
        Ui.waitUntil(() -> "密码错误".equals(Ui.toast()));
        // A refused login must leave the stored token empty.
        assertEquals("", token());
        logIn(main, "13800000001", "123456");
        assertEquals("读者小王", Ui.text(main, R.id.name_tv));
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());

        // The token is kept so that, after logout, the test can show the server no longer accepts
        // it.
        String token = token();
        Ui.click(main, R.id.user_iv);
        Ui.tapInDialog("退出登录");
        Ui.waitUntil(() -> token().isEmpty());
        assertEquals(LoginActivity.class.getName(), Ui.nextClass(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        // The getinfo query with the old token proves the logout reached the server as well as the
        // app.
        assertTrue(get("action=getinfo&token=" + token).contains("请先登录"));
    }

    @Test
    public void forgottenPassword() throws Exception {
        // The account is made over HTTP before any activity exists, so only the reset flow runs
        // through the UI.
        String mobile = freshAccount("oldpw1");
        MainActivity main = myTab();
        Ui.click(main, R.id.login_btn);
        LoginActivity login = Ui.next(main);
        Ui.click(login, R.id.forget_tv);
        ForgetActivity forget = Ui.next(login);
        // In its first step the forget screen takes the mobile number in pwd_et and the code in
        // confirm_pwd_et; the same two fields later take the new password.
        Ui.text(forget, R.id.pwd_et, mobile);
        Ui.click(forget, R.id.verification_code_btn);
        Ui.waitUntil(() -> "60秒".equals(Ui.text(forget, R.id.verification_code_btn)));
        Ui.text(forget, R.id.confirm_pwd_et, mServer.smsCode(mobile));
        Ui.click(forget, R.id.confirm_btn);
        // The confirm button's text changing marks the move to the password step.
        Ui.waitUntil(() -> "提交".equals(Ui.text(forget, R.id.confirm_btn)));
        Ui.text(forget, R.id.pwd_et, "newpw1");
        Ui.text(forget, R.id.confirm_pwd_et, "newpw2");
        Ui.click(forget, R.id.confirm_btn);
        // This toast is checked without waiting, so the mismatch is caught in the app.
        assertEquals("两次密码输入不一致", Ui.toast());
        Ui.text(forget, R.id.confirm_pwd_et, "newpw1");
        Ui.click(forget, R.id.confirm_btn);
        Ui.waitUntil(forget::isFinishing);
        assertEquals("修改成功", Ui.toast());
        // The old password, hashed the same way as in freshAccount, must now be refused.
        assertTrue(get("action=login&mobile=" + mobile + "&password=" + MD5.GetMD5Code("oldpw1", true)).contains("密码错误"));
        logIn(main, mobile, "newpw1");
        assertNotEquals("", token());
    }

    @Test
    public void profileEditAndSave() throws Exception {
        String mobile = freshAccount("pw1234");
        MainActivity main = myTab();
        logIn(main, mobile, "pw1234");
        Ui.click(main, R.id.person_tv);
        PersonActivity person = Ui.next(main);
        // This waits for the profile to load; an account registered without a sex field shows this
        // value.
        Ui.waitUntil(() -> "男".equals(Ui.text(person, R.id.sex_tv)));
        Ui.click(person, R.id.email_layout);
        EmailActivity email = Ui.next(person);
        Ui.text(email, R.id.email_et, "not-an-address");
        Ui.click(email, R.id.save_tv);
        assertEquals("请输入正确的邮箱名", Ui.toast());
        // The address is typed with surrounding spaces; the assertion below shows they are
        // trimmed.
        Ui.text(email, R.id.email_et, " me@example.org ");
        Ui.click(email, R.id.save_tv);
        assertTrue(email.isFinishing());
        // The result is handed back by hand, pairing the request PersonActivity started with
        // EmailActivity's result code and intent.
        shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent,
                shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
        assertEquals("me@example.org", Ui.text(person, R.id.email_tv));
        Ui.click(person, R.id.sex_layout);
        Ui.tapInDialog("女");
        assertEquals("女", Ui.text(person, R.id.sex_tv));
        Ui.click(person, R.id.birthday_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is June and shows as 1995-06-18.
        picker.updateDate(1995, 5, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("1995-06-18", Ui.text(person, R.id.birthday_tv));
        Ui.text(person, R.id.hobby_et, "书法");
        Ui.click(person, R.id.save_tv);
        Ui.waitUntil(person::isFinishing);
        String info = get("action=getinfo&token=" + token());
        // The saved fields are read back from the server; the sex picked above is stored as 1.
        assertTrue(info, info.contains("me@example.org") && info.contains("\"sex\":1")
                && info.contains("1995-06-18") && info.contains("书法"));
    }

    private MainActivity myTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.my_rb)).setChecked(true);
        // settle lets the tab's start-up requests finish before a test touches it.
        Ui.settle();
        return main;
    }

    private void logIn(MainActivity main, String mobile, String password) throws Exception {
        Ui.click(main, R.id.login_btn);
        LoginActivity login = Ui.next(main);
        Ui.text(login, R.id.account_et, mobile);
        Ui.text(login, R.id.pwd_et, password);
        Ui.click(login, R.id.login_btn);
        Ui.waitUntil(login::isFinishing);
        // waitUntil fails nothing on its own, so this assertion is what fails a login that never
        // finishes.
        assertTrue(login.isFinishing());
    }

    private static String token() {
        return SharedPreferencesUtil.getInstance(App.getInstance()).getString(SharedPreferencesUtil.TOKEN);
    }

    private static String newMobile() {
        // Builds a number from 137 plus eight digits of the microsecond clock. For example, a
        // nanoTime of 123456789012345 gives 123456789012 % 100000000 = 56789012, which yields
        // 13756789012.
        return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** A new account made straight at the server (its own steps are the register test's). */
    private String freshAccount(String password) throws Exception {
        String mobile = newMobile();
        get("action=sendcode&type=0&mobile=" + mobile);
        get("action=checkcode&mobile=" + mobile + "&code=" + mServer.smsCode(mobile));
        // The password is hashed with the same MD5 helper the reset test uses for its login query.
        String md5 = MD5.GetMD5Code(password, true);
        // A reply containing "code":1 marks a successful registration.
        assertTrue(get("action=register&nickname=r&mobile=" + mobile + "&password=" + md5 + "&password1=" + md5)
                .contains("\"code\":1"));
        return mobile;
    }

    private String get(String query) throws Exception {
        try (InputStream in = new URL(mServer.getBase() + "/webapi?" + query).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static File photo() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        // A blank 8x8 ARGB bitmap, written as a PNG to a temp file, serves as the album image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
