/*
 * Draws one dot per page of a bound ViewPager as a single row centred inside the padding, and
 * moves the highlight when the pager reports a newly selected page. setViewPager registers the
 * view as the pager's page-change listener and reads the pager's current item. From then on
 * onPageSelected keeps mCurrentPage in step, and every pager callback is also forwarded to the
 * optional listener set through setOnPageChangeListener. The page count is read from the pager's
 * adapter on every measure and draw, so notifyDataSetChanged only has to request a layout and a
 * redraw. With no pager or no adapter the count is zero: nothing is drawn, and the view measures
 * to its padding plus one pixel.
 */
package io.dcloud.H516ADA4C.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of circles under a ViewPager, one per page, centred; the circle of the current page is
 * filled with the highlight colour, the others with a light grey. {@link #setPadding(int)} sets
 * the gap between two circles.
 */
public class MyCirclePageIndicator extends View implements PageIndicator {
    private static final int SELECTED_COLOR = 0xff43c5ff;
    private static final int UNSELECTED_COLOR = 0xffd8d8d8;

    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at construction as 3 dp converted to pixels, so it depends on screen density: 3 px at
     * density 1 and 9 px at density 3.
     */
    private final float mRadius;
    private int mGap;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public MyCirclePageIndicator(Context context) {
        this(context, null);
    }

    public MyCirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // The default gap is one diameter, truncated to int, for example 6 px at density 1.
        mGap = (int) (mRadius * 2);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(UNSELECTED_COLOR);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(SELECTED_COLOR);
    }

    /**
     * The gap between two neighbouring circles, in px.
     */
    public void setPadding(int gap) {
        mGap = gap;
        // Measured width depends on the gap, so a new layout pass is needed and a redraw alone
        // would not be enough.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // step is the distance from one dot's centre to the next. Example: radius 3, gap 6 and 4
        // pages give step 12 and total 4*6+3*6 = 42. In a 100 px wide view without padding, left
        // is (100-42)/2 = 29, and the centres are 32, 44, 56 and 68.
        float step = mRadius * 2 + mGap;
        float total = count * mRadius * 2 + (count - 1) * mGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * step;
            // Only the index equal to mCurrentPage gets the highlight paint; if mCurrentPage lies
            // outside 0..count-1, no dot is highlighted.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPageFill);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Math.max stops a zero count from subtracting one gap. The +1 covers the fraction lost
        // when the float is cast to int. resolveSize then fits the result to an EXACTLY or AT_MOST
        // spec.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(0, count - 1) * mGap + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns at once, so this view is never added to the pager's
        // listeners twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            // The current item is read here, so the highlight is correct before the first
            // onPageSelected arrives.
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Set directly as well, so the highlight follows the call even if the pager reports no
        // selection change.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
