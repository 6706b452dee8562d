// Stand-in for the NetEase IM SDK's AbortableFuture: an InvocationFuture whose outcome can be
// dropped before it is reported (login, entering a chat room).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
