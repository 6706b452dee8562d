/*
 * Draws the mask and places a page's content. For each page, the controller calls setPage(), which
 * replaces the child views and copies the page's highlights. It measures each highlight once
 * against the reference view into a parallel list of rectangles, then asks for a redraw. onDraw()
 * builds one even-odd path from a full-size rectangle plus one hole shape per highlight and fills
 * it, so the holes stay clear. The page content is drawn as children after onDraw, so it stays
 * above the mask.
 */
package io.dcloud.H516ADA4C.view.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay that shows one guide page: a dark mask over the whole window with holes over the
 * highlighted views, and the page's layout placed near the first highlight.
 */
class GuideLayout extends FrameLayout {
    private static final int MASK_COLOR = 0xb2000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final List<HighLight> highLights = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();

    GuideLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this the mask would not be drawn.
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(MASK_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows a page. {@code reference} is the view this overlay covers (the window's decor view):
     * the highlight bounds are measured against it, since this overlay may not be laid out yet.
     */
    void setPage(GuidePage page, View reference) {
        removeAllViews();
        highLights.clear();
        rects.clear();
        highLights.addAll(page.highLights);
        for (HighLight highLight : highLights) {
            // Bounds are taken here and never updated, so a highlighted view that moves later
            // leaves the hole where it was.
            rects.add(highLight.getRectF(reference));
        }
        if (page.layoutResId != 0) {
            View content = LayoutInflater.from(getContext()).inflate(page.layoutResId, this, false);
            FrameLayout.LayoutParams params;
            if (highLights.isEmpty()) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With a first highlight at top 300 px and an offset of 120, the content starts at
                // 420 px. A top of 50 with an offset of -200 gives -150, which is clamped to 0.
                params.topMargin = Math.max(0, (int) rects.get(0).top + highLights.get(0).getOffset());
            }
            addView(content, params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        // Even-odd filling leaves clear the areas covered an even number of times: the full
        // rectangle plus one hole. Where two holes overlap, the area is covered three times and is
        // darkened again.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (int i = 0; i < highLights.size(); i++) {
            HighLight highLight = highLights.get(i);
            RectF rect = rects.get(i);
            switch (highLight.getType()) {
                case CIRCLE:
                    // An 80 by 40 px view gets a radius of 40, so the circle reaches past its
                    // shorter sides.
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    maskPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
                    break;
                case ROUND_RECTANGLE:
                    maskPath.addRoundRect(rect, highLight.getRound(), highLight.getRound(), Path.Direction.CW);
                    break;
                case RECTANGLE:
                default:
                    maskPath.addRect(rect, Path.Direction.CW);
                    break;
            }
        }
        canvas.drawPath(maskPath, paint);
    }
}
