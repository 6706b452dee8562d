// Stand-in for the app's own server (not available): the endpoints of the little journalist's profile and rights.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

/**
 * The child's profile and the reporter's rights (seed: seed/reporter.json). Grades are kept under
 * "reporter_grades" {grade_id, grade_name}, schools under "reporter_schools" {organ_school_id,
 * school_name, organ_id} and each user's rights cards under "reporter_equities" (user_id -> cards
 * {equity_card_id, equity_card_name, equity_start_time, equity_end_time, equity_times_total,
 * equity_times_use, times_infinite, organ_id, url}). The profile itself lives in the user's account
 * (AccountEndpoints), which USER_QUERY_USER_CHANGE changes; AREA_MANUAL_CHOOSE reads the areas of
 * the home's seed ("home_areas").
 */
class ReporterEndpoints {

    /** The six fields a complete child profile has, and the ones whose change costs one of the user's edits. */
    static final String[] REQUIRED = {"user_realname", "user_sex", "user_birthday", "user_in_school_id",
            "user_in_grade_id", "user_guardian_name"};
    /** The other profile fields a change may send. */
    static final String[] OPTIONAL = {"user_nick_name", "idcard", "user_hobby", "user_home_address"};

    static void register(StandInBackend backend) {
        backend.register(API.CHECK_IS_FINISH_USERINFO, request -> {
            JsonObject user = AccountEndpoints.userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            String status = str(user, "status");
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("is_reporter", "1".equals(status) || "2".equals(status) ? "1" : "0");
            reply.addProperty("reporter_status", status);
            reply.addProperty("user_info", isComplete(user) ? "1" : "0");
            return reply;
        });

        backend.register(API.EQUITIES_LISTS, request -> {
            String userId = request.param("user_id");
            if (AccountEndpoints.userById(userId) == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            JsonArray list = new JsonArray();
            JsonArray cards = object("reporter_equities").getAsJsonArray(userId);
            if (cards != null) {
                for (JsonElement e : cards) {
                    JsonObject card = e.getAsJsonObject().deepCopy();
                    int total = intOf(card, "equity_times_total");
                    int used = intOf(card, "equity_times_use");
                    card.addProperty("equity_times_remain", String.valueOf(Math.max(0, total - used)));
                    list.add(card);
                }
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.GRADE_LIST, request -> {
            return StandInBackend.ok("list", array("reporter_grades").deepCopy());
        });

        backend.register(API.SCHOOL_LIST, request -> {
            String organId = request.param("organ_id");
            String keywords = request.param("keywords").trim();
            JsonArray list = new JsonArray();
            for (JsonElement e : array("reporter_schools")) {
                JsonObject school = e.getAsJsonObject();
                if (organId.equals(str(school, "organ_id"))
                        && str(school, "school_name").contains(keywords)) {
                    list.add(school.deepCopy());
                }
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.USER_QUERY_USER_CHANGE, request -> {
            return change(request);
        });

        backend.register(API.AREA_MANUAL_CHOOSE, request -> {
            String organId = request.param("area_organ_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : array("home_areas")) {
                JsonObject area = e.getAsJsonObject();
                if (!organId.isEmpty() && organId.equals(str(area, "area_organ_id"))) {
                    list.add(area.deepCopy());
                }
            }
            return StandInBackend.ok("list", list);
        });
    }

    /**
     * Changes the fields the request sends. A required field sent empty (or a sex other than "1" or
     * "2") is refused. Changing a required field that already had a value uses one of the user's
     * remain_modify_times; with none left such a change is refused. Filling an empty field is free.
     */
    private static JsonObject change(BackendRequest request) {
        JsonObject user = AccountEndpoints.userById(request.param("user_id"));
        if (user == null) {
            return StandInBackend.fail("1", "用户不存在");
        }
        boolean costsEdit = false;
        for (String field : REQUIRED) {
            if (!sent(request, field)) {
                continue;
            }
            String value = request.param(field).trim();
            if (value.isEmpty() || ("user_sex".equals(field) && !"1".equals(value) && !"2".equals(value))) {
                return StandInBackend.fail("1", "请完善必填信息");
            }
            String old = str(user, field);
            if (!old.isEmpty() && !old.equals(value)) {
                costsEdit = true;
            }
        }
        JsonObject school = null;
        if (sent(request, "user_in_school_id")) {
            school = find(array("reporter_schools"), "organ_school_id", request.param("user_in_school_id").trim());
            if (school == null) {
                return StandInBackend.fail("1", "学校不存在");
            }
        }
        JsonObject grade = null;
        if (sent(request, "user_in_grade_id")) {
            grade = find(array("reporter_grades"), "grade_id", request.param("user_in_grade_id").trim());
            if (grade == null) {
                return StandInBackend.fail("1", "年级不存在");
            }
        }
        int remain = user.has("remain_modify_times") ? user.get("remain_modify_times").getAsInt() : 0;
        if (costsEdit && remain <= 0) {
            return StandInBackend.fail("2", "信息修改次数已用完");
        }
        for (String field : REQUIRED) {
            if (sent(request, field)) {
                user.addProperty(field, request.param(field).trim());
            }
        }
        for (String field : OPTIONAL) {
            if (sent(request, field)) {
                user.addProperty(field, request.param(field).trim());
            }
        }
        if (school != null) {
            user.addProperty("user_in_school", str(school, "school_name"));
        }
        if (grade != null) {
            user.addProperty("user_in_grade", str(grade, "grade_name"));
        }
        if (costsEdit) {
            remain--;
            user.addProperty("remain_modify_times", remain);
        }
        JsonObject reply = StandInBackend.ok();
        reply.addProperty("hintmsg", "还可修改" + remain + "次");
        return reply;
    }

    /** Whether the user's profile has all the required fields (a birthday of zeros counts as none). */
    static boolean isComplete(JsonObject user) {
        for (String field : REQUIRED) {
            String value = str(user, field);
            if (value.isEmpty() || value.startsWith("0000-00-00")) {
                return false;
            }
        }
        String sex = str(user, "user_sex");
        return "1".equals(sex) || "2".equals(sex);
    }

    private static boolean sent(BackendRequest request, String field) {
        return request.params.get(field) != null;
    }

    private static int intOf(JsonObject o, String name) {
        String value = str(o, name);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
