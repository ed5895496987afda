/*
 * Lets the user change the password saved on the device. Both fields must be non-empty after
 * trimming, and the old password must match the locally saved LARGE_PWD before the change is sent
 * to the server. When the server accepts it, the returned token and the new password are saved and
 * the screen closes.
 */
package com.android.culture.activity;

import android.text.TextUtils;
import android.view.View;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.callback.DialogCallback;
import com.android.culture.utils.SharedPreferencesUtil;
import com.wangmq.library.widget.ClearEditText;

import okhttp3.Call;
import okhttp3.Response;

public class LargeModifyActivity extends BaseActivity {

    ClearEditText pwdEt;
    ClearEditText newPwdEt;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_large_modify_pwd;
    }

    @Override
    protected void initView(View contentView) {
        // Both buttons route their clicks to this activity's onClick.
        pwdEt=(ClearEditText)findViewById(R.id.pwd_et);
        newPwdEt=(ClearEditText)findViewById(R.id.new_pwd_et);
        findViewById(R.id.finish_iv).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click.
        super.onClick(view);
        switch (view.getId()){
            default:
                break;
            case R.id.finish_iv:
                finish();
                break;
            case R.id.confirm_btn:
                String pwd=pwdEt.getText().toString().trim();
                final String newPwd=newPwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    toastShow("请输入旧密码");
                    break;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    toastShow("请输入新密码");
                    break;
                }
                // When no password has been saved yet, a built-in default is used, so the old
                // password is checked against that default.
                String largePwd = SharedPreferencesUtil.getInstance(mContext).getString(SharedPreferencesUtil.LARGE_PWD, "123456");
                if(!pwd.equals(largePwd)){
                    toastShow("输入的旧密码错误");
                    break;
                }
                // newPwd is final because the callback reads it. The saved password and token
                // change only inside onSuccess, so until then the values on the device stay as
                // they were.
                PortAPI.changepassword("changepassword",pwd,newPwd, new DialogCallback<LzyResponse<String>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {
                        // The response data is saved as the new token, replacing the previous one.
                        SharedPreferencesUtil.getInstance(LargeModifyActivity.this.mContext).putString(SharedPreferencesUtil.TOKEN,stringLzyResponse.data);
                        SharedPreferencesUtil.getInstance(LargeModifyActivity.this.mContext).putString(SharedPreferencesUtil.LARGE_PWD, newPwd);
                        toastShow("修改密码成功");
                        finish();
                    }
                });
                break;
        }
    }
}
