/*
 * Location screen. It reads longitude, latitude and address from the launching intent and shows
 * them as two text lines under a titled bar.
 */
package com.netease.nim.demo.location.activity;

import android.os.Bundle;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;

/**
 * Where an activity takes place, opened from ProductDetailActivity with the extras longitude,
 * latitude (double) and address. No map is drawn: the screen shows the address and the
 * coordinates it was given.
 */
public class NavigationAmapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_amap);
        initTitleBar(R.string.scr_location);

        // Missing coordinate extras default to 0, so a launch without them shows 0.0 instead of
        // failing.
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        // A missing address is null, and TextView shows empty text for it.
        String address = getIntent().getStringExtra("address");
        ((TextView) findViewById(R.id.tv_navigation_address)).setText(address);
        ((TextView) findViewById(R.id.tv_navigation_location)).setText(
                getString(R.string.scr_longitude_latitude, String.valueOf(longitude), String.valueOf(latitude)));
    }
}
