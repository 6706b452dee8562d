package com.netease.nim.demo.chatroom.constant;

import com.netease.nim.demo.chatroom.fragment.tab.ChatRoomTabFragment;
import com.netease.nim.demo.chatroom.fragment.tab.DiscussTabFragment;
import com.netease.nim.demo.chatroom.fragment.tab.MasterTabFragment;
import com.netease.nim.demo.chatroom.fragment.tab.MessageTabFragment;

import io.dcloud.H516ADA4C.R;

/**
 * Tabs of the chat room screen; tabIndex is also used as fragmentId.
 */
public enum  ChatRoomTab {
    MASTER(0, MasterTabFragment.class, R.string.chat_room_brief_intro, R.layout.chat_room_master_tab),

    CHAT_ROOM_MESSAGE(1, MessageTabFragment.class, R.string.chat_room_teacher, R.layout.chat_room_message_tab),

    DISCUSS(2, DiscussTabFragment.class, R.string.chat_room_discuss, R.layout.chat_room_discuss_tab);


    public final int tabIndex;

    public final int fragmentId;

    public final Class<? extends ChatRoomTabFragment> clazz;

    public final int resId;


    public final int layoutId;

    private ChatRoomTab(int tabIndex, Class<? extends ChatRoomTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    /**
     * Returns null for an index that matches no tab, so callers must check.
     */
    public static final ChatRoomTab fromTabIndex(int tabIndex) {
        for (ChatRoomTab d : values()) {
            if (d.tabIndex == tabIndex) {
                return d;
            }
        }
        return null;
    }
}
