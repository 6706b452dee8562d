/*
 * The row's horizontal position lives entirely in the view's scrollX. The overridden scrollTo
 * clamps it between 0 and the summed menu width, so dragging, settling and layout all follow one
 * rule. Touch handling is split between onInterceptTouchEvent and onTouchEvent, which share the
 * down position, last x, dragging flag and close-on-up flag. On release a Scroller animates the
 * offset, and computeScroll advances it frame by frame. The nested OnSwipeItemTouchListener works
 * from the RecyclerView side and closes other open rows when a new touch starts.
 */
package io.dcloud.H516ADA4C.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to reveal buttons behind its right edge (the contact list's
 * delete button).
 * <p>
 * The first child is the row's content and fills the layout; the other children are the menu,
 * laid out one after another to the right of the content, outside the visible area. Dragging the
 * row left scrolls the menu into view; on release the row settles open when more than half of
 * the menu shows, closed otherwise. A tap on the content of an open row closes it.
 * <p>
 * Add {@link OnSwipeItemTouchListener} to the RecyclerView, so that a touch on any other row
 * closes the open one first.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Length of the settle animation in milliseconds, used for both open and close.
     */
    private static final int SETTLE_DURATION = 250;

    /**
     * Minimum horizontal travel before a touch counts as a drag, scaled to the screen by
     * ViewConfiguration.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /**
     * Set by a down on the content of an open row, so that the up closes the row instead of
     * passing a click on.
     */
    private boolean mCloseOnUp;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /** Whether the menu shows, wholly or in part. */
    public boolean isOpen() {
        // Any nonzero offset counts, so a row partway through a settle animation is reported open.
        return getScrollX() != 0;
    }

    /** Slides the menu fully into view. */
    public void open() {
        smoothScrollTo(getScrollRange());
    }

    /** Slides the menu out of view. */
    public void close() {
        smoothScrollTo(0);
    }

    /** The total width of the menu children. */
    private int getScrollRange() {
        // Adds measured width plus horizontal margins for each visible child after the first. Two
        // buttons 80 and 60 px wide with no margins give 140. It uses measured widths, so it is 0
        // before the first measure.
        int range = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                range += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return range;
    }

    private void smoothScrollTo(int x) {
        // Stops any running settle, so the new one starts from the current offset rather than from
        // where the old one would have ended.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current x and asks for another frame until the
        // scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every offset change passes through this clamp, and y is always forced to 0. With a range
        // of 140, scrollTo(200) gives 140 and scrollTo(-30) gives 0.
        super.scrollTo(Math.max(0, Math.min(x, getScrollRange())), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Measures the content against the parent's spec first, so its natural size decides the
        // row's size.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content fills the row; the menu children are as tall as the row.
        int contentWidth = width - getPaddingLeft() - getPaddingRight() - clp.leftMargin - clp.rightMargin;
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // Remeasures the content EXACTLY at the resolved size, so it fills the row even when the
        // first pass came out smaller.
        content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - clp.topMargin - clp.bottomMargin), MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Menu widths come from their own layout_width, not limited by the row, because they
            // sit beyond the right edge anyway.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop() + clp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        // Menu children start after the content's right margin, just outside the visible width
        // while scrollX is 0.
        int x = left + content.getMeasuredWidth() + clp.rightMargin;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int menuLeft = x + lp.leftMargin;
            int menuTop = getPaddingTop() + lp.topMargin;
            menu.layout(menuLeft, menuTop, menuLeft + menu.getMeasuredWidth(), menuTop + menu.getMeasuredHeight());
            x = menuLeft + menu.getMeasuredWidth() + lp.rightMargin;
        }
        // Reclamps the current offset to the new range, for example when an open row's menu shrank
        // or became GONE.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mScroller.forceFinished(true);
                // A touch on the content of an open row only closes it.
                mCloseOnUp = isOpen() && ev.getX() < getWidth() - getScrollX();
                // Returning true takes the whole gesture, so the content's children never see the
                // tap.
                return mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Horizontal travel beyond the slop that also exceeds the vertical travel starts a
                // drag; mostly vertical motion is left to the list.
                if (dx > mTouchSlop && dx > dy) {
                    startDrag(ev);
                    return true;
                }
                return false;
            default:
                // Later events such as up and cancel stay with this view only while a drag is
                // running.
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Reached when no child handled the down. Returning true keeps the rest of the
                // gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        startDrag(ev);
                    }
                }
                if (mDragging) {
                    // A finger moving left lowers x and raises scrollX. With scrollX 40, lastX 300
                    // and a new x of 280, the offset becomes 60, then scrollTo clamps it.
                    scrollTo((int) (getScrollX() + mLastX - ev.getX()), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Half-way rule using integer division: with a range of 140 the row opens when
                    // scrollX is above 70.
                    if (getScrollX() > getScrollRange() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (mCloseOnUp) {
                    close();
                }
                // Both flags are reset so the next gesture starts clean.
                mDragging = false;
                mCloseOnUp = false;
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mCloseOnUp = false;
        mLastX = ev.getX();
        if (getParent() != null) {
            // Keeps the RecyclerView from taking over the gesture for vertical scrolling while the
            // row is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mScroller.forceFinished(true);
        // Calls super.scrollTo, skipping the clamp, to put the row back to closed while detached,
        // so it shows closed when attached again.
        super.scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child params are always MarginLayoutParams, because measure and layout cast every
        // child's params to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * For the RecyclerView that holds SwipeItemLayout rows: a touch that starts outside the open
     * row closes that row and is used up by it, so it neither scrolls the list nor clicks a row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * True from a down that closed another row until that gesture ends. While it is set,
         * RecyclerView routes the gesture to onTouchEvent here instead of to its children or its
         * own scrolling.
         */
        private boolean mConsuming;

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mConsuming = false;
                // The row under the finger is skipped, so touching the open row itself leaves the
                // gesture to that row's own handling.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                        ((SwipeItemLayout) child).close();
                        mConsuming = true;
                    }
                }
            }
            return mConsuming;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Ends consumption on up or cancel, so the next gesture reaches the list normally.
                mConsuming = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
