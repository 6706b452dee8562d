/*
 * Reads and writes single values in the app's private SharedPreferences file named by FILE_NAME.
 * Every call looks the file up again through the Context, and each put commits one key.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储。
 */
public class SPUtils {

    public static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the new value. It
        // writes the file to disk in the background and reports no failure.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
