/*
 * Debounces clicks using per-instance state. onClick forwards to onMultiClick only when at least a
 * second of uptime has passed since the last click it forwarded.
 */
package io.dcloud.H516ADA4C.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within {@link #MIN_CLICK_DELAY_TIME} ms of the
 * last one it passed on, so a double tap on a submit button sends one request.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts one full interval in the past, so the very first click always passes, since uptime is
     * never negative.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.uptimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
