// Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder: makes chat-room messages from the
// signed-in account, ready for ChatRoomService.sendMessage.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.StandInChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new StandInChatRoomMessage(roomId, MsgTypeEnum.text, text, null);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return new StandInChatRoomMessage(roomId, MsgTypeEnum.image, null,
                new ImageAttachment(file.getPath(), displayName));
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        return new StandInChatRoomMessage(roomId, MsgTypeEnum.audio, null,
                new AudioAttachment(file.getPath(), duration));
    }
}
