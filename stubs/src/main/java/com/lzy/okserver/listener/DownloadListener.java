/*
 * Stand-in for OkServer 1.x's download listener (com.lzy.okserver.listener.DownloadListener): called on the
 * main thread.
 */
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    /** At the start, now and then while bytes arrive, and once more before onFinish / onError. */
    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
