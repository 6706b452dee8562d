/*
 * Base page for the chat room's tabs. Each subclass is matched to the ChatRoomTab entry whose
 * clazz is exactly its own class, and that entry's layoutId is inflated as the page's root view.
 * Subclasses call super.onCreateView and add their body into the returned root. They override
 * onLeave to react when the user switches to another tab.
 */
package com.netease.nim.demo.chatroom.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.chatroom.constant.ChatRoomTab;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 聊天室标签页的基类：显示自己那一项 ChatRoomTab 的布局。
 */
public abstract class ChatRoomTabFragment extends TFragment {

    /** The ChatRoomTab whose class this page is. */
    protected ChatRoomTab getTab() {
        // Matching uses exact class identity, not instanceof, so a subclass that is not itself
        // listed in ChatRoomTab finds no entry.
        for (ChatRoomTab tab : ChatRoomTab.values()) {
            if (tab.clazz == getClass()) {
                return tab;
            }
        }
        // Reached only when no entry names this class, which makes onCreateView fail for such a
        // page.
        throw new IllegalStateException(getClass().getName() + " is no ChatRoomTab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(getTab().layoutId, container, false);
    }

    /** 离开本标签页（切换到其他标签）时调用。 */
    public void onLeave() {
    }
}
