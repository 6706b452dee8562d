// Stand-in for the NetEase IM SDK's OnPlayListener: what an AudioPlayer reports while playing a
// clip.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    /** Playback was stopped before the end. */
    void onInterrupt();

    void onError(String error);

    /** Called about twice a second while playing, with the position in milliseconds. */
    void onPlaying(long curPosition);
}
