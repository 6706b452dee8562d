// Stand-in for the NetEase IM SDK's ChatRoomService: entering and leaving chat rooms, reading a
// room's info and members, and sending to a room, against the in-memory service (StandInIm).
// Failure codes: 403 not signed in / not in the room, 404 no such room, 13004 the sender is muted,
// 13006 the whole room is muted.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.List;

public interface ChatRoomService {
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    /**
     * Members of the given kind, newest update first; time > 0 lists only those updated before
     * it (paging); at most limit of them.
     */
    InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit);

    /** The sender does not get its own message back through observeReceiveMessage. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);
}
