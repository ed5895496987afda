// Stand-in for the maker's utility library (com.wangmq.library): CustomHelper, handing on to the TakePhoto stand-in.
package com.wangmq.library.utils;

import android.content.Context;
import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

public class CustomHelper {

    /**
     * type 0 camera, 1 album; crop = square crop; the picture goes to a new file in the app's cache folder.
     */
    public static void TakePhoto(TakePhoto takePhoto, int type, boolean crop) {
        Context app = Utils.getApp();
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        Uri imageUri = Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).create();
        if (type == 0) {
            if (crop) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromCapture(imageUri);
            }
        } else {
            if (crop) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromGallery();
            }
        }
    }
}
