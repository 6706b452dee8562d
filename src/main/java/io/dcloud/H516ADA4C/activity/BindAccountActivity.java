/*
 * Implements a bind-by-phone screen: the user enters a phone number, requests a verification code
 * and, once the typed code matches the one the server returned, links the phone to the account
 * described by the launching Intent's extras and signs in. Each of the three network calls sends
 * its parameters as Base64 JSON under a "data" field, signed with a SHA-1 access token plus a
 * seconds timestamp. Control chains getValidateCode, then the local code check in onClick, then
 * bindPhone, then requestUserInfo, which persists the session, starts the NimUIKit login and opens
 * MainActivity. The phone and verify_code_server fields carry state between these steps.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BindWechatBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import mypackage.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：验证码界面
 */

public class BindAccountActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_validate_code)
    EditText etValidateCode;
    @BindView(R.id.bt_get_validate_code)
    TextView btGetValidateCode;
    @BindView(R.id.bt_next)
    Button btNext;

    private String mobile_server;
    /**
     * Filled only by a successful verify response; until then it is null, so any code typed before
     * a request fails the equals check in onClick.
     */
    private String verify_code_server;
    /**
     * Kept in a field so onDestroy can cancel a countdown still running when the screen closes.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_acount);
        ButterKnife.bind(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or all-whitespace phone box uses 14sp and a non-empty one 16sp, so the
                // size tracks the trimmed content.
                if (etPhone.getText() == null || etPhone.getText().toString().trim().length()==0){
                    etPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else {
                    etPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }
                // The next button is enabled only while both boxes hold non-blank text; this check
                // is repeated in the code box's watcher so that editing either box updates it.
                if (etPhone.getText() != null
                        && etPhone.getText().toString().trim().length() != 0
                        && etValidateCode.getText() != null
                        && etValidateCode.getText().toString().trim().length() != 0) {
                    btNext.setEnabled(true);
                } else {
                    btNext.setEnabled(false);
                }
            }
        });

        etValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the phone watcher, this one reacts in onTextChanged, which also fires
                // after every edit, so the button state stays in step either way.
                if (etValidateCode.getText() == null || etValidateCode.getText().toString().trim().length()==0){
                    etValidateCode.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else {
                    etValidateCode.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }

                if (etPhone.getText() != null
                        && etPhone.getText().toString().trim().length() != 0
                        && etValidateCode.getText() != null
                        && etValidateCode.getText().toString().trim().length() != 0) {
                    btNext.setEnabled(true);
                } else {
                    btNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * ButterKnife routes clicks from all three views here after ButterKnife.bind in onCreate.
     */
    @OnClick({R.id.iv_nav_cancel, R.id.bt_get_validate_code, R.id.bt_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nav_cancel:
                finish();
                break;

            case R.id.bt_get_validate_code:
                // 获取验证码
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(this, "手机号位数不对，请输入11位手机号", Toast.LENGTH_SHORT).show();
                } else {
                    getValidateCode(phone);
                }
                break;

            case R.id.bt_next:

                // 登陆
                String verify_code_local = etValidateCode.getText().toString().trim();
                if (TextUtils.isEmpty(verify_code_local)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!verify_code_local.equals(verify_code_server)) {
                    Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the number captured by the last get-code click, so a later edit of the
                    // phone box is not what gets bound.
                    bindPhone(phone);
                }

                break;
        }
    }

    private void getValidateCode(String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Base64.DEFAULT inserts line breaks and a trailing newline, and the signature below is
        // computed over exactly this encoded string.
        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        // The token is the SHA-1 of the encoded data, the current Unix time in seconds and
        // EncryptUtils.KEY; with data "abc" and time 1000 it hashes "abc1000" followed by the key,
        // and the same seconds value is sent as timestamp.
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.APP_VERIFY + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;

        // API.APP_VERIFY is passed as the request tag, the handle VolleyUtils.cancel uses for
        // pending requests.
        VolleyUtils.post(url, API.APP_VERIFY, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the body is not JSON, errcode stays null and jsonObject stays null, so
                // neither branch runs and nothing is shown.
                if ("0".equals(errcode)) {
                    // The 60-second lockout starts only after the server accepts the request, so a
                    // failed request leaves the button usable.
                    wait60s();
                    mobile_server = jsonObject.optString("mobile");
                    verify_code_server = jsonObject.optString("verify_code");
                } else if (jsonObject != null) {
                    String msg = jsonObject.optString("msg");
                    MsgUtils.showMsg(BindAccountActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(BindAccountActivity.this, errmsg);
                }
            }
        });

    }

    private void wait60s() {
        btGetValidateCode.setEnabled(false);
        // Ticks every second for 60 seconds; the button stays disabled so no second request can be
        // sent meanwhile.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59400 ms left shows "59S后重发".
                long resId = millisUntilFinished / 1000;
                btGetValidateCode.setText(resId + "S后重发");
            }

            @Override
            public void onFinish() {

                // Re-enables requesting and restores the original label once the full minute has
                // passed.
                btGetValidateCode.setEnabled(true);
                btGetValidateCode.setText("获取验证码");
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first successful code request, hence the guard.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Drops pending bind and user-info requests by their tags so their callbacks do not run
        // against a destroyed activity.
        VolleyUtils.cancel(API.WEChat_BIND);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
    }


    String phone;
    /**
     * The parameter etPhone shadows the EditText field of the same name, so inside this method it
     * is the phone string.
     */
    private void bindPhone(String etPhone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", etPhone);
        // Profile values come from Intent extras supplied by whoever launched this screen; a
        // missing extra becomes a null map value, which Gson leaves out of the JSON by default.
        params.put("openid", getIntent().getStringExtra("openid"));
        params.put("organ_id", MyApplication.organ_id);
        params.put("nickname", getIntent().getStringExtra("nickname"));
        params.put("sex", getIntent().getStringExtra("sex"));
        params.put("city", getIntent().getStringExtra("city"));
        params.put("province", getIntent().getStringExtra("province"));
        params.put("country", getIntent().getStringExtra("country"));
        params.put("headimgurl", getIntent().getStringExtra("headimgurl"));

        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.WEChat_BIND + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;

        // Signed and tagged the same way as the verify request; success leads to requestUserInfo
        // with the parsed BindWechatBean.
        VolleyUtils.post(url, API.WEChat_BIND, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                Log.e("erererrr", "success");
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    BindWechatBean wechatBean = new Gson().fromJson(response, BindWechatBean.class);
                    if (wechatBean != null) {
                        requestUserInfo(wechatBean);
                    }
                } else if (jsonObject != null) {
                    String msg = jsonObject.optString("msg");
                    MsgUtils.showMsg(BindAccountActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(BindAccountActivity.this, errmsg);
                }
            }
        });

    }

    /**
     * Called only after a successful bind; it fetches the profile for the returned user_id, then
     * stores the session and signs in.
     */
    private void requestUserInfo(final BindWechatBean wechatBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", wechatBean.getUser_id());
        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        final String url = API.USER_QUERY_USER_INFO + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;

        VolleyUtils.post(url, API.USER_QUERY_USER_INFO, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The full UserInfo is stored as JSON under "myUserInfo" for later reads
                        // from SPUtils.
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        String user_headimg_url = userInfo.getUser_headimg_url();
                        String user_nick_name = userInfo.getUser_nick_name();
                        if (userInfo != null) {
                            SPUtils.putString(BindAccountActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                        }
                        String status = wechatBean.getStatus();
                        String organ_id = wechatBean.getOrgan_id();
                        /*with umeng*/
                        MobclickAgent.onProfileSignIn(wechatBean.getUser_id());
                        // MyApplication fields hold the session in memory while SPUtils keeps the
                        // same values across restarts; both are written so either source reads the
                        // same user.
                        MyApplication.user_id = wechatBean.getUser_id();
                        MyApplication.status = status;
                        SPUtils.putString(BindAccountActivity.this, "phone", phone);
                        SPUtils.putString(BindAccountActivity.this, "user_id", wechatBean.getUser_id());
                        SPUtils.putString(BindAccountActivity.this, "status", status);
                        // A returned organ_id of "000" leaves the current MyApplication.organ_id
                        // and any stored value untouched; any other value replaces both.
                        if (!"000".equals(organ_id)) {
                            // 不是默认
                            MyApplication.organ_id = organ_id;
                            SPUtils.putString(BindAccountActivity.this, "organ_id", organ_id);
                        }

                        final String accid = wechatBean.getAccid();
                        final String token = wechatBean.getToken();
                        // accid and token are saved before the login call so they are stored
                        // whether or not that login succeeds.
                        SPUtils.putString(BindAccountActivity.this, "accid", accid);
                        SPUtils.putString(BindAccountActivity.this, "token", token);

                        String options = wechatBean.getOptions();
                        SPUtils.putString(BindAccountActivity.this, "options", options);
                        // 登录云信
                        LoginInfo loginInfo = new LoginInfo(accid, token);
                        // NimUIKit.doLogin is asynchronous; the code below does not wait for it,
                        // and failures and exceptions are ignored.
                        NimUIKit.doLogin(loginInfo, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                Log.i("LoginActivity", "云信登陆成功");
                                // The account is cached in lower case only when the login
                                // succeeds.
                                DemoCache.setAccount(accid.toLowerCase());
                            }

                            @Override
                            public void onFailed(int errorCode) {
                            }

                            @Override
                            public void onException(Throwable throwable) {
                            }
                        });

                        // 登陆成功，跳首页
                        Toast.makeText(BindAccountActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        // All tracked activities are closed first, so MainActivity becomes the
                        // only screen and back does not return to this flow.
                        AppManager.getInstance().finishAllActivity();
                        startActivity(new Intent(BindAccountActivity.this, MainActivity.class));
                    } else {
                        // A non-zero errcode shows the message carried by the bind response, not
                        // one from this reply.
                        MsgUtils.showMsg(BindAccountActivity.this, wechatBean.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }


}
