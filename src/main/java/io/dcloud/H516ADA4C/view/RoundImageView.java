/*
 * onDraw rebuilds a circle path from the current size, clips the canvas to it and lets ImageView
 * draw the image inside the clip, then restores the canvas. The background is drawn before onDraw,
 * so it is not clipped.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its image inside the largest circle centred in the view (group
 * avatars in the message list).
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Reused on every draw and reset first, so no path is allocated per frame.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout nothing is drawn, not even the image.
        if (width == 0 || height == 0) {
            return;
        }
        clipPath.reset();
        // The radius is half the shorter side: a 200x120 view gets centre (100, 60) and radius 60.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restoreToCount keep the clip from affecting whatever is drawn on this canvas
        // afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
