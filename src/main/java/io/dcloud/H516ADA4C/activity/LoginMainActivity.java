/*
 * Drives a phone-number login screen with two modes, password and SMS code, switched by tapping
 * the login-type label. Text watchers enable the login and get-code buttons only while the fields
 * the current mode needs are non-empty. Requesting a code first checks that the phone is
 * registered, then asks for a code and starts a 60-second countdown. The shared isSendCode flag
 * links that countdown to the watchers and to the login click. Either login, on success, chains
 * into a user-info query that stores account data in shared preferences, starts the NimUIKit
 * login, and opens nickname entry or the main screen.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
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

/**
 * Extends BaseActivity, whose isActive flag is read by the delayed re-enable of the get-code
 * button so it does not touch a screen that is no longer active.
 */
public class LoginMainActivity extends BaseActivity {

    @BindView(R.id.tv_login_type)
    TextView tvLoginType;

    @BindView(R.id.edt_register_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_register_code)
    EditText edtCode;
    @BindView(R.id.edt_register_password)
    EditText edtPassword;

    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;

    @BindView(R.id.tv_forget)
    TextView tvForgetPassword;

    @BindView(R.id.iv_password_visible)
    ImageView ivPasswordVisible;

    @BindView(R.id.rv_login_password_root)
    RelativeLayout rvLoginPasswordRoot;
    @BindView(R.id.ll_code_login)
    LinearLayout llCodeLogin;

    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    private Dialog loadDialog;

    /**
     * Both are filled from a successful code response. verifyCodeServer is the value the typed
     * code must equal before a code login request is sent, and it stays null until the first code
     * arrives.
     */
    private String mobileServer; //返回验证码的手机号
    private String verifyCodeServer; //返回的验证码

    /**
     * True from a successful code response until the countdown finishes. While it is true, the
     * mobile watcher and the delayed re-enable leave btnGetCode alone, and code login is allowed
     * past its first check.
     */
    private boolean isSendCode = false; //是否发了短信过来
    /**
     * Starts true, so the first tap on tvLoginType switches to code mode.
     */
    private boolean isPasswordLogin = true; //true标示密码登录，false标示短信验证码登录
    /**
     * Flipped after each eye-icon tap. True means the next tap reveals the password text.
     */
    private boolean isHidePassword = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView and before initData and bindListener, because
        // both of them dereference the bound views.
        ButterKnife.bind(this);
        initData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        viewLine.setVisibility(View.GONE);
        tvTitle.setText(R.string.login);

        // One dialog is created here and reused by both login requests. It is dismissed on their
        // failures, or later in requestUserInfo.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        setMobileEnable();

