// Stand-in for the NetEase UIKit's Playable: an audio clip the audio control can play.
package com.netease.nim.uikit.common.media.audioplayer;

public interface Playable {
    /** Length in milliseconds. */
    long getDuration();

    String getPath();

    boolean isAudioEqual(Playable audio);
}
