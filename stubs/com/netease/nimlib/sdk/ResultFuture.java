// Part of the stand-in for the NetEase IM SDK: the future the in-memory service (StandInIm) hands
// back. The call has already been carried out when the future is made; the outcome is posted to
// the main looper for the callback, as the SDK reports on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class ResultFuture<T> implements AbortableFuture<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final T result;
    private final int code;
    private volatile boolean aborted;

    private ResultFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> ResultFuture<T> success(T result) {
        return new ResultFuture<>(result, 200);
    }

    public static <T> ResultFuture<T> failed(int code) {
        return new ResultFuture<>(null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
