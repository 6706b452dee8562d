// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.AllenChecker (1.8 core API, not served
// by any registry): starts the app's AVersionService subclass with the version parameters.
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {

    public static void startVersionCheck(Context context, VersionParams versionParams) {
        versionParams.fillDownloadPath(context);
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(AVersionService.VERSION_PARAMS_KEY, versionParams);
        context.startService(intent);
    }
}
