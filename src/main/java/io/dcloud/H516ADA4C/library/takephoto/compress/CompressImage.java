/*
 * compress starts the work, and CompressListener reports success with the images or failure with
 * the images and a message.
 */
package io.dcloud.H516ADA4C.library.takephoto.compress;

import io.dcloud.H516ADA4C.library.takephoto.model.TImage;

import java.util.ArrayList;

/**
 * 压缩图片
 */

public interface CompressImage {
    interface CompressListener {
        void onCompressSuccess(ArrayList<TImage> images);

        void onCompressFailed(ArrayList<TImage> images, String msg);
    }

    void compress();
}
