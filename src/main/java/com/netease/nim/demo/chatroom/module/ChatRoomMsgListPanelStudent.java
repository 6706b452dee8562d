/*
 * Message list of the discussion: a RecyclerView whose adapter renders an in-memory list. Incoming
 * messages are kept when their session id matches the container's account and accept() passes;
 * sent messages need only accept(). Each addition refreshes the adapter and scrolls to the last
 * item. Subclasses change which messages are shown and how they are drawn through accept() and
 * createAdapter(), both called from here.
 */
package com.netease.nim.demo.chatroom.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.demo.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.demo.chatroom.adapter.ChatRoomStudentAdapter;
import com.netease.nim.demo.chatroom.audio.ChatMessageAudioControl;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import io.dcloud.H516ADA4C.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区的消息列表（R.id.messageListView）：收到的和自己发出的本聊天室消息依次加在末尾。
 * 离开界面或返回时停止语音播放。
 */
public class ChatRoomMsgListPanelStudent {

    protected Container container;
    protected final RecyclerView messageListView;
    /**
     * Shared with the adapter and never replaced, only appended to or cleared, so the adapter
     * always sees the current list.
     */
    protected final List<ChatRoomMessage> items = new ArrayList<>();
    protected final ChatRoomMsgAdapter adapter;

    public ChatRoomMsgListPanelStudent(Container container, View rootView) {
        this.container = container;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        // Called from the constructor, before a subclass's own fields are set, so overrides must
        // not rely on them.
        adapter = createAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
    }

    protected ChatRoomMsgAdapter createAdapter(RecyclerView view, List<ChatRoomMessage> data) {
        return new ChatRoomStudentAdapter(view, data);
    }

    /** Whether this list shows the message; the discussion shows every message of the room. */
    protected boolean accept(ChatRoomMessage message) {
        return true;
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        // Pausing, going back and destroying all stop any voice message that is playing.
        ChatMessageAudioControl.getInstance(container.activity).stopAudio();
    }

    public boolean onBackPressed() {
        ChatMessageAudioControl.getInstance(container.activity).stopAudio();
        // Returning false means this panel does not consume the back press.
        return false;
    }

    public void onDestroy() {
        ChatMessageAudioControl.getInstance(container.activity).stopAudio();
    }

    /** Points the list at the given container; another room starts with an empty list. */
    public void reload(Container container) {
        // The container's account serves as the room id here. Example: moving from room A to room
        // B clears the list, while reloading A keeps it.
        boolean otherRoom = !TextUtils.equals(this.container.account, container.account);
        this.container = container;
        if (otherRoom) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        boolean added = false;
        for (ChatRoomMessage message : messages) {
            // Messages from other rooms are skipped. A batch with no match leaves the list and
            // scroll position unchanged.
            if (TextUtils.equals(message.getSessionId(), container.account) && accept(message)) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            showNewMessages();
        }
    }

    public void onMsgSend(ChatRoomMessage message) {
        // Sent messages skip the room check and are added whenever accept() passes.
        if (accept(message)) {
            items.add(message);
            showNewMessages();
        }
    }

    public int getCount() {
        return items.size();
    }

    private void showNewMessages() {
        adapter.notifyDataSetChanged();
        // The index is never -1 here, because a message was just added.
        messageListView.scrollToPosition(items.size() - 1);
    }
}
