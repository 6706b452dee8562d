/*
 * Application start-up. Before onCreate, attachBaseContext builds the hot-fix ApplicationLike by
 * hand and gives it the base context. onCreate then sets the instance and context statics and
 * reloads the saved login and organisation from SPUtils into static fields. It then finishes the
 * hot-fix setup, starts analytics and the IM kit, logs back into IM when a full session is stored,
 * and starts posting unread totals on EventBus. restoreLogin must run before loginIm, which checks
 * user_id, and IM calls come only after NimUIKit.init.
 */
package io.dcloud.H516ADA4C;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.H516ADA4C.db.gen.DaoMaster;
import io.dcloud.H516ADA4C.db.gen.DaoSession;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.SampleApplicationLike;

import java.util.List;

import mypackage.UpdateTotalUnreadMessageCountEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用入口：恢复已保存的登录信息，启动 Bugly 热更新、友盟统计和云信。
 */
public class MyApplication extends Application {

    /**
     * Application context, set in onCreate and null before it runs.
     */
    public static Context context;

    /**
     * The signed-in user (null or empty when logged out), restored from SPUtils at start.
     */
    public static String user_id;
    /**
     * Stored login status, restored the same way as user_id.
     */
    public static String status;
    /**
     * The organisation (area) the user browses, its name and the area name.
     */
    public static String organ_id;
    public static String organ_name;
    /**
     * Not restored at start; it stays null until other code sets it.
     */
    public static String area_name;

    /**
     * false: development build (debug Bugly id, developer push tag, patch toasts).
     */
    public static boolean isRelase = false;

    /**
     * Set in onCreate, so getInstances() returns null before then.
     */
    private static MyApplication instances;

    /**
     * One Gson instance, shared by callers that reach it through getInstances().
     */
    public Gson gson = new Gson();

    /**
     * Bugly's hot fix lives in an ApplicationLike; this app is not a TinkerApplication, so it makes
     * one and hands it the lifecycle calls.
     */
    private SampleApplicationLike applicationLike;

    private DaoSession daoSession;

    public static MyApplication getInstances() {
        return instances;
    }

    /**
     * The app's greenDAO session (database "xuetu.db"), opened on first use.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // Because the method is synchronized, concurrent first calls open the database only
            // once.
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "xuetu.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // No TinkerApplication loaded a patch before this class, so the load result says so.
        Intent loadResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_DISABLE);
        // All patch types are enabled, and the current times are passed as the ApplicationLike's
        // start times.
        applicationLike = new SampleApplicationLike(this, ShareConstants.TINKER_ENABLE_ALL, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), loadResult);
        // Done here, so applicationLike already exists when onCreate calls it.
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the code started below can already use getInstances() and context.
        instances = this;
        context = getApplicationContext();
        DemoCache.setContext(this);

        restoreLogin();

        applicationLike.onCreate();

        // 友盟：appkey and channel come from the manifest's meta-data
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        // 云信
        NimUIKit.init(this);
        loginIm();
        observeUnreadCount();
    }

    private void restoreLogin() {
        // Empty stored values become null, so checks elsewhere can test for null.
        user_id = stored("user_id");
        status = stored("status");
        organ_id = stored("organ_id");
        organ_name = stored("user_organize_name");
    }

    private String stored(String key) {
        String value = SPUtils.getString(this, key, "");
        // An absent key and an empty value both give null.
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * A stored session logs in to the IM again with the accid and token the login reply gave.
     */
    private void loginIm() {
        final String accid = SPUtils.getString(this, "accid", "");
        String token = SPUtils.getString(this, "token", "");
        // If any of the three is empty, no IM login is tried.
        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
            return;
        }
        NimUIKit.doLogin(new LoginInfo(accid, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The account is stored in lowercase. Failures and exceptions are ignored, leaving
                // DemoCache without an account.
                DemoCache.setAccount(accid.toLowerCase());
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Each incoming IM message posts the new total of unread messages for the main tab's badge.
     */
    private void observeUnreadCount() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        // Without the service, nothing is observed and no badge update is ever posted.
        if (observe == null) {
            return;
        }
        // Registered once with true and never unregistered, so it lasts as long as the process.
        observe.observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                MsgService msgService = NIMClient.getService(MsgService.class);
                if (msgService != null) {
                    // Posts the total across all sessions, not the size of this batch.
                    EventBus.getDefault().post(new UpdateTotalUnreadMessageCountEvent(msgService.getTotalUnreadCount()));
                }
            }
        }, true);
    }
}
