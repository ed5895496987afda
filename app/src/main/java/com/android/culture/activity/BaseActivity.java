/*
 * Abstract base that builds each screen in onCreate: it either places the subclass layout inside
 * activity_base under a title bar or uses it as the whole content, optionally tints the status bar
 * with the skin theme colour, and then calls initView with the inflated content view. Subclasses
 * choose the path by overriding isNeedTitle and isChangeStatusBarColor, which onCreate reads
 * before initView runs. The title-bar setters and the back handling in onClick rely on the views
 * found on the titled path. The loading dialog is created on first use and dismissed in onDestroy.
 */
package com.android.culture.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.utils.StatusBarUtil;
import com.wangmq.library.utils.ToastUtils;

import skin.support.app.SkinCompatActivity;
import skin.support.content.res.SkinCompatResources;

/**
 * Base of the app's screens: an optional title bar (back, title, right text) over the screen's
 * content, the status-bar colour, a loading dialog, toasts and the device check.
 */
public abstract class BaseActivity extends SkinCompatActivity implements View.OnClickListener {

    protected Context mContext;
    /**
     * The bundle passed to onCreate, kept for subclasses; it is null on a fresh start.
     */
    protected Bundle savedInstanceState;
    protected TextView mTitleTv;
    protected CountDownTimer countDownTimer;
    private TextView mLeftTv;
    private TextView mRightTv;
    private ProgressDialog mDialog;

    protected abstract int getContentViewResId();

    protected abstract void initView(View contentView);

    /**
     * Returning false makes onCreate skip activity_base, which leaves mLeftTv, mTitleTv and
     * mRightTv null.
     */
    protected boolean isNeedTitle() {
        return true;
    }

    protected boolean isChangeStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mContext = this;
        View contentView;
        if (isNeedTitle()) {
            setContentView(R.layout.activity_base);
            mLeftTv = (TextView) findViewById(R.id.base_left_tv);
            mTitleTv = (TextView) findViewById(R.id.base_title_tv);
            mRightTv = (TextView) findViewById(R.id.base_right_tv);
            mLeftTv.setOnClickListener(this);
            ViewGroup content = (ViewGroup) findViewById(R.id.base_content_layout);
            // Inflated with the content frame as parent but not attached, so the layout's own
            // layout parameters are resolved against that frame before addView attaches it.
            contentView = LayoutInflater.from(this).inflate(getContentViewResId(), content, false);
            content.addView(contentView);
        } else {
            // With no parent, the root's layout_ attributes are not turned into layout parameters.
            contentView = LayoutInflater.from(this).inflate(getContentViewResId(), null);
            setContentView(contentView);
        }
        if (isChangeStatusBarColor()) {
            // The colour comes from the skin resources, so the status bar follows the current
            // skin.
            StatusBarUtil.setColor(this, SkinCompatResources.getInstance().getColor(R.color.skin_theme_color), 0);
        }
        // initView runs last, so subclasses can use the title views and the status bar that are
        // already set.
        initView(contentView);
    }

    protected void initLeftTv(String leftText, String title, int leftIconRes) {
        // On screens without a title bar this does nothing; the null check on mTitleTv stands for
        // all three title views, since they are found together. An icon resource of 0 shows no
        // icon.
        if (mTitleTv == null) {
            return;
        }
        mLeftTv.setText(leftText);
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(leftIconRes, 0, 0, 0);
        mTitleTv.setText(title);
    }

    protected void initRight(String text, int iconRes) {
        if (mRightTv == null) {
            return;
        }
        mRightTv.setText(text);
        mRightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        // Clicks on the right text reach onClick, which subclasses override; only base_left_tv is
        // handled in this class.
        mRightTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, so subclasses that override onClick call super to
        // keep it, as LargeLoginActivity does.
        if (v.getId() == R.id.base_left_tv) {
            finish();
        }
    }

    public boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected void toastShow(String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    protected void showDialog() {
        if (mDialog == null) {
            // Created once per activity and reused on later calls.
            mDialog = new ProgressDialog(this, R.style.loading_dialog);
            mDialog.setMessage("加载中...");
            mDialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped on a finishing activity, and the isShowing check keeps repeated calls
        // from showing it again.
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void startIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissDialog();
        super.onDestroy();
    }
}
