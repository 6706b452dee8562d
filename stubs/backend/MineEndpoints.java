// Stand-in for the app's own server (not available): the endpoints of the Mine tab, settings, feedback, version check and notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Data (seed: seed/mine.json), changed only under the store's lock:
 * <ul>
 * <li>"mine_app_versions": the published versions, per os_type; APP_VERSION answers the one with the
 * highest version_code, its download_path resolved against API.BASE as download_link.</li>
 * <li>"mine_feedback": the feedback APP_FEEDBACK has kept.</li>
 * <li>"mine_notices": the notices; to_user_id "" means every user. Each notice's "read_by" lists
 * the users who have read it (markNoticeRead adds to it; NOTICE_READ calls it).</li>
 * </ul>
 * A stale server token needs nothing here: StandInBackend answers errcode 1111 with a new token.
 */
class MineEndpoints {

    static void register(StandInBackend backend) {
        backend.register(API.APP_VERSION, new Endpoint() {
            @Override
            public JsonObject handle(BackendRequest request) {
                synchronized (store()) {
                    JsonObject newest = null;
                    for (JsonElement e : list("mine_app_versions")) {
                        JsonObject v = e.getAsJsonObject();
                        if (str(v, "os_type").equals(request.param("os_type"))
                                && (newest == null || num(v, "version_code") > num(newest, "version_code"))) {
                            newest = v;
                        }
                    }
                    if (newest == null) {
                        return StandInBackend.fail("1", "暂无版本信息");
                    }
                    JsonObject reply = StandInBackend.ok();
                    reply.addProperty("version_name", str(newest, "version_name"));
                    reply.addProperty("version_code", str(newest, "version_code"));
                    reply.addProperty("force_update", str(newest, "force_update"));
                    reply.addProperty("update_content", str(newest, "update_content"));
                    reply.addProperty("download_link", API.BASE + str(newest, "download_path"));
                    return reply;
                }
            }
        });

        backend.register(API.APP_FEEDBACK, new Endpoint() {
            @Override
            public JsonObject handle(BackendRequest request) {
                String userId = request.param("user_id");
                String content = request.param("content").trim();
                if (userId.isEmpty()) {
                    return StandInBackend.fail("1", "请先登录");
                }
                if (content.isEmpty()) {
                    return StandInBackend.fail("1", "内容不能为空");
                }
                synchronized (store()) {
                    JsonArray kept = list("mine_feedback");
                    JsonObject feedback = new JsonObject();
                    feedback.addProperty("feedback_id", String.valueOf(kept.size() + 1));
                    feedback.addProperty("user_id", userId);
                    feedback.addProperty("content", content);
                    feedback.addProperty("create_time", now());
                    kept.add(feedback);
                }
                return StandInBackend.ok();
            }
        });

        backend.register(API.NOTICE_INDEX, new Endpoint() {
            @Override
            public JsonObject handle(BackendRequest request) {
                String userId = request.param("user_id");
                synchronized (store()) {
                    List<JsonObject> notices = noticesOf(userId);
                    if (notices.isEmpty()) {
                        return StandInBackend.fail("1", "暂无通知");
                    }
                    int unread = 0;
                    for (JsonObject n : notices) {
                        if (!isRead(n, userId)) {
                            unread++;
                        }
                    }
                    JsonObject newest = notices.get(0);
                    JsonObject reply = StandInBackend.ok();
                    reply.addProperty("notice_title", str(newest, "notice_title"));
                    reply.addProperty("notice_type", str(newest, "notice_type"));
                    reply.addProperty("create_time", str(newest, "create_time"));
                    reply.addProperty("count", unread);
                    return reply;
                }
            }
        });

        backend.register(API.NOTICE_LISTS, new Endpoint() {
            @Override
            public JsonObject handle(BackendRequest request) {
                String userId = request.param("user_id");
                int page = Math.max(1, (int) number(request.param("page"), 1));
                long size = Math.max(1, number(request.param("size"), 10));
                JsonArray items = new JsonArray();
                synchronized (store()) {
                    List<JsonObject> notices = noticesOf(userId);
                    long from = (page - 1) * size;
                    for (long i = from; i < notices.size() && i < from + size; i++) {
                        JsonObject n = notices.get((int) i).deepCopy();
                        n.remove("read_by");
                        n.remove("to_user_id");
                        n.addProperty("is_read", isRead(notices.get((int) i), userId) ? "1" : "0");
                        n.addProperty("murl", resolve(str(n, "murl")));
                        items.add(n);
                    }
                }
                JsonObject reply = StandInBackend.ok();
                reply.add("list", items);
                return reply;
            }
        });
    }

    /**
     * Marks the user's notice read (NOTICE_READ, push opened or row tapped). False when the user
     * has no such notice. Call it under the store's lock.
     */
    static boolean markNoticeRead(String userId, String noticeId) {
        for (JsonObject n : noticesOf(userId)) {
            if (str(n, "notice_id").equals(noticeId)) {
                if (!isRead(n, userId)) {
                    if (!n.has("read_by")) {
                        n.add("read_by", new JsonArray());
                    }
                    n.getAsJsonArray("read_by").add(userId);
                }
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ data

    private static Store store() {
        return StandInBackend.store();
    }

    private static JsonArray list(String key) {
        JsonObject data = store().data();
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The user's notices (their own and those to everyone), newest first. */
    private static List<JsonObject> noticesOf(String userId) {
        List<JsonObject> notices = new ArrayList<>();
        if (userId.isEmpty()) {
            return notices;
        }
        for (JsonElement e : list("mine_notices")) {
            JsonObject n = e.getAsJsonObject();
            String to = str(n, "to_user_id");
            if (to.isEmpty() || to.equals(userId)) {
                notices.add(n);
            }
        }
        Collections.sort(notices, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = str(b, "create_time").compareTo(str(a, "create_time"));
                return byTime != 0 ? byTime : Long.compare(num(b, "notice_id"), num(a, "notice_id"));
            }
        });
        return notices;
    }

    private static boolean isRead(JsonObject notice, String userId) {
        JsonArray readBy = notice.getAsJsonArray("read_by");
        if (readBy != null) {
            for (JsonElement e : readBy) {
                if (e.getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A path of this server as a full address; full addresses and "" stay as they are. */
    private static String resolve(String url) {
        return url.isEmpty() || url.contains("://") ? url : API.BASE + url;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String name) {
        return number(str(o, name), 0);
    }

    private static long number(String s, long defValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
