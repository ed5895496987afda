// Stand-in for pgyer's UpdateManagerListener (not served by any registry), written from the app's call
// startDownloadTask(activity, apkUrl) after its version check. It downloads the APK with okhttp3 into the
// public Download folder, showing the progress, and installs nothing.
package com.pgyersdk.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Concrete here, with no callbacks; the pgyer class is abstract and declares onUpdateAvailable and
 * onNoUpdateAvailable for subclasses to implement.
 */
public class UpdateManagerListener {

    private static OkHttpClient sClient;

    public static void startDownloadTask(final Activity activity, String apkUrl) {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        String name = Uri.parse(apkUrl).getLastPathSegment();
        final File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                TextUtils.isEmpty(name) ? "update.apk" : name);
        final Handler handler = new Handler(Looper.getMainLooper());
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载");
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        sClient.newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            private int mLastPercent = -1;

            @Override
            public void onFailure(Call call, IOException e) {
                finish("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body());
                    finish("下载完成：" + target.getAbsolutePath());
                } catch (IOException e) {
                    target.delete();
                    finish("下载失败");
                } finally {
                    response.close();
                }
            }

            private void save(ResponseBody body) throws IOException {
                target.getParentFile().mkdirs();
                long total = body.contentLength();
                long done = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != mLastPercent) {
                            mLastPercent = percent;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                }
            }

            private void finish(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
