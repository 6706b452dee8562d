// Stand-in for the customised NetEase UIKit's AutoPositionAudio: an audio message already played,
// by uuid, with its position in the room's list (as stored in the app's AutoAudio table).
package com.netease.nim.uikit.session.audio;

public class AutoPositionAudio {
    private long position;
    private String uuId;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
