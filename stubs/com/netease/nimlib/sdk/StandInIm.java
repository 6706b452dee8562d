// Part of the stand-in for the NetEase IM SDK: the in-process IM service that replaces the IM
// cloud. It holds, in memory, the signed-in account, user profiles, chat rooms with their members,
// mute state and messages, and P2P/team messages with unread counts; NIMClient.getService hands
// out its AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, ChatRoomService and
// ChatRoomServiceObserver. Observers and callbacks are called on the main looper.
//
// The public static methods below are the set-up side, for the app's stand-in backend and for
// tests (no first-commit code calls them): create rooms, add members with their role, mute a room
// or a member, and have another account send a message. Accounts are case-insensitive and kept in
// lower case.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInIm {

    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_REQUEST = 414;
    public static final int CODE_MEMBER_MUTED = 13004;
    public static final int CODE_ROOM_MUTED = 13006;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object LOCK = new Object();

    private static String account;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final List<StandInMessage> sessionMessages = new ArrayList<>();
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private static long lastUpdateTime;

    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<ChatRoomMessage>>> roomObservers = new CopyOnWriteArrayList<>();

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserver());
        services.put(MsgService.class, new Messages());
        services.put(MsgServiceObserve.class, new MessagesObserver());
        services.put(ChatRoomService.class, new ChatRooms());
        services.put(ChatRoomServiceObserver.class, new ChatRoomsObserver());
    }

    private StandInIm() {
    }

    static <T> T service(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    // ------------------------------------------------------------------ set-up API (backend, tests)

    /** Forgets every account, room, message and observer, and signs out. */
    public static void reset() {
        synchronized (LOCK) {
            account = null;
            users.clear();
            rooms.clear();
            sessionMessages.clear();
            unread.clear();
        }
        statusObservers.clear();
        messageObservers.clear();
        roomObservers.clear();
    }

    /** The signed-in account, or null. */
    public static String currentAccount() {
        synchronized (LOCK) {
            return account;
        }
    }

    /** Sets an account's profile: nick and avatar URL (either may be null). */
    public static void setUser(String account, String nick, String avatar) {
        synchronized (LOCK) {
            users.put(key(account), new User(nick, avatar));
        }
    }

    /** An account's avatar URL from its profile, or null. */
    public static String userAvatar(String account) {
        synchronized (LOCK) {
            User user = users.get(key(account));
            return user == null ? null : user.avatar;
        }
    }

    /** Creates a room, or renames it if it exists; a non-null creator becomes its host (CREATOR). */
    public static void createRoom(String roomId, String name, String creatorAccount) {
        synchronized (LOCK) {
            Room room = rooms.get(roomId);
            if (room == null) {
                room = new Room(roomId);
                rooms.put(roomId, room);
            }
            room.name = name;
            if (creatorAccount != null) {
                User user = users.get(key(creatorAccount));
                putMember(room, creatorAccount, user == null ? null : user.nick, user == null ? null : user.avatar,
                        MemberType.CREATOR);
            }
        }
    }

    /**
     * Adds a fixed member to a room, or changes an existing one's nick, avatar and role: ADMIN for a
     * teacher, NORMAL for a student, CREATOR for the host. A null nick shows the account. The
     * profile of an account that has none is set from nick and avatar.
     */
    public static void addMember(String roomId, String account, String nick, String avatar, MemberType type) {
        synchronized (LOCK) {
            Room room = room(roomId);
            putMember(room, account, nick, avatar, type);
            if (!users.containsKey(key(account))) {
                users.put(key(account), new User(nick, avatar));
            }
        }
    }

    /** Mutes or unmutes the whole room; the host and teachers may still speak. */
    public static void muteRoom(String roomId, boolean mute) {
        synchronized (LOCK) {
            room(roomId).muted = mute;
        }
    }

    /** Mutes or unmutes one member of a room. */
    public static void muteMember(String roomId, String account, boolean mute) {
        synchronized (LOCK) {
            Member member = room(roomId).members.get(key(account));
            if (member == null) {
                throw new IllegalArgumentException("no member " + account + " in room " + roomId);
            }
            member.muted = mute;
            member.updateTime = nextUpdateTime();
        }
    }

    /**
     * Another account sends a text message to a room: the room keeps it, and the observers get it
     * if the signed-in account is in the room and is not the sender. Returns the message as sent.
     */
    public static ChatRoomMessage receiveFrom(String roomId, String fromAccount, String text,
                                              Map<String, Object> remoteExtension) {
        return roomMessageFrom(roomId, fromAccount, MsgTypeEnum.text, text, null, remoteExtension);
    }

    /** As receiveFrom, with a voice clip (file and length in milliseconds). */
    public static ChatRoomMessage receiveAudioFrom(String roomId, String fromAccount, File audio, long duration,
                                                   Map<String, Object> remoteExtension) {
        return roomMessageFrom(roomId, fromAccount, MsgTypeEnum.audio, null,
                new AudioAttachment(audio.getPath(), duration), remoteExtension);
    }

    /**
     * Another account sends a text message to a P2P session (sessionId = the receiving account) or
     * to a team (sessionId = team id). It counts as unread for the receiver (for a team: the
     * signed-in account), whose observers get it if it is signed in. Returns the message as sent.
     */
    public static IMMessage receiveSessionMessage(String fromAccount, String sessionId, SessionTypeEnum type,
                                                  String text) {
        if (type == SessionTypeEnum.ChatRoom) {
            throw new IllegalArgumentException("use receiveFrom for chat rooms");
        }
        StandInMessage message = new StandInMessage(UUID.randomUUID().toString(),
                type == SessionTypeEnum.P2P ? key(sessionId) : sessionId, type, MsgTypeEnum.text, text, null);
        message.fromAccount = key(fromAccount);
        storeSessionMessage(message);
        return message;
    }

    /** The cloud ends the current login: the account is signed out and observers get KICKOUT. */
    public static void kickOut() {
        synchronized (LOCK) {
            if (account == null) {
                return;
            }
            signOut();
        }
        notifyStatus(StatusCode.KICKOUT);
    }

    /** Every message a room holds, oldest first, as its members see them (direction In). */
    public static List<ChatRoomMessage> roomMessages(String roomId) {
        synchronized (LOCK) {
            return new ArrayList<ChatRoomMessage>(room(roomId).messages);
        }
    }

    // ------------------------------------------------------------------ state

    private static final class User {
        final String nick;
        final String avatar;

        User(String nick, String avatar) {
            this.nick = nick;
            this.avatar = avatar;
        }
    }

    private static final class Member {
        final String account;
        String nick;
        String avatar;
        MemberType type;
        boolean online;
        boolean muted;
        long updateTime;

        Member(String account) {
            this.account = account;
        }

        ChatRoomMember snapshot(String roomId) {
            return new ChatRoomMember(roomId, account, nick, avatar, type, online, muted, updateTime);
        }
    }

    private static final class Room {
        final String id;
        String name;
        boolean muted;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<StandInChatRoomMessage> messages = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }

        ChatRoomInfo info() {
            return new ChatRoomInfo(id, name, muted);
        }
    }

    private static String key(String account) {
        return account == null ? null : account.toLowerCase(Locale.ROOT);
    }

    private static long nextUpdateTime() {
        lastUpdateTime = Math.max(System.currentTimeMillis(), lastUpdateTime + 1);
        return lastUpdateTime;
    }

    private static Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        return room;
    }

    private static void putMember(Room room, String account, String nick, String avatar, MemberType type) {
        Member member = room.members.get(key(account));
        if (member == null) {
            member = new Member(key(account));
            room.members.put(member.account, member);
        }
        member.nick = nick == null ? account : nick;
        member.avatar = avatar;
        member.type = type;
        member.updateTime = nextUpdateTime();
    }

    private static boolean isFixed(Member member) {
        return member.type != MemberType.GUEST;
    }

    /** Leaves every room (guests are dropped) and forgets the signed-in account. Holds LOCK. */
    private static void signOut() {
        for (Room room : rooms.values()) {
            leave(room, account);
        }
        account = null;
    }

    private static void leave(Room room, String who) {
        Member member = room.members.get(who);
        if (member == null) {
            return;
        }
        if (isFixed(member)) {
            member.online = false;
        } else {
            room.members.remove(who);
        }
    }

    private static ChatRoomMessage roomMessageFrom(String roomId, String fromAccount, MsgTypeEnum msgType,
                                                   String content, MsgAttachment attachment,
                                                   Map<String, Object> remoteExtension) {
        final StandInChatRoomMessage received;
        StandInChatRoomMessage message;
        synchronized (LOCK) {
            Room room = room(roomId);
            String from = key(fromAccount);
            message = new StandInChatRoomMessage(roomId, msgType, content, attachment);
            message.fromAccount = from;
            message.setRemoteExtension(remoteExtension);
            Member member = room.members.get(from);
            User user = users.get(from);
            if (member != null) {
                message.extension = new ChatRoomMessageExtension(member.nick, member.avatar);
            } else {
                message.extension = new ChatRoomMessageExtension(user == null || user.nick == null ? from : user.nick,
                        user == null ? null : user.avatar);
            }
            room.messages.add(message.copy(MsgDirectionEnum.In));
            Member me = account == null ? null : room.members.get(account);
            received = me != null && me.online && !account.equals(from) ? message.copy(MsgDirectionEnum.In) : null;
        }
        if (received != null) {
            final List<ChatRoomMessage> batch = new ArrayList<>();
            batch.add(received);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<ChatRoomMessage>> observer : roomObservers) {
                        observer.onEvent(batch);
                    }
                }
            });
        }
        return message;
    }

    /**
     * Keeps a P2P or team message as its sender made it, counts it unread for its receiver and
     * hands it to the observers when the receiver is signed in.
     */
    private static void storeSessionMessage(StandInMessage message) {
        final StandInMessage received;
        synchronized (LOCK) {
            sessionMessages.add(message);
            String receiver;
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                receiver = key(message.getSessionId());
            } else {
                receiver = account;
            }
            if (receiver == null || receiver.equals(message.fromAccount)) {
                return;
            }
            StandInMessage copy = message.copy(MsgDirectionEnum.In);
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                copy.sessionId = message.fromAccount;
            }
            Map<String, Integer> counts = unread.get(receiver);
            if (counts == null) {
                counts = new HashMap<>();
                unread.put(receiver, counts);
            }
            String sessionKey = sessionKey(copy.getSessionId(), copy.getSessionType());
            Integer count = counts.get(sessionKey);
            counts.put(sessionKey, count == null ? 1 : count + 1);
            received = receiver.equals(account) ? copy : null;
        }
        if (received != null) {
            final List<IMMessage> batch = new ArrayList<>();
            batch.add(received);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<IMMessage>> observer : messageObservers) {
                        observer.onEvent(batch);
                    }
                }
            });
        }
    }

    private static String sessionKey(String sessionId, SessionTypeEnum type) {
        return type + "/" + (type == SessionTypeEnum.P2P ? key(sessionId) : sessionId);
    }

    private static void notifyStatus(final StatusCode code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : statusObservers) {
                    observer.onEvent(code);
                }
            }
        });
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    // ------------------------------------------------------------------ services

    private static final class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                return ResultFuture.failed(CODE_BAD_REQUEST);
            }
            synchronized (LOCK) {
                String who = key(info.getAccount());
                if (account != null && !account.equals(who)) {
                    signOut();
                }
                account = who;
            }
            notifyStatus(StatusCode.LOGINED);
            return ResultFuture.success(info);
        }

        @Override
        public void logout() {
            synchronized (LOCK) {
                if (account == null) {
                    return;
                }
                signOut();
            }
            notifyStatus(StatusCode.UNLOGIN);
        }

        private static boolean isEmpty(String s) {
            return s == null || s.length() == 0;
        }
    }

    private static final class AuthObserver implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            register(statusObservers, observer, register);
        }
    }

    private static final class Messages implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            if (!(message instanceof StandInMessage) || message instanceof StandInChatRoomMessage
                    || message.getSessionType() == SessionTypeEnum.ChatRoom) {
                return ResultFuture.failed(CODE_BAD_REQUEST);
            }
            StandInMessage sent = (StandInMessage) message;
            synchronized (LOCK) {
                if (account == null) {
                    return ResultFuture.failed(CODE_FORBIDDEN);
                }
                sent.fromAccount = account;
                sent.direct = MsgDirectionEnum.Out;
            }
            storeSessionMessage(sent.copy(MsgDirectionEnum.Out));
            return ResultFuture.success(null);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType,
                                                                  long offset, int limit) {
            List<IMMessage> result = new ArrayList<>();
            synchronized (LOCK) {
                if (account == null) {
                    return ResultFuture.failed(CODE_FORBIDDEN);
                }
                String peer = key(sessionId);
                long skipped = 0;
                for (StandInMessage m : sessionMessages) {
                    if (result.size() >= limit) {
                        break;
                    }
                    if (m.getSessionType() != sessionType) {
                        continue;
                    }
                    StandInMessage mine;
                    if (sessionType == SessionTypeEnum.P2P) {
                        if (account.equals(m.fromAccount) && peer.equals(key(m.getSessionId()))) {
                            mine = m.copy(MsgDirectionEnum.Out);
                        } else if (peer.equals(m.fromAccount) && account.equals(key(m.getSessionId()))) {
                            mine = m.copy(MsgDirectionEnum.In);
                            mine.sessionId = peer;
                        } else {
                            continue;
                        }
                    } else if (sessionId.equals(m.getSessionId())) {
                        mine = m.copy(account.equals(m.fromAccount) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
                    } else {
                        continue;
                    }
                    if (skipped++ < offset) {
                        continue;
                    }
                    result.add(mine);
                }
            }
            return ResultFuture.success(result);
        }

        @Override
        public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
            synchronized (LOCK) {
                Map<String, Integer> counts = account == null ? null : unread.get(account);
                if (counts != null) {
                    counts.remove(sessionKey(sessionId, sessionType));
                }
            }
        }

        @Override
        public int getTotalUnreadCount() {
            synchronized (LOCK) {
                Map<String, Integer> counts = account == null ? null : unread.get(account);
                int total = 0;
                if (counts != null) {
                    for (int count : counts.values()) {
                        total += count;
                    }
                }
                return total;
            }
        }
    }

    private static final class MessagesObserver implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            register(messageObservers, observer, register);
        }
    }

    private static final class ChatRooms implements ChatRoomService {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            synchronized (LOCK) {
                if (account == null) {
                    return ResultFuture.failed(CODE_FORBIDDEN);
                }
                Room room = rooms.get(data.getRoomId());
                if (room == null) {
                    return ResultFuture.failed(CODE_NOT_FOUND);
                }
                Member member = room.members.get(account);
                if (member == null) {
                    User user = users.get(account);
                    putMember(room, account, user == null ? null : user.nick, user == null ? null : user.avatar,
                            MemberType.GUEST);
                    member = room.members.get(account);
                }
                member.online = true;
                return ResultFuture.success(new EnterChatRoomResultData(room.id, room.info(), member.snapshot(room.id)));
            }
        }

        @Override
        public void exitChatRoom(String roomId) {
            synchronized (LOCK) {
                Room room = rooms.get(roomId);
                if (room != null && account != null) {
                    leave(room, account);
                }
            }
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            synchronized (LOCK) {
                Room room = rooms.get(roomId);
                return room == null ? ResultFuture.<ChatRoomInfo>failed(CODE_NOT_FOUND) : ResultFuture.success(room.info());
            }
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time,
                                                                       int limit) {
            synchronized (LOCK) {
                Room room = rooms.get(roomId);
                if (room == null) {
                    return ResultFuture.failed(CODE_NOT_FOUND);
                }
                List<Member> matching = new ArrayList<>();
                for (Member member : room.members.values()) {
                    boolean wanted;
                    switch (type) {
                        case NORMAL:
                            wanted = isFixed(member);
                            break;
                        case ONLINE_NORMAL:
                            wanted = isFixed(member) && member.online;
                            break;
                        default:
                            wanted = !isFixed(member) && member.online;
                            break;
                    }
                    if (wanted && (time <= 0 || member.updateTime < time)) {
                        matching.add(member);
                    }
                }
                Collections.sort(matching, new Comparator<Member>() {
                    @Override
                    public int compare(Member a, Member b) {
                        return Long.compare(b.updateTime, a.updateTime);
                    }
                });
                List<ChatRoomMember> result = new ArrayList<>();
                for (Member member : matching) {
                    if (result.size() >= limit) {
                        break;
                    }
                    result.add(member.snapshot(room.id));
                }
                return ResultFuture.success(result);
            }
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            if (!(message instanceof StandInChatRoomMessage)) {
                return ResultFuture.failed(CODE_BAD_REQUEST);
            }
            StandInChatRoomMessage sent = (StandInChatRoomMessage) message;
            synchronized (LOCK) {
                if (account == null) {
                    return ResultFuture.failed(CODE_FORBIDDEN);
                }
                Room room = rooms.get(sent.getSessionId());
                if (room == null) {
                    return ResultFuture.failed(CODE_NOT_FOUND);
                }
                Member me = room.members.get(account);
                if (me == null || !me.online) {
                    return ResultFuture.failed(CODE_FORBIDDEN);
                }
                if (me.muted) {
                    return ResultFuture.failed(CODE_MEMBER_MUTED);
                }
                if (room.muted && me.type != MemberType.CREATOR && me.type != MemberType.ADMIN) {
                    return ResultFuture.failed(CODE_ROOM_MUTED);
                }
                sent.fromAccount = account;
                sent.direct = MsgDirectionEnum.Out;
                sent.extension = new ChatRoomMessageExtension(me.nick, me.avatar);
                // The only signed-in account is the sender, so nobody in this process receives it.
                room.messages.add(sent.copy(MsgDirectionEnum.In));
            }
            return ResultFuture.success(null);
        }
    }

    private static final class ChatRoomsObserver implements ChatRoomServiceObserver {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            register(roomObservers, observer, register);
        }
    }
}
