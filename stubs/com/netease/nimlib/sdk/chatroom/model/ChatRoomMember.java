// Stand-in for the NetEase IM SDK's ChatRoomMember: a snapshot of one member of a chat room, taken
// when it was fetched. Serializable, as the app passes members in intents.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;

public class ChatRoomMember implements Serializable {
    private final String roomId;
    private final String account;
    private final String nick;
    private final String avatar;
    private final MemberType memberType;
    private final boolean online;
    private final boolean muted;
    private final long updateTime;

    public ChatRoomMember(String roomId, String account, String nick, String avatar, MemberType memberType,
                          boolean online, boolean muted, long updateTime) {
        this.roomId = roomId;
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
        this.online = online;
        this.muted = muted;
        this.updateTime = updateTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    /** URL of the avatar picture; may be null. */
    public String getAvatar() {
        return avatar;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isMuted() {
        return muted;
    }

    /** When the member was added or last changed; fetchRoomMembers pages by it. */
    public long getUpdateTime() {
        return updateTime;
    }
}
