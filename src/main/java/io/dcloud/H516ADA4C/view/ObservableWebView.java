/*
 * onScrollChanged checks the new position against the page bottom and the top, calls at most one
 * of onPageEnd and onPageTop, and then always calls onScrollChanged with the same four values. The
 * end check comes first, so a position that meets both tests reports only the end.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling: every change, and reaching the top or the end of the page
 * (the product page fades its top bar with it).
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangeListener {
        /** The bottom of the page has come into view. */
        void onPageEnd(int l, int t, int oldl, int oldt);

        /** The page is scrolled back to its top. */
        void onPageTop(int l, int t, int oldl, int oldt);

        /** Any scroll; x and y are the new scroll offsets in px. */
        void onScrollChanged(int x, int y, int oldl, int oldt);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener only the WebView's own handling runs.
        if (mOnScrollChangeListener == null) {
            return;
        }
        // The page height in view pixels: the content height (in CSS px) times the zoom.
        float webContentHeight = getContentHeight() * getScale();
        // The bottom edge of the visible area, measured from the top of the page.
        float webNowHeight = getHeight() + getScrollY();
        // Allows less than 1px of difference because the scaled height is a float: 2000 CSS px at
        // scale 1.5 is 3000, which matches a height of 800 plus a scrollY of 2200. A content
        // height of 0, before the page has loaded, never counts as the end.
        if (webContentHeight > 0 && Math.abs(webContentHeight - webNowHeight) < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        }
        // Runs after the edge callbacks on every change, whether or not an edge was reached.
        mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }
}
