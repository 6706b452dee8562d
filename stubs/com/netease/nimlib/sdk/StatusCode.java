// Stand-in for the NetEase IM SDK's StatusCode: the login state reported to online-status
// observers. KICKOUT (the cloud ended this login) is the one the client cannot recover from by
// itself.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    KICKOUT;

    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
