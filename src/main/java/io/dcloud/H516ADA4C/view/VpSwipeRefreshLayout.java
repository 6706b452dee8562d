/*
 * Lets this refresh layout share gestures with children that scroll sideways. Each ACTION_DOWN
 * records the start point and clears the sideways flag. On each move, the total offset from that
 * point decides whether the gesture is sideways. Once it is, every later move is declined until
 * ACTION_UP or ACTION_CANCEL resets the flag. All other cases fall through to SwipeRefreshLayout's
 * own interception.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout that leaves sideways drags to its children, so a ViewPager, banner or
 * horizontal list inside it still swipes: once a gesture has moved further sideways than down,
 * it is not taken over until the finger lifts.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float startY;
    private float startX;
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is scaled for the screen density, and a sideways distance no larger than it
        // never marks a gesture as sideways.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN still reaches super below, so the parent's own gesture tracking
                // starts from this point as well.
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // For example, with a slop of 16 px, a move from (100, 100) to (120, 105) gives 20
                // across and 5 down, so the gesture is sideways. Returning false leaves the events
                // with the child.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
