// Stand-in for the NetEase IM SDK's Observer: the callback that event observers (online status,
// received messages) are registered with.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
