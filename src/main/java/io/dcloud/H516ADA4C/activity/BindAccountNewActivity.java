/*
 * Lets a user arriving from a WeChat login bind a phone number: the WeChat profile comes in as
 * intent extras, the user requests an SMS code for a number, then submits the number and the code.
 * Text watchers keep the bind and get-code buttons enabled only while their inputs are non-empty.
 * isSendCode tracks whether a code is currently live and blocks binding until one is. A successful
 * bind triggers a user info query, after which session values are stored in SPUtils and
 * MyApplication, an IM login is started, MainActivity opens and every activity tracked by
 * AppManager is finished.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BindWechatBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import mypackage.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountNewActivity extends BaseActivity {


    /**
     * Static, so it outlives this activity instance. It holds whatever was in the phone box at the
     * last get-code tap, even if that number then failed validation. The bind button only checks
     * that it is non-empty.
     */
    private static String localPhone;
    /**
     * Set true in onResume; the delayed re-enable task in the get-code handler acts only while
     * this is true.
     */
    private boolean isActive = false;
    /**
     * True from a successful code request until the 60-second countdown ends. While it is true the
     * mobile watcher leaves the get-code button alone and binding is allowed.
     */
    private boolean isSendCode = false;
    private String verify_code_server;
    private String mobile_server;

    private IWXAPI iwxapi;
    @BindView(R.id.edt_register_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_register_code)
    EditText edtCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.btn_register)
    Button btnBind;
    @BindView(R.id.layout_content)
    View layoutContent;
    @BindView(R.id.iv_actionbar_right)
    ImageView iv_actionbar_right;
    @BindView(R.id.tvactionbar_save)
    TextView tvactionbar_save;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.iv_actionbar_back)
    ImageView ivBack;
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_new_account);
        // ButterKnife.bind must come before initData and bindListener, since both dereference the
        // bound view fields.
        ButterKnife.bind(this);

        initData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    private void initData() {
        // The back arrow is hidden and a close icon shown instead, so the close button is the only
        // exit in the top bar.
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.bind_phone);
        iv_actionbar_right.setImageResource(R.drawable.nav_icon_close_black);
        iv_actionbar_right.setVisibility(View.VISIBLE);
        tvactionbar_save.setVisibility(View.GONE);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
                true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Making the content layout focusable in touch mode lets it take focus when tapped, which
        // fires the focus listener set in bindListener that hides the keyboard.
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
    }


    private void bindListener() {
        iv_actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //输入框是否凑齐字符 可不可注册
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // s is the new mobile text, and bind is enabled only when both boxes are non-empty.
            // While no code is live, the get-code button follows whether the mobile box is empty.
            // For example, typing "1" with an empty code box enables get-code but leaves bind
            // disabled. During the countdown, typing never re-enables get-code.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = edtCode.getText().toString();
                if (code.length() == 0 || s.length() == 0) {
                    btnBind.setEnabled(false);
                } else {
                    btnBind.setEnabled(true);
                }

                if (!isSendCode) {
                    if (s.length() > 0) {
                        btnGetCode.setEnabled(true);
                    } else {
                        btnGetCode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the mobile watcher for the bind button only; the get-code state depends on
            // the mobile box alone.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobile = edtMobile.getText().toString();
                if (mobile.length() == 0 || s.length() == 0) {
                    btnBind.setEnabled(false);
                } else {
                    btnBind.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //获取验证码按钮
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty check and an exact 11-character check are made. For example,
                // "1380013800" has 10 characters, so it shows the length error and sends nothing.
                String phone = edtMobile.getText().toString().trim();
                localPhone = phone;
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.please_input_phone));
                } else if (phone.length() != 11) {
                    ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.input_phone_error));
                } else {
                    // Disabled at once so repeated taps don't send several requests. The task
                    // below re-enables the button after 3000 ms unless a send was confirmed by
                    // then, which covers network errors and malformed replies that never set
                    // isSendCode.
                    btnGetCode.setEnabled(false);
                    getValidateCode(phone);
                    //3秒后仍未发送成功则重新启用
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive) {
                                if (!isSendCode) {
                                    btnGetCode.setEnabled(true);
                                }
                            }
                        }
                    }, 3000);


                }
            }
        });
        //绑定按钮
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three gates, checked in order: a get-code tap must have happened, a code must be
                // live, and the current mobile text must have at least 11 characters. The number
                // sent is the current box text, which can differ from localPhone if it was edited
                // after the code was requested.
                if (TextUtils.isEmpty(localPhone)) {
                    ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.input_verifycode_agin));
                } else if (!isSendCode) {
                    ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.please_send_code));
                } else {
                    String mobile = edtMobile.getText().toString();
                    String code = edtCode.getText().toString();
                    if (mobile.length() < 11) {
                        ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.phone_eleven));
                    } else {
                        bindPhone(mobile, code);
                    }
                }


            }
        });
        //内容区获得焦点时隐藏软键盘
        layoutContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // getWindowToken is null when the view is detached, and then hideSoftInput
                    // only resets focusability.
                    hideSoftInput(view.getWindowToken());
                }
            }
        });


    }

    private void hideSoftInput(IBinder token) {
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * On errcode "0" this marks a code as live and starts the countdown. On any other errcode it
     * re-enables get-code and shows msg and then errmsg. On malformed JSON or a network error it
     * only clears isSendCode, leaving the 3-second task from the click handler to restore the
     * button.
     */
    private void getValidateCode(String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        isSendCode = true;
                        ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.message_code_success));
                        mobile_server = jsonObject.optString("mobile");
                        verify_code_server = jsonObject.optString("verify_code");
                        wait60s(mobile_server, verify_code_server);
                    } else {
                        setMobileEnable();
                        isSendCode = false;
                        btnGetCode.setEnabled(true);
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(BindAccountNewActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(BindAccountNewActivity.this, errmsg);

                    }
                } catch (JSONException e) {
                    setMobileEnable();
                    isSendCode = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                isSendCode = false;
                ToastUtils.getInstance().show(BindAccountNewActivity.this, getResources().getString(R.string.message_code_failed));
            }
        });
    }

    /**
     * The parameter shadows the static localPhone; here it holds the mobile box text. The profile
     * fields come from the launching intent's extras, and a missing extra puts a null value into
     * the map.
     */
    private void bindPhone(String localPhone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", localPhone);
        params.put("openid", getIntent().getStringExtra("openid"));
        params.put("organ_id", MyApplication.organ_id);
        params.put("nickname", getIntent().getStringExtra("nickname"));
        params.put("sex", getIntent().getStringExtra("sex"));
        params.put("city", getIntent().getStringExtra("city"));
        params.put("province", getIntent().getStringExtra("province"));
        params.put("country", getIntent().getStringExtra("country"));
        params.put("headimgurl", getIntent().getStringExtra("headimgurl"));
        params.put("unionid", getIntent().getStringExtra("unionid"));
        params.put("verify_code", code);

        VolleyUtils.newPost(API.WECHAT_BIND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Only errcode "0" moves on to the user info query. The bean parsed from this
                    // same response supplies user_id, token, accid and the other session values
                    // used there.
                    if ("0".equals(errcode)) {
                        BindWechatBean wechatBean = new Gson().fromJson(response, BindWechatBean.class);
                        if (wechatBean != null) {
                            requestUserInfo(wechatBean, localPhone);
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(BindAccountNewActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(BindAccountNewActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only after a successful bind. wechatBean carries the session data and phone is the
     * number that was bound.
     */
    private void requestUserInfo(final BindWechatBean wechatBean,final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", wechatBean.getUser_id());

        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        if (userInfo != null) {
                            // The profile is stored as JSON under "myUserInfo" only if parsing
                            // produced a bean; the session steps below run either way.
                            SPUtils.putString(BindAccountNewActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                        }
                        final String status = wechatBean.getStatus();
                        String organ_id = wechatBean.getOrgan_id();
                        MobclickAgent.onProfileSignIn(wechatBean.getUser_id());
                        MyApplication.user_id = wechatBean.getUser_id();
                        MyApplication.status = status;
                        SPUtils.putString(BindAccountNewActivity.this, "phone", phone);
                        SPUtils.putString(BindAccountNewActivity.this, "user_id", wechatBean.getUser_id());
                        SPUtils.putString(BindAccountNewActivity.this, "status", status);

                        // The organ_id from the bind reply replaces the application's value only
                        // when it differs from "000"; otherwise the value sent with the bind
                        // request stays in place.
                        if (!"000".equals(organ_id)) {
                            MyApplication.organ_id = organ_id;
                            SPUtils.putString(BindAccountNewActivity.this, "organ_id", organ_id);
                        }

                        String token = wechatBean.getToken();
                        final String accid = wechatBean.getAccid();
                        SPUtils.putString(BindAccountNewActivity.this, "accid", accid);
                        SPUtils.putString(BindAccountNewActivity.this, "token", token);
                        String options = wechatBean.getOptions();
                        SPUtils.putString(BindAccountNewActivity.this, "options", options);
                        LoginInfo loginInfo = new LoginInfo(accid, token);
                        // The IM login runs without being awaited, since MainActivity starts right
                        // after doLogin returns. Only the success callback does anything: it
                        // stores accid lowercased in DemoCache.
                        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                Log.i("LoginMainActivity", "云信登陆成功");
                                //保存账号
                                DemoCache.setAccount(accid.toLowerCase());
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        };
                        NimUIKit.doLogin(loginInfo, callback);
                        Intent intent = new Intent(BindAccountNewActivity.this, MainActivity.class);
                        startActivity(intent);
                        Toast.makeText(BindAccountNewActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();

                        // Finishes every activity AppManager tracks, including this one; it runs
                        // after MainActivity has been started.
                        AppManager.getInstance().finishAllActivity();
                    }else {
                        // On a failed user info query, the message shown comes from the earlier
                        // bind reply, not from this response.
                        MsgUtils.showMsg(BindAccountNewActivity.this, wechatBean.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置手机号输入框可用
     */
    private void setMobileEnable() {
        // Called after a failed send and when the countdown ends, so the number stays editable for
        // the next request.
        edtMobile.setFocusableInTouchMode(true);
        edtMobile.setFocusable(true);
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, and each tick shows the remaining whole seconds:
     * 59999 ms left shows "59S后重发". onFinish clears isSendCode, so after a minute binding is
     * refused again until a new code is requested.
     */
    private void wait60s(String mobile_server, String verify_code_server) {
        btnGetCode.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                long second = l / 1000;
                btnGetCode.setText(second + "S后重发");
            }

            @Override
            public void onFinish() {
                isSendCode = false;
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
                setMobileEnable();
            }
        }.start();

    }


    @Override
    protected void onDestroy() {
        // Cancels all three endpoints this screen may still have pending, before the superclass
        // teardown.
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.WECHAT_BIND);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        super.onDestroy();
    }

}
