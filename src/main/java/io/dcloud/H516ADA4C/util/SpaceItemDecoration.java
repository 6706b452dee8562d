/*
 * Computes each item's offsets from the layout manager's orientation and from whether the item is
 * first in the adapter.
 */
package io.dcloud.H516ADA4C.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for RecyclerView rows.
 * <ul>
 * <li>{@code new SpaceItemDecoration(space)}: a gap of {@code space} px between neighbouring items,
 * along the list: to the left of every item but the first in a horizontal list, above every item
 * but the first in a vertical one.</li>
 * <li>{@code new SpaceItemDecoration(sideSpace, space)}: the same gap between items, plus
 * {@code sideSpace} px on both sides across the list (left and right in a vertical list).</li>
 * </ul>
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int sideSpace;
    private final int space;

    public SpaceItemDecoration(int space) {
        this(0, space);
    }

    public SpaceItemDecoration(int sideSpace, int space) {
        this.sideSpace = sideSpace;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, is asked for its
        // orientation; any other layout manager is treated as vertical.
        if (layoutManager instanceof LinearLayoutManager) {
            horizontal = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view gets the leading gap like any later item.
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (horizontal) {
            outRect.set(first ? 0 : space, sideSpace, 0, sideSpace);
        } else {
            // Example, vertical with sideSpace 16 and space 8: item 0 gets left 16, top 0, right
            // 16, bottom 0, and item 1 gets top 8 instead.
            outRect.set(sideSpace, first ? 0 : space, sideSpace, 0);
        }
    }
}
