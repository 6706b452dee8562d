package io.dcloud.H516ADA4C.activity;

import io.dcloud.H516ADA4C.base.BaseActivity;

//小记者成长
public class LittleReporterGrowthActivity extends BaseActivity {
}
