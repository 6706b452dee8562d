// Stand-in for the app's own server (not available): the endpoints of start, deep link, push, login, registration, passwords.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * User accounts, kept in the store under "account_users" (seed: seed/account.json). Each account
 * holds its phone and password, the profile that USER_QUERY_USER_INFO returns, and its IM accid and
 * token (im_token), which the login replies hand out as accid and token; a WeChat bind adds openid.
 * "account_sms_codes" holds the SMS codes sent (APP_VERIFY) and not yet used, by phone; a code is
 * good for one registration, code login, password reset or bind.
 */
class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInBackend backend) {
        backend.register(API.CHECK_USER_REGISTER, request -> {
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("is_register", userByPhone(request.param("phone")) == null ? 0 : 1);
            return reply;
        });

        // The SMS the server would send: a fresh code for the phone, kept until it is used, and
        // returned, since the app's screens compare the typed code with it.
        backend.register(API.APP_VERIFY, request -> {
            String mobile = request.param("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StandInBackend.fail("1", "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes().addProperty(mobile, code);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("mobile", mobile);
            reply.addProperty("verify_code", code);
            return reply;
        });

        backend.register(API.USER_REGISTER, request -> {
            String phone = request.param("phone");
            String password = request.param("password");
            if (userByPhone(phone) != null) {
                return StandInBackend.fail("1", "该手机号已注册");
            }
            if (!useCode(phone, request.param("verify_code"))) {
                return StandInBackend.fail("1", "验证码错误");
            }
            if (password.length() < 6) {
                return StandInBackend.fail("1", "密码不能少于6位");
            }
            JsonObject user = newUser(phone, password, request.param("organ_id"));
            users().add(user);
            JsonObject info = new JsonObject();
            info.addProperty("token", str(user, "im_token"));
            info.addProperty("accid", str(user, "accid"));
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("user_id", str(user, "user_id"));
            reply.addProperty("info", info.toString());
            return reply;
        });

        backend.register(API.USER_LOGIN, request -> {
            JsonObject user = userByPhone(request.param("phone"));
            if (user == null || !str(user, "password").equals(request.param("password"))) {
                return StandInBackend.fail("1", "手机号或密码错误");
            }
            return loginReply(user);
        });

        backend.register(API.USER_CODE_LOGIN, request -> {
            String phone = request.param("phone");
            JsonObject user = userByPhone(phone);
            if (user == null) {
                return StandInBackend.fail("1", "该手机号未注册");
            }
            if (!useCode(phone, request.param("verify"))) {
                return StandInBackend.fail("1", "验证码错误");
            }
            return loginReply(user);
        });

        backend.register(API.USER_QUERY_USER_INFO, request -> {
            JsonObject user = userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            return userInfo(user);
        });

        // The uploaded picture becomes the user's avatar (its address under upload/avatar/).
        backend.register(API.USER_QUERY_UP_PHOTO, request -> {
            BackendRequest.UploadedFile file = request.files.get("file");
            JsonObject user = userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (file == null || file.bytes.length == 0) {
                return StandInBackend.fail("1", "请选择图片");
            }
            String path = "upload/avatar/" + str(user, "user_id") + "-" + System.currentTimeMillis() + ".jpg";
            user.addProperty("user_headimg_url", path);
            StandInBackend.store().keepUpload(path, file.bytes);
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("url", API.BASE + path);
            return reply;
        });

        backend.register(API.USER_UP_USER_INFO, request -> {
            String nick = request.param("user_nick_name").trim();
            JsonObject user = userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (nick.isEmpty()) {
                return StandInBackend.fail("1", "请输入昵称");
            }
            user.addProperty("user_nick_name", nick);
            if (request.params.containsKey("user_headimg_url")) {
                user.addProperty("user_headimg_url", request.param("user_headimg_url"));
            }
            return StandInBackend.ok();
        });

        backend.register(API.USER_FORGET, request -> {
            String phone = request.param("phone");
            String password = request.param("password");
            JsonObject user = userByPhone(phone);
            if (user == null) {
                return StandInBackend.fail("1", "该手机号未注册");
            }
            if (!useCode(phone, request.param("verify_code"))) {
                return StandInBackend.fail("1", "验证码错误");
            }
            if (password.length() < 6) {
                return StandInBackend.fail("1", "密码不能少于6位");
            }
            user.addProperty("password", password);
            return StandInBackend.ok();
        });

        backend.register(API.USER_CHANGE_PWD, request -> {
            String password = request.param("newpassword");
            JsonObject user = userById(request.param("user_id"));
            if (user == null) {
                return StandInBackend.fail("1", "用户不存在");
            }
            if (!str(user, "password").equals(request.param("password"))) {
                return StandInBackend.fail("1", "原密码错误");
            }
            if (password.length() < 6) {
                return StandInBackend.fail("1", "密码不能少于6位");
            }
            user.addProperty("password", password);
            return StandInBackend.ok();
        });

        backend.register(API.PAGE_LICENSE, request -> {
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("url", API.BASE + str(data(), "account_license_path"));
            return reply;
        });

        backend.register(API.WECHAT_BIND, request -> {
            if (!useCode(request.param("phone"), request.param("verify_code"))) {
                return StandInBackend.fail("1", "验证码错误");
            }
            return bindWechat(request);
        });

        // The older signed form: its screen checks the SMS code itself and sends none.
        backend.register(API.WEChat_BIND, request -> {
            return bindWechat(request);
        });

        backend.register(API.NOTICE_READ, request -> {
            if (!MineEndpoints.markNoticeRead(request.param("user_id"), request.param("notice_id"))) {
                return StandInBackend.fail("1", "消息不存在");
            }
            return StandInBackend.ok();
        });
    }

