package io.dcloud.H516ADA4C.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import io.dcloud.H516ADA4C.R;

import mypackage.AppManager;

/**
 * 界面基类：登记到 AppManager，记录是否在前台，提示网络错误。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause.
     */
    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showNetErrorToast() {
        Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    public void showNetError() {
        showNetErrorToast();
    }
}
