/*
 * Shows the activity_company_intro layout under a title bar with the company introduction title,
 * and does nothing else.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;

/**
 * The company introduction opened from AboutUsActivity: a fixed text.
 */
public class CompanyIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_intro);
        initTitleBar(R.string.scr_company_intro_title);
    }
}
