/*
 * Stand-in for com.youth.banner.Banner (youth Banner 1.4, not served by any registry). Written from the
 * app's callers: a FrameLayout holding a ViewPager with one page per image given to setImages, each
 * made and filled by the ImageLoaderInterface. Pages loop: the pager holds a copy of the last image
 * before the first and a copy of the first after the last, so pager page p shows image
 * (p - 1 + count) % count and the listener given to setOnPageChangeListener sees pager pages. A tap
 * calls OnBannerListener.OnBannerClick with the 0-based image index. While auto play is on (the
 * default, and after startAutoPlay) the pages advance every two seconds; stopAutoPlay halts them.
 * This stand-in draws no indicator of its own whatever the style (callers ask for NOT_INDICATOR).
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_MILLIS = 2000;

    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoaderInterface imageLoader;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay = true;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1 && viewPager.getAdapter() != null) {
                int current = viewPager.getCurrentItem();
                if (current >= count + 1) {
                    viewPager.setCurrentItem(1, false);
                    current = 1;
                }
                viewPager.setCurrentItem(current + 1, true);
                handler.postDelayed(this, DELAY_MILLIS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        // attrs goes only to FrameLayout, so the youth Banner's XML attributes such as delay_time
        // and is_auto_play have no effect here: the delay is always two seconds and auto play
        // starts on.
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // At rest on a copy page, jump to the real page it copies.
                int count = images.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 0) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /** Accepted for the callers; no style draws an indicator here. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    /** Builds the pages from the images and shows the first one. */
    public Banner start() {
        handler.removeCallbacks(playTask);
        viewPager.setAdapter(new BannerPagerAdapter());
        if (!images.isEmpty()) {
            viewPager.setCurrentItem(1, false);
        }
        if (autoPlay) {
            handler.postDelayed(playTask, DELAY_MILLIS);
        }
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, DELAY_MILLIS);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic turn while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(playTask);
        } else if (autoPlay && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, DELAY_MILLIS);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.isEmpty() ? 0 : images.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = (position - 1 + images.size()) % images.size();
            Context context = getContext();
            View page = imageLoader != null ? imageLoader.createImageView(context) : null;
            if (page == null) {
                page = new ImageView(context);
            }
            if (imageLoader != null) {
                imageLoader.displayImage(context, images.get(index), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(index);
                    }
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
