/*
 * Click callback passing the view, its position and a showCamera flag.
 */
package io.dcloud.H516ADA4C.view.RichEditorView.adapter.event;

import android.view.View;

/**
 * @description: 点击监听接口
 */
public interface OnPhotoClickListener {

    void onClick(View v, int position, boolean showCamera);
}
