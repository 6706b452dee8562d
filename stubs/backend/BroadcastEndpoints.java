// Stand-in for the app's own server (not available): the endpoints of broadcasts and competitions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Broadcasts and competitions, kept in the store (seed: seed/broadcast.json).
 * <ul>
 * <li>"broadcast_items": the broadcasts {broadcast_id, user_id, organ_id, title, content_text,
 * content_img, hits, liked_by[], type ("1" only the author sees it, "2" public), create_time}; "broadcast_comments"
 * {comment_id, broadcast_id, user_id, comment_content, create_time} and "broadcast_replies"
 * {id, comment_id, user_id, to_user_id, reply_content, create_time}. A seeded item may give its
 * time as month_offset (0 this month, -1 last month), day and clock instead of create_time.</li>
 * <li>"broadcast_authors": profiles of seeded authors who have no account (user_id -> profile);
 * an account of "account_users" wins.</li>
 * <li>Competitions: the catalogue is the home's "home_competitions" (goods_id, contest_id,
 * goods_name, organ_ids, opus_up_limit, page addresses); "competition_contests" adds per contest_id
 * its zones {contest_zone_id, name, organ_id, grade_ids[]}, covers and the zone's organ_name;
 * "competition_applications" {contest_id, user_id, contest_organ_id, realname, sex, school_id,
 * grade_id, contact_phone}; "competition_works" {opus_id, contest_id, user_id, contest_organ_id,
 * contest_zone_id, opus_title, opus_content, pic_url, beans}; "competition_beans" (user_id -> beans
 * left, else "competition_beans_per_user") and "competition_bean_log" (the score ticker).</li>
 * </ul>
 * Lists are ranked as the screens show them: this month's and last month's broadcasts by hots
 * (hits + likes + comments), authors and schools by how many broadcasts they published this month,
 * works by beans.
 */
class BroadcastEndpoints {

    static void register(StandInBackend backend) {
        registerBroadcasts(backend);
        registerComments(backend);
        registerCompetitions(backend);
        registerWorks(backend);
    }

    // ------------------------------------------------------------------ broadcasts

