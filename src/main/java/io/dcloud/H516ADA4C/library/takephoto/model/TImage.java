/*
 * Wraps one file path; TakePhotoImpl fills it with the output file's path on success, and the
 * setter lets a caller point it at another file afterwards.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

import java.io.Serializable;

/**
 * A photo that was taken or picked (and cropped): the path of its file on the device.
 */
public class TImage implements Serializable {
    private String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
