/*
 * Turns a WeChat login answer into the bind-account screen through two chained HTTP GETs. onResp
 * takes the auth code, requestAccessToken exchanges it for an access token and openid, and
 * requestUserInfo fetches the profile and starts BindAccountNewActivity with it. Every path ends
 * in finish(): a non-auth or failed answer, a reply without openid (its errmsg is shown), a JSON
 * parse failure, or a network error handled by WechatReplyListener.
 */
package io.dcloud.H516ADA4C.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.activity.BindAccountNewActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * WeChat's callback for RegisterActivity's login (SendAuth, scope snsapi_userinfo). The code it
 * returns is exchanged for an access token and openid, then for the WeChat user's profile, and the
 * user goes on to BindAccountNewActivity with those fields to bind a phone number.
 */
public class WXEntryActivity extends WXCallbackActivity {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    /** The profile fields passed on to BindAccountNewActivity, each as an extra of the same name. */
    private static final String[] PROFILE_FIELDS = {
            "openid", "nickname", "sex", "city", "province", "country", "headimgurl", "unionid"};

    @Override
    protected IWXAPI createApi() {
        return WXAPIFactory.createWXAPI(this, APP_ID, true);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any errCode other than ERR_OK, such as the user cancelling or refusing, closes the
        // screen at once. Only a SendAuth answer carries the code needed below.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            requestAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void requestAccessToken(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", code);
        // The authorization_code grant asks the endpoint to trade the code for an access token and
        // openid.
        params.put("grant_type", "authorization_code");
        VolleyUtils.get(API.WECHAT_ACCESS_TOKEN, params, null, new WechatReplyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String openid = jsonObject.optString("openid");
                    // A reply without openid counts as an error, and its errmsg becomes the toast;
                    // an unknown code ends this way.
                    if (!TextUtils.isEmpty(openid)) {
                        requestUserInfo(jsonObject.optString("access_token"), openid);
                        // return skips the finish below, so the screen stays open until the
                        // profile request ends.
                        return;
                    }
                    MsgUtils.showMsg(WXEntryActivity.this, jsonObject.optString("errmsg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an error reply or a JSON parse failure.
                finish();
            }
        });
    }

    private void requestUserInfo(String accessToken, String openid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        VolleyUtils.get(API.WECHAT_USER_INFO, params, null, new WechatReplyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject user = new JSONObject(response);
                    // An openid in the profile reply marks success. optString turns every value
                    // into text and gives "" for a missing field, so each extra is a String; sex,
                    // for example, arrives as "1" rather than 1.
                    if (!TextUtils.isEmpty(user.optString("openid"))) {
                        Intent intent = new Intent(WXEntryActivity.this, BindAccountNewActivity.class);
                        for (String field : PROFILE_FIELDS) {
                            intent.putExtra(field, user.optString(field));
                        }
                        startActivity(intent);
                    } else {
                        MsgUtils.showMsg(WXEntryActivity.this, user.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Finishes after startActivity too, so going back from the bind screen skips this
                // one.
                finish();
            }
        });
    }

    /**
     * A reply from WeChat's server; when none comes, the error is shown and the screen closes.
     */
    private abstract class WechatReplyListener extends VolleyStrListener {
        @Override
        public void error(VolleyError error) {
            // Keeps VolleyStrListener's own error handling, then shows the network toast and
            // closes.
            super.error(error);
            showNetErrorToast();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending for either endpoint before the activity is destroyed.
        VolleyUtils.cancel(API.WECHAT_ACCESS_TOKEN);
        VolleyUtils.cancel(API.WECHAT_USER_INFO);
        super.onDestroy();
    }
}
