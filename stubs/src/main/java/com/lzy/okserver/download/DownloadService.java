/*
 * Stand-in for OkServer 1.x's DownloadService (com.lzy.okserver.download.DownloadService): only hands out the
 * one download manager; no Android service is needed.
 */
package com.lzy.okserver.download;

public class DownloadService {

    private static DownloadManager sManager;

    public static synchronized DownloadManager getDownloadManager() {
        if (sManager == null) {
            sManager = new DownloadManager();
        }
        return sManager;
    }
}
