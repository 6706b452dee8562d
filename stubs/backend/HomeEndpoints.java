// Stand-in for the app's own server (not available): the endpoints of main screen, home, areas and headlines.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

/**
 * Areas (media), the home page (banners, categories, parlors, floors), the member centre, the
 * headlines with their likes and comments, and binding a user's media. Data lives in the store
 * under the "home_" keys of seed/home.json; users are AccountEndpoints' "account_users".
 * Image and page paths in the seed are relative to API.BASE. AREA_MANUAL_CHOOSE and
 * CHECK_IS_FINISH_USERINFO (ReporterEndpoints) and COMPETION_INFOS (BroadcastEndpoints) are served
 * by the other groups, over the same "home_areas" and "home_competitions".
 */
class HomeEndpoints {

    static void register(StandInBackend backend) {
        // ------------------------------------------------------------ areas
        backend.register(API.AREA_LISTS, request -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : array("home_areas")) {
                all.add(areaItem(e.getAsJsonObject()));
            }
            return StandInBackend.ok("list", page(all, request));
        });

        backend.register(API.AREA_BL, request -> {
            JsonArray list = new JsonArray();
            JsonObject area = nearestArea(request);
            if (area != null) {
                list.add(areaItem(area));
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.GET_ORANGENAME_BYPOSITION, request -> {
            // The caller reads "list" (areas) on the home and "lists" (media) for a competition.
            JsonArray list = new JsonArray();
            JsonArray lists = new JsonArray();
            JsonObject area = nearestArea(request);
            if (area != null) {
                list.add(areaItem(area));
                lists.add(mediaItem(area));
            }
            JsonObject reply = StandInBackend.ok();
            reply.add("list", list);
            reply.add("lists", lists);
            return reply;
        });

        backend.register(API.COMPETITION_MEDIA_INFO, request -> {
            JsonObject competition = find(array("home_competitions"), "goods_id", request.param("goods_id"));
            if (competition == null) {
                return StandInBackend.fail("1", "活动不存在");
            }
            JsonArray lists = new JsonArray();
            for (JsonElement id : competition.getAsJsonArray("organ_ids")) {
                JsonObject area = areaOfOrgan(id.getAsString());
                if (area != null) {
                    lists.add(mediaItem(area));
                }
            }
            return StandInBackend.ok("lists", lists);
        });

        // ------------------------------------------------------------ home page
        backend.register(API.MAIN_ALL_INFO, request -> {
            String organId = request.param("organ_id");
            if (areaOfOrgan(organId) == null) {
                return StandInBackend.fail("1", "该媒体不存在");
            }
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("msg", "成功");
            reply.add("banner_list", banners(organId, "1"));
            JsonArray cats = new JsonArray();
            for (JsonElement e : array("home_categories")) {
                JsonObject cat = e.getAsJsonObject();
                if (contains(cat.getAsJsonArray("organ_ids"), organId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("cat_id", cat.get("cat_id").getAsInt());
                    item.addProperty("cat_name", str(cat, "cat_name"));
                    item.addProperty("cat_icon", url(str(cat, "cat_icon")));
                    cats.add(item);
                }
            }
            reply.add("cat_list", cats);
            JsonArray edu = headlinesOf(organId);
            JsonArray eduTop = new JsonArray();
            for (int i = 0; i < edu.size() && i < 5; i++) {
                eduTop.add(edu.get(i));
            }
            reply.add("edu_list", eduTop);
            JsonArray floors = new JsonArray();
            for (JsonElement e : array("home_floors")) {
                JsonObject floor = e.getAsJsonObject();
                if (organId.equals(str(floor, "organ_id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("floor_id", str(floor, "floor_id"));
                    item.addProperty("title", str(floor, "title"));
                    item.addProperty("pic", url(str(floor, "pic")));
                    JsonArray goods = new JsonArray();
                    for (JsonElement id : floor.getAsJsonArray("goods_ids")) {
                        JsonObject parlor = find(array("home_parlors"), "goods_id", id.getAsString());
                        if (parlor != null) {
                            goods.add(parlorItem(parlor));
                        }
                    }
                    item.add("recommend_list", goods);
                    floors.add(item);
                }
            }
            reply.add("floor_list", floors);
            return reply;
        });

        backend.register(API.BANNER, request -> {
            String pos = request.param("pos");
            return StandInBackend.ok("list", banners(request.param("organ_id"), pos.isEmpty() ? "1" : pos));
        });

        backend.register(API.MAIN_PARLOR, request -> parlors(request, "cat_id", request.param("cat_id")));

        backend.register(API.REPORT_MEMBER_LIST, request -> parlors(request, "member", "true"));

        // ------------------------------------------------------------ the user's media on the home
        backend.register(API.BIND_ORGANIZE_ID, request -> {
            JsonObject user = AccountEndpoints.userById(request.param("user_id"));
            JsonObject area = areaOfOrgan(request.param("organ_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (area == null) {
                return StandInBackend.fail("1", "该媒体不存在");
            }
            user.addProperty("organ_id", str(area, "area_organ_id"));
            user.addProperty("organ_name", str(area, "organ_name"));
            return StandInBackend.ok();
        });

        // ------------------------------------------------------------ headlines
        backend.register(API.EDUCATION_LISTS, request -> {
            return StandInBackend.ok("list", page(headlinesOf(request.param("organ_id")), request));
        });

        backend.register(API.EDUCATION_DETAIL, request -> {
            JsonObject headline = find(array("home_headlines"), "edu_id", request.param("edu_id"));
            if (headline == null) {
                return StandInBackend.fail("1", "头条不存在");
            }
            JsonObject item = headlineItem(headline);
            item.addProperty("edu_share_path", url(str(headline, "edu_share_path")));
            JsonObject area = areaOfOrgan(str(headline, "organ_id"));
            item.addProperty("organ_name", area == null ? "" : str(area, "organ_name"));
            JsonArray list = new JsonArray();
            list.add(item);
            return StandInBackend.ok("list", list);
        });

        backend.register(API.EDUCATION_PRAISE, request -> {
            String userId = request.param("user_id");
            if (AccountEndpoints.userById(userId) == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            JsonObject headline = find(array("home_headlines"), "edu_id", request.param("edu_id"));
            if (headline == null) {
                return StandInBackend.fail("1", "头条不存在");
            }
            JsonArray liked = headline.getAsJsonArray("liked_user_ids");
            if (contains(liked, userId)) {
                return StandInBackend.fail("1", "您已经点过赞了");
            }
            liked.add(userId);
            return StandInBackend.ok();
        });

        backend.register(API.EDUCATION_COMMENT_LIST, request -> {
            String eduId = request.param("edu_id");
            JsonArray all = new JsonArray();
            for (JsonObject comment : newestFirst(array("home_headline_comments"))) {
                if (eduId.equals(str(comment, "edu_id"))) {
                    JsonObject item = new JsonObject();
                    JsonObject user = AccountEndpoints.userById(str(comment, "user_id"));
                    item.addProperty("comment_id", str(comment, "comment_id"));
                    item.addProperty("comment_content", str(comment, "comment_content"));
                    item.addProperty("create_time", str(comment, "create_time"));
                    item.addProperty("user_nick_name", user == null ? "" : str(user, "user_nick_name"));
                    item.addProperty("user_headimg_url", user == null ? "" : url(str(user, "user_headimg_url")));
                    all.add(item);
                }
            }
            return StandInBackend.ok("list", page(all, request));
        });

        backend.register(API.EDUCATION_COMMENT, request -> {
            String userId = request.param("user_id");
            String eduId = request.param("edu_id");
            String content = request.param("content").trim();
            if (AccountEndpoints.userById(userId) == null) {
                return StandInBackend.fail("1", "请先登录");
            }
            if (find(array("home_headlines"), "edu_id", eduId) == null) {
                return StandInBackend.fail("1", "头条不存在");
            }
            if (content.isEmpty()) {
                return StandInBackend.fail("1", "评论内容不能为空");
            }
            if (containsWord(content, array("home_sensitive_words"))) {
                return StandInBackend.fail("1200", "内容包含敏感词");
            }
            JsonArray comments = array("home_headline_comments");
            String next = nextId(comments, "comment_id", 1);
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", next);
            comment.addProperty("edu_id", eduId);
            comment.addProperty("user_id", userId);
            comment.addProperty("comment_content", content);
            comment.addProperty("create_time", now());
            comments.add(comment);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("comment_id", next);
            return reply;
        });
    }

    // ------------------------------------------------------------------ data

    /** The reply: a page of the request's organ's parlors whose field has the value. */
    private static JsonObject parlors(BackendRequest request, String field, String value) {
        String organId = request.param("organ_id");
        JsonArray all = new JsonArray();
        for (JsonElement e : array("home_parlors")) {
            JsonObject parlor = e.getAsJsonObject();
            if (organId.equals(str(parlor, "organ_id")) && value.equals(str(parlor, field))) {
                all.add(parlorItem(parlor));
            }
        }
        return StandInBackend.ok("list", page(all, request));
    }

    static JsonObject areaOfOrgan(String organId) {
        return find(array("home_areas"), "area_organ_id", organId);
    }

    static JsonObject areaItem(JsonObject area) {
        JsonObject item = new JsonObject();
        for (String f : new String[]{"area_id", "area_name", "area_organ_id", "area_pinyin", "area_simple_code", "organ_name"}) {
            item.addProperty(f, str(area, f));
        }
        return item;
    }

    static JsonObject mediaItem(JsonObject area) {
        JsonObject item = new JsonObject();
        item.addProperty("publish_organ_id", str(area, "area_organ_id"));
        item.addProperty("organ_name", str(area, "organ_name"));
        return item;
    }

    /** The area nearest to the request's lng/lat within home_area_radius_km, or null. */
    static JsonObject nearestArea(BackendRequest request) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(request.param("lng"));
            lat = Double.parseDouble(request.param("lat"));
        } catch (NumberFormatException e) {
            return null;
        }
        JsonElement radius = data().get("home_area_radius_km");
        double best = radius == null ? Double.MAX_VALUE : radius.getAsDouble();
        JsonObject nearest = null;
        for (JsonElement e : array("home_areas")) {
            JsonObject area = e.getAsJsonObject();
            double d = distanceKm(lat, lng, area.get("lat").getAsDouble(), area.get("lng").getAsDouble());
            if (d <= best) {
                best = d;
                nearest = area;
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonArray banners(String organId, String pos) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("home_banners")) {
            JsonObject banner = e.getAsJsonObject();
            if (organId.equals(str(banner, "organ_id")) && pos.equals(str(banner, "banner_pos"))) {
                JsonObject item = banner.deepCopy();
                item.addProperty("banner_path", url(str(banner, "banner_path")));
                item.addProperty("url", url(str(banner, "url")));
                item.addProperty("publish_organ_id", organId);
                list.add(item);
            }
        }
        return list;
    }

    static JsonObject parlorItem(JsonObject parlor) {
        JsonObject item = parlor.deepCopy();
        item.remove("organ_id");
        item.remove("cat_id");
        item.remove("member");
        item.addProperty("major_img", url(str(parlor, "major_img")));
        return item;
    }

    /** An organ's headlines, newest first, with their like and comment counts. */
    static JsonArray headlinesOf(String organId) {
        JsonArray list = new JsonArray();
        for (JsonObject headline : newestFirst(array("home_headlines"))) {
            if (organId.equals(str(headline, "organ_id"))) {
                list.add(headlineItem(headline));
            }
        }
        return list;
    }

    static JsonObject headlineItem(JsonObject headline) {
        String eduId = str(headline, "edu_id");
        JsonObject item = new JsonObject();
        for (String f : new String[]{"edu_id", "organ_id", "edu_title", "edu_subtitle", "edu_hits", "edu_source", "create_time", "txt"}) {
            item.addProperty(f, str(headline, f));
        }
        item.addProperty("edu_path", url(str(headline, "edu_path")));
        item.addProperty("url", API.BASE + "page/education/" + eduId + ".html");
        item.addProperty("urlshare", API.BASE + "page/education/share/" + eduId + ".html");
        item.addProperty("edu_praise", String.valueOf(headline.getAsJsonArray("liked_user_ids").size()));
        int comments = 0;
        for (JsonElement e : array("home_headline_comments")) {
            if (eduId.equals(str(e.getAsJsonObject(), "edu_id"))) {
                comments++;
            }
        }
        item.addProperty("edu_comments", String.valueOf(comments));
        return item;
    }
}
