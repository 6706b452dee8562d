/*
 * Picasso transformation that shrinks a bitmap so that neither side exceeds viewWidth, keeping the
 * aspect ratio. It then copies the result onto a new bitmap whose corners are rounded by radius.
 * transform picks a sizing branch by comparing each side with viewWidth, scales with
 * createScaledBitmap, and passes the result to drawRound, which recycles the bitmap it was given.
 * An image that already fits is only rounded. key puts both settings into Picasso's cache key.
 */
package io.dcloud.H516ADA4C.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class TransformationUtil implements Transformation {
    /**
     * Upper bound in pixels, applied to both the width and the height of the output.
     */
    private int viewWidth;
    /**
     * Corner radius in pixels for drawRoundRect; it stays 0 with the one-argument constructor,
     * which gives square corners.
     */
    private int radius;

    public TransformationUtil(int viewWidth) {
        this.viewWidth = viewWidth;
    }
    public TransformationUtil(int viewWidth, int radius) {
        this.viewWidth = viewWidth;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        } else {
            int originalWidth = source.getWidth();
            int originalHeight = source.getHeight();
            try {
                // With viewWidth 300, a 600x400 source is landscape, so be is 2 and the result is
                // 300x200; a 400x600 source gives 200x300. The int casts truncate fractional
                // sizes.
                if (originalWidth >= viewWidth && originalHeight >= viewWidth) {   // 第1种情况：宽高都不小于控件宽度，按长边等比缩放
                    int targetWidth, targetHeight;
                    if (originalWidth > originalHeight) {
                        double be = (double) originalWidth / (double) viewWidth;
                        targetWidth = viewWidth;
                        targetHeight = (int) ((double) originalHeight / be);
                    } else {
                        double be = (double) originalHeight / (double) viewWidth;
                        targetWidth = (int) ((double) originalWidth / be);
                        targetHeight = viewWidth;
                    }
                    Bitmap newBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // createScaledBitmap can return the source itself when the size does not
                    // change, so source is recycled only when a copy was made; otherwise drawRound
                    // would read a recycled bitmap.
                    if (newBitmap != source)
                        source.recycle();
                    source = drawRound(targetWidth,targetHeight,newBitmap); //绘制圆角
                } else if (originalWidth >= viewWidth && originalHeight <= viewWidth) {  //第2种情况，图片宽度不小于控件宽度，高度不超过控件宽度
                    int targetWidth = viewWidth;                       //目标宽度就是控件宽度
                    double be = (double) originalWidth / (double) viewWidth; //原始宽度 / 控件宽度 = 倍数
                    int imgMaxHeight = (int) ((double) originalHeight / be);        // 图片最大高度 = 原始高度 / 倍数
                    // be is at least 1 here, so imgMaxHeight never exceeds originalHeight and the
                    // scaled height is kept.
                    int actualHeight = originalHeight <= imgMaxHeight ? originalHeight : imgMaxHeight; //如果图片实际高度小于 最大值 就按原始来 否则按最大值来
                    Bitmap newBitmap = Bitmap.createScaledBitmap(source, targetWidth, actualHeight, false);
                    if (newBitmap != source)
                        source.recycle();
                    source = drawRound(targetWidth,actualHeight,newBitmap); //绘制圆角
                } else if (originalWidth <= viewWidth && originalHeight <= viewWidth) {  //第3种情况，图片小于控件宽度
                    // The image already fits, so it is only rounded; drawRound recycles source, as
                    // Picasso requires when a different bitmap is returned.
                    return drawRound(originalWidth,originalHeight,source);
                } else if (originalWidth <= viewWidth && originalHeight >= viewWidth) {   //第4种情况，图片高得超过控件
                    int targetHeight = viewWidth;                       //目标高度就是控件宽度
                    double be = (double) originalHeight / (double) viewWidth; //原始高度 / 控件宽度 = 倍数
                    int imgMaxWidth = (int) ((double) originalWidth / be);        // 图片最大宽度 = 原始宽度 / 倍数
                    int actualWidth = originalWidth < imgMaxWidth ? originalWidth : imgMaxWidth; //如果图片实际宽度小于 最大值 就按原始来 否则按最大值来
                    Bitmap newBitmap = Bitmap.createScaledBitmap(source, actualWidth, targetHeight, false);
                    if (newBitmap != source)
                        source.recycle();
                    source = drawRound(actualWidth,targetHeight,newBitmap); //绘制圆角
                } else if (originalWidth <= viewWidth && originalHeight >= viewWidth) {    //第5种情况，与第4种条件相同
                    int targetHeight = viewWidth;                       //目标高度就是控件宽度
                    double be = (double) originalHeight / (double) viewWidth; //原始高度 / 控件宽度 = 倍数
                    int imgMaxWidth = (int) ((double) viewWidth / be);        // 图片最大宽度 = 控件的宽度 / 倍数
                    int actualWidth = originalWidth < imgMaxWidth ? originalWidth : imgMaxWidth; //如果图片实际宽度小于 最大值 就按原始来 否则按最大值来
                    Bitmap newBitmap = Bitmap.createScaledBitmap(source, actualWidth, targetHeight, false);
                    if (newBitmap != source)
                        source.recycle();
                    source = drawRound(actualWidth,targetHeight,newBitmap); //绘制圆角
                } else {     //其他情况：直接绘制圆角
                    return drawRound(originalWidth,originalHeight,source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return source;
        }
    }

    /**
     * 画圆角
     */
    private Bitmap drawRound(int targetWidth,int targetHeight,Bitmap newBitmap){
        Bitmap output =Bitmap.createBitmap(targetWidth, targetHeight, newBitmap.getConfig());
       Paint paint = new Paint();
        final Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(new Rect(0, 0, targetWidth, targetHeight));
        // First pass: paints a rounded rectangle filled from the bitmap through the shader,
        // leaving the cut-off corners empty.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setFilterBitmap(true);
        // SRC_IN keeps pixels only where the first pass drew, so the second draw refills the
        // rounded area with filtering while the corners stay cut away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        if (newBitmap != null){
            // The input is consumed here, so callers must not use it after this method returns.
            newBitmap.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it includes viewWidth and radius to keep results with
        // different sizes or radii in separate cache entries.
        return "transformation" + " desiredWidth" + viewWidth + " radius" + radius;
    }
}
