/*
 * Holds a page's highlights and layout resource. A page with neither counts as empty, and the
 * builder drops it.
 */
package io.dcloud.H516ADA4C.view.guideview;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the views it highlights and the layout it shows over the mask.
 */
class GuidePage {
    final List<HighLight> highLights = new ArrayList<>();
    int layoutResId;

    boolean isEmpty() {
        return highLights.isEmpty() && layoutResId == 0;
    }
}
