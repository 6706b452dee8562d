/*
 * Describes one hole: the view, the shape, the corner radius and the content offset, all fixed at
 * construction. getRectF() turns the view's window position into coordinates of the overlay's
 * reference view. The layout uses that rectangle both to cut the hole and to place the content.
 */
package io.dcloud.H516ADA4C.view.guideview;

import android.graphics.RectF;
import android.view.View;

/**
 * One highlighted view of a guide page: the mask is cut open over it in the given shape, and the
 * page's layout is placed {@code offset} px below the top of the view (a negative offset places
 * it above, for views at the bottom of the screen).
 */
public class HighLight {

    public enum Type {
        /** A circle around the view's centre whose diameter is the view's longer side. */
        CIRCLE,
        /** The view's bounds. */
        RECTANGLE,
        /** The view's bounds with corners rounded by {@code round} px. */
        ROUND_RECTANGLE
    }

    private final View hole;
    private final Type type;
    private final int round;
    private final int offset;

    public HighLight(View hole, Type type, int round, int offset) {
        this.hole = hole;
        this.type = type;
        this.round = round;
        this.offset = offset;
    }

    public Type getType() {
        return type;
    }

    public int getRound() {
        return round;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The bounds of the highlighted view in the coordinates of {@code target}, an ancestor of it
     * or a view covering the same window area.
     */
    public RectF getRectF(View target) {
        int[] holeLocation = new int[2];
        int[] targetLocation = new int[2];
        hole.getLocationInWindow(holeLocation);
        target.getLocationInWindow(targetLocation);
        // Both positions are in window coordinates, so their difference is the view's offset from
        // the target. A view at (40, 300) over a target at (0, 0) gives left 40 and top 300. A
        // view not yet laid out has zero size and gives an empty rectangle.
        float left = holeLocation[0] - targetLocation[0];
        float top = holeLocation[1] - targetLocation[1];
        return new RectF(left, top, left + hole.getWidth(), top + hole.getHeight());
    }
}
