/*
 * Single callback that receives the new page index when it changes.
 */
package io.dcloud.H516ADA4C.view.guideview;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
