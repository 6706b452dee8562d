/*
 * Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.4, not served by any
 * registry). Written from the app's callers: told which image (0-based index into the list given to
 * Banner.setImages) was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
