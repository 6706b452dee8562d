// Stand-in for the app's own server (not available): the endpoints of products, orders and payment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;
import io.dcloud.H516ADA4C.util.EncryptUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Goods, sign-up contacts, orders and their payment, kept in the store under the keys of
 * seed/shop.json: "shop_goods" (each with its skus), "shop_user_applies" (contacts by user_id),
 * "shop_orders" (an order keeps its buyer, sku, states and prices; goods fields are joined in when it
 * is read), "shop_type_names" (the type label of each offline_type) and "shop_settings".
 * <p>
 * Order states: order_status 1 unpaid, 2 paid, 5 done, 6 closed; refund_status 0 none, 1 refunding,
 * 2 refunded, 3 refused. An unpaid order can be paid only within pay_window_minutes of its
 * create_time. Card (equity) and free payments are this server's own and mark the order paid;
 * Alipay and WeChat Pay are outside services: this server only hands out their order strings.
 */
class ShopEndpoints {

    static void register(StandInBackend backend) {
        backend.register(API.GOODS_DETAIL, request -> {
            JsonObject goods = goods(request.param("goods_id"));
            String type = request.param("offline_type");
            if (goods == null || (!type.isEmpty() && !type.equals(str(goods, "offline_type")))) {
                return StandInBackend.fail("1", "商品不存在");
            }
            return goodsDetail(goods);
        });

        backend.register(API.ORDER_JUDGE_PAY, request -> {
            JsonObject goods = goods(request.param("goods_id"));
            if (goods == null) {
                return StandInBackend.fail("1", "商品不存在");
            }
            JsonObject reply = StandInBackend.ok();
            JsonObject bought = boughtOrder(request.param("user_id"), str(goods, "goods_id"));
            reply.addProperty("have_buyed", bought == null ? "0" : "1");
            if (bought != null) {
                JsonObject sku = sku(goods, str(bought, "sku_id"));
                reply.addProperty("sku_id", str(bought, "sku_id"));
                if (sku != null) {
                    reply.add("sku_im_info", skuView(sku));
                }
            }
            return reply;
        });

        backend.register(API.SHIP_CAN_BUY, request -> {
            JsonObject goods = goods(request.param("goods_id"));
            if (goods == null) {
                return StandInBackend.fail("2", "商品不存在");
            }
            JsonObject sku = sku(goods, request.param("sku_id"));
            if (sku == null) {
                return StandInBackend.fail("3", "请选择报名规格");
            }
            if (isPast(str(goods, "publish_end_time"))) {
                return StandInBackend.fail("4", "报名已结束");
            }
            if (remaining(sku) <= 0) {
                return StandInBackend.fail("5", "名额已满");
            }
            String userId = request.param("user_id");
            JsonObject user = AccountEndpoints.userById(userId);
            if (user == null) {
                return StandInBackend.fail("6", "用户不存在");
            }
            if (boughtOrder(userId, str(goods, "goods_id")) != null) {
                return StandInBackend.fail("7", "您已报名该活动");
            }
            for (String field : new String[]{"user_realname", "user_sex", "user_birthday",
                    "user_in_school_id", "user_in_grade_id"}) {
                if (str(user, field).isEmpty()) {
                    return StandInBackend.fail("1", "请先完善孩子的信息");
                }
            }
            return StandInBackend.ok();
        });

        backend.register(API.LOOK_GROUP_INFO, request -> {
            JsonObject goods = goods(request.param("goods_id"));
            JsonObject sku = goods == null ? null : sku(goods, request.param("sku_id"));
            if (sku == null) {
                return StandInBackend.fail("1", "商品不存在");
            }
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("im_id", str(sku, "im_id"));
            reply.addProperty("group_type", str(sku, "group_type"));
            return reply;
        });

        // ------------------------------------------------------------ sign-up contacts

        backend.register(API.USERAPPLY_LISTS, request -> {
            // the default contact first: ChooseContactsActivity takes row 0 to be the default
            JsonArray mine = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : array("shop_user_applies")) {
                JsonObject apply = e.getAsJsonObject();
                if (str(apply, "user_id").equals(request.param("user_id"))) {
                    ("1".equals(str(apply, "is_default")) ? mine : others).add(applyView(apply));
                }
            }
            mine.addAll(others);
            return StandInBackend.ok("list", page(mine, request));
        });

