// Stand-in for WeChat's sign-in service (not rebuilt): the two calls WXEntryActivity makes after
// WeChat hands back an authorisation code.
package backend;

import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

import static backend.Json.*;

/**
 * WeChat users are seed data under "account_wechat_users" (seed/account.json): each holds the one
 * code that WeChat would hand back for it and the profile that sns/userinfo returns. Access tokens
 * issued for a code are kept under "account_wechat_tokens" (token to openid). Both calls are GETs
 * with query parameters, and refusals come in WeChat's error form (errcode, errmsg).
 */
class WechatEndpoints {

    private static final String[] PROFILE_FIELDS = {
            "openid", "nickname", "sex", "city", "province", "country", "headimgurl", "unionid"};

    static void register(StandInBackend backend) {
        backend.register(API.WECHAT_ACCESS_TOKEN, request -> {
            JsonObject user = find(array("account_wechat_users"), "code", request.param("code"));
            if (user == null || !"authorization_code".equals(request.param("grant_type"))) {
                return error(40029, "invalid code");
            }
            String token = randomHex(16);
            object("account_wechat_tokens").addProperty(token, str(user, "openid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", str(user, "openid"));
            reply.addProperty("scope", "snsapi_userinfo");
            return reply;
        });

        backend.register(API.WECHAT_USER_INFO, request -> {
            String openid = request.param("openid");
            if (openid.isEmpty() || !openid.equals(str(object("account_wechat_tokens"), request.param("access_token")))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject user = find(array("account_wechat_users"), "openid", openid);
            JsonObject reply = new JsonObject();
            for (String field : PROFILE_FIELDS) {
                reply.add(field, user.get(field));
            }
            return reply;
        });
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        return reply;
    }
}
