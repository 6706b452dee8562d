/*
 * Callback for a photo check toggle that gets the position, photo, state and selection count, and
 * returns a boolean.
 */
package io.dcloud.H516ADA4C.view.richeditor.event;

import io.dcloud.H516ADA4C.view.richeditor.entity.Photo;

/**
 * 图片被选中的监听
 */

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
