/*
 * Backs the settings screen through data binding with two observable strings, for cache size and
 * version, and four click listeners built around a SettingsActivity. Each listener must be
 * installed through its setter before the layout reads the getter, which returns null until then.
 * Clearing the cache deletes data, shows the size captured when the listener was built, and one
 * second later writes a freshly measured size into applicationCacheMessage. Logging out signs off
 * analytics, clears the IM caches and session, wipes the stored login keys and the push tags and
 * alias, and after 500 ms opens login and finishes the tracked activities.
 */
package io.dcloud.H516ADA4C.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.activity.AboutUsActivity;
import io.dcloud.H516ADA4C.activity.EditPasswordActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.bean.HideMainNoRead;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;
import io.dcloud.H516ADA4C.util.DataCleanManager2;
import io.dcloud.H516ADA4C.util.SPUtils;

import java.util.HashSet;

import mypackage.AppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 类功能描述: 设置模块
 */

public class SettingViewModel extends BaseObservable {
    private BaseViewModel baseViewModel;
    private ObservableField<String> applicationCacheMessage = new ObservableField<>(); //应用缓存信息
    private ObservableField<String> applicationVersionMessage = new ObservableField<>(); //应用版本信息
    /**
     * Each listener field stays null until its setter runs with an activity.
     */
    private View.OnClickListener updatePasswordListener;
    private View.OnClickListener clearCacheListener;
    private View.OnClickListener aboutUsListener;
    private View.OnClickListener outLoginListener;

    public BaseViewModel getBaseViewModel() {
        return baseViewModel;
    }

    public void setBaseViewModel(BaseViewModel baseViewModel) {
        this.baseViewModel = baseViewModel;
    }

    public View.OnClickListener getUpdatePasswordListener() {
        return updatePasswordListener;
    }

    /**
     * Captures the activity so the listener can launch EditPasswordActivity from it.
     */
    public void setUpdatePasswordListener(final SettingsActivity settingsActivity) {
        this.updatePasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(settingsActivity, EditPasswordActivity.class);
                settingsActivity.startActivity(intent);
            }
        };
    }

    public View.OnClickListener getClearCacheListener() {
        return clearCacheListener;
    }

    /**
     * totalCacheSize is fixed when the listener is created, so the toast reports the size from
     * that moment, such as the value shown when the screen opened, and not a fresh reading. Call
     * this setter again to refresh it.
     */
    public void setClearCacheListener(final SettingsActivity settingsActivity, final String totalCacheSize) {
        this.clearCacheListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion runs on the click's UI thread before the toast. The Handler below
                // is created on that same thread, so the delayed refresh also runs there.
                DataCleanManager2.clearAllCache(settingsActivity);
                Toast.makeText(settingsActivity, "清除缓存" + totalCacheSize, Toast.LENGTH_SHORT).show();
                //延迟1秒后刷新缓存信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This local totalCacheSize shadows the captured parameter. The fresh
                            // reading goes into the observable field, which pushes the new text to
                            // the bound view, while the toast keeps the old value.
                            String totalCacheSize = DataCleanManager2.getTotalCacheSize(settingsActivity);
                            applicationCacheMessage.set(totalCacheSize);
                        } catch (Exception e) {
                            // If measuring fails, the previous cache message stays on screen.
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        };
    }

    public View.OnClickListener getAboutUsListener() {
        return aboutUsListener;
    }

    public void setAboutUsListener(final SettingsActivity settingsActivity) {
        this.aboutUsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(settingsActivity, AboutUsActivity.class);
                settingsActivity.startActivity(intent);
            }
        };
    }

    public View.OnClickListener getOutLoginListener() {
        return outLoginListener;
    }

    /**
     * The listener only delegates to logout with the captured activity.
     */
    public void setOutLoginListener(final SettingsActivity settingsActivity) {
        this.outLoginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(settingsActivity);
            }
        };
    }

    public ObservableField<String> getApplicationCacheMessage() {
        return applicationCacheMessage;
    }

    public void setApplicationCacheMessage(String applicationCacheMessage) {
        this.applicationCacheMessage.set(applicationCacheMessage);
    }

    public ObservableField<String> getApplicationVersionMessage() {
        return applicationVersionMessage;
    }

    public void setApplicationVersionMessage(String applicationVersionMessage) {
        this.applicationVersionMessage.set(applicationVersionMessage);
    }

    /**
     * Teardown runs in this order: analytics sign-off, the IM UI and user caches, the demo cache,
     * then the IM logout. Local storage, the event and push state follow. This can also be called
     * directly, not only through the listener.
     */
    public void logout(final SettingsActivity settingsActivity) {
        MobclickAgent.onProfileSignOff();
        NimUIKit.clearCache();
        NimUserInfoCache.getInstance().clear();
        DemoCache.clear();
        NIMClient.getService(AuthService.class).logout();

        // SPUtils stores empty strings instead of removing keys, so readers see "" and not a
        // missing value. "status" is blanked here, again on the next line, and once more after the
        // push reset.
        SPUtils.putString(settingsActivity, "phone", "");
        SPUtils.putString(settingsActivity, "password", "");
        SPUtils.putString(settingsActivity, "user_id", "");
        SPUtils.putString(settingsActivity, "status", "");
        SPUtils.putString(settingsActivity, "status", "");
        SPUtils.putString(settingsActivity, "user_organize_name", "");
        // The keys of the login are then removed outright.
        SharedPreferences config = settingsActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process already see the removals.
        config.edit().remove("password")
                .remove("user_id")
                .remove("status")
                .remove("accid")
                .remove("options")
                .remove("token").apply();
        // Posted right away, while the existing screens are still alive to receive it.
        EventBus.getDefault().post(new UpdateMineFragment());
        // An empty tag set and an empty alias are sent to JPush with null callbacks, so the result
        // is not observed here.
        HashSet<String> tagSet = new HashSet<>();
        JPushInterface.setTags(settingsActivity, tagSet, null);
        JPushInterface.setAlias(settingsActivity, "", null);
        SPUtils.putString(settingsActivity, "status", "");
        Toast.makeText(settingsActivity, "退出登录成功", Toast.LENGTH_SHORT).show();

        // The static session fields are nulled only after storage is wiped.
        MyApplication.user_id = null;
        MyApplication.status = null;
        //延迟500毫秒后跳转登录页并关闭所有页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later on the UI thread: it posts HideMainNoRead, then starts the
                // login activity, and only then asks AppManager to finish all activities.
                EventBus.getDefault().post(new HideMainNoRead());
                settingsActivity.startActivity(new Intent(settingsActivity, LoginMainActivity.class));
                AppManager.getInstance().finishAllActivity();
            }
        }, 500);

    }

}
