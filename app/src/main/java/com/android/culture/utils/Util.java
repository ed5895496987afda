/*
 * Builds an intent that shows a PDF file in another app.
 */
package com.android.culture.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.android.culture.App;

import java.io.File;

public class Util {

    private static final String AUTHORITY = "com.android.culture.fileprovider";

    /**
     * 用外部阅读器打开 PDF 的 Intent；本机没有能打开 PDF 的应用时为 null。
     */
    public static Intent getPdfFileIntent(String path) {
        Context context = App.getInstance();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // Resolution is checked with the file Uri before any FileProvider Uri is built, so null
        // means no installed app handles application/pdf.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 起文件须经 FileProvider 交给别的应用
            intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
