/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelector (MultiImageSelector, not served by any
 * registry). Written from the app's callers: a builder that starts MultiImageSelectorActivity for a
 * result. The result comes back as RESULT_OK with a String ArrayList extra "select_result"
 * (MultiImageSelectorActivity.EXTRA_RESULT) holding the local file paths of the picked images.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

    private boolean showCamera;
    private int count = 9;
    private boolean multi;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Also offers taking a new picture with the camera. */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** The most images handed back. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Lets the user pick several images at once. */
    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MULTI, multi);
        activity.startActivityForResult(intent, requestCode);
    }
}
