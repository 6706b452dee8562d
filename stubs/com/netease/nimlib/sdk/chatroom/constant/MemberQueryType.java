// Stand-in for the NetEase IM SDK's MemberQueryType: which members fetchRoomMembers lists.
// NORMAL: the fixed members (host, teachers, students), online or not; ONLINE_NORMAL: those of
// them in the room now; GUEST: guests in the room now.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL,
    ONLINE_NORMAL,
    GUEST
}
