// Stand-in for the app's own server (not available): the endpoints of the chat rooms and the PPT manager.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.StandInIm;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's IM groups and lesson chat rooms, and each room's courseware (seed: seed/chat.json).
 * Groups are kept under "chat_groups" {tid, tname, group_type ("1" a team, "2" a chat room), mute,
 * members [{user_id, role: host|teacher|student}]}; PPT pages under "chat_ppts" {ppt_id,
 * chatroom_id, ppt_url, sort}; reports under "chat_reports". Users are the accounts of
 * AccountEndpoints. At start the in-process IM service (StandInIm) is set up from this data: a
 * profile per account, and each chat room with its members (host = CREATOR, teacher = ADMIN,
 * student = NORMAL) and its mute state; later role and mute changes go to it as well.
 */
class ChatEndpoints {

    /** The type of a page the server lists (LetterPPTimgBean: 1 picked on the device, 2 from the server). */
    private static final int PPT_FROM_SERVER = 2;
    /** The picture the server shows for a user without an avatar of his own. */
    private static final String DEFAULT_AVATAR = "upload/avatar/default.jpg";

    static void register(StandInBackend backend) {
        setUpIm();

        backend.register(API.CHAT_ROOM_INFO, request -> {
            String userId = request.param("user_id");
            if (AccountEndpoints.userById(userId) == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : groups()) {
                JsonObject group = e.getAsJsonObject();
                if (request.param("group_type").equals(str(group, "group_type")) && member(group, userId) != null) {
                    mine.add(group);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject group : page(mine, request)) {
                JsonObject item = new JsonObject();
                item.addProperty("tid", str(group, "tid"));
                item.addProperty("tname", str(group, "tname"));
                item.addProperty("group_type", str(group, "group_type"));
                list.add(item);
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.CHAT_ALL_MEMBERFORBID, request -> {
            JsonObject room = group(request.param("roomid"), "2");
            if (room == null) {
                return StandInBackend.fail("1", "聊天室不存在");
            }
            JsonObject operator = userByAccid(request.param("operator"));
            if (operator == null || !isTeacher(room, str(operator, "user_id"))) {
                return StandInBackend.fail("1", "只有老师可以设置全员禁言");
            }
            String mute = request.param("mute");
            if (!"true".equals(mute) && !"false".equals(mute)) {
                return StandInBackend.fail("1", "参数错误");
            }
            room.addProperty("mute", "true".equals(mute));
            StandInIm.muteRoom(str(room, "tid"), "true".equals(mute));
            return StandInBackend.ok();
        });

        backend.register(API.CHAT_SET_USER_TYPE, request -> {
            return request.params.containsKey("phone") ? invite(request) : setRole(request);
        });

        backend.register(API.APP_REPORT, request -> {
            if (AccountEndpoints.userById(request.param("user_id")) == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (request.param("report_content").trim().isEmpty()) {
                return StandInBackend.fail("1", "请输入举报内容");
            }
            JsonObject report = new JsonObject();
            report.addProperty("user_id", request.param("user_id"));
            report.addProperty("reported_id", request.param("reported_id"));
            report.addProperty("type", request.param("type"));
            report.addProperty("report_content", request.param("report_content"));
            array("chat_reports").add(report);
            return StandInBackend.ok();
        });

        backend.register(API.TEACHER_PPT, request -> {
            List<JsonObject> pages = ppts(request.param("chatroom_id"));
            int maxsort = 0;
            for (JsonObject ppt : pages) {
                maxsort = Math.max(maxsort, ppt.get("sort").getAsInt());
            }
            JsonArray list = new JsonArray();
            for (JsonObject ppt : page(pages, request)) {
                JsonObject item = new JsonObject();
                item.addProperty("ppt_id", str(ppt, "ppt_id"));
                item.addProperty("ppt_url", url(str(ppt, "ppt_url")));
                item.addProperty("sort", ppt.get("sort").getAsInt());
                item.addProperty("type", PPT_FROM_SERVER);
                list.add(item);
            }
            JsonObject reply = StandInBackend.ok();
            reply.add("list", list);
            reply.addProperty("maxsort", String.valueOf(maxsort));
            return reply;
        });

        backend.register(API.UPLOAD_PPT, request -> {
            String roomId = request.param("chatroom_id");
            JsonObject room = group(roomId, "2");
            if (room == null) {
                return StandInBackend.fail("1", "聊天室不存在");
            }
            if (!isTeacher(room, request.param("user_id"))) {
                return StandInBackend.fail("1", "教师才能上传课件");
            }
            String key = null;
            for (String name : request.files.keySet()) {
                if (name.startsWith("ppt_url_")) {
                    key = name;
                }
            }
            if (key == null || request.files.get(key).bytes.length == 0) {
                return StandInBackend.fail("1", "请选择图片");
            }
            String index = key.substring("ppt_url_".length());
            String sort = request.param("sort_" + index);
            if (!sort.matches("\\d+")) {
                return StandInBackend.fail("1", "参数错误");
            }
            String pptId = nextId(array("chat_ppts"), "ppt_id", 1);
            JsonObject ppt = new JsonObject();
            ppt.addProperty("ppt_id", pptId);
            ppt.addProperty("chatroom_id", roomId);
            String path = "upload/ppt/" + roomId + "/" + pptId + "_" + request.files.get(key).fileName;
            StandInBackend.store().keepUpload(path, request.files.get(key).bytes);
            ppt.addProperty("ppt_url", path);
            ppt.addProperty("sort", Integer.parseInt(sort));
            ppt.addProperty("size", request.files.get(key).bytes.length);
            array("chat_ppts").add(ppt);
            return StandInBackend.ok();
        });

        backend.register(API.DELETE_PPT, request -> {
            JsonArray all = array("chat_ppts");
            for (int i = 0; i < all.size(); i++) {
                JsonObject ppt = all.get(i).getAsJsonObject();
                if (str(ppt, "ppt_id").equals(request.param("ppt_id"))
                        && str(ppt, "chatroom_id").equals(request.param("chatroom_id"))) {
                    all.remove(i);
                    return StandInBackend.ok();
                }
            }
            return StandInBackend.fail("1", "课件不存在");
        });

        backend.register(API.UPDATE_PPT_SORT, request -> {
            String sort = request.param("sort");
            if (!sort.matches("\\d+")) {
                return StandInBackend.fail("1", "参数错误");
            }
            for (JsonElement e : array("chat_ppts")) {
                JsonObject ppt = e.getAsJsonObject();
                if (str(ppt, "ppt_id").equals(request.param("ppt_id"))) {
                    ppt.addProperty("sort", Integer.parseInt(sort));
                    return StandInBackend.ok();
                }
            }
            return StandInBackend.fail("1", "课件不存在");
        });
    }

    // ------------------------------------------------------------------ CHAT_SET_USER_TYPE

    /**
     * InviteGusetActivity's form: the account with the given phone becomes a teacher of the room
     * (group_type "2") or group ("1"); the operator (an IM accid) must be one of its teachers.
     */
    private static JsonObject invite(BackendRequest request) {
        JsonObject group = group(request.param("chatroom_id"), request.param("group_type"));
        if (group == null) {
            return StandInBackend.fail("1", "群组不存在");
        }
        JsonObject operator = userByAccid(request.param("operate_id"));
        if (operator == null || !isTeacher(group, str(operator, "user_id"))) {
            return StandInBackend.fail("1", "只有老师可以邀请嘉宾");
        }
        JsonObject guest = AccountEndpoints.userByPhone(request.param("phone"));
        if (guest == null) {
            return StandInBackend.fail("1", "该手机号未注册");
        }
        makeTeacher(group, guest);
        JsonObject reply = StandInBackend.ok();
        reply.addProperty("accid", str(guest, "accid"));
        reply.addProperty("nick_name", str(guest, "user_nick_name"));
        reply.addProperty("headimg_url", avatar(guest));
        return reply;
    }

    /**
     * InviteGustAdapter's form: opt "2" sets (optvalue "true") or takes back ("false") the teacher
     * role of target (a phone or an IM accid) in chat room roomid; operator is the user_id of one
     * of the room's teachers.
     */
    private static JsonObject setRole(BackendRequest request) {
        JsonObject room = group(request.param("roomid"), "2");
        if (room == null) {
            return StandInBackend.fail("1", "聊天室不存在");
        }
        if (!isTeacher(room, request.param("operator"))) {
            return StandInBackend.fail("1", "只有老师可以设置嘉宾");
        }
        String target = request.param("target");
        JsonObject user = AccountEndpoints.userByPhone(target);
        if (user == null) {
            user = userByAccid(target);
        }
        if (user == null) {
            return StandInBackend.fail("1", "用户不存在");
        }
        if (!"2".equals(request.param("opt"))) {
            return StandInBackend.fail("1", "不支持的操作");
        }
        if ("true".equals(request.param("optvalue"))) {
            makeTeacher(room, user);
        } else if ("false".equals(request.param("optvalue"))) {
            JsonObject member = member(room, str(user, "user_id"));
            if (member != null && "teacher".equals(str(member, "role"))) {
                member.addProperty("role", "student");
                StandInIm.addMember(str(room, "tid"), str(user, "accid"), nick(user),
                        avatar(user), MemberType.NORMAL);
            }
        } else {
            return StandInBackend.fail("1", "参数错误");
        }
        return StandInBackend.ok();
    }

    /** Makes the user a teacher of the group (the host stays host), in the IM too for a chat room. */
    private static void makeTeacher(JsonObject group, JsonObject user) {
        String userId = str(user, "user_id");
        JsonObject member = member(group, userId);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("user_id", userId);
            group.getAsJsonArray("members").add(member);
        }
        if (!"host".equals(str(member, "role"))) {
            member.addProperty("role", "teacher");
            if ("2".equals(str(group, "group_type"))) {
                StandInIm.addMember(str(group, "tid"), str(user, "accid"), nick(user),
                        avatar(user), MemberType.ADMIN);
            }
        }
    }

    // ------------------------------------------------------------------ IM set-up

    /** A fresh IM service with the accounts' profiles and the chat rooms of the store. */
    private static void setUpIm() {
        StandInIm.reset();
        Map<String, JsonObject> users = new HashMap<>();
        for (JsonElement e : AccountEndpoints.users()) {
            JsonObject user = e.getAsJsonObject();
            users.put(str(user, "user_id"), user);
            if (!str(user, "accid").isEmpty()) {
                StandInIm.setUser(str(user, "accid"), nick(user), avatar(user));
            }
        }
        for (JsonElement e : groups()) {
            JsonObject group = e.getAsJsonObject();
            if (!"2".equals(str(group, "group_type"))) {
                continue;
            }
            String roomId = str(group, "tid");
            StandInIm.createRoom(roomId, str(group, "tname"), null);
            for (JsonElement m : group.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                JsonObject user = users.get(str(member, "user_id"));
                if (user != null) {
                    StandInIm.addMember(roomId, str(user, "accid"), nick(user),
                            avatar(user), memberType(str(member, "role")));
                }
            }
            StandInIm.muteRoom(roomId, group.has("mute") && group.get("mute").getAsBoolean());
        }
    }

    private static MemberType memberType(String role) {
        if ("host".equals(role)) {
            return MemberType.CREATOR;
        }
        return "teacher".equals(role) ? MemberType.ADMIN : MemberType.NORMAL;
    }

    // ------------------------------------------------------------------ data

    private static JsonArray groups() {
        return array("chat_groups");
    }

    /** The group with that id and type, or null. */
    private static JsonObject group(String tid, String groupType) {
        for (JsonElement e : groups()) {
            JsonObject group = e.getAsJsonObject();
            if (!tid.isEmpty() && tid.equals(str(group, "tid")) && groupType.equals(str(group, "group_type"))) {
                return group;
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject group, String userId) {
        return find(group.getAsJsonArray("members"), "user_id", userId);
    }

    /** A host or teacher of the group. */
    private static boolean isTeacher(JsonObject group, String userId) {
        JsonObject member = member(group, userId);
        return member != null && ("host".equals(str(member, "role")) || "teacher".equals(str(member, "role")));
    }

    /** The account with that IM accid (IM accounts are case-insensitive), or null. */
    private static JsonObject userByAccid(String accid) {
        for (JsonElement e : AccountEndpoints.users()) {
            JsonObject user = e.getAsJsonObject();
            if (!accid.isEmpty() && accid.equalsIgnoreCase(str(user, "accid"))) {
                return user;
            }
        }
        return null;
    }

    /** A room's pages, by sort. */
    private static List<JsonObject> ppts(String roomId) {
        List<JsonObject> pages = new ArrayList<>();
        for (JsonElement e : array("chat_ppts")) {
            if (roomId.equals(str(e.getAsJsonObject(), "chatroom_id"))) {
                pages.add(e.getAsJsonObject());
            }
        }
        Collections.sort(pages, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt());
            }
        });
        return pages;
    }

    /** The user's avatar address; the server's default picture for a user without one. */
    private static String avatar(JsonObject user) {
        String avatar = str(user, "user_headimg_url");
        return url(avatar.isEmpty() ? DEFAULT_AVATAR : avatar);
    }

    private static String nick(JsonObject user) {
        String nick = str(user, "user_nick_name");
        return nick.isEmpty() ? null : nick;
    }
}
