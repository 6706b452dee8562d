// Stand-in for the NetEase IM SDK's NIMClient: the entry point that hands out the IM services. The
// services are those of the in-memory IM service (StandInIm); a class it does not serve gives null.
package com.netease.nimlib.sdk;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        return StandInIm.service(clazz);
    }
}
