/*
 * Declares a callback that is handed an ImageView together with the TabLayout tab it belongs to.
 */
package io.dcloud.H516ADA4C.listener;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;

public interface LoadHeaderImagesListener {

    void loadHeaderImages(ImageView imageView, TabLayout.Tab tab);
}