        // Giving the container focus keeps the cursor out of the edit fields at start. The focus
        // listener added later in bindListener hides the keyboard whenever the container regains
        // focus, but it is not yet attached for this first request.
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        layoutContent.requestFocus();
    }

    private void bindListener() {
        tvLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordLogin = !isPasswordLogin;
                // The label names the other mode. In code mode it offers password login, and in
                // password mode it offers code login.
                tvLoginType.setText(!isPasswordLogin ? R.string.user_password_login : R.string.code_login);
                if (isPasswordLogin) {
                    rvLoginPasswordRoot.setVisibility(View.VISIBLE);
                    llCodeLogin.setVisibility(View.GONE);
                    String mobile = edtMobile.getText().toString();
                    String password = edtPassword.getText().toString();
                    // The watchers fire only on text edits, so enablement is recomputed here for
                    // the newly shown field. Example: mobile filled and code empty gives a
                    // disabled login button after switching to code mode.
                    if (mobile.length() == 0 || password.length() == 0) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                } else {
                    rvLoginPasswordRoot.setVisibility(View.GONE);
                    llCodeLogin.setVisibility(View.VISIBLE);
                    String mobile = edtMobile.getText().toString();
                    String code = edtCode.getText().toString();
                    if (mobile.length() == 0 || code.length() == 0) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                }
            }
        });

        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new mobile text. The partner field is read directly and depends on the
                // current mode.
                if (!isPasswordLogin) {
                    String code = edtCode.getText().toString();
                    if (code.length() == 0 || s.length() == 0) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                } else {
                    String password = edtPassword.getText().toString();
                    if (password.length() == 0 || s.length() == 0) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                }
                // Any non-empty mobile enables get-code, but only when no code is pending, so
                // typing during the countdown cannot re-enable it.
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

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the mobile and code fields, whatever the current mode is.
                String mobile = edtMobile.getText().toString();
                if (mobile.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the mobile and password fields, whatever the current mode is.
                String mobile = edtMobile.getText().toString();
                if (mobile.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed here, while the login click reads the mobile text
                // untrimmed.
                final String phone = edtMobile.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.please_input_phone));
                } else {
                    // Only the length is checked: any 11 characters pass to the server.
                    if (phone.length() != 11) {
                        ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.input_phone_error));
                    } else {
                        // The button is disabled at once to block repeat taps. After 3000 ms it
                        // comes back only if the screen is active and no code was sent. Example: a
                        // code sent at 1 s sets isSendCode, so the countdown owns the button and
                        // this runnable does nothing at 3 s.
                        btnGetCode.setEnabled(false);
                        checkPhoneRegister(phone);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActive && !isSendCode) {
                                    btnGetCode.setEnabled(true);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = edtMobile.getText().toString();
                if (isPasswordLogin) {
                    final String password = edtPassword.getText().toString();
                    // Password mode requires a mobile of at least 11 characters (longer passes)
                    // and a password of at least 6.
                    if (mobile.length() < 11) {
                        ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.phone_eleven));
                    } else {
                        if (password.length() < 6) {
                            ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.pwd_len_limit));
                        } else {
                            requestMobileLogin(mobile, password);
                        }
                    }
                } else {
                    // Code mode needs a pending code, and the typed code must equal
                    // verifyCodeServer exactly before any request is made. After the countdown
                    // clears isSendCode, even a correct code gets the please_send_code toast.
                    if (!isSendCode) {
                        ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.please_send_code));
                    } else {
                        final String code = edtCode.getText().toString();
                        if (!code.equals(verifyCodeServer)) {
                            ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.code_error));
                        } else {
                            requestCodeLogin(mobile, code);
                        }
                    }
                }
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LoginMainActivity.this, ForgetPasswordActivity.class);
                // Request code 1004 is matched in onActivityResult.
                startActivityForResult(mIntent, 1004);
            }
        });

        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidePassword) {
                    // Swapping the transformation method moves the cursor, so it is placed back at
                    // the end below when the field has text.
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_displaypassword);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_hidepassword);
                }
                if (edtPassword.length() > 0) {
                    edtPassword.setSelection(edtPassword.length());
                }
                isHidePassword = !isHidePassword;
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon and the back key both open RegisterActivity and finish this
                // screen.
                Intent mIntent = new Intent(LoginMainActivity.this, RegisterActivity.class);
                startActivity(mIntent);
                finish();
            }
        });

        layoutContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });
    }

    /**
     * Posts the phone to the registration check. An errcode of "0" with is_register 0 re-enables
     * get-code and shows the not-registered toast, while any other is_register goes on to
     * getValidateCode. Any other errcode shows msg, then errmsg.
     */
    private void checkPhoneRegister(final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        VolleyUtils.newPost(API.CHECK_USER_REGISTER, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives "" for a missing errcode, so that case takes the error
                    // branch. optInt gives 0 for a missing is_register, so that case counts as
                    // unregistered.
                    final String errcode = jsonObject.optString("errcode");
                    int is_register = jsonObject.optInt("is_register");
                    if ("0".equals(errcode)) { //接口调用成功
                        if (is_register == 0) { //未注册
                            btnGetCode.setEnabled(true);
                            ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.phone_no_registed));
                        } else { //已经注册
                            getValidateCode(phone);
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(LoginMainActivity.this, msg);
                        String errmsg =  jsonObject.optString("errmsg");
                        MsgUtils.showMsg(LoginMainActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    // On a parse failure the button stays as the click left it, disabled until the
                    // 3000 ms check runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // A network error shows only a toast. Re-enabling the button is left to the
                // delayed check from the click.
                ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode(String mobile) {
        // On errcode "0", isSendCode is set before the countdown starts, and the server's mobile
        // and verify_code are kept for the login comparison. Any other errcode clears the flag,
        // re-enables the button, and shows the server messages.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        setMobileDisaple();
                        isSendCode = true;
                        ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.message_code_success));
                        mobileServer = jsonObject.optString("mobile");
                        verifyCodeServer = jsonObject.optString("verify_code");
                        wait60s(mobileServer, verifyCodeServer);
                    } else {
                        setMobileEnable();
                        isSendCode = false;
                        btnGetCode.setEnabled(true);
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(LoginMainActivity.this, msg);
                        String errmsg =  jsonObject.optString("errmsg");
                        MsgUtils.showMsg(LoginMainActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    // Clears the flag but leaves the button state to the delayed check from the
                    // click.
                    setMobileEnable();
                    isSendCode = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Only the flag is cleared here, and the button is not touched.
                isSendCode = false;
                ToastUtils.getInstance().show(LoginMainActivity.this, getResources().getString(R.string.message_code_failed));
            }
        });
    }

    private void requestMobileLogin(final String phone, final String password) {
        // Shown before posting. It is dismissed on a network error or a non-zero errcode. On
        // success it stays up until requestUserInfo gets its response.
        loadDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);

        VolleyUtils.newPost(API.USER_LOGIN, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        String user_id = jsonObject.optString("user_id");
                        // The whole login response is passed on, because token, accid, options,
                        // status and organ_id are read from it later, not from the user-info
                        // response.
                        requestUserInfo(user_id, phone, password, jsonObject);
                    } else {
                        loadDialog.dismiss();
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(LoginMainActivity.this, msg);
                            String errmsg =  jsonObject.optString("errmsg");
                            MsgUtils.showMsg(LoginMainActivity.this, errmsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as requestMobileLogin, but it posts the typed code under "verify" and passes an
     * empty password to requestUserInfo.
     */
    private void requestCodeLogin(final String phone, String code) {

        loadDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify", code);

        VolleyUtils.newPost(API.USER_CODE_LOGIN, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        String user_id = jsonObject.optString("user_id");
                        requestUserInfo(user_id, phone, "", jsonObject);
                    } else {
                        loadDialog.dismiss();
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(LoginMainActivity.this, msg);
                            String errmsg =  jsonObject.optString("errmsg");
                            MsgUtils.showMsg(LoginMainActivity.this, errmsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses the dialog as soon as any response arrives. On errcode "0" the full response is
     * parsed into UserInfo with Gson and cached as JSON under "myUserInfo". The accid, token and
     * options values are stored and the NimUIKit login is started. Navigation goes ahead without
     * waiting for that login. An empty nickname leads to EditeNickNameActivity; otherwise the
     * session is saved and MainActivity opens.
     */
    private void requestUserInfo(final String user_id, final String phone, final String password, final JSONObject jsonObject) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    loadDialog.dismiss();
                    JSONObject jsonObjectUinfo = new JSONObject(response);
                    String errcode = jsonObjectUinfo.optString("errcode");
                    if ("0".equals(errcode)) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        String user_nick_name = userInfo.getUser_nick_name();
                        if (userInfo != null) {
                            SPUtils.putString(LoginMainActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                        }
                        // These three values come from the login response held in jsonObject, not
                        // from jsonObjectUinfo.
                        final String token = jsonObject.optString("token");
                        final String accid = jsonObject.optString("accid");
                        final String options = jsonObject.optString("options");
                        SPUtils.putString(LoginMainActivity.this, "accid", accid);
                        SPUtils.putString(LoginMainActivity.this, "token", token);
                        SPUtils.putString(LoginMainActivity.this, "options", options);
                        LoginInfo loginInfo = new LoginInfo(accid, token);
                        NimUIKit.doLogin(loginInfo, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                // The account is cached in lower case only on success. The failure
                                // and exception callbacks do nothing, so navigation below does not
                                // depend on them.
                                DemoCache.setAccount(accid.toLowerCase());
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });

                        // On the nickname branch, only the preferences written above are saved.
                        // The phone, user_id, status and organ_id keys and the MyApplication
                        // fields are set only on the else branch.
                        if (TextUtils.isEmpty(user_nick_name)) {
                            Intent intent = new Intent(LoginMainActivity.this, EditeNickNameActivity.class);
                            intent.putExtra("user_id", user_id);
                            startActivity(intent);
                        } else {
                            String status = jsonObject.optString("status");
                            String organ_id = jsonObject.optString("organ_id");
                            MobclickAgent.onProfileSignIn(user_id);
                            MyApplication.user_id = user_id;
                            // MyApplication.status comes from the login response, while the
                            // "status" preference below comes from userInfo.
                            MyApplication.status = status;
                            SPUtils.putString(LoginMainActivity.this, "phone", phone);
                            // An empty string is written under "password", as the existing comment
                            // says.
                            SPUtils.putString(LoginMainActivity.this, "password", "");//密码不保存在本机
                            SPUtils.putString(LoginMainActivity.this, "user_id", user_id);
                            SPUtils.putString(LoginMainActivity.this, "status", userInfo.getStatus());
                            SPUtils.putString(LoginMainActivity.this, "organ_id", organ_id);
                            // The same organ_id is written under two keys.
                            SPUtils.putString(LoginMainActivity.this, "user_organize_id", organ_id);

                            Toast.makeText(LoginMainActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                            AppManager.getInstance().finishAllActivity();
                            Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
                            // Copies the extras of the intent that opened this screen, so
                            // MainActivity receives them.
                            if (getIntent() != null && getIntent().getExtras() != null) {
                                intent.putExtras(getIntent().getExtras());
                            }
                            startActivity(intent);
                        }
                    } else {
                        if (jsonObject != null) {
                            // errmsg is read from the login response in jsonObject, not from the
                            // user-info response.
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(LoginMainActivity.this, errmsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Makes the mobile field editable by touch again. Called at start, when a code request fails,
     * and when the countdown ends.
     */
    private void setMobileEnable() {
        edtMobile.setFocusableInTouchMode(true);
        edtMobile.setFocusable(true);
    }

    private void setMobileDisaple() {
    }

    /**
     * 等待60s
     */
    private void wait60s(String mobile, final String verify_code_server) {
        // Counts down 60000 ms in 1000 ms ticks. Integer division floors the seconds: 59990 ms
        // left gives 59, shown as "59S后重发". onFinish restores the button and its label, clears
        // isSendCode, and re-enables the mobile field.
        btnGetCode.setEnabled(false);
        new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                btnGetCode.setText(secondsLeft + "S后重发");
            }

            @Override
            public void onFinish() {
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
                // Once this is cleared, code login refuses until a new code is requested, even if
                // the correct code was typed.
                isSendCode = false;
                setMobileEnable();
            }
        }.start();
    }

    /**
     * Re-asserts that the container can hold focus, then asks the input method to hide. A null
     * token skips the hide. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
     * explicitly.
     */
    private void hideSoftInput(IBinder token) {
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears all fields only for result 1005 from the 1004 request. The watchers fire, so
        // login is disabled, and get-code is disabled too unless a code is pending.
        if (requestCode == 1004 && resultCode == 1005) {
            edtCode.setText("");
            edtMobile.setText("");
            edtPassword.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(LoginMainActivity.this, RegisterActivity.class);
            startActivity(mIntent);
            finish();
            // Returning false after finishing keeps super.onKeyDown, and with it the default back
            // handling, from running for the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Each request is cancelled through VolleyUtils by the same API constant it was posted
        // with, before the base class tears down.
        VolleyUtils.cancel(API.CHECK_USER_REGISTER);
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.USER_LOGIN);
        VolleyUtils.cancel(API.USER_CODE_LOGIN);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        super.onDestroy();
    }

}
