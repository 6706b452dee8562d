// Part of the stand-in for the NetEase IM SDK: the message object behind ChatRoomMessage. The
// in-memory service (StandInIm) fills in the sender's room nick and avatar when the room takes it.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class StandInChatRoomMessage extends StandInMessage implements ChatRoomMessage {

    ChatRoomMessageExtension extension;

    public StandInChatRoomMessage(String roomId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType, content, attachment);
    }

    private StandInChatRoomMessage(String uuid, String roomId, MsgTypeEnum msgType, String content,
                                   MsgAttachment attachment) {
        super(uuid, roomId, SessionTypeEnum.ChatRoom, msgType, content, attachment);
    }

    @Override
    StandInChatRoomMessage copy(MsgDirectionEnum direct) {
        StandInChatRoomMessage copy = new StandInChatRoomMessage(getUuid(), getSessionId(), getMsgType(),
                getContent(), getAttachment());
        copyInto(copy, direct);
        copy.extension = extension;
        return copy;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }
}
