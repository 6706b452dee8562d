/*
 * Process-wide store of chat room members, keyed first by room id and then by account. One eagerly
 * built instance is shared, and every method is synchronized on it, so the nested HashMaps are
 * only touched under that lock. A room gets its inner map on the first save and loses it all at
 * once on clear.
 */
package com.netease.nim.demo.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * The members of each chat room seen so far, by room id and account: the chat room saves the
 * user's own member when it enters a room and the members it fetches, and drops a room's members
 * when it leaves.
 */
public class ChatRoomMemberCache {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    /** roomId -> (account -> member) */
    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    /**
     * The member with this account in this room, or null when it has not been saved.
     */
    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        // An unknown room and an unknown account in a known room both yield null.
        Map<String, ChatRoomMember> members = cache.get(roomId);
        return members == null ? null : members.get(account);
    }

    /**
     * Saves (or replaces) a member under its room and account.
     */
    public synchronized void saveMember(ChatRoomMember member) {
        // Members missing a room id or account are dropped silently, so nothing is ever stored
        // under a null key.
        if (member == null || member.getRoomId() == null || member.getAccount() == null) {
            return;
        }
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        // The first member saved for a room creates that room's inner map.
        if (members == null) {
            members = new HashMap<>();
            cache.put(member.getRoomId(), members);
        }
        // A second save for the same account replaces the earlier member.
        members.put(member.getAccount(), member);
    }

    /**
     * Forgets every member of a room.
     */
    public synchronized void clearRoomCache(String roomId) {
        // Clearing a room that was never saved does nothing.
        cache.remove(roomId);
    }
}
