// Stand-in for TakePhoto's TakePhotoImpl (not served by any registry). A plain stand-in for the camera and the
// album: the picture is the image file named by the Java system property culture.photo.image. It is copied to
// the output file (or the app's cache), whose path is the result's original and compressed path; no cropping or
// compressing is done. Without the setting the user is taken to have backed out (takeCancel); a setting naming
// no readable file fails (takeFail). The answer comes on the main thread, as an activity result would.
package com.jph.takephoto.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final String PHOTO_IMAGE_PROPERTY = "culture.photo.image";

    private final Activity mActivity;
    private final TakeResultListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        take(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri);
    }

    @Override
    public void onPickFromGallery() {
        take(null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri);
    }

    private void take(Uri outPutUri) {
        final String source = System.getProperty(PHOTO_IMAGE_PROPERTY);
        if (TextUtils.isEmpty(source)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.takeCancel();
                }
            });
            return;
        }
        File target = outPutUri != null && outPutUri.getPath() != null ? new File(outPutUri.getPath())
                : new File(mActivity.getCacheDir(), "takephoto/" + System.currentTimeMillis() + ".jpg");
        try {
            copy(new File(source), target);
        } catch (final IOException e) {
            final TResult failed = TResult.of(TImage.of(source));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.takeFail(failed, "图片读取失败：" + e.getMessage());
                }
            });
            return;
        }
        TImage image = TImage.of(target.getAbsolutePath());
        image.setCompressPath(target.getAbsolutePath());
        final TResult result = TResult.of(image);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.takeSuccess(result);
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