    /**
     * Binds a WeChat openid to the account of the phone, or makes an account for a new phone from
     * the WeChat profile; replies as a login does.
     */
    private static JsonObject bindWechat(BackendRequest request) {
        String phone = request.param("phone");
        String openid = request.param("openid");
        if (!phone.matches("1\\d{10}")) {
            return StandInBackend.fail("1", "手机号格式不正确");
        }
        if (openid.isEmpty()) {
            return StandInBackend.fail("1", "微信授权信息缺失");
        }
        for (JsonElement e : users()) {
            JsonObject other = e.getAsJsonObject();
            if (openid.equals(str(other, "openid")) && !phone.equals(str(other, "phone"))) {
                return StandInBackend.fail("1", "该微信已绑定其他手机号");
            }
        }
        JsonObject user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone, "", request.param("organ_id"));
            user.addProperty("user_nick_name", request.param("nickname"));
            user.addProperty("user_headimg_url", request.param("headimgurl"));
            user.addProperty("user_sex", request.param("sex"));
            users().add(user);
        }
        user.addProperty("openid", openid);
        user.addProperty("unionid", request.param("unionid"));
        return loginReply(user);
    }

    // ------------------------------------------------------------------ data

    /** Every account. */
    static JsonArray users() {
        return array("account_users");
    }

    /** The SMS codes sent and not yet used, by phone. */
    private static JsonObject codes() {
        return object("account_sms_codes");
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    private static boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(str(codes(), phone))) {
            return false;
        }
        codes().remove(phone);
        return true;
    }

    /** A new account: the next user_id, its own IM account and token, no nickname yet. */
    private static JsonObject newUser(String phone, String password, String organId) {
        String userId = nextId(users(), "user_id", 1001);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("user_nick_name", "");
        user.addProperty("user_headimg_url", "");
        user.addProperty("status", "1");
        user.addProperty("organ_id", organId);
        user.addProperty("organ_name", "");
        user.addProperty("accid", "xjz" + userId);
        user.addProperty("im_token", randomHex(8));
        user.addProperty("options", "1");
        user.addProperty("remain_modify_times", 3);
        return user;
    }

    static JsonObject userByPhone(String phone) {
        return find(users(), "phone", phone);
    }

    static JsonObject userById(String userId) {
        return find(users(), "user_id", userId);
    }

    /** What a successful login (password, SMS code or WeChat bind) replies. */
    static JsonObject loginReply(JsonObject user) {
        JsonObject reply = StandInBackend.ok();
        reply.addProperty("user_id", str(user, "user_id"));
        reply.addProperty("accid", str(user, "accid"));
        reply.addProperty("token", str(user, "im_token"));
        reply.addProperty("options", str(user, "options"));
        reply.addProperty("status", str(user, "status"));
        reply.addProperty("organ_id", str(user, "organ_id"));
        return reply;
    }

    /** The profile at the top level of the reply, as bean/UserInfo reads it. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject reply = StandInBackend.ok();
        List<String> hidden = Arrays.asList("password", "im_token", "accid", "options", "openid", "unionid");
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!hidden.contains(e.getKey())) {
                reply.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String avatar = str(user, "user_headimg_url");
        if (!avatar.isEmpty() && !avatar.startsWith("http")) {
            reply.addProperty("user_headimg_url", API.BASE + avatar);
        }
        JsonObject jpush = new JsonObject();
        JsonArray tags = new JsonArray();
        tags.add("organ_" + str(user, "organ_id"));
        jpush.add("tag", tags);
        jpush.addProperty("alias", "user_" + str(user, "user_id"));
        reply.add("jpush", jpush);
        return reply;
    }
}
