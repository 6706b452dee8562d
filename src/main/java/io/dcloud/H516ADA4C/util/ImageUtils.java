/*
 * Shows avatars as circles through Picasso. Both loaders attach the one shared
 * CircleTransformation, which crops the decoded bitmap to its centred square and paints that
 * square through a circular shader onto a new bitmap.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.dcloud.H516ADA4C.R;

/**
 * Round avatars: an image cut to the largest centred circle, through Picasso.
 */
public class ImageUtils {
    /**
     * One instance is enough because the transformation keeps no state. Its constant key lets
     * Picasso cache the circular result.
     */
    private static final Transformation CIRCLE = new CircleTransformation();

    /**
     * Shows a drawable of the app as a circle.
     */
    public static void showCircleImageLocal(Context context, int resId, ImageView imageView) {
        Picasso.with(context).load(resId).transform(CIRCLE).into(imageView);
    }

    /**
     * Loads an image URL as a circle. While it loads, or when it fails or the URL is empty, the
     * default picture is shown as a circle.
     */
    public static void loadCircleImageFromInternet(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            showCircleImageLocal(context, R.drawable.default_picture, imageView);
            return;
        }
        Picasso.with(context).load(url)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture)
                .transform(CIRCLE)
                .into(imageView);
    }

    /**
     * Cuts the largest centred square out of a bitmap and draws it as a circle.
     */
    private static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // These offsets centre the square: a 300x200 image gives size 200, x 50 and y 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap returns the source itself when the crop covers the whole image, as with
            // a square image. Picasso expects a transformation to recycle its input only when it
            // returns a different bitmap.
            if (squared != source) {
                source.recycle();
            }
            // getConfig can be null for some bitmaps, which createBitmap does not accept, so
            // ARGB_8888 is used in that case.
            Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
            Bitmap result = Bitmap.createBitmap(size, size, config);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // A circle of radius size/2 centred at (r, r) touches all four edges of the square, so
            // the shader paints it with the whole cropped image.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // squared is freed once it has been drawn, since result holds its own pixels.
            squared.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
