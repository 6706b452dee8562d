/*
 * Teacher tab's message list. It keeps the discussion list's room check and scrolling, but renders
 * with ChatRoomTeacherAdapter and shows only messages whose sender ChatRoomActivity.isTeacher
 * accepts.
 */
package com.netease.nim.demo.chatroom.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.demo.chatroom.adapter.ChatRoomTeacherAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * “老师”标签页的消息列表：只显示教师（主持人、老师）发的消息。
 */
public class ChatRoomMsgListPanelTeacher extends ChatRoomMsgListPanelStudent {

    public ChatRoomMsgListPanelTeacher(Container container, View rootView) {
        super(container, rootView);
    }

    @Override
    protected ChatRoomMsgAdapter createAdapter(RecyclerView view, List<ChatRoomMessage> data) {
        // Called from the base constructor, so it runs before this class's constructor body.
        return new ChatRoomTeacherAdapter(view, data);
    }

    @Override
    protected boolean accept(ChatRoomMessage message) {
        // A message whose sender member type cannot be read (null) is left out, as is any
        // non-teacher type.
        Integer type = ChatRoomMsgAdapter.getSenderMemberType(message);
        return type != null && ChatRoomActivity.isTeacher(type);
    }
}
