/*
 * Stand-in for com.youth.banner.loader.ImageLoaderInterface (youth Banner 1.4, not served by any
 * registry). Written from the app's callers: makes the view for one banner page and loads one entry
 * of the banner's image list into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
