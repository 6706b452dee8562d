/*
 * Holds the crop frame's aspect ratio, filled through a Builder that sets fields on one private
 * instance; TakePhotoImpl applies the two sides only when both are positive.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

import java.io.Serializable;

/**
 * How to crop a taken or picked photo: the aspect ratio of the crop frame. Build it with
 * {@link Builder}. Serializable so that it survives the activity being recreated while the camera
 * or gallery is in front.
 */
public class CropOptions implements Serializable {
    /**
     * 0 by default, meaning no ratio is asked for.
     */
    private int aspectX;
    private int aspectY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        /**
         * One instance per builder: create() returns this same object, so setter calls after
         * create() still change options already handed out.
         */
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        /**
         * Accepted as callers ask for it. This library has no crop screen of its own: cropping
         * always goes through the system crop (com.android.camera.action.CROP), and is skipped when
         * no app answers it.
         */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
