/*
 * onInterceptTouchEvent records where a gesture went down and, on each move, compares the total
 * distance from that point. A move that is past the slop and more horizontal than vertical is
 * refused, so the child keeps the events; in every other case ScrollView's own intercept logic
 * decides. downX and downY mean something only within the current gesture.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * The old home page's scroll view. It takes over a gesture only when it is mostly vertical, so
 * horizontal lists and banners inside it keep their sideways swipes.
 */
public class MyScrollView extends ScrollView {
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled to the screen density: the distance a finger must move before it counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with ACTION_DOWN here, so the start point is reset each
                // time.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 16, a move of dx 30 and dy 10 is left to the child, while dx 10
                // and dy 30 goes to ScrollView. Once ScrollView has taken the gesture, this method
                // is no longer called for it.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