        backend.register(API.USERAPPLY_ADD, request -> {
            String name = request.param("apply_name").trim();
            String phone = request.param("apply_phone").trim();
            if (AccountEndpoints.userById(request.param("user_id")) == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (name.isEmpty() || phone.isEmpty()) {
                return StandInBackend.fail("2", "请填写姓名和联系方式");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("apply_id", nextId(array("shop_user_applies"), "apply_id", 1));
            apply.addProperty("user_id", request.param("user_id"));
            apply.addProperty("apply_name", name);
            apply.addProperty("apply_phone", phone);
            apply.addProperty("is_default", "0");
            array("shop_user_applies").add(apply);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("apply_id", str(apply, "apply_id"));
            return reply;
        });

        backend.register(API.USERAPPLY_EDIT, request -> {
            JsonObject apply = apply(request.param("user_id"), request.param("apply_id"));
            String name = request.param("apply_name").trim();
            String phone = request.param("apply_phone").trim();
            if (apply == null) {
                return StandInBackend.fail("1", "报名信息不存在");
            }
            if (name.isEmpty() || phone.isEmpty()) {
                return StandInBackend.fail("2", "请填写姓名和联系方式");
            }
            apply.addProperty("apply_name", name);
            apply.addProperty("apply_phone", phone);
            return StandInBackend.ok();
        });

        backend.register(API.USERAPPLY_SET, request -> {
            String userId = request.param("user_id");
            JsonObject chosen = apply(userId, request.param("apply_id"));
            if (chosen == null) {
                return StandInBackend.fail("1", "报名信息不存在");
            }
            for (JsonElement e : array("shop_user_applies")) {
                JsonObject apply = e.getAsJsonObject();
                if (str(apply, "user_id").equals(userId)) {
                    apply.addProperty("is_default", apply == chosen ? "1" : "0");
                }
            }
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("msg", "设置成功");
            return reply;
        });

        backend.register(API.USERAPPLY_DELETE, request -> {
            JsonObject apply = apply(request.param("user_id"), request.param("apply_id"));
            if (apply == null) {
                return StandInBackend.fail("1", "报名信息不存在");
            }
            array("shop_user_applies").remove(apply);
            return StandInBackend.ok();
        });

        // ------------------------------------------------------------ orders

        backend.register(API.ORDER_GOODS, request -> {
            String buyerId = request.param("buyer_id");
            JsonObject user = AccountEndpoints.userById(buyerId);
            JsonObject goods = goods(request.param("goods_id"));
            JsonObject sku = goods == null ? null : sku(goods, request.param("sku_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (sku == null) {
                return StandInBackend.fail("2", "商品不存在");
            }
            if (apply(buyerId, request.param("apply_id")) == null) {
                return StandInBackend.fail("3", "请选择报名联系人");
            }
            if (isPast(str(goods, "publish_end_time"))) {
                return StandInBackend.fail("4", "报名已结束");
            }
            if (remaining(sku) <= 0) {
                return StandInBackend.fail("5", "名额已满");
            }
            // The price follows the buyer's status on this server, whatever the app sent:
            // a little reporter (status "2") pays the xjz price.
            String price = "2".equals(str(user, "status"))
                    ? str(sku, "xjz_retail_price") : str(sku, "high_retail_price");
            String orderId = nextId(array("shop_orders"), "order_id", 1);
            Date now = new Date();
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orderId);
            order.addProperty("order_no", "XJZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + orderId);
            order.addProperty("buyer_id", buyerId);
            order.addProperty("seller_id", request.param("seller_id"));
            order.addProperty("apply_id", request.param("apply_id"));
            order.addProperty("goods_id", str(goods, "goods_id"));
            order.addProperty("sku_id", str(sku, "sku_id"));
            order.addProperty("quantity", "1");
            order.addProperty("order_status", "1");
            order.addProperty("pay_status", "0");
            order.addProperty("refund_status", "0");
            order.addProperty("real_sale_price", price);
            order.addProperty("normal_sale_price", str(sku, "high_retail_price"));
            order.addProperty("pay_way", "");
            order.addProperty("create_time", format(now));
            array("shop_orders").add(order);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("order_id", orderId);
            return reply;
        });

        backend.register(API.MYORDER_LISTS, request -> {
            String state = request.param("state");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : array("shop_orders")) {
                JsonObject order = e.getAsJsonObject();
                if (str(order, "buyer_id").equals(request.param("user_id")) && inState(order, state)) {
                    mine.add(order);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject order : page(newestFirst(mine), request)) {
                list.add(orderView(order));
            }
            return StandInBackend.ok("list", list);
        });

        backend.register(API.ORDER_DETAIL, request -> {
            JsonObject order = order(request.param("order_id"));
            if (order == null) {
                return StandInBackend.fail("1", "订单不存在");
            }
            return StandInBackend.ok(orderView(order));
        });

        backend.register(API.MYORDER_CANCEL, request -> {
            JsonObject order = order(request.param("order_id"));
            if (order == null || !str(order, "buyer_id").equals(request.param("user_id"))) {
                return StandInBackend.fail("1", "订单不存在");
            }
            if (!"1".equals(str(order, "order_status")) || !"0".equals(str(order, "refund_status"))) {
                return StandInBackend.fail("2", "该订单不能取消");
            }
            order.addProperty("order_status", "6");
            return StandInBackend.ok();
        });

        // An unpaid order is closed; a paid one that cost nothing is closed and its place freed;
        // a card order gets its equity back at once; a cash order waits for the refund (refunding).
        backend.register(API.MYORDER_REFUND, request -> {
            JsonObject order = order(request.param("order_id"));
            if (order == null || !str(order, "buyer_id").equals(request.param("user_id"))) {
                return StandInBackend.fail("1", "订单不存在");
            }
            String status = str(order, "order_status");
            if (!"0".equals(str(order, "refund_status")) || !("1".equals(status) || "2".equals(status))) {
                return StandInBackend.fail("2", "该订单不能申请退款");
            }
            if (!request.param("apply_reason").isEmpty()) {
                order.addProperty("apply_reason", request.param("apply_reason"));
            }
            if ("1".equals(status)) {
                order.addProperty("order_status", "6");
                return StandInBackend.ok();
            }
            JsonObject sku = sku(goods(str(order, "goods_id")), str(order, "sku_id"));
            if ("1".equals(str(sku, "price_type"))) {
                order.addProperty("refund_status", "2");
                sold(sku, -1);
            } else if (isZero(str(order, "real_sale_price"))) {
                order.addProperty("order_status", "6");
                sold(sku, -1);
            } else {
                order.addProperty("refund_status", "1");
            }
            return StandInBackend.ok();
        });

        backend.register(API.ITINERARY_LISTS, request -> {
            final List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : array("shop_orders")) {
                JsonObject order = e.getAsJsonObject();
                JsonObject goods = goods(str(order, "goods_id"));
                // A year card (offline_type "1") is a membership, not a date to attend.
                if (str(order, "buyer_id").equals(request.param("user_id")) && inState(order, "has_pay")
                        && !"1".equals(str(goods, "offline_type"))) {
                    JsonObject sku = sku(goods, str(order, "sku_id"));
                    JsonObject row = new JsonObject();
                    row.addProperty("goods_id", str(goods, "goods_id"));
                    row.addProperty("goods_name", str(goods, "goods_name"));
                    row.addProperty("goods_img", url(str(goods, "img")));
                    row.addProperty("course_start_time", str(goods, "activity_start_time"));
                    row.addProperty("course_end_time", str(goods, "activity_end_time"));
                    row.addProperty("activity_address", str(goods, "activity_address"));
                    row.addProperty("im_id", str(sku, "im_id"));
                    row.addProperty("group_type", str(sku, "group_type"));
                    row.addProperty("organ_id", str(goods, "organ_id"));
                    row.addProperty("offline_type", str(goods, "offline_type"));
                    rows.add(row);
                }
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(a, "course_start_time").compareTo(str(b, "course_start_time"));
                }
            });
            JsonArray list = new JsonArray();
            for (JsonObject row : page(rows, request)) {
                list.add(row);
            }
            return StandInBackend.ok("list", list);
        });

