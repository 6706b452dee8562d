package com.netease.nim.demo.chatroom.fragment;

import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.input.ChatInputPanel;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Input panel for chat rooms; text is built as a chat room message for the container's account.
 */
public class ChatRoomInputPanel extends ChatInputPanel {

    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions, boolean isTextAudioSwitchShow,boolean isDiscuss) {
        super(container, view, actions, isTextAudioSwitchShow,isDiscuss);
    }

    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions, boolean isDiscuss) {
        super(container, view, actions, isDiscuss);
    }

    @Override
    protected IMMessage createTextMessage(String text) {
        // container.account holds the room id here, because the container was built with roomId.
        return ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
    }
}
