/*
 * Wraps a ViewPager and a row of dots in a RelativeLayout. setPages() installs an adapter whose
 * count is the item count times LOOP_FACTOR when looping, and starts the pager in the middle so it
 * can move either way. Every pager position maps to an item by modulo, both when a holder is bound
 * and when the dots are recoloured. Autoplay is a self-reposting runnable on a main-looper
 * handler. start(), pause(), touch handling and detaching all add or remove that one runnable, and
 * mIsPlaying records whether autoplay should run.
 */
package io.dcloud.H516ADA4C.view.mzviewpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZHolderCreator;
import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager of pages made by holders (see holder/MZHolderCreator), that turns to the
 * next page every {@link #DELAYED_TIME} ms between {@link #start()} and {@link #pause()}, with a
 * row of dots at the bottom. In loop mode (the default) the last page is followed by the first
 * again; otherwise autoplay jumps back to the first page after the last. A finger on the banner
 * holds autoplay until it lifts.
 */
public class MZBannerView<T> extends RelativeLayout {
    private static final int DELAYED_TIME = 3000;
    /** In loop mode the adapter repeats the pages this many times, starting in the middle. */
    private static final int LOOP_FACTOR = 500;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<View> mIndicators = new ArrayList<>();
    /**
     * A handler on the main looper runs the autoplay step on the UI thread, whichever thread posts
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mHolderCreator;
    private MZPagerAdapter mAdapter;
    private boolean mIsCanLoop = true;
    private boolean mIsPlaying = false;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the repost chain when autoplay is off, when no adapter is set, or when there
            // are fewer than two items.
            if (!mIsPlaying || mAdapter == null || getRealCount() <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            // When looping with three items, positions run from 750 to 1499. From 1499 the next
            // position would be 1500, past the end, so the pager jumps without animation to 750,
            // which shows the first item just as 1500 would. Without looping, the last page jumps
            // to 0.
            if (next >= mAdapter.getCount()) {
                mViewPager.setCurrentItem(mIsCanLoop ? startPosition() : 0, false);
            } else {
                mViewPager.setCurrentItem(next, true);
            }
            // Each run schedules the next. Only one chain exists because start() removes any
            // earlier one before posting.
            mHandler.postDelayed(this, DELAYED_TIME);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(mIndicatorContainer, indicatorParams);

        // The dots follow every page change, whether it comes from autoplay, a swipe or
        // setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * Shows the given pages; each is made by a holder from the creator and bound to its item.
     * The list is kept, not copied.
     */
    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        // A null list becomes an empty one, which gives a count of 0 and no dots.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mHolderCreator = mzHolderCreator;
        // A new adapter is made each time. The pager returns to the first item and the dots are
        // rebuilt for the new count, but autoplay is not restarted here.
        mAdapter = new MZPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mIsCanLoop ? startPosition() : 0, false);
        buildIndicators();
    }

    /**
     * Starts or resumes autoplay. With fewer than two pages there is nothing to turn.
     */
    public void start() {
        // Removing first keeps a second call from starting a second repost chain.
        mHandler.removeCallbacks(mLoopRunnable);
        mIsPlaying = true;
        // mIsPlaying is set even when nothing is posted, so a later touch release calls start()
        // again.
        if (mAdapter != null && getRealCount() > 1) {
            mHandler.postDelayed(mLoopRunnable, DELAYED_TIME);
        }
    }

    /**
     * Stops autoplay.
     */
    public void pause() {
        mIsPlaying = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    /**
     * Whether the pages loop (set it before setPages).
     */
    public void setmIsCanLoop(boolean isCanLoop) {
        this.mIsCanLoop = isCanLoop;
        if (mAdapter != null) {
            // Rebuilds every page for the new count and returns to the first item.
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mIsCanLoop ? startPosition() : 0, false);
        }
    }

    /**
     * Shows or hides the row of dots.
     */
    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down holds the autoplay step but keeps mIsPlaying, so lifting the
                // finger restarts the full delay.
                mHandler.removeCallbacks(mLoopRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPlaying) {
                    start();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // mIsPlaying is left as it was, so a later start() or touch release resumes autoplay.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    private boolean isLooping() {
        return mIsCanLoop && getRealCount() > 1;
    }

    /** A position in the middle of the repeated pages that shows the first page. */
    private int startPosition() {
        if (!isLooping()) {
            return 0;
        }
        // Because LOOP_FACTOR is even, count times LOOP_FACTOR / 2 is already a multiple of the
        // count: three items give 750. The subtraction keeps the result on the first item for any
        // factor; for example, three items with a factor of 5 give 7, which is rounded down to 6.
        int middle = getRealCount() * LOOP_FACTOR / 2;
        return middle - middle % getRealCount();
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        int size = dp(6);
        int margin = dp(4);
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIndicatorContainer.addView(dot, params);
            mIndicators.add(dot);
        }
        // Colours the dots for the page that setPages() selected.
        updateIndicators(mViewPager.getCurrentItem());
    }

    private void updateIndicators(int position) {
        if (getRealCount() == 0) {
            return;
        }
        // Maps a pager position to an item: 751 with three items gives 1, the second dot. The
        // current item's dot gets the first colour and the others the second.
        int real = position % getRealCount();
        for (int i = 0; i < mIndicators.size(); i++) {
            // Each dot gets its own drawable, since setColor on one shared drawable would recolour
            // every dot.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == real ? 0xffffffff : 0x80ffffff);
            mIndicators.get(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        // The cast rounds down: 6 dp at a density of 2.625 gives 15.75, so 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class MZPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? getRealCount() * LOOP_FACTOR : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // This is only called when getCount() is above 0, so the modulo never divides by zero.
            // Every position builds a new holder and view; none is reused.
            int realPosition = position % getRealCount();
            MZViewHolder holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged() destroy and rebuild every page instead of
            // keeping the current views.
            return POSITION_NONE;
        }
    }
}
