// Stand-in for com.hys.utils.InitCacheFileUtils (a small utility library, not served by any registry):
// initImgDir makes the image cache folder <external storage>/<dirName>/<imgDirName> if it is missing.
package com.hys.utils;

import android.os.Environment;

import java.io.File;

public class InitCacheFileUtils {

    public static void initImgDir(String dirName, String imgDirName) {
        File imgDir = new File(new File(Environment.getExternalStorageDirectory(), dirName), imgDirName);
        if (!imgDir.isDirectory()) {
            imgDir.mkdirs();
        }
    }
}
