// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.callback.APKDownloadListener (1.8 core API,
// not served by any registry). VersionDialogActivity reports the APK download to it on the main thread.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    /** progress is a percentage, 0 to 100. */
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
