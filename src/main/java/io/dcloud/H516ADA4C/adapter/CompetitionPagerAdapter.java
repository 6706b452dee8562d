/*
 * Serves a prepared list of fragments and titles to a ViewPager as state pages. Both lists are
 * held by reference. getCount follows only the fragment list, so the title list must be at least
 * as long, or asking for a title past its end fails.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The zone pages of a competition area ("全部" first, then one per zone), titled from the list
 * of titles at the same index. The activity builds a new adapter with new fragments whenever the
 * zones are reloaded, so the pages are state pages: the old fragments are removed when the new
 * adapter is set, instead of being found again by position.
 */
public class CompetitionPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The wildcard type lets callers pass a list of a concrete Fragment subclass.
     */
    private List<? extends Fragment> mFragments;
    private List<String> mTitles;

    public CompetitionPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