    private static void registerBroadcasts(StandInBackend backend) {
        backend.register(API.BROADCAST_LIST, request -> {
            return broadcastList(request);
        });

        backend.register(API.SINGLE_BROADCAST_DETAIL_INFO, request -> {
            JsonObject item = find(array("broadcast_items"), "broadcast_id", request.param("broadcast_id"));
            if (item == null) {
                return StandInBackend.fail("1", "播报不存在");
            }
            return StandInBackend.ok(broadcastBean(dated(item), request.param("user_id")));
        });

        backend.register(API.BROADCAST_MINE, request -> {
            String userId = request.param("user_id");
            // type 1: the user's own broadcasts, all of them; 2: another's, the public ones
            boolean own = !"2".equals(request.param("type"));
            String viewer = request.param("user_id_is_like").isEmpty() ? userId : request.param("user_id_is_like");
            List<JsonObject> mine = new ArrayList<>();
            int publicTimes = 0;
            for (JsonObject item : broadcasts()) {
                if (userId.equals(str(item, "user_id"))) {
                    boolean isPublic = isPublic(item);
                    if (isPublic) {
                        publicTimes++;
                    }
                    if (own || isPublic) {
                        mine.add(item);
                    }
                }
            }
            newestFirst(mine);
            JsonArray list = new JsonArray();
            for (JsonObject item : page(mine, request)) {
                list.add(broadcastBean(item, viewer));
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("broadcast_times", String.valueOf(own ? mine.size() : publicTimes));
            statistic.addProperty("broadcast_public_times", String.valueOf(publicTimes));
            JsonObject reply = StandInBackend.ok();
            reply.add("list", list);
            reply.add("statistic", statistic);
            return reply;
        });

        backend.register(API.BROADCAST_PUBLISH, request -> {
            JsonObject user = AccountEndpoints.userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            String title = request.param("title").trim();
            String content = request.param("content").trim();
            JsonObject refused = refusePost(title, content);
            if (refused != null) {
                return refused;
            }
            String organId = request.param("organ_id").isEmpty() ? str(user, "organ_id") : request.param("organ_id");
            JsonObject item = new JsonObject();
            String id = nextId(array("broadcast_items"), "broadcast_id", 5001);
            item.addProperty("broadcast_id", id);
            item.addProperty("user_id", str(user, "user_id"));
            item.addProperty("organ_id", organId);
            item.addProperty("title", title);
            item.addProperty("content_text", content);
            item.addProperty("content_img", upload(request, "broadcast", id));
            item.addProperty("hits", 0);
            item.add("liked_by", new JsonArray());
            item.addProperty("type", "2");
            item.addProperty("create_time", now());
            array("broadcast_items").add(item);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("broadcast_id", id);
            reply.addProperty("title", title);
            reply.addProperty("shareurl", API.BASE + "page/broadcast/" + id + ".html");
            reply.addProperty("share_pic", str(item, "content_img"));
            return reply;
        });
    }

    private static JsonObject broadcastList(BackendRequest request) {
        String type = request.param("type");
        String organId = request.param("organ_id");
        String userId = request.param("user_id");
        List<JsonObject> items = new ArrayList<>();
        int month = "5".equals(type) ? -1 : 0;
        for (JsonObject item : broadcasts()) {
            if (isPublic(item) && organId.equals(str(item, "organ_id"))
                    && ("1".equals(type) || inMonth(str(item, "create_time"), month))) {
                items.add(item);
            }
        }
        JsonArray list = new JsonArray();
        JsonObject statistic = null;
        if ("1".equals(type)) {
            newestFirst(items);
            for (JsonObject item : page(items, request)) {
                list.add(broadcastBean(item, userId));
            }
        } else if ("2".equals(type) || "5".equals(type)) {
            sortByHotsDesc(items);
            int best = 0;
            int times = 0;
            for (int i = 0; i < items.size(); i++) {
                if (userId.equals(str(items.get(i), "user_id"))) {
                    times++;
                    if (best == 0) {
                        best = i + 1;
                    }
                }
            }
            int rank = 0;
            for (JsonObject item : items) {
                JsonObject bean = broadcastBean(item, userId);
                bean.addProperty("rank", ++rank);
                list.add(bean);
            }
            list = page(list, request);
            statistic = statistic(best, times);
        } else if ("3".equals(type)) {
            // authors by their broadcasts this month; each row shows the author's latest title
            Map<String, List<JsonObject>> byAuthor = group(items, false);
            List<String> order = rankKeys(byAuthor);
            int rank = 0;
            JsonArray all = new JsonArray();
            for (String author : order) {
                List<JsonObject> own = byAuthor.get(author);
                newestFirst(own);
                JsonObject bean = broadcastBean(own.get(0), userId);
                bean.addProperty("broadcast_times", String.valueOf(own.size()));
                bean.addProperty("rank", ++rank);
                all.add(bean);
            }
            list = page(all, request);
            int mine = order.indexOf(userId);
            statistic = statistic(mine + 1, mine < 0 ? 0 : byAuthor.get(userId).size());
        } else if ("4".equals(type)) {
            Map<String, List<JsonObject>> bySchool = group(items, true);
            List<String> order = rankKeys(bySchool);
            int rank = 0;
            JsonArray all = new JsonArray();
            for (String school : order) {
                JsonObject bean = new JsonObject();
                bean.addProperty("school_name", school);
                bean.addProperty("publish_num", String.valueOf(bySchool.get(school).size()));
                bean.addProperty("broadcast_times", String.valueOf(bySchool.get(school).size()));
                bean.addProperty("rank", ++rank);
                all.add(bean);
            }
            list = page(all, request);
            String mySchool = str(author(userId), "user_in_school");
            int mine = mySchool.isEmpty() ? -1 : order.indexOf(mySchool);
            statistic = statistic(mine + 1, mine < 0 ? 0 : bySchool.get(mySchool).size());
        } else {
            return StandInBackend.fail("1", "未知的类型");
        }
        JsonObject reply = StandInBackend.ok();
        reply.add("list", list);
        if (statistic != null) {
            reply.add("statistic_info", statistic);
        }
        return reply;
    }

    private static JsonObject statistic(int rank, int times) {
        JsonObject statistic = new JsonObject();
        statistic.addProperty("rank", String.valueOf(rank));
        statistic.addProperty("broadcast_times", String.valueOf(times));
        return statistic;
    }

    /** Broadcasts grouped by author (or by the author's school), in the order first met. */
    private static Map<String, List<JsonObject>> group(List<JsonObject> items, boolean bySchool) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject item : items) {
            String key = bySchool ? str(author(str(item, "user_id")), "user_in_school") : str(item, "user_id");
            if (key.isEmpty()) {
                continue;
            }
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<JsonObject>());
            }
            groups.get(key).add(item);
        }
        return groups;
    }

    /** The group keys, most broadcasts first (ties: the one whose latest broadcast is newer). */
    private static List<String> rankKeys(final Map<String, List<JsonObject>> groups) {
        List<String> keys = new ArrayList<>(groups.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int bySize = groups.get(b).size() - groups.get(a).size();
                return bySize != 0 ? bySize : latest(groups.get(b)).compareTo(latest(groups.get(a)));
            }
        });
        return keys;
    }

    private static String latest(List<JsonObject> items) {
        String latest = "";
        for (JsonObject item : items) {
            if (str(item, "create_time").compareTo(latest) > 0) {
                latest = str(item, "create_time");
            }
        }
        return latest;
    }

    /** A broadcast as BroadcastBean reads it, with its author and the viewer's like. */
    static JsonObject broadcastBean(JsonObject item, String viewer) {
        JsonObject bean = new JsonObject();
        for (String f : new String[]{"broadcast_id", "user_id", "organ_id", "title", "content_text", "create_time"}) {
            bean.addProperty(f, str(item, f));
        }
        bean.addProperty("content_img", url(str(item, "content_img")));
        bean.addProperty("content", str(item, "content_text"));
        bean.addProperty("type", isPublic(item) ? "2" : "1");
        bean.addProperty("status", "1");
        bean.addProperty("hits", String.valueOf(hits(item)));
        bean.addProperty("likes", String.valueOf(likes(item)));
        bean.addProperty("comments", String.valueOf(comments(item)));
        bean.addProperty("hots", String.valueOf(hots(item)));
        bean.addProperty("is_likes", contains(item.getAsJsonArray("liked_by"), viewer) ? "1" : "0");
        String id = str(item, "broadcast_id");
        bean.addProperty("shareurl", API.BASE + "page/broadcast/" + id + ".html");
        bean.addProperty("detailurl", API.BASE + "page/broadcast/" + id + ".html");
        bean.addProperty("share_pic", url(str(item, "content_img")));
        JsonObject author = author(str(item, "user_id"));
        for (String f : new String[]{"user_nick_name", "user_realname", "user_in_school", "user_in_grade"}) {
            bean.addProperty(f, str(author, f));
        }
        bean.addProperty("school_name", str(author, "user_in_school"));
        bean.addProperty("is_reporter", "2".equals(str(author, "status")) ? "1" : "0");
        String avatar = avatar(author);
        if (avatar != null) {
            bean.addProperty("user_headimg_url", avatar);
        }
        return bean;
    }

    private static boolean isPublic(JsonObject item) {
        return !"1".equals(str(item, "type"));
    }

    private static int hits(JsonObject item) {
        return item.has("hits") ? item.get("hits").getAsInt() : 0;
    }

    private static int likes(JsonObject item) {
        JsonArray liked = item.getAsJsonArray("liked_by");
        return liked == null ? 0 : liked.size();
    }

    private static int comments(JsonObject item) {
        int n = 0;
        for (JsonElement e : array("broadcast_comments")) {
            if (str(item, "broadcast_id").equals(str(e.getAsJsonObject(), "broadcast_id"))) {
                n++;
            }
        }
        return n;
    }

    private static int hots(JsonObject item) {
        return hits(item) + likes(item) + comments(item);
    }

    private static void sortByHotsDesc(List<JsonObject> items) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byHots = hots(b) - hots(a);
                return byHots != 0 ? byHots : str(b, "create_time").compareTo(str(a, "create_time"));
            }
        });
    }

    /** All broadcasts, their times filled in. */
    private static List<JsonObject> broadcasts() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array("broadcast_items")) {
            items.add(dated(e.getAsJsonObject()));
        }
        return items;
    }

    // ------------------------------------------------------------------ comments and replies

    private static void registerComments(StandInBackend backend) {
        backend.register(API.BROADCAST_COMMENT_LIST, request -> {
            List<JsonObject> comments = newestFirst(datedWhere("broadcast_comments", "broadcast_id", request.param("broadcast_id")));
            JsonArray list = new JsonArray();
            for (JsonObject comment : page(comments, request)) {
                list.add(commentBean(comment));
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.BROADCAST_COMMENT, request -> {
            if (AccountEndpoints.userById(request.param("user_id")) == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            if (find(array("broadcast_items"), "broadcast_id", request.param("broadcast_id")) == null) {
                return StandInBackend.fail("1", "播报不存在");
            }
            String content = request.param("content").trim();
            if (content.isEmpty()) {
                return StandInBackend.fail("1", "评论不能为空");
            }
            if (sensitive(content)) {
                return StandInBackend.fail("1200", "评论包含敏感词");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", nextId(array("broadcast_comments"), "comment_id", 7001));
            comment.addProperty("broadcast_id", request.param("broadcast_id"));
            comment.addProperty("user_id", request.param("user_id"));
            comment.addProperty("comment_content", content);
            comment.addProperty("create_time", now());
            array("broadcast_comments").add(comment);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("comment_id", str(comment, "comment_id"));
            return reply;
        });

        backend.register(API.BROADCAST_COMMENT_DETAIL, request -> {
            JsonObject comment = find(array("broadcast_comments"), "comment_id", request.param("comment_id"));
            if (comment == null) {
                return StandInBackend.fail("1", "评论不存在");
            }
            JsonObject reply = StandInBackend.ok(commentBean(dated(comment)));
            reply.addProperty("id", str(comment, "comment_id"));
            return reply;
        });

        backend.register(API.BROADCAST_COMMENT_REPLAY_LIST, request -> {
            List<JsonObject> replies = datedWhere("broadcast_replies", "comment_id", request.param("comment_id"));
            Collections.sort(replies, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(a, "create_time").compareTo(str(b, "create_time"));
                }
            });
            JsonArray list = new JsonArray();
            for (JsonObject r : page(replies, request)) {
                list.add(replyBean(r));
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.BROADCAST_REMARK_REPLY, request -> {
            if (AccountEndpoints.userById(request.param("user_id")) == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            // a reply to the comment itself (comment_id) or to one of its replies (reply_id)
            String commentId;
            String toUser;
            if (!request.param("reply_id").isEmpty()) {
                JsonObject to = find(array("broadcast_replies"), "id", request.param("reply_id"));
                if (to == null) {
                    return StandInBackend.fail("1", "回复不存在");
                }
                commentId = str(to, "comment_id");
                toUser = str(to, "user_id");
            } else {
                JsonObject to = find(array("broadcast_comments"), "comment_id", request.param("comment_id"));
                if (to == null) {
                    return StandInBackend.fail("1", "评论不存在");
                }
                commentId = str(to, "comment_id");
                toUser = str(to, "user_id");
            }
            String content = request.param("content").trim();
            if (content.isEmpty()) {
                return StandInBackend.fail("1", "回复不能为空");
            }
            if (sensitive(content)) {
                return StandInBackend.fail("1200", "回复包含敏感词");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", nextId(array("broadcast_replies"), "id", 8001));
            r.addProperty("comment_id", commentId);
            r.addProperty("user_id", request.param("user_id"));
            r.addProperty("to_user_id", toUser);
            r.addProperty("reply_content", content);
            r.addProperty("create_time", now());
            array("broadcast_replies").add(r);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("id", str(r, "id"));
            return reply;
        });
    }

    private static JsonObject commentBean(JsonObject comment) {
        JsonObject bean = new JsonObject();
        JsonObject author = author(str(comment, "user_id"));
        bean.addProperty("comment_id", str(comment, "comment_id"));
        bean.addProperty("comment_content", str(comment, "comment_content"));
        bean.addProperty("create_time", str(comment, "create_time"));
        bean.addProperty("user_nick_name", displayName(author));
        String avatar = avatar(author);
        if (avatar != null) {
            bean.addProperty("user_headimg_url", avatar);
        }
        return bean;
    }

    private static JsonObject replyBean(JsonObject r) {
        JsonObject from = author(str(r, "user_id"));
        JsonObject to = author(str(r, "to_user_id"));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(r, "id"));
        bean.addProperty("reply_content", str(r, "reply_content"));
        bean.addProperty("create_time", str(r, "create_time"));
        bean.addProperty("from_user_name", str(from, "user_nick_name"));
        bean.addProperty("from_user_realname", str(from, "user_realname"));
        bean.addProperty("to_user_name", str(to, "user_nick_name"));
        bean.addProperty("to_user_realname", str(to, "user_realname"));
        bean.addProperty("user_nick_name", displayName(from));
        String avatar = avatar(from);
        if (avatar != null) {
            bean.addProperty("user_headimg_url", avatar);
        }
        return bean;
    }

    // ------------------------------------------------------------------ competitions

    private static void registerCompetitions(StandInBackend backend) {
        backend.register(API.COMPETION_INFOS, request -> {
            JsonObject contest = find(array("home_competitions"), "goods_id", request.param("goods_id"));
            if (contest == null) {
                return StandInBackend.fail("1", "比赛不存在");
            }
            String contestId = str(contest, "contest_id");
            String userId = request.param("user_id");
            JsonObject user = AccountEndpoints.userById(userId);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("msg", "成功");
            reply.addProperty("contest_id", contestId);
            reply.addProperty("goods_name", str(contest, "goods_name"));
            reply.addProperty("is_apply", application(contestId, userId) != null ? "1" : "0");
            reply.addProperty("is_join", contains(contest.getAsJsonArray("organ_ids"), request.param("organ_id")) ? "1" : "0");
            reply.addProperty("is_reporter", user != null && "2".equals(str(user, "status")) ? "1" : "0");
            reply.addProperty("user_info", user != null && profileComplete(user) ? "1" : "0");
            reply.addProperty("opus_up_limit", str(contest, "opus_up_limit").isEmpty() ? "0" : str(contest, "opus_up_limit"));
            reply.addProperty("uploaded_num", String.valueOf(works(contestId, userId).size()));
            reply.addProperty("organ_name", organName(request.param("organ_id")));
            reply.addProperty("detailurl", url(str(contest, "detailurl")));
            reply.addProperty("goods_desc_url", url(str(contest, "goods_desc_url")));
            reply.addProperty("share_pic", url(str(contest, "share_pic")));
            reply.addProperty("shareimg", url(str(contest, "share_pic")));
            reply.addProperty("sharetitle", str(contest, "sharetitle"));
            reply.addProperty("shareurl", url(str(contest, "shareurl")));
            return reply;
        });

        backend.register(API.COMPETITION_AREA_LIST, request -> {
            String contestId = request.param("contest_id");
            JsonObject extra = contestExtra(contestId);
            JsonObject reply = StandInBackend.ok();
            JsonArray zones = new JsonArray();
            for (JsonObject zone : zones(contestId, request.param("organ_id"))) {
                JsonObject z = new JsonObject();
                z.addProperty("contest_zone_id", str(zone, "contest_zone_id"));
                z.addProperty("name", str(zone, "name"));
                zones.add(z);
            }
            if (zones.size() > 0) {
                reply.add("organ_lists", zones);
            }
            JsonArray pics = new JsonArray();
            if (extra != null && extra.has("covers")) {
                for (JsonElement cover : extra.getAsJsonArray("covers")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("img_url", url(cover.getAsString()));
                    pics.add(pic);
                }
            }
            reply.add("pic_url", pics);
            // the ticker: the latest bean gifts in this contest, newest first
            JsonArray msgs = new JsonArray();
            JsonArray log = array("competition_bean_log");
            for (int i = log.size() - 1; i >= 0 && msgs.size() < 10; i--) {
                JsonObject entry = log.get(i).getAsJsonObject();
                if (contestId.equals(str(entry, "contest_id"))) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("prompt_info", str(entry, "prompt_info"));
                    msgs.add(msg);
                }
            }
            reply.add("msg_lists", msgs);
            return reply;
        });

        backend.register(API.APPLY_COMPETIONS, request -> {
            String contestId = request.param("contest_id");
            String userId = request.param("user_id");
            if (AccountEndpoints.userById(userId) == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            JsonObject contest = find(array("home_competitions"), "contest_id", contestId);
            if (contest == null) {
                return StandInBackend.fail("1", "比赛不存在");
            }
            if (application(contestId, userId) != null) {
                return StandInBackend.fail("1", "您已报名本次比赛");
            }
            String organId = request.param("contest_organ_id");
            if (!contains(contest.getAsJsonArray("organ_ids"), organId)) {
                return StandInBackend.fail("1", "该媒体没有参与本次比赛");
            }
            String[] required = {"applyinf_realname", "applyinf_sex", "applyinf_in_school_id",
                    "applyinf_in_grade_id", "applyinf_contact_phone"};
            for (String f : required) {
                if (request.param(f).trim().isEmpty()) {
                    return StandInBackend.fail("1", "请填写完整的报名信息");
                }
            }
            addApplication(contestId, userId, organId, request.param("applyinf_realname"),
                    request.param("applyinf_sex"), request.param("applyinf_in_school_id"),
                    request.param("applyinf_in_grade_id"), request.param("applyinf_contact_phone"));
            return StandInBackend.ok();
        });

        backend.register(API.COMPETITION_IS_REPORT_AUTO, request -> {
            String contestId = request.param("contest_id");
            String userId = request.param("user_id");
            JsonObject user = AccountEndpoints.userById(userId);
            if (user == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            JsonObject contest = find(array("home_competitions"), "contest_id", contestId);
            if (contest == null) {
                return StandInBackend.fail("1", "比赛不存在");
            }
            // one tap: a little reporter whose profile is complete applies with that profile
            if (!"2".equals(str(user, "status"))) {
                return StandInBackend.fail("1", "只有小记者才能一键报名");
            }
            if (!profileComplete(user)) {
                return StandInBackend.fail("1", "请先完善孩子信息");
            }
            if (application(contestId, userId) != null) {
                return StandInBackend.fail("1", "您已报名本次比赛");
            }
            String organId = str(user, "organ_id");
            if (!contains(contest.getAsJsonArray("organ_ids"), organId)) {
                return StandInBackend.fail("1", "您所在的媒体没有参与本次比赛");
            }
            String phone = str(user, "user_guardian_phone").isEmpty() ? str(user, "phone") : str(user, "user_guardian_phone");
            addApplication(contestId, userId, organId, str(user, "user_realname"), str(user, "user_sex"),
                    str(user, "user_in_school_id"), str(user, "user_in_grade_id"), phone);
            return StandInBackend.ok();
        });
    }

    private static void addApplication(String contestId, String userId, String organId, String realname, String sex,
                                       String schoolId, String gradeId, String phone) {
        JsonObject a = new JsonObject();
        a.addProperty("contest_id", contestId);
        a.addProperty("user_id", userId);
        a.addProperty("contest_organ_id", organId);
        a.addProperty("realname", realname);
        a.addProperty("sex", sex);
        a.addProperty("school_id", schoolId);
        a.addProperty("grade_id", gradeId);
        a.addProperty("contact_phone", phone);
        a.addProperty("create_time", now());
        array("competition_applications").add(a);
    }

    private static JsonObject application(String contestId, String userId) {
        for (JsonElement e : array("competition_applications")) {
            JsonObject a = e.getAsJsonObject();
            if (contestId.equals(str(a, "contest_id")) && !userId.isEmpty() && userId.equals(str(a, "user_id"))) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject contestExtra(String contestId) {
        JsonObject all = object("competition_contests");
        return all.has(contestId) ? all.getAsJsonObject(contestId) : null;
    }

    /** The contest's zones for a media (organ). */
    private static List<JsonObject> zones(String contestId, String organId) {
        List<JsonObject> zones = new ArrayList<>();
        JsonObject extra = contestExtra(contestId);
        if (extra != null && extra.has("zones")) {
            for (JsonElement e : extra.getAsJsonArray("zones")) {
                if (organId.equals(str(e.getAsJsonObject(), "organ_id"))) {
                    zones.add(e.getAsJsonObject());
                }
            }
        }
        return zones;
    }

    /** The zone of the media whose grades hold the given grade, or "" when none does. */
    private static String zoneFor(String contestId, String organId, String gradeId) {
        for (JsonObject zone : zones(contestId, organId)) {
            if (contains(zone.getAsJsonArray("grade_ids"), gradeId)) {
                return str(zone, "contest_zone_id");
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ works and beans

    private static void registerWorks(StandInBackend backend) {
        backend.register(API.COMPETITION_UPLOAD_WORK, request -> {
            String contestId = request.param("contest_id");
            String userId = request.param("user_id");
            JsonObject contest = find(array("home_competitions"), "contest_id", contestId);
            if (contest == null) {
                return StandInBackend.fail("1", "比赛不存在");
            }
            JsonObject a = application(contestId, userId);
            if (a == null) {
                return StandInBackend.fail("1", "请先报名本次比赛");
            }
            int limit = parse(str(contest, "opus_up_limit"), 0);
            if (limit > 0 && works(contestId, userId).size() >= limit) {
                return StandInBackend.fail("1", "作品数量已达上限");
            }
            String title = request.param("title").trim();
            String content = request.param("content").trim();
            JsonObject refused = refusePost(title, content);
            if (refused != null) {
                return refused;
            }
            String organId = str(a, "contest_organ_id");
            JsonObject work = new JsonObject();
            String id = nextId(array("competition_works"), "opus_id", 9001);
            work.addProperty("opus_id", id);
            work.addProperty("contest_id", contestId);
            work.addProperty("user_id", userId);
            work.addProperty("contest_organ_id", organId);
            work.addProperty("contest_zone_id", zoneFor(contestId, organId, str(a, "grade_id")));
            work.addProperty("opus_title", title);
            work.addProperty("opus_content", content);
            work.addProperty("pic_url", upload(request, "opus", id));
            work.addProperty("beans", 0);
            work.addProperty("create_time", now());
            array("competition_works").add(work);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("opus_id", id);
            reply.addProperty("msg", title);
            reply.addProperty("pic_url", str(work, "pic_url").isEmpty() ? url(str(contest, "share_pic")) : str(work, "pic_url"));
            reply.addProperty("organ_name", organName(organId));
            reply.addProperty("sharetitle", str(contest, "sharetitle") + "：" + title);
            reply.addProperty("shareurl", API.BASE + "page/opus/" + id + ".html");
            return reply;
        });

        backend.register(API.COMPETITION_LIST_INFO, request -> {
            String contestId = request.param("contest_id");
            String zoneId = request.param("contest_zone_id");
            List<JsonObject> works = new ArrayList<>();
            for (JsonElement e : array("competition_works")) {
                JsonObject w = e.getAsJsonObject();
                if (contestId.equals(str(w, "contest_id")) && request.param("organ_id").equals(str(w, "contest_organ_id"))
                        && (zoneId.isEmpty() || zoneId.equals(str(w, "contest_zone_id")))) {
                    works.add(w);
                }
            }
            sortByBeansDesc(works);
            JsonArray all = new JsonArray();
            int rank = 0;
            for (JsonObject w : works) {
                JsonObject bean = workBean(w);
                bean.addProperty("rank", ++rank);
                all.add(bean);
            }
            return StandInBackend.ok("lists", page(all, request));
        });

        backend.register(API.MY_COMPETION_WORK, request -> {
            String contestId = request.param("contest_id");
            List<JsonObject> mine = newestFirst(works(contestId, request.param("user_id")));
            JsonArray all = new JsonArray();
            for (JsonObject w : mine) {
                List<JsonObject> ranking = zoneRanking(w);
                int index = ranking.indexOf(w);
                int ahead = index == 0 ? beans(w) : beans(ranking.get(index - 1));
                JsonObject bean = new JsonObject();
                bean.addProperty("opus_id", str(w, "opus_id"));
                bean.addProperty("opus_title", str(w, "opus_title"));
                bean.addProperty("opus_to_id", str(w, "opus_id"));
                bean.addProperty("beans", String.valueOf(beans(w)));
                bean.addProperty("rank", String.valueOf(index + 1));
                bean.addProperty("beans_dist", ahead - beans(w));
                bean.addProperty("gap", String.valueOf(ahead - beans(w)));
                all.add(bean);
            }
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("total_uploaded", String.valueOf(mine.size()));
            reply.add("lists", page(all, request));
            return reply;
        });

        backend.register(API.COMPETION_DETAIL, request -> {
            JsonObject w = find(array("competition_works"), "opus_id", request.param("opus_id"));
            if (w == null) {
                return StandInBackend.fail("1", "作品不存在");
            }
            JsonObject contest = find(array("home_competitions"), "contest_id", str(w, "contest_id"));
            JsonObject reply = StandInBackend.ok(workBean(w));
            String id = str(w, "opus_id");
            reply.addProperty("contest_id", str(w, "contest_id"));
            reply.addProperty("detail_url", API.BASE + "page/opus/" + id + ".html");
            reply.addProperty("broadcast_content", str(w, "opus_content"));
            reply.addProperty("opus_vote", String.valueOf(beans(w)));
            reply.addProperty("rank", String.valueOf(zoneRanking(w).indexOf(w) + 1));
            reply.addProperty("user_id", str(w, "user_id"));
            reply.addProperty("organ_name", organName(str(w, "contest_organ_id")));
            reply.addProperty("pic_url", str(w, "pic_url"));
            String share = contest == null ? "" : url(str(contest, "share_pic"));
            reply.addProperty("share_pic", str(w, "pic_url").isEmpty() ? share : str(w, "pic_url"));
            reply.addProperty("shareimg", str(w, "pic_url").isEmpty() ? share : str(w, "pic_url"));
            reply.addProperty("sharetitle", (contest == null ? "" : str(contest, "sharetitle") + "：") + str(w, "opus_title"));
            reply.addProperty("shareurl", API.BASE + "page/opus/" + id + ".html");
            reply.addProperty("msg", "成功");
            return reply;
        });

        backend.register(API.SEND_BEAN, request -> {
            String userId = request.param("user_id");
            JsonObject user = AccountEndpoints.userById(userId);
            if (user == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            JsonObject w = find(array("competition_works"), "opus_id", request.param("opus_id"));
            if (w == null) {
                return StandInBackend.fail("1", "作品不存在");
            }
            JsonObject left = object("competition_beans");
            JsonElement perUser = data().get("competition_beans_per_user");
            int beans = left.has(userId) ? left.get(userId).getAsInt() : perUser == null ? 3 : perUser.getAsInt();
            if (beans <= 0) {
                return StandInBackend.fail("4000", "您的豆豆已经送完了，明天再来吧");
            }
            left.addProperty(userId, beans - 1);
            w.addProperty("beans", beans(w) + 1);
            JsonObject entry = new JsonObject();
            entry.addProperty("contest_id", str(w, "contest_id"));
            entry.addProperty("prompt_info", displayName(author(userId)) + " 给《" + str(w, "opus_title") + "》送了1颗豆豆");
            array("competition_bean_log").add(entry);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("beans", String.valueOf(beans(w)));
            reply.addProperty("msg", "送豆成功，您还剩" + (beans - 1) + "颗豆豆");
            return reply;
        });
    }

    private static JsonObject workBean(JsonObject w) {
        JsonObject author = author(str(w, "user_id"));
        JsonObject bean = new JsonObject();
        bean.addProperty("opus_id", str(w, "opus_id"));
        bean.addProperty("opus_title", str(w, "opus_title"));
        bean.addProperty("opus_to_id", str(w, "opus_id"));
        bean.addProperty("broadcast_title", str(w, "opus_title"));
        bean.addProperty("beans", String.valueOf(beans(w)));
        bean.addProperty("contest_zone_id", str(w, "contest_zone_id"));
        bean.addProperty("contest_organ_id", str(w, "contest_organ_id"));
        bean.addProperty("user_realname", displayName(author));
        bean.addProperty("user_in_school", str(author, "user_in_school"));
        bean.addProperty("user_in_grade", str(author, "user_in_grade"));
        bean.addProperty("is_reporter", "2".equals(str(author, "status")) ? "1" : "0");
        String avatar = avatar(author);
        if (avatar != null) {
            bean.addProperty("user_headimg_url", avatar);
        }
        return bean;
    }

    private static List<JsonObject> works(String contestId, String userId) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement e : array("competition_works")) {
            JsonObject w = e.getAsJsonObject();
            if (contestId.equals(str(w, "contest_id")) && !userId.isEmpty() && userId.equals(str(w, "user_id"))) {
                works.add(dated(w));
            }
        }
        return works;
    }

    /** The works of the work's zone (its media's works when it has no zone), most beans first. */
    private static List<JsonObject> zoneRanking(JsonObject work) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement e : array("competition_works")) {
            JsonObject w = e.getAsJsonObject();
            if (str(work, "contest_id").equals(str(w, "contest_id"))
                    && str(work, "contest_organ_id").equals(str(w, "contest_organ_id"))
                    && str(work, "contest_zone_id").equals(str(w, "contest_zone_id"))) {
                works.add(w);
            }
        }
        sortByBeansDesc(works);
        return works;
    }

    private static void sortByBeansDesc(List<JsonObject> works) {
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byBeans = beans(b) - beans(a);
                return byBeans != 0 ? byBeans : str(a, "opus_id").compareTo(str(b, "opus_id"));
            }
        });
    }

    private static int beans(JsonObject work) {
        return work.has("beans") ? work.get("beans").getAsInt() : 0;
    }

    // ------------------------------------------------------------------ helpers

    /** A user's profile: the account, else the seeded author; an empty object when neither. */
    static JsonObject author(String userId) {
        JsonObject user = AccountEndpoints.userById(userId);
        if (user != null) {
            return user;
        }
        JsonObject authors = object("broadcast_authors");
        return authors.has(userId) ? authors.getAsJsonObject(userId) : new JsonObject();
    }

    static String displayName(JsonObject author) {
        return str(author, "user_realname").isEmpty() ? str(author, "user_nick_name") : str(author, "user_realname");
    }

    /** The avatar's full address, or null when there is none (the screens load it unchecked). */
    static String avatar(JsonObject author) {
        String path = str(author, "user_headimg_url");
        return path.isEmpty() ? null : url(path);
    }

    static String organName(String organId) {
        JsonObject area = find(array("home_areas"), "area_organ_id", organId);
        return str(area, "organ_name");
    }

    /** The profile fields the report form asks for are all filled in. */
    static boolean profileComplete(JsonObject user) {
        for (String f : ReporterEndpoints.REQUIRED) {
            if (str(user, f).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    static boolean sensitive(String text) {
        return containsWord(text, array("broadcast_sensitive_words"));
    }

    /** null when a title and content may be posted, else the reply that refuses them. */
    private static JsonObject refusePost(String title, String content) {
        if (title.isEmpty() || content.isEmpty()) {
            return StandInBackend.fail("1", "标题和内容不能为空");
        }
        if (sensitive(title) || sensitive(content)) {
            return StandInBackend.fail("1200", "内容包含敏感词");
        }
        return null;
    }

    /** The items of the collection whose field has the value, their times filled in. */
    private static List<JsonObject> datedWhere(String key, String field, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array(key)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                items.add(dated(e.getAsJsonObject()));
            }
        }
        return items;
    }

    /** The address of an uploaded picture (multipart "file"), or "" when none came. */
    private static String upload(BackendRequest request, String folder, String id) {
        if (request.files.isEmpty()) {
            return "";
        }
        BackendRequest.UploadedFile file = request.files.values().iterator().next();
        String name = file.fileName == null ? "" : file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + folder + "/" + id + ext;
        StandInBackend.store().keepUpload(path, file.bytes);
        return API.BASE + path;
    }

    /**
     * The item with its create_time; a seeded month_offset/day/clock is turned into one, relative to
     * today (a day past today in this month becomes today; a clock later than now, one minute ago).
     */
    static JsonObject dated(JsonObject item) {
        if (!item.has("create_time") && item.has("month_offset")) {
            Calendar now = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, item.get("month_offset").getAsInt());
            int day = item.has("day") ? item.get("day").getAsInt() : 1;
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            String[] clock = (item.has("clock") ? item.get("clock").getAsString() : "09:00:00").split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
            c.set(Calendar.SECOND, Integer.parseInt(clock[2]));
            if (c.after(now)) {
                c = now;
                c.add(Calendar.MINUTE, -1);
                if (item.get("month_offset").getAsInt() == 0 && c.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    c = Calendar.getInstance();
                }
            }
            item.addProperty("create_time", format(c.getTime()));
        }
        return item;
    }

    /** Whether the time lies in this month (offset 0) or last month (-1). */
    static boolean inMonth(String time, int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
        return time.startsWith(month);
    }
}
