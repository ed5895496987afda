/*
 * Stand-in for OkServer 1.x's DownloadManager (com.lzy.okserver.download.DownloadManager), written from the
 * app's callers: downloads over okhttp3 into the target folder, keeping the file name the server gives
 * (Content-Disposition) or the URL's last segment; listeners are called on the main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadManager {

    private static final Pattern FILENAME = Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?");

    /**
     * Tasks live only in memory here, so they are lost when the process ends; OkServer also stores
     * its tasks in a database.
     */
    private final Map<String, DownloadInfo> mTasks = new LinkedHashMap<>();
    private String mTargetFolder;

    DownloadManager() {
    }

    /** Folder for tasks added from now on. */
    public void setTargetFolder(String targetFolder) {
        mTargetFolder = targetFolder;
    }

    /** The task for this key, or null. */
    public synchronized DownloadInfo getDownloadInfo(String key) {
        return mTasks.get(key);
    }

    /**
     * Starts a download. A finished task whose file is still there reports onFinish at once, a running one
     * just takes the listener; a failed one starts again.
     */
    public synchronized void addTask(String key, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = mTasks.get(key);
        if (info != null) {
            info.setListener(listener);
            if (info.mState == DownloadInfo.DOWNLOADING) return;
            if (info.mState == DownloadInfo.FINISH && new File(info.mTargetPath).exists()) {
                listener.onFinish(info);
                return;
            }
        }
        // A failed task starts again from byte zero here; OkServer resumes from the length already
        // downloaded with a Range request.
        info = new DownloadInfo(request.getUrl(), mTargetFolder);
        info.setListener(listener);
        mTasks.put(key, info);
        start(info, request);
    }

    /** Cancels and forgets every task; downloaded files stay. */
    public synchronized void removeAllTask() {
        for (DownloadInfo info : mTasks.values()) {
            info.mRemoved = true;
            if (info.mCall != null) info.mCall.cancel();
        }
        mTasks.clear();
    }

    private void start(final DownloadInfo info, BaseRequest request) {
        info.mCall = request.getCall();
        post(info, false, null);
        // Each task goes straight onto the okhttp dispatcher here; OkServer runs its tasks on its
        // own thread pool, a limited number at a time.
        info.mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(info, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File folder = new File(info.mFolder);
                    folder.mkdirs();
                    File file = new File(folder, fileName(response));
                    info.mTargetPath = file.getAbsolutePath();
                    info.mTotalLength = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastPost = System.currentTimeMillis();
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            info.mDownloadLength += n;
                            if (System.currentTimeMillis() - lastPost > 200) {
                                lastPost = System.currentTimeMillis();
                                post(info, false, null);
                            }
                        }
                    } finally {
                        out.close();
                        response.close();
                    }
                    if (info.mTotalLength <= 0) info.mTotalLength = info.mDownloadLength;
                    info.mState = DownloadInfo.FINISH;
                    post(info, true, null);
                } catch (IOException e) {
                    response.close();
                    fail(info, e);
                }
            }
        });
    }

    private void fail(DownloadInfo info, Exception e) {
        info.mState = DownloadInfo.ERROR;
        post(info, true, e);
    }

    /** Posts onProgress, and when done also onFinish or onError, to the main thread. */
    private void post(final DownloadInfo info, final boolean done, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.mListener;
                if (info.mRemoved || listener == null) return;
                listener.onProgress(info);
                if (!done) return;
                if (e == null) {
                    listener.onFinish(info);
                } else {
                    listener.onError(info, "下载失败", e);
                }
            }
        });
    }

    private String fileName(Response response) throws IOException {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher matcher = FILENAME.matcher(disposition);
            if (matcher.find()) return new File(URLDecoder.decode(matcher.group(1), "UTF-8")).getName();
        }
        String path = response.request().url().encodedPath();
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
    }
}
