// Stand-in for Acp's com.mylhyl.acp.AcpListener (runtime permission helper, not served by any registry).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every asked permission is held. */
    void onGranted();

    /** The asked permissions that are not held. */
    void onDenied(List<String> permissions);
}
