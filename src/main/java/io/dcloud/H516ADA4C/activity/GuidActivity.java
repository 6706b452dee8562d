/*
 * Builds a four-page ViewPager whose pages are GuideFragment instances, each told its index
 * through a position argument. A button is shown only while the last page is selected. The button
 * leads to enterApp, which picks the next screen by whether MyApplication.user_id is set and then
 * closes the guide.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.fragment.GuideFragment;

/**
 * First-run guide opened by WelcomeActivity: four GuideFragment pages (position 0-3). The button on
 * the last page goes on as WelcomeActivity would: MainActivity when a user is logged in, else
 * RegisterActivity.
 */
public class GuidActivity extends BaseActivity {

    /**
     * Number of guide pages; the enter button appears on index PAGE_COUNT - 1, which is 3.
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager vpGuide;
    private Button btEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        btEnter = (Button) findViewById(R.id.bt_guide_enter);

        vpGuide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a position whose fragment it does not
                // already hold.
                GuideFragment fragment = new GuideFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected is not called for the first page shown, so the button's state on
                // page 0 comes from the layout.
                btEnter.setVisibility(position == PAGE_COUNT - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
    }

    private void enterApp() {
        // An empty or null user id counts as not logged in.
        if (!TextUtils.isEmpty(MyApplication.user_id)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
        }
        // Closed so that going back from the next screen does not return to the guide.
        finish();
    }
}
