/*
 * Stand-in for com.youth.banner.BannerConfig (youth Banner 1.4, not served by any registry). Written
 * from the app's callers: the style value that turns the banner's own indicator off.
 */
package com.youth.banner;

public class BannerConfig {
    /** Banner style with no indicator drawn by the banner. */
    public static final int NOT_INDICATOR = 0;
}
