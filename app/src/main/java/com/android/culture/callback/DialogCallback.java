/*
 * Extends JsonCallback with an optional spinner dialog that onBefore shows and onAfter dismisses.
 * Each constructor records a context that is used for inflating views, showing toasts and as the
 * OkGo cancel tag. When an isShow variant is passed false, no dialog is created, so both hooks
 * skip it. Any dismissal runs OkGo's cancelTag with that context, including a back-press cancel,
 * since cancelling also dismisses.
 */
package com.android.culture.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.culture.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.wangmq.library.utils.ToastUtils;

/**
 * 带加载对话框的回调
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    /**
     * Null when a constructor was called with isShow false; onBefore and onAfter check for this.
     */
    private ProgressDialog dialog;
    /**
     * In the Fragment variants this is the hosting activity, which is null if the fragment is not
     * attached.
     */
    private Context mContext;

    private void initDialog(Activity context) {
        this.mContext = context;
        dialog = new ProgressDialog(context, R.style.loading_dialog);
        // Taps outside the dialog are ignored, so it closes only through onAfter or a back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancels the OkGo requests whose tag equals mContext, so closing the dialog early
                // stops them. It also runs after the normal dismiss in onAfter.
                OkGo.getInstance().cancelTag(mContext);
            }
        });
    }
    /**
     * Same setup as the Activity overload; Java chooses the Activity overload whenever the
     * argument's static type is Activity.
     */
    private void initDialog(Context context) {
        this.mContext = context;
        dialog = new ProgressDialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                OkGo.getInstance().cancelTag(mContext);
            }
        });
    }

    private void initFragmentDialog(Fragment fragment) {
        // The cancel tag is the activity, while the dialog itself is built on the fragment's
        // context.
        this.mContext = fragment.getActivity();
        dialog = new ProgressDialog(fragment.getContext(), R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                OkGo.getInstance().cancelTag(mContext);
            }
        });
    }
    public DialogCallback(Activity activity) {
        initDialog(activity);
    }

    public DialogCallback(Context context) {
        initDialog(context);
    }

    /**
     * With isShow false, only the context is stored, so the request runs without any spinner.
     */
    public DialogCallback(Context context,boolean isShow) {
        this.mContext = context;
        if(isShow) {
            initDialog(context);
        }
    }

    public DialogCallback(Fragment fragment) {
        initFragmentDialog(fragment);
    }

    public DialogCallback(Activity activity, boolean isShow) {
        this.mContext = activity;
        if(isShow) {
            initDialog(activity);
        }
    }

    public DialogCallback(Fragment fragment, boolean isShow) {
        this.mContext = fragment.getActivity();
        if(isShow) {
            initFragmentDialog(fragment);
        }
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The isShowing check keeps a repeated onBefore on the same callback from showing the
        // dialog a second time.
        if (dialog != null && !dialog.isShowing()) {
            View prView = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null, false);
            ImageView imageView=(ImageView) prView.findViewById(R.id.loadingIv);
            // The cast below requires R.drawable.frame to be an AnimationDrawable.
            imageView.setBackgroundResource(R.drawable.frame);
            final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            // Starting through a posted runnable delays the animation until the view has been
            // attached by show and setContentView below.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    animation.start();
                }
            });
            dialog.setIndeterminate(true);
            // show runs the ProgressDialog's own layout setup, so setContentView must come after
            // it to replace that layout with the custom view.
            dialog.show();
            dialog.setContentView(prView);
        }
    }

    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);
        // Any failure with a non-empty message is shown as a short toast, including the server msg
        // that JsonCallback throws on a non-1 code.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShortToast(mContext, e.getMessage());
        }
        // Dismissing here also fires the dismiss listener, so cancelTag runs after every request
        // that showed a dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
