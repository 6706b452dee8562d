/*
 * Discussion tab page. It inflates the tab's root layout and adds a body layout holding a
 * ChatRoomDiscussFragment. Once the activity exists, it looks that fragment up in the activity's
 * fragment manager and starts it on ChatRoomActivity.roomId. Leaving the tab is forwarded to that
 * fragment.
 */
package com.netease.nim.demo.chatroom.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.fragment.ChatRoomDiscussFragment;

import io.dcloud.H516ADA4C.R;

/**
 * 讨论：显示 ChatRoomDiscussFragment（全部消息和学生的输入框）。
 */
public class DiscussTabFragment extends ChatRoomTabFragment {

    /**
     * Set in onActivityCreated and stays null before that.
     */
    private ChatRoomDiscussFragment discussFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the tab layout's top view is a ViewGroup, so the body can be added to
        // it.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the activity's inflater, so ChatRoomDiscussFragment shares the activity's
        // fragment manager with ChatRoomMessageFragment, which it looks up there.
        getActivity().getLayoutInflater().inflate(R.layout.chat_room_discuss_tab_body, root, true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up by id in the activity's manager, not the child manager, to match the inflater
        // used in onCreateView. The cast fails if that id holds another fragment type.
        discussFragment = (ChatRoomDiscussFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.chat_room_discuss_fragment);
        // Its view exists now: the fragment was created while this page's layout was inflated.
        discussFragment.init(ChatRoomActivity.roomId);
    }

    @Override
    public void onLeave() {
        // A leave that arrives before onActivityCreated has run does nothing.
        if (discussFragment != null) {
            discussFragment.onLeave();
        }
    }
}
