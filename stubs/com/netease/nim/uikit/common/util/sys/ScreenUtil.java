// Stand-in for the NetEase UIKit's ScreenUtil: the screen width in pixels and dp-to-pixel
// conversion, read from the display metrics when the class loads (NimUIKit.init reads them again
// from the app's context).
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int screenWidth;
    private static float density;

    static {
        read(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        read(context.getResources().getDisplayMetrics());
    }

    private static void read(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    public static int getDisplayWidth() {
        return screenWidth;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }
}
