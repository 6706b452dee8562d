/*
 * Contract for keeping a mutable selection of Photo objects that callers can change, query and
 * read back as a list.
 */
package io.dcloud.H516ADA4C.view.RichEditorView.adapter.event;

import io.dcloud.H516ADA4C.view.RichEditorView.adapter.entity.Photo;

import java.util.List;

public interface Selectable {

    //切换选择项
    void toggleSelection(Photo photo);

    //清除所有已选择图片
    void clearSelection();

    //选择的项目的数量
    int getSelectedItemCount();

    //是否被选中
    boolean isSelected(Photo photo);

    //返回所有的选择
    List<Photo> getSelectedPhotos();
}
