// Stand-in for the app's own server (not available): the endpoints of the Mine tab, settings, feedback, version check and notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
        backend.register(API.APP_VERSION, request -> {
            JsonObject newest = null;
            for (JsonElement e : array("mine_app_versions")) {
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
        });

        backend.register(API.APP_FEEDBACK, request -> {
            String userId = request.param("user_id");
            String content = request.param("content").trim();
            if (userId.isEmpty()) {
                return StandInBackend.fail("1", "请先登录");
            }
            if (content.isEmpty()) {
                return StandInBackend.fail("1", "内容不能为空");
            }
            JsonArray kept = array("mine_feedback");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("feedback_id", String.valueOf(kept.size() + 1));
            feedback.addProperty("user_id", userId);
            feedback.addProperty("content", content);
            feedback.addProperty("create_time", now());
            kept.add(feedback);
            return StandInBackend.ok();
        });

        backend.register(API.NOTICE_INDEX, request -> {
            String userId = request.param("user_id");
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
        });

        backend.register(API.NOTICE_LISTS, request -> {
            String userId = request.param("user_id");
            JsonArray items = new JsonArray();
            for (JsonObject notice : page(noticesOf(userId), request, 10)) {
                JsonObject n = notice.deepCopy();
                n.remove("read_by");
                n.remove("to_user_id");
                n.addProperty("is_read", isRead(notice, userId) ? "1" : "0");
                n.addProperty("murl", url(str(n, "murl")));
                items.add(n);
            }
            return StandInBackend.ok("list", items);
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

    /** The user's notices (their own and those to everyone), newest first. */
    private static List<JsonObject> noticesOf(String userId) {
        List<JsonObject> notices = new ArrayList<>();
        if (userId.isEmpty()) {
            return notices;
        }
        for (JsonElement e : array("mine_notices")) {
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
                return byTime != 0 ? byTime : Integer.compare(num(b, "notice_id"), num(a, "notice_id"));
            }
        });
        return notices;
    }

    private static boolean isRead(JsonObject notice, String userId) {
        return contains(notice.getAsJsonArray("read_by"), userId);
    }

    private static int num(JsonObject o, String name) {
        return parse(str(o, name), 0);
    }
}
