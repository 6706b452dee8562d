package com.netease.nim.demo.chatroom.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Adapter for the student message list; adds nothing to ChatRoomMsgAdapter and keeps its
 * behaviour.
 */
public class ChatRoomStudentAdapter extends ChatRoomMsgAdapter {

    public ChatRoomStudentAdapter(RecyclerView view, List<ChatRoomMessage> data) {
        super(view, data);
    }

}
