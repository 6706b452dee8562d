/*
 * Contract for switching what a host view displays between layouts, given either as views or as
 * resource ids, with inflate, current-layout and restore operations.
 */
package io.dcloud.H516ADA4C.view.loadviewhealper;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    View getView();

    void showLayout(View view);

    View inflate(int layoutId);

    void restoreView();

    View getCurrentLayout();

    void showLayout(int layoutId);

    Context getContext();
}
