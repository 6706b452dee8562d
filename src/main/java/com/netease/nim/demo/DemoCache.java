/*
 * Process-wide static holder of the app context and the logged-in chat account; clear drops only
 * the account.
 */
package com.netease.nim.demo;

import android.content.Context;

/**
 * 云信缓存：应用 Context 和当前登录的云信账号。
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context so no Activity is held; a null argument throws.
        DemoCache.context = context.getApplicationContext();
    }
}
