/*
 * Measures and empties the app's cache folders. getTotalCacheSize adds the recursive byte counts
 * of the internal cache folder and, when external storage is mounted, the external one, then
 * formats the sum. clearAllCache deletes the contents of the same folders depth-first. The storage
 * state is checked on every call, so the external folder is counted and cleared only while it is
 * mounted.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache: the internal cache folder and, when external storage is
 * mounted, the external one.
 */
public class DataCleanManager2 {

    /**
     * The size of both cache folders, formatted, for example "0.0Byte", "12.5KB" or "3.21MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null, and getFolderSize counts a null folder as 0
            // bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes each child but keeps dir itself, so the cache folder the system handed out still
     * exists afterwards. A null argument, or one that is not a folder, does nothing.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
        }
    }

    /**
     * Works depth-first, because File.delete refuses a non-empty folder. The first child that
     * cannot be deleted stops this folder's walk and returns false, leaving its later siblings in
     * place. deleteContents ignores that result and goes on with the next top-level entry.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * The size in bytes of a file, or of everything below a folder. A missing folder counts 0.
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] fileList = file.listFiles();
        // listFiles gives null on an I/O error or a missing permission; such a folder counts as 0
        // bytes.
        if (fileList == null) {
            return 0;
        }
        for (File child : fileList) {
            size = size + getFolderSize(child);
        }
        return size;
    }

    /**
     * Formats a byte count with the largest unit that keeps it at least 1 (KB, MB, GB, TB; 1024
     * each), two decimals rounded half up; below 1 KB it is given in bytes.
     */
    private static String getFormatSize(double size) {
        // Example: 1536 bytes gives a kiloByte value of 1.5, shown as 1.50KB. 500 bytes stays in
        // bytes and, being a double, prints as 500.0Byte.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
