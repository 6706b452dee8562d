/*
 * Builds the settings screen through data binding. A SettingViewModel receives a toolbar
 * BaseViewModel titled "设置", this activity as the click listener for the about-us, clear-cache,
 * logout and password actions, the version label, and a cache size computed once here. All of the
 * setup sits in one try block, so any failure is only printed and the screen keeps whatever was
 * bound before it.
 */
package io.dcloud.H516ADA4C.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.databinding.ActivitySettingsBinding;
import io.dcloud.H516ADA4C.util.AppUtils;
import io.dcloud.H516ADA4C.util.DataCleanManager2;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.SettingViewModel;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {


    private ActivitySettingsBinding settingsBinding;
    private String totalCacheSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            settingsBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings);

            SettingViewModel settingViewModel = new SettingViewModel();

            //-----------------------------------------Toolbar-----------------------------------------

            BaseViewModel baseViewModel = new BaseViewModel("设置", this);
            settingViewModel.setBaseViewModel(baseViewModel);

            //-----------------------------------------Toolbar-----------------------------------------

            totalCacheSize = DataCleanManager2.getTotalCacheSize(this);
            //--------------------------------------点击事件--------------------------------------------
            settingViewModel.setAboutUsListener(this);
            settingViewModel.setClearCacheListener(this, totalCacheSize);
            settingViewModel.setOutLoginListener(this);
            settingViewModel.setUpdatePasswordListener(this);
            settingViewModel.setApplicationVersionMessage("V" + AppUtils.getLocalVersionName(this));
            settingViewModel.setApplicationCacheMessage(totalCacheSize);

            settingsBinding.setSettingModel(settingViewModel);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
