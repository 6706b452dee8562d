/*
 * Builds the about screen by data binding. onCreate inflates the layout and fills an
 * AboutUsViewModel with the title bar model, this activity as both click listeners and the version
 * text. It then hands the model to the binding, which shows whatever the model holds.
 */
package io.dcloud.H516ADA4C.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.databinding.ActivityAboutUsBinding;
import io.dcloud.H516ADA4C.util.AppUtils;
import io.dcloud.H516ADA4C.viewmodel.AboutUsViewModel;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;

/**
 * About page built with data binding: the version, the company introduction and rating the app.
 * The toolbar's back button closes it.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAboutUsBinding aboutUsBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_us);

        AboutUsViewModel aboutUsViewModel = new AboutUsViewModel();
        aboutUsViewModel.setBaseViewModel(new BaseViewModel("关于我们", this));
        aboutUsViewModel.setAbouctCompanyListener(this);
        aboutUsViewModel.setRateAppListener(this);
        // The local version name gets a V prefix, so a version name of 2.3.1 is shown as V2.3.1.
        aboutUsViewModel.setVersionInfoFiled("V" + AppUtils.getLocalVersionName(this));
        aboutUsBinding.setAboutModel(aboutUsViewModel);
    }

    /**
     * Closes the screen for any view that reaches this listener; which view was clicked is not
     * looked at.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
