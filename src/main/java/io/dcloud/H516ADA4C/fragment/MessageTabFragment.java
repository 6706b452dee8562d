/*
 * Hosts a two-tab pager, a messages page and a groups page, shown as NewMessageFragment and
 * MessageFragment. Each new view builds a new fragment list and title list and hands them to a
 * TabAdapter backed by the child fragment manager. The TabLayout is then linked to the pager. A
 * page-change listener is attached to the pager between onStart and onStop. The fragment instance
 * is retained across configuration changes.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageTabFragment extends BaseFragment{


    private TabLayout tabBetter;
    private ViewPager vpBetter;
    private List<Fragment> list_fragment;
    private FragmentPagerAdapter adapter;
    private List<String> list_title;

    /**
     * Its overrides only pass each call on to the base listener.
     */
    private TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabBetter){
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_better,container,false);

        initControls(view);

        return view;
    }

    private void initControls(View view) {
        tabBetter = (TabLayout) view.findViewById(R.id.tab_better);
        vpBetter = (ViewPager) view.findViewById(R.id.vp_better);

        // New page fragments are created every time the view is built. Their order here must match
        // list_title, because the adapter receives both lists.
        list_fragment = new ArrayList<>();
        list_fragment.add(new NewMessageFragment());
        list_fragment.add(new MessageFragment());

        //Tab介绍
        list_title = new ArrayList<>();
        list_title.add("消息");
        list_title.add("群组");

        // In fixed mode the two tabs share the bar's width instead of scrolling.
        tabBetter.setTabMode(TabLayout.MODE_FIXED);
        tabBetter.addTab(tabBetter.newTab().setText(list_title.get(0)));
        tabBetter.addTab(tabBetter.newTab().setText(list_title.get(1)));
        adapter = new TabAdapter(getChildFragmentManager(),list_fragment,list_title);
        vpBetter.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the two tabs added above
        // are replaced by the adapter's pages.
        tabBetter.setupWithViewPager(vpBetter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop, so it is attached only while the
        // fragment is started and is never added twice.
        vpBetter.addOnPageChangeListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private int getTabWidth() {
        //获取屏幕宽度
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;

        //tab内容marginStart,marginEnd需要减去
        int mMargin = getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_left)+
                getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_right);

        int tabWidth = (screenWidthPixels - mMargin) / list_title.size();

        return tabWidth;
    }

    @Override
    public void onStop() {
        super.onStop();
        vpBetter.removeOnPageChangeListener(listener);
    }
}
