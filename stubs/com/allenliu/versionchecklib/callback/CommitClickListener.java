// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.callback.CommitClickListener (1.8 core API,
// not served by any registry). Called when the update button of the default version dialog is pressed.
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
    void onCommitClick();
}
