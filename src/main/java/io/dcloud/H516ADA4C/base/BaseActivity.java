/*
 * Every screen that extends this class is added to AppManager in onCreate and removed in
 * onDestroy, so the manager holds the screen only while it exists. isActive follows onResume and
 * onPause. The title-bar helpers look up tv_title and iv_back, so they work only after
 * setContentView has set a layout that has both views.
 */
package io.dcloud.H516ADA4C.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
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
        // Cleared before super.onPause, so code that runs during the pause already sees the screen
        // as inactive.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the add in onCreate. A subclass that overrides onCreate or onDestroy
        // must call super, or the manager misses or keeps the screen.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showNetErrorToast() {
        Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    public void showNetError() {
        // Delegates to showNetErrorToast, so a subclass can override either method separately.
        showNetErrorToast();
    }

    /**
     * The title bar the screen's layout includes: shows the title; its back arrow closes the screen.
     */
    protected TextView initTitleBar(int titleRes) {
        // findViewById returns null if the layout has no tv_title, and setText then throws.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(titleRes);
        // Also wires the back arrow, so any layout used here needs an iv_back as well as a
        // tv_title.
        initBackArrow();
        return tvTitle;
    }

    /**
     * The back arrow (iv_back) of the title bar closes the screen.
     */
    protected void initBackArrow() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
