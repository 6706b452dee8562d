// Stand-in for the NetEase IM SDK's MemberType: a chat-room member's role. CREATOR is the room's
// host, ADMIN a teacher, NORMAL a fixed member (a student), GUEST someone who entered without
// being a member.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST(-2),
    NORMAL(0),
    CREATOR(1),
    ADMIN(2);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
