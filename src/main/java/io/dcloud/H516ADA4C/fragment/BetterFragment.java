/*
 * Shows three MallFragment pages, whose "type" arguments are "2", "3" and "4", in a ViewPager tied
 * to a fixed TabLayout, and slides an indicator image under the tabs as the pages scroll. onCreate
 * subscribes to BusinessIndex events on RxBus so other code can switch pages, and onDestroy ends
 * that subscription. onCreateView builds the pages, tabs and indicator, while onStart and onStop
 * add and remove the scroll listener. initControls and the listener share layoutParams and
 * tabWith, and both size the tabs with getTabWidth.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.TabAdapter;
import io.dcloud.H516ADA4C.event.BusinessIndex;
import io.dcloud.H516ADA4C.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 优选模块
 **/
public class BetterFragment extends Fragment {
    /**
     * Reused for each of the three pages, so after initControls it points to the last one, whose
     * type is "4".
     */
    private MallFragment businessCityAdapter;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter adapter;
    private ViewPager vpBetter;
    private TabLayout tabBetter;
    ImageView ivBetterFragmentTabNavBar;//tabLayout底部的背景图
    /**
     * A single LayoutParams instance, made in initControls and changed in place on every scroll
     * callback.
     */
    private FrameLayout.LayoutParams layoutParams;
    private Subscription busSubscription;
    /**
     * Pixel width of one tab, cached by initControls from getTabWidth and used to center the
     * indicator under a tab.
     */
    private int tabWith;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onDestroy and onCreate on configuration changes, so the RxBus
        // subscription is not torn down and remade on rotation.
        setRetainInstance(true);
        registerRxBus();
    }

    private void registerRxBus() {
        // The subscription is kept so it can be unsubscribed in onDestroy.
        busSubscription = RxBus.getInstance().toObserverable(BusinessIndex.class).subscribe(new Action1<BusinessIndex>() {
            @Override
            public void call(BusinessIndex businessIndex) {
                // The index selects a page directly, with pages 0, 1 and 2 in list_fragment order.
                vpBetter.setCurrentItem(businessIndex.index);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_better, container, false);
        initControls(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initControls(View view) {
        tabBetter = (TabLayout) view.findViewById(R.id.tab_better);
        vpBetter = (ViewPager) view.findViewById(R.id.vp_better);

        // Each MallFragment gets its own Bundle, and that "type" string is the only thing that
        // differs between the three pages.
        businessCityAdapter = new MallFragment();
        Bundle bundleBusiness = new Bundle();
        bundleBusiness.putString("type", "2");//课程类型
        businessCityAdapter.setArguments(bundleBusiness);

        list_fragment = new ArrayList<>();

        list_fragment.add(businessCityAdapter);

        businessCityAdapter = new MallFragment();
        Bundle bundleBusiness1 = new Bundle();
        bundleBusiness1.putString("type", "3");
        businessCityAdapter.setArguments(bundleBusiness1);
        list_fragment.add(businessCityAdapter);

        businessCityAdapter = new MallFragment();
        Bundle bundleBusiness2 = new Bundle();
        bundleBusiness2.putString("type", "4");
        businessCityAdapter.setArguments(bundleBusiness2);
        list_fragment.add(businessCityAdapter);


        list_title = new ArrayList<>();
        list_title.add(getString(R.string.better_title1));
        list_title.add(getString(R.string.better_title2));
        list_title.add(getString(R.string.better_title3));
        // Fixed mode gives each tab an equal share of the bar, which is what the even division in
        // getTabWidth relies on.
        tabBetter.setTabMode(TabLayout.MODE_FIXED);
        tabBetter.addTab(tabBetter.newTab().setText(list_title.get(0)));
        tabBetter.addTab(tabBetter.newTab().setText(list_title.get(1)));
        tabBetter.addTab(tabBetter.newTab().setText(list_title.get(2)));
        adapter = new TabAdapter(getChildFragmentManager(), list_fragment, list_title);
        vpBetter.setAdapter(adapter);
        tabBetter.setupWithViewPager(vpBetter);

        ivBetterFragmentTabNavBar = (ImageView) view.findViewById(R.id.iv_better_fragment_tab_nav_bar);
        layoutParams = new FrameLayout.LayoutParams(ivBetterFragmentTabNavBar.getLayoutParams());
        // The left margin centers the image under the first tab: the tab margin plus half the gap
        // between tab width and image width. The top margin places the image's vertical midpoint
        // at the title bar height.
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_left) + ((tabWith - ivBetterFragmentTabNavBar.getWidth()) / 2),
                getResources().getDimensionPixelSize(R.dimen.title_bar_height) - (ivBetterFragmentTabNavBar.getHeight() / 2), 0, 0);
        ivBetterFragmentTabNavBar.setLayoutParams(layoutParams);
        tabWith = getTabWidth();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, because addOnPageChangeListener adds to a list and
        // would otherwise add another copy on every restart.
        vpBetter.addOnPageChangeListener(listener);
    }

    private TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabBetter) {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: a 1080-pixel screen with margins of 30 and 30 gives a tab width of 340, so
            // a 100-pixel image starts at 30+(340-100)/2 = 150. At position 1 with 540 offset
            // pixels it moves to 150+340+340*540/1080 = 660. Multiplying before dividing leaves
            // the truncation to the last step. The image moves a full tab only when the pager is
            // as wide as the screen.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            //底部背景图跟随页面滑动
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_left) + ((tabWith - ivBetterFragmentTabNavBar.getWidth()) / 2) + getTabWidth() * position + (getTabWidth() * positionOffsetPixels / getResources().getDisplayMetrics().widthPixels),
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height) - (ivBetterFragmentTabNavBar.getHeight() / 2), 0, 0);
            ivBetterFragmentTabNavBar.setLayoutParams(layoutParams);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * 获取tab的宽度
     */
    private int getTabWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_left) + getResources().getDimensionPixelSize(R.dimen.better_fragment_tab_margin_right);
        // Divides the width left after both side margins evenly among list_title, for example
        // (1080-60)/3 = 340; initControls must already have filled list_title.
        return (screenWidth - marginLeft) / list_title.size();
    }

    @Override
    public void onStop() {
        super.onStop();
        vpBetter.removeOnPageChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops RxBus from holding this fragment and changing its pager after it is
        // destroyed.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
