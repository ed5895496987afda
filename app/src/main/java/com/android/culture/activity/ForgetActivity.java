/*
 * Runs a two-step password reset on one screen. In the first step the two input fields hold the
 * phone number and an SMS code. The send button calls getCode, which requests a code and, on
 * success, starts the one-second countdown runnable on mHandler. Confirm then checks the code with
 * checkcode. Once that succeeds, the same two fields are cleared and switched to password input,
 * the send button is hidden and type becomes 1, so the next confirm click submits the new password
 * with the phone number kept from step one.
 */
package com.android.culture.activity;

import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.widget.StateButton;
import com.wangmq.library.utils.ToastUtils;
import com.wangmq.library.widget.ClearEditText;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetActivity extends BaseActivity {
    /**
     * In step one holds the phone number; after the code is verified it holds the new password.
     */
    ClearEditText pwdEt;
    StateButton verificationCodeBtn;
    /**
     * In step one holds the SMS code; after verification it holds the repeated new password.
     */
    ClearEditText confirmPwdEt;
    StateButton confirmBtn;
    /**
     * Set only when confirm is pressed in step one, and passed unchanged to findpassword in step
     * two.
     */
    private String phone;
    private String code;
    /**
     * Becomes true once the send button has been pressed; confirm in step one refuses to check a
     * code before that.
     */
    private boolean isClick;
    /**
     * 0 while verifying the code, 1 while entering the new password; only the checkcode success
     * callback moves it forward.
     */
    int type;
    private int secondsLeft;
    private Handler mHandler = new Handler();
    /**
     * Counts secondsLeft down once per second on the main thread and relabels the button each
     * tick. At 0 it restores the send button instead of reposting. Starting from 60, the button
     * shows 60秒, then 59秒, and is released after 60 ticks.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            secondsLeft--;

            verificationCodeBtn.setText(secondsLeft + "秒");
            if (secondsLeft == 0) {
                initVcode();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("", "找回密码", R.drawable.btn_back);
        pwdEt = (ClearEditText) findViewById(R.id.pwd_et);
        verificationCodeBtn = (StateButton) findViewById(R.id.verification_code_btn);
        confirmPwdEt = (ClearEditText) findViewById(R.id.confirm_pwd_et);
        confirmBtn = (StateButton) findViewById(R.id.confirm_btn);

        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.verification_code_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.verification_code_btn:
                // Reset before the request so the countdown started in getCode's success callback
                // begins at 60.
                secondsLeft = 60;
                getCode();
                break;
            case R.id.confirm_btn:
                switch (type) {
                    case 0:
                        phone = pwdEt.getText().toString().trim();
                        code = confirmPwdEt.getText().toString().trim();
                        // Checks run in order and stop at the first failure: empty phone, no code
                        // requested yet, then empty code.
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showShortToast(this, "请输入手机号码");
                        } else if (!isClick) {
                            toastShow("请重新获取验证码");
                        } else if (TextUtils.isEmpty(code)) {
                            ToastUtils.showShortToast(this, "请输入验证码");
                        } else {
                            PortAPI.checkcode(this, phone, code, new DialogCallback<LzyResponse<Map<String, Object>>>(ForgetActivity.this) {

                                @Override
                                public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                    // Reuses the same two fields for the password step instead of
                                    // switching layouts; their input type becomes masked text.
                                    pwdEt.setHint("请输入新密码");
                                    confirmPwdEt.setHint("请再次输入新密码");
                                    pwdEt.setText("");
                                    confirmPwdEt.setText("");
                                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    confirmPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    confirmBtn.setText("提交");
                                    verificationCodeBtn.setVisibility(View.GONE);
                                    ForgetActivity.this.type = 1;
                                }
                            });
                        }
                        break;
                    case 1:
                        // Both passwords are trimmed before comparing, so leading or trailing
                        // spaces are ignored.
                        String pwd = pwdEt.getText().toString().trim();
                        String confirmPwd = confirmPwdEt.getText().toString().trim();
                        if (TextUtils.isEmpty(pwd)) {
                            ToastUtils.showShortToast(this, "请输入新密码");
                        } else if (TextUtils.isEmpty(confirmPwd)) {
                            ToastUtils.showShortToast(this, "请再次输入新密码");
                        } else if (!pwd.equals(confirmPwd)) {
                            ToastUtils.showShortToast(this, "两次密码输入不一致");
                        } else {
                            // Sends the phone number from step one along with both password
                            // copies; the screen closes only on success.
                            PortAPI.findpassword(this, phone, pwd, confirmPwd, new DialogCallback<LzyResponse<Map<String, Object>>>(ForgetActivity.this) {

                                @Override
                                public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                                    toastShow("修改成功");
                                    finish();
                                }
                            });

                        }
                        break;
                }

                break;
        }
    }

    private void getCode() {
        isClick = true;
        // This local value shadows the phone field, so only a confirm click stores the number for
        // step two.
        String phone = pwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号码");
        } else {
            PortAPI.sendcode(this, phone, 1, new DialogCallback<LzyResponse<String>>(ForgetActivity.this) {

                @Override
                public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {
                    // The button stays unclickable until the countdown ends, so another send
                    // cannot restart secondsLeft mid-count.
                    verificationCodeBtn.setClickable(false);
                    verificationCodeBtn.setText(secondsLeft + "秒");
                    mHandler.postDelayed(runnable, 1000);
                }
            });
        }
    }


    /**
     * Ends a countdown by making the button clickable again and restoring its label, so a new code
     * can be requested.
     */
    private void initVcode() {
        verificationCodeBtn.setClickable(true);
        verificationCodeBtn.setText("发送验证码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        mHandler.removeCallbacks(runnable);
    }
}
