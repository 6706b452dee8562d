package com.netease.nim.demo.chatroom.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Adapter for the teacher message list; behaves exactly like ChatRoomMsgAdapter.
 */
public class ChatRoomTeacherAdapter extends ChatRoomMsgAdapter {

    public ChatRoomTeacherAdapter(RecyclerView view, List<ChatRoomMessage> data) {
        super(view, data);
    }
}
