// Stand-in for the NetEase IM SDK's ChatRoomInfo: a snapshot of a chat room's name and whether the
// whole room is muted.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final String name;
    private final boolean mute;

    public ChatRoomInfo(String roomId, String name, boolean mute) {
        this.roomId = roomId;
        this.name = name;
        this.mute = mute;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public boolean isMute() {
        return mute;
    }
}