        // ------------------------------------------------------------ payment

        backend.register(API.PAYWAY_CARD, request -> {
            JsonObject order = order(request.param("order_id"));
            JsonObject refused = payable(order, request.param("user_id"));
            if (refused != null) {
                return refused;
            }
            JsonObject sku = sku(goods(str(order, "goods_id")), str(order, "sku_id"));
            if (!"1".equals(str(sku, "price_type"))) {
                return StandInBackend.fail("4", "该订单不能用权益支付");
            }
            if (!"2".equals(str(AccountEndpoints.userById(str(order, "buyer_id")), "status"))) {
                return StandInBackend.fail("5", "您还没有小记者权益");
            }
            paid(order, "");
            return StandInBackend.ok();
        });

        backend.register(API.PAYWAY_GOODS_PAY, request -> {
            JsonObject order = order(request.param("order_id"));
            JsonObject refused = payable(order, null);
            if (refused != null) {
                return refused;
            }
            if (!isZero(str(order, "real_sale_price"))) {
                return StandInBackend.fail("4", "该订单需要付款");
            }
            order.addProperty("out_trade_no", request.param("out_trade_no"));
            paid(order, "0");
            return StandInBackend.ok();
        });

        backend.register(API.PAYWAY_ALIPAY, request -> {
            JsonObject order = order(request.param("order_id"));
            JsonObject refused = payable(order, null);
            if (refused != null) {
                return refused;
            }
            JsonObject goods = goods(str(order, "goods_id"));
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", str(order, "order_no"));
            biz.addProperty("total_amount", str(order, "real_sale_price"));
            biz.addProperty("subject", str(goods, "goods_name"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> fields = new TreeMap<>();
            fields.put("app_id", setting("alipay_app_id"));
            fields.put("biz_content", biz.toString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("notify_url", API.BASE + "api/pay/alipay_notify");
            fields.put("sign_type", "RSA2");
            fields.put("timestamp", format(new Date()));
            fields.put("version", "1.0");
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                info.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            // The sign here is a SHA-1 digest of the joined fields followed by EncryptUtils.KEY,
            // even though sign_type says RSA2. Alipay checks an RSA2 sign as an RSA signature over
            // SHA-256 made with the app's private key.
            info.append("sign=").append(EncryptUtils.getSha1(info.toString() + EncryptUtils.KEY));
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("orderInfo", info.toString());
            reply.addProperty("create_time", str(order, "create_time"));
            return reply;
        });

        backend.register(API.PAY_WECHAT_ORDER, request -> {
            JsonObject order = order(request.param("order_id"));
            JsonObject refused = payable(order, null);
            if (refused != null) {
                return refused;
            }
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", setting("wechat_appid"));
            fields.put("partnerid", setting("wechat_partnerid"));
            // This stub makes up the prepay id from random hex. With WeChat Pay, a prepayid is
            // returned by its unified order call, so an id from here names no order that WeChat
            // knows.
            fields.put("prepayid", "wx" + randomHex(14));
            fields.put("noncestr", randomHex(16));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            fields.put("package", "Sign=WXPay");
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            plain.append("key=").append(setting("wechat_key"));
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"))) {
                sign.append(String.format("%02X", b & 0xff));
            }
            JsonObject reply = StandInBackend.ok();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                reply.addProperty(e.getKey(), e.getValue());
            }
            reply.addProperty("sign", sign.toString());
            return reply;
        });
    }

