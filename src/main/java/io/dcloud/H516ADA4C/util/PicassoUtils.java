/*
 * Thin wrappers over Picasso that put a placeholder into the ImageView while the URL loads and
 * when it fails. For a null or empty URL they set the placeholder directly, without going through
 * Picasso. The second wrapper also limits the decoded width.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Picasso loading with a placeholder that also stands in when the image fails.
 */
public class PicassoUtils {

    /**
     * Loads a URL into the view as it is. An empty URL shows the placeholder.
     */
    public static void loadImageView(Context context, String url, ImageView imageView, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads a URL scaled down, keeping its aspect ratio, so that it is at most maxWidth px wide;
     * smaller images are not scaled up. A maxWidth of 0 or less loads the image as it is.
     */
    public static void loadImageViewCrop(Context context, String url, ImageView imageView, int maxWidth, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(context).load(url).placeholder(placeholder).error(placeholder);
        if (maxWidth > 0) {
            // A height of 0 lets Picasso derive the height from the aspect ratio. For example,
            // maxWidth 720 and a 1440x900 image give 720x450, while a 600-wide image stays as it
            // is because of onlyScaleDown.
            request = request.resize(maxWidth, 0).onlyScaleDown();
        }
        request.into(imageView);
    }
}
