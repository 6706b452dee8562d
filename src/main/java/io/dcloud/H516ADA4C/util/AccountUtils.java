/*
 * Signs the current user out of every service the app uses and wipes local account state in one
 * call. The single method ends the analytics profile, nulls the user fields held on MyApplication,
 * clears the IM caches, logs out of the IM service, removes the saved login keys from the "config"
 * preferences, posts UpdateMineFragment on the default EventBus, and sets the push alias to an
 * empty string.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户相关工具类。
 */
public class AccountUtils {

    /**
     * <p/>
     * 友盟统计账户信息清除
     */
    public static void clearAllAcountData(Context context) {
        MobclickAgent.onProfileSignOff();
        // 清理缓存
        MyApplication.user_id = null;
        MyApplication.status = null;
        NimUIKit.clearCache();
        NimUserInfoCache.getInstance().clear();
        DemoCache.clear();
        // 注销登录
        NIMClient.getService(AuthService.class).logout();
        // 退出登录之后清除一系列数据
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The literal keys match ConstantKey's PASSWORD_KEY, USERID_KEY, STATUS_KEY and TOKEN_KEY
        // values. apply() updates the in-memory preferences at once and writes to disk in the
        // background, so EventBus subscribers that read "config" afterwards already see the keys
        // gone.
        preferences.edit()
                .remove("password")
                .remove("user_id")
                .remove("status")
                .remove(ConstantKey.ACCID_KEY)
                .remove(ConstantKey.OPTIONS_KEY)
                .remove("token")
                .apply();
        // 发射消息
        EventBus.getDefault().post(new UpdateMineFragment());
        // The callback body is empty, so the result code of clearing the alias is neither checked
        // nor reported.
        JPushInterface.setAlias(context, "", new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
    }
}
