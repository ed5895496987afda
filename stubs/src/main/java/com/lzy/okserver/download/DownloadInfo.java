/*
 * Stand-in for OkServer 1.x's DownloadInfo (com.lzy.okserver.download.DownloadInfo): the state of one
 * download task.
 */
package com.lzy.okserver.download;

import com.lzy.okserver.listener.DownloadListener;

import okhttp3.Call;

public class DownloadInfo {

    /**
     * Only three states here; OkServer also has states for tasks that are new, waiting or paused.
     */
    static final int DOWNLOADING = 1;
    static final int FINISH = 2;
    static final int ERROR = 3;

    final String mUrl;
    final String mFolder;
    volatile int mState = DOWNLOADING;
    volatile long mTotalLength;
    volatile long mDownloadLength;
    volatile String mTargetPath;
    volatile DownloadListener mListener;
    volatile boolean mRemoved;
    Call mCall;

    DownloadInfo(String url, String folder) {
        mUrl = url;
        mFolder = folder;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public long getTotalLength() {
        return mTotalLength;
    }

    public long getDownloadLength() {
        return mDownloadLength;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }
}
