package io.dcloud.H516ADA4C.view.viewpagerindicator;

/**
 * This class is used to get the correct icon resource id inside PagerAdapter
 *
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
