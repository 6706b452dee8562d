/*
 * Converts density-independent sizes to pixels and reads screen widths from the context's
 * resources.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class SizeUtils {
    public static int dip2Px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     *  获取屏幕的最小宽度(dp)
     * @param context
     * @return
     */
    public static int getScreenWithInDp(Context context) {
        Configuration configuration=context.getResources().getConfiguration();
        // The smallest width is the shorter screen side in dp and does not change with rotation,
        // unlike getScreenWidthInPixles, which reports the current width.
        int smallestScreenWidthDp= configuration.smallestScreenWidthDp;
        return smallestScreenWidthDp;
    }

    public static int getScreenWidthInPixles(Context context){
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
}
