/*
 * Login screen shown without the title bar: initView reads two boolean extras to show why it
 * opened, and a tap on the login button sends the device IMEI and the trimmed password to
 * PortAPI.verify. A reply whose data is "2" shows the disabled message. Any other non-empty data
 * stores the start flag, the data as token and the password, marks App as started and replaces
 * this screen with LargeMainActivity. Empty data leaves the screen unchanged.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.culture.App;
import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.SharedPreferencesUtil;
import com.wangmq.library.utils.PhoneUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The kiosk's device login: the device is verified with the entered password, then the kiosk
 * starts. Opened by the splash when the device is disabled ("extra:turn_off"), the network failed
 * ("net") or the verify failed.
 */
public class LargeLoginActivity extends BaseActivity {

    private EditText pwdEt;
    private TextView messageTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_large_login;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected void initView(View contentView) {
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        messageTv = (TextView) findViewById(R.id.message_tv);
        findViewById(R.id.login_btn).setOnClickListener(this);
        // "extra:turn_off" is checked first, so it wins when both extras are true.
        if (getIntent().getBooleanExtra("extra:turn_off", false)) {
            messageTv.setText("设备已停用");
        } else if (getIntent().getBooleanExtra("net", false)) {
            messageTv.setText("网络连接失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Keeps the base back-button handling; with no title bar here, base_left_tv never sends
        // clicks to this method.
        super.onClick(v);
        if (v.getId() != R.id.login_btn) {
            return;
        }
        final String pwd = pwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            toastShow("请输入密码");
            return;
        }
        PortAPI.verify("verify", PhoneUtils.getIMEI(), pwd, true, new DialogCallback<LzyResponse<String>>(this) {
            @Override
            public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {
                // "2" is tested before the non-empty case, so that reply is never stored as a
                // token.
                if ("2".equals(stringLzyResponse.data)) {
                    messageTv.setText("设备已停用");
                } else if (!TextUtils.isEmpty(stringLzyResponse.data)) {
                    // The start flag, token and password are saved to preferences so they outlast
                    // the process, then the in-memory flag is set.
                    SharedPreferencesUtil.getInstance(mContext).putBoolean("is_start", true);
                    SharedPreferencesUtil.getInstance(mContext).putString(SharedPreferencesUtil.TOKEN, stringLzyResponse.data);
                    SharedPreferencesUtil.getInstance(mContext).putString(SharedPreferencesUtil.LARGE_PWD, pwd);
                    App.getInstance().isStart = true;
                    startActivity(new Intent(mContext, LargeMainActivity.class));
                    // finish() takes the login screen off the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                }
            }
        });
    }
}
