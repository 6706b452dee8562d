// Stand-in for the NetEase IM SDK's InvocationFuture: the handle an asynchronous call returns;
// the callback set on it hears the outcome.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
