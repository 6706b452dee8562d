/*
 * Declares the two ways to start a take and the lifecycle hooks that carry it to its end; in
 * TakePhotoImpl the start methods only launch other apps, and the listener hears nothing until
 * their replies come back through onActivityResult.
 */
package io.dcloud.H516ADA4C.library.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.dcloud.H516ADA4C.library.takephoto.model.CropOptions;
import io.dcloud.H516ADA4C.library.takephoto.model.TResult;

/**
 * Takes a photo with the camera or picks one from the album, crops it into a file, and reports the
 * file to a {@link TakeResultListener}. The activity that uses it forwards onCreate,
 * onSaveInstanceState and onActivityResult (TakePhotoActivity does).
 */
public interface TakePhoto {

    /**
     * Takes a photo with the camera, crops it and writes the result to outPutUri (a file Uri).
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Picks a photo from the album, crops it and writes the result to outPutUri (a file Uri).
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Each finished take ends in one of these calls: on the caller's thread when a start fails at
     * once, otherwise from inside onActivityResult.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        /**
         * msg is the text for the failure type; result then carries no image.
         */
        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
