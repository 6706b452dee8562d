/*
 * Data-binding model for an about screen. It holds an observable version string and two click
 * listeners, which a layout reads through the getters. The activity must call
 * setAbouctCompanyListener and setRateAppListener before binding reads them, because both getters
 * return null until then. Calling setVersionInfoFiled updates the bound view, since the
 * ObservableField notifies its observers.
 */
package io.dcloud.H516ADA4C.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.view.View;

import io.dcloud.H516ADA4C.activity.AboutUsActivity;
import io.dcloud.H516ADA4C.activity.CompanyIntroActivity;
import io.dcloud.H516ADA4C.util.AppUtils;

/**
 * 类功能描述: 关于我们
 */

public class AboutUsViewModel extends BaseObservable {

    private BaseViewModel baseViewModel;
    private View.OnClickListener abouctCompanyListener;
    private View.OnClickListener rateAppListener;
    private ObservableField<String> versionInfoFiled = new ObservableField<>();

    public void setBaseViewModel(BaseViewModel baseViewModel) {
        this.baseViewModel = baseViewModel;
    }

    public BaseViewModel getBaseViewModel() {
        return baseViewModel;
    }

    public ObservableField<String> getVersionInfoFiled() {
        return versionInfoFiled;
    }

    public void setVersionInfoFiled(String versionInfoFiled) {
        this.versionInfoFiled.set(versionInfoFiled);
    }

    public View.OnClickListener getAbouctCompanyListener() {
        return abouctCompanyListener;
    }

    /**
     * Captures the activity so the listener can open CompanyIntroActivity from it. Calling this
     * again replaces the listener without notifyPropertyChanged, so binding sees the new one only
     * if it re-reads the getter.
     */
    public void setAbouctCompanyListener(final AboutUsActivity activity) {
        this.abouctCompanyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompanyIntroActivity.class);
                activity.startActivity(intent);
            }
        };
    }

    public View.OnClickListener getRateAppListener() {
        return rateAppListener;
    }

    /**
     * The rating step goes to AppUtils.rateApp with the captured activity.
     */
    public void setRateAppListener(final Activity activity) {
        this.rateAppListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(activity);
            }
        };
    }
}
