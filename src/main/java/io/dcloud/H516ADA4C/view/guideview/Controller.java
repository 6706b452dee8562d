/*
 * Drives a guide from start to end. show() checks a per-label count in private preferences, then
 * posts the overlay's creation to the decor view so it runs on the main thread after pending work.
 * Taps on the overlay call next(), which steps through the pages and calls remove() after the last
 * one. remove() detaches the overlay, raises the count and notifies the listener; with a fragment,
 * it also runs when that fragment's view is destroyed. The showing flag is shared by all these
 * paths and makes repeated show() or remove() calls do nothing.
 */
package io.dcloud.H516ADA4C.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Runs one guide built by {@link NewbieGuide}: puts the overlay over the activity's window,
 * moves through the pages on taps, and removes the overlay after the last page.
 */
public class Controller {
    private static final String PREFS_NAME = "NewbieGuide";
    private static final String LISTENER_FRAGMENT_TAG = "listener_fragment";

    private final Activity activity;
    private final Fragment fragment;
    private final String label;
    private final boolean alwaysShow;
    private final OnGuideChangedListener onGuideChangedListener;
    private final OnPageChangedListener onPageChangedListener;
    private final List<GuidePage> pages;
    private final SharedPreferences sp;

    private ViewGroup mParentView;
    private GuideLayout currentLayout;
    private int current;
    private boolean showing;

    Controller(NewbieGuide.Builder builder) {
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        // A null label is stored under the empty key, so all unlabelled guides share one count.
        this.label = builder.label == null ? "" : builder.label;
        this.alwaysShow = builder.alwaysShow;
        this.onGuideChangedListener = builder.onGuideChangedListener;
        this.onPageChangedListener = builder.onPageChangedListener;
        // The builder's page list is kept, not copied.
        this.pages = builder.pages;
        this.sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shows the first page once the window has been laid out. Does nothing when there are no
     * pages, when it is already showing, or when the guide has been shown before under its label
     * and alwaysShow is off.
     */
    public void show() {
        if (showing || pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        // The count is how many times remove() has run for this label. alwaysShow skips this
        // check, but the count is still raised.
        if (!alwaysShow && sp.getInt(label, 0) > 0) {
            return;
        }
        showing = true;
        mParentView = (ViewGroup) activity.getWindow().getDecorView();
        if (fragment != null) {
            watchFragment();
        }
        // Posting delays the overlay until queued work, such as the first layout, has run. The
        // check inside covers remove() being called in the meantime.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    return;
                }
                currentLayout = new GuideLayout(activity);
                // The overlay is clickable, so every tap on it lands here, and the views under it
                // get no touches while it is shown.
                currentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
                mParentView.addView(currentLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (onGuideChangedListener != null) {
                    onGuideChangedListener.onShowed(Controller.this);
                }
                showPage(0);
            }
        });
    }

    /**
     * Shows the page at the given index (from 0).
     */
    public void showPage(int position) {
        // Before the posted step in show() has run, currentLayout is null, so a call made straight
        // after show() does nothing. Out-of-range positions are ignored too.
        if (currentLayout == null || position < 0 || position >= pages.size()) {
            return;
        }
        current = position;
        currentLayout.setPage(pages.get(position), mParentView);
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(position);
        }
    }

    /**
     * Takes the overlay away, counts the guide as shown under its label and tells the listener.
     */
    public void remove() {
        if (!showing) {
            return;
        }
        showing = false;
        // When remove() runs before the posted step, no overlay exists yet. The guide is still
        // counted as shown, and onRemoved fires without an earlier onShowed.
        if (currentLayout != null && currentLayout.getParent() != null) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
        // apply() writes to disk in the background, but the new count is seen at once by a later
        // show() in this process.
        sp.edit().putInt(label, sp.getInt(label, 0) + 1).apply();
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved(this);
        }
    }

    private void next() {
        // With three pages, taps go from 0 to 1 to 2, and the fourth tap removes the guide.
        if (current < pages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /**
     * Removes the guide when the fragment's view goes away.
     */
    private void watchFragment() {
        FragmentManager fm = fragment.getChildFragmentManager();
        // A listener fragment already added under this tag is reused and given the new callback,
        // so repeated guides on one fragment add only one.
        ListenerFragment listenerFragment = (ListenerFragment) fm.findFragmentByTag(LISTENER_FRAGMENT_TAG);
        if (listenerFragment == null) {
            listenerFragment = new ListenerFragment();
            // commitAllowingStateLoss lets the add go through even after the fragment's state has
            // been saved. The transaction runs later, not at once.
            fm.beginTransaction().add(listenerFragment, LISTENER_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        listenerFragment.setFragmentLifecycle(new FragmentLifecycle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onDestroyView() {
                // Only the end of the fragment's view ends the guide; the other callbacks do
                // nothing.
                remove();
            }
        });
    }
}
