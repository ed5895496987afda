// Stand-in for TakePhoto's TakePhoto interface (not served by any registry), written for RegisterActivity
// through the app's TakePhotoActivity (getTakePhoto(), takeSuccess/takeFail/takeCancel) and
// CustomHelper.TakePhoto(takePhoto, 0 camera | 1 album, crop).
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Takes a picture into outPutUri (a file Uri). */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Picks a picture from the album. */
    void onPickFromGallery();

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
