// Stand-in for the NetEase IM SDK's AuthService: signs an IM account in and out of the in-memory
// IM service (StandInIm).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
