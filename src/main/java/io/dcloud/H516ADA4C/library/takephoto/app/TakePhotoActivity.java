/*
 * Wires a TakePhoto into the activity lifecycle: one TakePhotoImpl is made lazily, with this
 * activity as both host and listener, and each forwarded callback reaches it before the
 * framework's own handling.
 */
package io.dcloud.H516ADA4C.library.takephoto.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.dcloud.H516ADA4C.library.takephoto.model.TResult;

/**
 * Base of a screen that takes or picks a photo: {@link #getTakePhoto()} starts it, and the result
 * comes back in takeSuccess, takeFail or takeCancel, which subclasses override.
 */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    /**
     * Made on first use; onCreate forces that, so the saved state is read into it before any reply
     * can arrive.
     */
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The impl ignores request codes it does not own, so subclasses can start their own
        // activities for result with other codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
