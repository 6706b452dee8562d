// Stand-in for the NetEase UIKit's NimUserInfoCache: the UIKit's view of user profiles. It reads
// them from the in-memory IM service each time, so it keeps nothing that clear() would drop.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.StandInIm;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The account's avatar URL, or null. */
    public String getAvatar(String account) {
        return StandInIm.userAvatar(account);
    }

    public void clear() {
    }
}
