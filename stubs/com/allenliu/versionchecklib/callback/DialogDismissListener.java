// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.callback.DialogDismissListener (1.8 core
// API, not served by any registry). Called when the default version dialog is closed without updating.
package com.allenliu.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {
    void dialogDismiss(DialogInterface dialog);
}
