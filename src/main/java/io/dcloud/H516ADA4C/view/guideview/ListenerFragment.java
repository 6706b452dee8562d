/*
 * Forwards four of its own lifecycle callbacks to whatever callback is set, calling super first.
 * The callback is held only in a field, so a fragment recreated by the system forwards nothing
 * until one is set again. The null checks let it run with none set.
 */
package io.dcloud.H516ADA4C.view.guideview;

import android.support.v4.app.Fragment;

/**
 * A view-less fragment added to the fragment that shows a guide, so the guide learns of that
 * fragment's lifecycle (see {@link FragmentLifecycle}).
 */
public class ListenerFragment extends Fragment {
    private FragmentLifecycle mFragmentLifecycle;

    public void setFragmentLifecycle(FragmentLifecycle lifecycle) {
        mFragmentLifecycle = lifecycle;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragmentLifecycle != null) mFragmentLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragmentLifecycle != null) mFragmentLifecycle.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragmentLifecycle != null) mFragmentLifecycle.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentLifecycle != null) mFragmentLifecycle.onDestroy();
    }
}
