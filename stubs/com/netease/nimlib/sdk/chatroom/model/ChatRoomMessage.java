// Stand-in for the NetEase IM SDK's ChatRoomMessage: a message of a chat room (session id = room
// id), with the sender's room nick and avatar.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
    ChatRoomMessageExtension getChatRoomMessageExtension();
}
