package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scr_company_intro_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
