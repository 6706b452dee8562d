/*
 * Teacher tab page. It adds a body holding a ChatRoomMessageFragment under the tab's root layout,
 * then finds that fragment in the activity's fragment manager and starts it on
 * ChatRoomActivity.roomId. It follows the same steps as the discussion tab. Leaving the tab is
 * forwarded to the message fragment.
 */
package com.netease.nim.demo.chatroom.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.fragment.ChatRoomMessageFragment;

import io.dcloud.H516ADA4C.R;

/**
 * 老师：显示 ChatRoomMessageFragment（老师的讲课消息）。
 */
public class MessageTabFragment extends ChatRoomTabFragment {

    /**
     * Assigned in onActivityCreated and stays null before that.
     */
    private ChatRoomMessageFragment messageFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the activity's inflater, so ChatRoomMessageFragment joins the activity's
        // fragments right after ChatRoomFragment (ChatRoomDiscussFragment finds it there at index 1).
        getActivity().getLayoutInflater().inflate(R.layout.chat_room_message_tab_body, root, true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the fragment declared in the body layout is registered by
        // now. A missing id makes init throw.
        messageFragment = (ChatRoomMessageFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.chat_room_teacher_msg_fragment);
        messageFragment.init(ChatRoomActivity.roomId);
    }

    @Override
    public void onLeave() {
        // A leave before onActivityCreated is ignored.
        if (messageFragment != null) {
            messageFragment.onLeave();
        }
    }
}