    // ------------------------------------------------------------------ data

    private static String setting(String name) {
        JsonObject settings = data().getAsJsonObject("shop_settings");
        return str(settings, name);
    }

    static JsonObject goods(String goodsId) {
        return find(array("shop_goods"), "goods_id", goodsId);
    }

    static JsonObject order(String orderId) {
        return find(array("shop_orders"), "order_id", orderId);
    }

    static JsonObject sku(JsonObject goods, String skuId) {
        if (goods == null || !goods.has("sku")) {
            return null;
        }
        for (JsonElement e : goods.getAsJsonArray("sku")) {
            if (!skuId.isEmpty() && skuId.equals(str(e.getAsJsonObject(), "sku_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject apply(String userId, String applyId) {
        JsonObject apply = find(array("shop_user_applies"), "apply_id", applyId);
        return apply != null && str(apply, "user_id").equals(userId) ? apply : null;
    }

    /** The user's paid order of the goods that still holds its place (not refunded or closed). */
    private static JsonObject boughtOrder(String userId, String goodsId) {
        for (JsonElement e : array("shop_orders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "buyer_id").equals(userId) && str(order, "goods_id").equals(goodsId)
                    && inState(order, "has_pay")) {
                return order;
            }
        }
        return null;
    }

    /** The four tabs of my orders: all, wait_pay, has_pay (to attend) and has_end (ended). */
    private static boolean inState(JsonObject order, String state) {
        String status = str(order, "order_status");
        String refund = str(order, "refund_status");
        switch (state) {
            case "wait_pay":
                return "1".equals(status) && "0".equals(refund);
            case "has_pay":
                return "2".equals(status) && ("0".equals(refund) || "1".equals(refund) || "3".equals(refund));
            case "has_end":
                return "5".equals(status) || "6".equals(status) || "2".equals(refund);
            default:
                return true;
        }
    }

    private static int remaining(JsonObject sku) {
        return Integer.parseInt(str(sku, "sale_stock_num")) - Integer.parseInt(str(sku, "sale_out_num"));
    }

    private static void sold(JsonObject sku, int count) {
        sku.addProperty("sale_out_num", String.valueOf(Integer.parseInt(str(sku, "sale_out_num")) + count));
    }

    private static boolean isZero(String price) {
        return price.isEmpty() || new BigDecimal(price).signum() == 0;
    }

    /** null when the order may be paid now, else the reply that refuses it. */
    private static JsonObject payable(JsonObject order, String userId) {
        if (order == null || (userId != null && !str(order, "buyer_id").equals(userId))) {
            return StandInBackend.fail("1", "订单不存在");
        }
        if (!"1".equals(str(order, "order_status")) || !"0".equals(str(order, "refund_status"))) {
            return StandInBackend.fail("2", "该订单不是待支付订单");
        }
        long windowMs = Long.parseLong(setting("pay_window_minutes")) * 60 * 1000;
        Date created = parseTime(str(order, "create_time"));
        if (created == null || System.currentTimeMillis() - created.getTime() >= windowMs) {
            return StandInBackend.fail("3", "订单支付时间已过，请重新下单");
        }
        return null;
    }

    /** Marks the order paid and takes its place; a year card makes the buyer a little reporter. */
    private static void paid(JsonObject order, String payWay) {
        order.addProperty("order_status", "2");
        order.addProperty("pay_status", "1");
        order.addProperty("pay_way", payWay);
        JsonObject goods = goods(str(order, "goods_id"));
        sold(sku(goods, str(order, "sku_id")), 1);
        if ("1".equals(str(goods, "offline_type"))) {
            JsonObject user = AccountEndpoints.userById(str(order, "buyer_id"));
            if (user != null) {
                user.addProperty("status", "2");
            }
        }
    }

    // ------------------------------------------------------------------ replies

    private static JsonObject skuView(JsonObject sku) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"sku_id", "price_type", "high_retail_price", "xjz_retail_price",
                "sale_stock_num", "sale_out_num", "group_type", "im_id"}) {
            view.addProperty(field, str(sku, field));
        }
        return view;
    }

    private static JsonObject img(JsonObject goods) {
        JsonObject img = new JsonObject();
        img.addProperty("img_url", url(str(goods, "img")));
        return img;
    }

    private static JsonObject goodsDetail(JsonObject goods) {
        JsonObject reply = StandInBackend.ok();
        String id = str(goods, "goods_id");
        for (String field : new String[]{"goods_id", "goods_name", "offline_type", "organ_name",
                "activity_start_time", "activity_end_time", "activity_address", "activity_longitude",
                "activity_latitude", "publish_end_time", "teacher_phone"}) {
            reply.addProperty(field, str(goods, field));
        }
        reply.addProperty("detailurl", API.BASE + "page/goods/" + id + ".html");
        reply.addProperty("goods_desc_url", API.BASE + "page/goods/" + id + "_desc.html");
        reply.addProperty("urlshare", API.BASE + "page/goods/" + id + ".html?share=1");
        reply.addProperty("share_pic", url(str(goods, "img")));
        reply.add("img", img(goods));
        JsonArray skus = new JsonArray();
        for (JsonElement e : goods.getAsJsonArray("sku")) {
            skus.add(skuView(e.getAsJsonObject()));
        }
        reply.add("sku", skus);
        return reply;
    }

    private static JsonObject applyView(JsonObject apply) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"apply_id", "apply_name", "apply_phone", "is_default"}) {
            view.addProperty(field, str(apply, field));
        }
        return view;
    }

    /** An order as the lists and the detail read it: its own fields joined with its goods and sku. */
    private static JsonObject orderView(JsonObject order) {
        JsonObject goods = goods(str(order, "goods_id"));
        JsonObject sku = sku(goods, str(order, "sku_id"));
        JsonObject view = new JsonObject();
        for (String field : new String[]{"order_id", "order_no", "goods_id", "sku_id", "buyer_id", "order_status",
                "pay_status", "refund_status", "real_sale_price", "normal_sale_price", "create_time", "pay_way"}) {
            view.addProperty(field, str(order, field));
        }
        String offlineType = str(goods, "offline_type");
        JsonObject typeNames = data().getAsJsonObject("shop_type_names");
        view.addProperty("goods_name", str(goods, "goods_name"));
        view.add("img", img(goods));
        view.addProperty("offline_type", offlineType);
        view.addProperty("status", str(typeNames, offlineType));
        view.addProperty("goods_price_type", str(sku, "price_type"));
        view.addProperty("actual_equity_times", "1".equals(str(sku, "price_type")) ? str(sku, "equity_times") : "0");
        view.addProperty("activity_start_time", str(goods, "activity_start_time"));
        view.addProperty("activity_end_time", str(goods, "activity_end_time"));
        return view;
    }

    // ------------------------------------------------------------------ time

    private static boolean isPast(String time) {
        Date date = parseTime(time);
        return date != null && date.getTime() < System.currentTimeMillis();
    }
}
