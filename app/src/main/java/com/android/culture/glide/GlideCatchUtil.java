/*
 * Reports and clears Glide's image caches through one shared instance. The disk size is summed
 * from the files of the cache folder and shown in B, KB, MB or GB, while clearing memory and disk
 * goes through Glide itself.
 */
package com.android.culture.glide;

import android.content.Context;

import com.android.culture.App;
import com.android.culture.glide.config.GlideCatchConfig;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * 图片缓存的大小与清除。
 */
public class GlideCatchUtil {

    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 磁盘缓存大小，如 "512B"、"1.50KB"、"20.00MB"、"1.20GB"。
     */
    public String getCacheSize() {
        // This is the folder GlideCatchModule gives the disk cache; a folder not yet created
        // counts as zero.
        return formatSize(folderSize(new File(App.getInstance().getCacheDir(), GlideCatchConfig.GLIDE_CACHE_DIR)));
    }

    /**
     * 清除内存缓存，须在主线程调用。
     */
    public void clearCacheMemory() {
        Glide.get(App.getInstance()).clearMemory();
    }

    /**
     * 在后台线程清除磁盘缓存。
     */
    public void clearCacheDiskSelf() {
        final Context context = App.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide refuses clearDiskCache on the main thread, hence the new thread; the
                // method returns before the files are gone.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private static long folderSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder; a file adds its length,
        // anything else adds 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return twoDecimals(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return twoDecimals(bytes / (1024.0 * 1024)) + "MB";
        }
        return twoDecimals(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    // 舍去第三位小数，1023.999KB 记为 1023.99KB 而非 1024.00KB
    private static String twoDecimals(double value) {
        // Example: 1536 bytes gives 1.5, printed as 1.50KB; Locale.US keeps a dot as the
        // separator.
        return String.format(Locale.US, "%.2f", Math.floor(value * 100) / 100);
    }
}
