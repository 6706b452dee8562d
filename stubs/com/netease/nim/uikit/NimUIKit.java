// Stand-in for the NetEase UIKit's NimUIKit: signs the app's IM account in to the in-memory IM
// service, remembers the signed-in account, and opens the stand-in's plain session screen
// (SessionActivity) for a team or P2P conversation.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimUIKit {

    private static String account;

    /** Reads the screen metrics of the app's context for ScreenUtil. */
    public static void init(Context context) {
        ScreenUtil.init(context);
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /**
     * Signs in; succeeds for a non-empty account and token, and then makes that account the
     * UIKit's account before the callback hears of it.
     */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                account = info.getAccount();
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    /** anchor: a message to show in view (null for the latest ones). */
    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        SessionActivity.start(context, tid, SessionTypeEnum.Team, anchor);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        SessionActivity.start(context, account, SessionTypeEnum.P2P, anchor);
    }

    /** Forgets the UIKit's account (on sign-out). */
    public static void clearCache() {
        account = null;
    }
}
