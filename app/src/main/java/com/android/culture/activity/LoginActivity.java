/*
 * Signs a user in with an account and password, prefilling the account from the last successful
 * login. onClick checks that both trimmed fields are filled before calling PortAPI.login. On
 * success it saves the token and the user as JSON, opens the tablet or phone main screen, posts
 * UpdateInfoEven and a LargeChannelEven of type ALL, remembers the account and closes itself.
 */
package com.android.culture.activity;

import android.text.TextUtils;
import android.view.View;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.TypeBean;
import com.android.culture.bean.UserBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.evenbus.LargeChannelEven;
import com.android.culture.evenbus.UpdateInfoEven;
import com.android.culture.utils.SharedPreferencesUtil;
import com.android.culture.widget.StateButton;
import com.wangmq.library.utils.GsonUtil;
import com.wangmq.library.utils.SPUtils;
import com.wangmq.library.utils.ToastUtils;
import com.wangmq.library.widget.ClearEditText;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

//登录
public class LoginActivity extends BaseActivity {

    ClearEditText accountEt;
    ClearEditText pwdEt;
    StateButton loginBtn;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    /**
     * 初始化View
     *
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {
        accountEt = (ClearEditText) findViewById(R.id.account_et);
        pwdEt = (ClearEditText) findViewById(R.id.pwd_et);
        loginBtn = (StateButton) findViewById(R.id.login_btn);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_tv).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        initLeftTv("","登录",R.drawable.btn_back);
        // The account key is written only after a successful login, so this field shows the last
        // account that signed in.
        String account = SPUtils.getInstance().getString("account");
        if (!TextUtils.isEmpty(account)){
            accountEt.setText(account);
        }
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.login_btn:
                // Both values are trimmed, so input made only of spaces counts as empty.
                String account = accountEt.getText().toString().trim();
                String pwd = pwdEt.getText().toString().trim();

                // Each break ends this case early, so no request is sent. The account is checked
                // first, so when both fields are empty only the account prompt is shown.
                if (TextUtils.isEmpty(account)){
                    ToastUtils.showShortToast(this,"请输入手机号码");
                    break;
                } else if (TextUtils.isEmpty(pwd)){
                    ToastUtils.showShortToast(this,"请输入密码");
                    break;
                }

                // The account is captured by the callback and saved only when the login succeeds;
                // a failed attempt leaves the stored account as it was.
                PortAPI.login(LoginActivity.this, account, pwd, new DialogCallback<LzyResponse<UserBean>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<UserBean> userLzyResponse, Call call, Response response) {
                        // The token is saved before the next screen is started and before any
                        // event is posted.
                        SharedPreferencesUtil.getInstance(mContext).putString(SharedPreferencesUtil.TOKEN,userLzyResponse.data.token);
                        // isTabletDevice decides whether LargeMainActivity or MainActivity is
                        // opened.
                        if (isTabletDevice(mContext)){
                            startIntent(LargeMainActivity.class);
                        }else {
                            startIntent(MainActivity.class);
                        }

                        // The user info is stored as JSON before UpdateInfoEven is posted, so
                        // subscribers can read the new user from preferences.
                        SharedPreferencesUtil.getInstance(mContext).putString(SharedPreferencesUtil.USER_INFO, GsonUtil.toJson(userLzyResponse.data));
                        EventBus.getDefault().post(new UpdateInfoEven());
                        LargeChannelEven channelEven=new LargeChannelEven();
                        channelEven.type=TypeBean.ALL;
                        EventBus.getDefault().post(channelEven);
                        SPUtils.getInstance().put("account",account);
                        // The login screen closes after the main screen has been started, so
                        // pressing back does not return to it.
                        finish();
                    }
                });
                break;
            case R.id.forget_tv:
                startIntent(ForgetActivity.class);
                break;
            case R.id.register_tv:
                startIntent(RegisterActivity.class);
                break;
        }
    }
}
