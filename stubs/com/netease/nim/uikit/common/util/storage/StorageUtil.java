// Stand-in for the NetEase UIKit's StorageUtil: whether external storage is mounted.
package com.netease.nim.uikit.common.util.storage;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
