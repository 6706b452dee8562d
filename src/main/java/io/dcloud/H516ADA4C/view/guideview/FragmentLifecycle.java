/*
 * Callbacks named after fragment lifecycle stages, for implementers to receive.
 */
package io.dcloud.H516ADA4C.view.guideview;

public interface FragmentLifecycle {
    public void onStart();
    public void onStop();
    public void onDestroy();
    public void onDestroyView();
}
