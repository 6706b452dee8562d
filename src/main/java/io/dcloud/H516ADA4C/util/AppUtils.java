/*
 * Static helpers that start or query the system for the running package: reading its version name,
 * launching the installer on an APK file, and opening its market page.
 */
package io.dcloud.H516ADA4C.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * App-level helpers: the installed version, installing a downloaded update, rating in a market.
 */
public class AppUtils {
    /** The authority under which the manifest declares {@link MyFileProvider}. */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * The versionName of this package, or "" when it cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is optional in the manifest, so null becomes "" just like a failed
            // lookup.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the system installer for a downloaded APK. From Android 7 on, the file is handed over
     * through MyFileProvider (authority: package name + ".fileprovider") with read permission.
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context need not be an activity, so the installer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apkFile);
            // Grants the installer read access to the content Uri, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // No handler is set here, unlike rateApp, so an ActivityNotFoundException reaches the
        // caller.
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in an app market; without a market a toast says so.
     */
    public static void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
