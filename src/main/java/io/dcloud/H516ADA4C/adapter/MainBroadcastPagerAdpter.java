/*
 * Adds nothing to TabAdapter. The constructor passes the fragment manager, fragments and titles
 * straight through, so the pages behave as in a FragmentPagerAdapter.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of the broadcast tab (latest, this month, personal, school, last month), each a
 * fragment titled from the list of titles at the same index.
 */
public class MainBroadcastPagerAdpter extends TabAdapter {

    public MainBroadcastPagerAdpter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
