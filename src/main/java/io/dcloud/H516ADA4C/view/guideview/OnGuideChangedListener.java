/*
 * Callback pair that receives the Controller when a guide shows or goes away.
 */
package io.dcloud.H516ADA4C.view.guideview;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);
    void onRemoved(Controller controller);
}
