/*
 * Contract for tracking selected Photo objects: toggle, clear, count, list and a membership test.
 */
package io.dcloud.H516ADA4C.view.richeditor.event;

import io.dcloud.H516ADA4C.view.richeditor.entity.Photo;

import java.util.List;

/**
 * 选择的图片
 */

public interface Selectable {
    void toggleSelection(Photo name);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();

    boolean isSelected(Photo photo);
}
