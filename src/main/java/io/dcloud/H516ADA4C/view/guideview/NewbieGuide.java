/*
 * Entry point for building a guide. with() makes a Builder for an activity or a fragment.
 * addHighLight() and setLayoutRes() fill the page under construction, and asPage() closes it.
 * show() closes the last page, hands the builder to a new Controller and starts it. The Controller
 * constructor reads the builder's fields directly, which is why they are package-visible, and the
 * page list is shared rather than copied.
 */
package io.dcloud.H516ADA4C.view.guideview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-use guide: pages shown one after another over the screen, each darkening the window
 * except for the views it highlights and showing a layout that explains them. A tap anywhere goes
 * to the next page; after the last one the guide is removed.
 * <pre>
 * NewbieGuide.with(activity).setLabel("guide1")
 *         .addHighLight(view, HighLight.Type.CIRCLE, 0, offset).setLayoutRes(R.layout.page1).asPage()
 *         .addHighLight(other, HighLight.Type.RECTANGLE, 0, offset).setLayoutRes(R.layout.page2).asPage()
 *         .show();
 * </pre>
 * A guide is shown once per label (remembered in the preferences file "NewbieGuide") unless
 * alwaysShow(true) is set.
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    /**
     * The guide is shown over the fragment's activity and removed when the fragment's view is
     * destroyed.
     */
    public static Builder with(Fragment fragment) {
        // The fragment must be attached, since the controller reads its preferences through this
        // activity.
        return new Builder(fragment.getActivity(), fragment);
    }

    public static class Builder {
        final Activity activity;
        final Fragment fragment;
        String label;
        boolean alwaysShow;
        OnGuideChangedListener onGuideChangedListener;
        OnPageChangedListener onPageChangedListener;
        final List<GuidePage> pages = new ArrayList<>();
        private GuidePage currentPage = new GuidePage();

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /**
         * The name under which the guide remembers that it has been shown.
         */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Whether to show the guide even when it has been shown before under its label.
         */
        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            this.onGuideChangedListener = listener;
            return this;
        }

        public Builder setOnPageChangedListener(OnPageChangedListener listener) {
            this.onPageChangedListener = listener;
            return this;
        }

        /**
         * Highlights a view on the page being built. See {@link HighLight} for round and offset.
         */
        public Builder addHighLight(View view, HighLight.Type type, int round, int offset) {
            // Highlights on one page keep their order, and the first one decides where the page's
            // layout is placed.
            currentPage.highLights.add(new HighLight(view, type, round, offset));
            return this;
        }

        /**
         * The layout shown on the page being built.
         */
        public Builder setLayoutRes(int layoutResId) {
            // A later call on the same page replaces the earlier resource; 0 means the page has no
            // layout.
            currentPage.layoutResId = layoutResId;
            return this;
        }

        /**
         * Ends the page being built; what follows goes on a new page.
         */
        public Builder asPage() {
            // A page with no highlight and no layout is dropped, so calling asPage() twice in a
            // row adds nothing.
            if (!currentPage.isEmpty()) {
                pages.add(currentPage);
            }
            currentPage = new GuidePage();
            return this;
        }

        /**
         * Shows the guide (unless it has been shown before and alwaysShow is off) and returns the
         * controller that runs it.
         */
        public Controller show() {
            // Closing the page here means the last page needs no asPage() call of its own. Calling
            // show() again builds another controller over the same pages.
            asPage();
            Controller controller = new Controller(this);
            controller.show();
            return controller;
        }
    }
}
