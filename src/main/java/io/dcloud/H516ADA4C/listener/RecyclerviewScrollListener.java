/*
 * Declares a pair of no-argument callbacks, one to show a floating button and one to hide it.
 */
package io.dcloud.H516ADA4C.listener;

public interface RecyclerviewScrollListener {

    /**
     * 显示浮动按钮
     */
    void showFloatButton();

    void hideFloatButton();
}
