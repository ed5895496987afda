/*
 * Runs a two-step sign-up on one screen. In step one the user enters a phone number and asks for a
 * code. PortAPI.sendcode sends it, and on success the code button counts down from 60 through
 * mHandler and runnable. "Next" then checks the code with PortAPI.checkcode, and on success swaps
 * the step one layout for the step two layout. Step two collects an avatar (action sheet, then
 * TakePhoto, then takeSuccess), a sex, a nickname and the password twice. PortAPI.register sends
 * these together with the phone number still held in phoneEt, and the screen closes on success.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.GlideCircleTransform;
import com.android.culture.widget.StateButton;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TResult;
import com.wangmq.library.utils.CustomHelper;
import com.wangmq.library.utils.ToastUtils;
import com.wangmq.library.widget.ClearEditText;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends TakePhotoActivity implements ActionSheet.ActionSheetListener {

    /**
     * View fields are bound in initView and read by the click handlers, so initView must have run
     * before any click arrives.
     */
    ClearEditText phoneEt;
    StateButton verificationCodeBtn;
    ClearEditText verificationCodeEt;
    LinearLayout stepOneLayout;
    LinearLayout stepTwoLayout;
    ImageView avatarIv;
    RadioButton womanRb;
    RadioButton manRb;
    ClearEditText nicknameEt;
    ClearEditText pwdEt;
    ClearEditText confirmPwdEt;
    /**
     * Stays null until takeSuccess stores a picked or captured photo; register receives whatever
     * value it holds at that moment.
     */
    private File avatarFile;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    protected void initView(View contentView) {
        phoneEt = (ClearEditText) findViewById(R.id.phone_et);
        verificationCodeBtn = (StateButton) findViewById(R.id.verification_code_btn);
        verificationCodeEt = (ClearEditText) findViewById(R.id.verification_code_et);
        stepOneLayout = (LinearLayout) findViewById(R.id.step_one_layout);
        stepTwoLayout = (LinearLayout) findViewById(R.id.step_two_layout);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        womanRb = (RadioButton) findViewById(R.id.woman_rb);
        manRb = (RadioButton) findViewById(R.id.man_rb);
        nicknameEt = (ClearEditText) findViewById(R.id.nickname_et);
        pwdEt = (ClearEditText) findViewById(R.id.pwd_et);
        confirmPwdEt = (ClearEditText) findViewById(R.id.confirm_pwd_et);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.avatar_iv).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.verification_code_btn).setOnClickListener(this);
        findViewById(R.id.tv_yh).setOnClickListener(this);
        findViewById(R.id.tv_ys).setOnClickListener(this);
    }

    /**
     * Shared countdown: onClick sets it to 60 before getCode, getCode's success shows it, and
     * runnable lowers it by one on each tick.
     */
    private int secondsLeft;
    /**
     * The same Handler posts runnable and removes it in onDestroy, so removal matches the posted
     * instance.
     */
    private Handler mHandler = new Handler();
    /**
     * 计时方法
     */
    private Runnable runnable = new Runnable() {
        // Trace: the send succeeds showing "60秒", and one second later this shows 59. It keeps
        // re-posting itself each second until the value reaches 0, which takes 60 ticks. At that
        // point initVcode replaces the "0秒" text and makes the button clickable again.
        @Override
        public void run() {
            //倒计时后继续新计时
            secondsLeft--;
            verificationCodeBtn.setText(secondsLeft + "秒");
            if (secondsLeft == 0) {
                initVcode();
            } else {
                //发送延迟
                mHandler.postDelayed(this, 1000);
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.avatar_iv:
                showActionSheet();
                break;
            case R.id.tv_yh:
                startActivity(new Intent(this, YHXYActivity.class));
                break;
            case R.id.tv_ys:
                startActivity(new Intent(this, YSXYActivity.class));
                break;
            case R.id.verification_code_btn:
                // Reset on every press so a new countdown starts from 60; if getCode rejects an
                // empty phone, the value just waits for the next press.
                secondsLeft = 60;
                getCode();
                break;
            case R.id.next_btn:
                String phone = phoneEt.getText().toString();
                String verificationCode = verificationCodeEt.getText().toString();
                // Each empty field stops the click with a toast, so no request is sent until both
                // fields have text.
                if (TextUtils.isEmpty(phone)) {
                    toastShow("请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(verificationCode)) {
                    toastShow("请输入验证码");
                    return;
                }
                // Only the success path is handled here; if the check fails, step one stays
                // visible and the user can retry.
                PortAPI.checkcode(this, phone, verificationCode, new DialogCallback<LzyResponse<Map<String, Object>>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                        stepOneLayout.setVisibility(View.GONE);
                        stepTwoLayout.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.confirm_btn: //确定按钮
                // PersonActivity's codes: sex stays 2 (未知) if neither radio button is checked.
                // manRb gives 0 and womanRb gives 1. If both report checked, the womanRb value is
                // kept because it is tested last.
                int sex = 2;
                if (manRb.isChecked()) {
                    sex = 0;
                }
                if (womanRb.isChecked()) {
                    sex = 1;
                }
                // Fields are checked in order: nickname, password, confirmation, then equality.
                // The first failure shows its toast and returns before any request.
                String nickname = nicknameEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                String confirmPwd = confirmPwdEt.getText().toString();

                if (TextUtils.isEmpty(nickname)) {
                    toastShow("请输入昵称");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toastShow("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    toastShow("请再次输入密码");
                    return;
                }
                if (!pwd.equals(confirmPwd)) {
                    toastShow("两次密码不一致");
                    return;
                }
                // The phone is read again from phoneEt, which is hidden in step two but still
                // holds the text verified in step one.
                PortAPI.register(this, avatarFile, phoneEt.getText().toString(), nickname, sex, pwd, confirmPwd, new DialogCallback<LzyResponse<Map<String, Object>>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<Map<String, Object>> mapLzyResponse, Call call, Response response) {
                        toastShow("注册成功");
                        finish();
                    }
                });
                break;
        }
    }

    private void getCode() {
        // The phone is trimmed here, so a value of only spaces counts as empty and no code is
        // requested.
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号码");
            return;
        }
        PortAPI.sendcode(this, phone, 0, new DialogCallback<LzyResponse<String>>(this) {
            @Override
            public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {
                // The button is locked only after the server accepts the request, so a failed send
                // leaves it clickable; the first tick comes 1000 ms later.
                verificationCodeBtn.setClickable(false);
                verificationCodeBtn.setText(secondsLeft + "秒");
                mHandler.postDelayed(runnable, 1000);
            }
        });
    }

    //初始化按钮
    private void initVcode() {
        // Restores the pressable state that getCode's success removed, ending the countdown cycle.
        verificationCodeBtn.setClickable(true);
        verificationCodeBtn.setText("发送验证码");
    }

    private void showActionSheet() {
        // The theme is set before the builder so the sheet is created with this style.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the order of setOtherButtonTitles and is passed straight through as
        // CustomHelper's second argument, so the two lists must stay in the same order.
        switch (index) {
            case 0:
                CustomHelper.TakePhoto(getTakePhoto(), 0, true);
                break;
            case 1:
                CustomHelper.TakePhoto(getTakePhoto(), 1, true);
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is used; its compressed file both becomes the upload for register
        // and is shown cropped to a circle in avatarIv.
        avatarFile = new File(result.getImages().get(0).getCompressPath());
        Glide.with(this).load(new File(result.getImages().get(0).getCompressPath())).transform(new GlideCircleTransform(this)).into(avatarIv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        mHandler.removeCallbacks(runnable);
    }
}
