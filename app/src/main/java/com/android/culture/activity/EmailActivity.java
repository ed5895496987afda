/*
 * Collects an email address and hands it back to the caller: save trims the input and rejects
 * empty or malformed values with a toast. A valid address finishes the screen with RESULT_OK and
 * the address in the extra:email_name extra. back_tv just finishes without calling setResult.
 */
package com.android.culture.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.culture.R;
import com.wangmq.library.utils.RegexUtils;
import com.wangmq.library.utils.ToastUtils;

public class EmailActivity extends BaseActivity {
    private EditText emailEt;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_email;
    }

    @Override
    protected void initView(View contentView) {
        emailEt = (EditText) findViewById(R.id.email_et);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.save_tv:
                // Trimming makes input of only spaces count as empty and keeps stray spaces out of
                // both the format check and the result.
                String email = emailEt.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showLongToast(EmailActivity.this, "请输入邮箱名");
                    // Returning here keeps the screen open so the user can correct the input.
                    return;
                }

                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showLongToast(EmailActivity.this, "请输入正确的邮箱名");
                    return;
                }

                // The result intent carries only the address, under extra:email_name.
                Intent intent = new Intent();
                intent.putExtra("extra:email_name", email);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected boolean isChangeStatusBarColor() {
        return true;
    }
}
