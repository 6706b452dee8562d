/*
 * Wraps at most one TImage; TakePhotoImpl builds it with the output image on success and with null
 * on failure.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

/**
 * What a take or pick hands back: the image, or null when it failed before there was one.
 */
public class TResult {
    private TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }

    public void setImage(TImage image) {
        this.image = image;
    }
}
