/*
 * Click callback that passes the view, its position and a showCamera flag.
 */
package io.dcloud.H516ADA4C.view.richeditor.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
