/*
 * Shows the user's orders as four swipeable fragment pages under a fixed-width tab strip. The
 * first page shown is the index passed in the launching intent. onCreate binds the views and sets
 * the title, then initControls builds a fragment list and a title list in matching order, hands
 * both to TabAdapter and links the tabs to the pager. A page-change listener is attached in
 * onStart and removed in onStop, so it only receives events while the activity is visible.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.TabAdapter;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.fragment.OrderAllFragment;
import io.dcloud.H516ADA4C.fragment.OrderFinishedFragment;
import io.dcloud.H516ADA4C.fragment.OrderPayedFragment;
import io.dcloud.H516ADA4C.fragment.OrderToPayFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    private TabLayout tabLayout;
    private OrderAllFragment orderAllFragment;
    private OrderToPayFragment orderToPayFragment;
    private OrderPayedFragment orderPayedFragment;
    private OrderFinishedFragment orderFinishedFragment;
    private ViewPager viewPager;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter adapter;
    /**
     * Index of the page shown first, read from the "payPosition" intent extra; defaults to 0, the
     * all-orders page. ViewPager clamps values outside 0 to 3 to the nearest valid page.
     */
    private int payPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        tvTitle.setText("我的订单");
        initControls();
    }

    private void initControls() {
        payPosition = getIntent().getIntExtra("payPosition", 0);
        tabLayout = (TabLayout) findViewById(R.id.tab_my_order);
        viewPager = (ViewPager) findViewById(R.id.vp_my_order);
        orderAllFragment = new OrderAllFragment();
        orderToPayFragment = new OrderToPayFragment();
        orderPayedFragment = new OrderPayedFragment();
        orderFinishedFragment = new OrderFinishedFragment();
        // The adapter pairs fragments with titles by index, so this order must match list_title:
        // all, to pay, to attend, finished.
        list_fragment = new ArrayList<>();
        list_fragment.add(orderAllFragment);
        list_fragment.add(orderToPayFragment);
        list_fragment.add(orderPayedFragment);
        list_fragment.add(orderFinishedFragment);

        list_title = new ArrayList<>();
        list_title.add("全部");
        list_title.add("待付款");
        list_title.add("待参与");
        list_title.add("已结束");

        // MODE_FIXED shares the tab strip width equally between the four tabs instead of letting
        // them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(3)));

        adapter = new TabAdapter(getSupportFragmentManager(),list_fragment,list_title);
        viewPager.setAdapter(adapter);
        // setupWithViewPager replaces the tabs added above with tabs built from the adapter's page
        // titles. It also keeps the selected tab in step with the current page.
        tabLayout.setupWithViewPager(viewPager);

        // Must come after setAdapter; before that the pager has no pages to select.
        viewPager.setCurrentItem(payPosition);

    }


    /**
     * Splits the screen width evenly over the tab titles, e.g. 1080 px / 4 titles = 270 px per
     * tab. It must only be called after initControls has filled list_title.
     */
    private int getTabWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int tabWidth = screenWidth / list_title.size();
        return tabWidth;
    }

    /**
     * The back arrow in the title bar closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the add in onStart so the listener is never registered twice after a stop
        // and restart.
        viewPager.removeOnPageChangeListener(listener);

    }


    /**
     * Every override only delegates to TabLayoutOnPageChangeListener, so its behaviour is that of
     * the base class.
     */
    private TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

}
