/*
 * Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.4, not served by any registry).
 * Written from the app's callers: the loader they subclass, leaving only displayImage to write; each
 * page is a plain ImageView that fills the banner.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
