/*
 * Selection callback given the checked count, the photo, its new state and the cap, returning a
 * boolean.
 */
package io.dcloud.H516ADA4C.view.RichEditorView.adapter.event;

import io.dcloud.H516ADA4C.view.RichEditorView.adapter.entity.Photo;

/**
 * @description: 选择监听接口
 */
public interface OnItemCheckListener {
    boolean OnItemCheck(int checkedItemCount, Photo photo, boolean isCheck, int maxSelectableCount);
}
