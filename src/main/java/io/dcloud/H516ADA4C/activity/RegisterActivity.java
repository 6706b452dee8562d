/*
 * Runs a phone-number sign-up screen. The user enters a mobile number, an SMS code and a password.
 * Tapping get-code first asks the server whether the number is already registered, and only
 * requests a code if it is not. A successful code request starts a 60-second countdown and stores
 * the phone and code in CountDownHelper, so onResume can restore both later. Register posts all
 * three values, stores accid and token through SPUtils, and opens EditeNickNameActivity. A WeChat
 * button sends a SendAuth request instead. The shared isSendCode flag ties these paths together.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.helper.CountDownHelper;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvRegisterLable;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.edt_register_code)
    EditText edtCode;
    @BindView(R.id.edt_register_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_register_password)
    EditText edtPassword;
    @BindView(R.id.iv_password_visible)
    ImageView ivPasswordVisible;
    @BindView(R.id.ll_license)
    LinearLayout llLicense;
    /**
     * initData makes this layout focusable in touch mode, so touching it can take focus from the
     * edit texts; its focus listener then hides the keyboard.
     */
    @BindView(R.id.layout_content)
    View layoutContent;
    @BindView(R.id.iv_mobile_login)
    ImageView ivMobileLogin;
    @BindView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @BindView(R.id.sv_root)
    ScrollView svRoot;

    /**
     * This field is static, so its value is shared by all instances of this screen and outlives
     * any one of them. It is written by the get-code click and by a countdown restored in
     * onResume.
     */
    private static String localPhone;
    /**
     * The delayed runnable posted by the get-code click checks this flag before it touches the
     * button.
     */
    private boolean isActive = false;

    /**
     * This becomes true when a code request succeeds or when onResume restores a running
     * countdown. wait60s clears it when its timer ends. While it is true, register can proceed,
     * and neither the mobile watcher nor the 3-second runnable re-enables get-code.
     */
    private boolean isSendCode = false;
    /**
     * This starts true, so the first tap on the eye icon takes the reveal branch.
     */
    private boolean isHidePassword = true;

    /**
     * These hold the mobile and verify_code echoed by the verify endpoint. They are passed to
     * CountDownHelper.refresh, and onResume reads them back from the helper.
     */
    private String mobile_server;
    private String verify_code_server;

    /**
     * This dialog is created once in initData and shown only while the register request is
     * pending; both callbacks dismiss it.
     */
    private Dialog loadDialog;

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

        String phone_local;
        // Any code still held by the helper is restored, even when no countdown is running.
        String veryfyCode = CountDownHelper.getVeryfyCode();
        if (!TextUtils.isEmpty(veryfyCode)) {
            verify_code_server = veryfyCode;
        }
        // A nonzero value means a code was sent less than 60 seconds ago, possibly from an earlier
        // instance. In that case the phone is restored, isSendCode is set, and get-code stays
        // locked for the remaining time.
        long seconds = CountDownHelper.getInstance().getSecondsUntilFinished();
        if (seconds != 0) {
            phone_local = CountDownHelper.getInstance().getPhone();
            if (!TextUtils.isEmpty(phone_local)) {
                localPhone = phone_local;
                edtMobile.setText(phone_local);
                mobile_server = phone_local;
            }
            isSendCode = true;
            btnGetCode.setEnabled(false);
            new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates the milliseconds, so 41999 ms left shows as
                    // "41S后重发".
                    long second = l / 1000;
                    btnGetCode.setText(second + "S后重发");
                    setMobileDisaple();
                }

                @Override
                public void onFinish() {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                    setMobileEnable();
                }
            }.start();
        }
    }

    /**
     * Hides the back arrow and divider, builds the loading dialog, and registers the app with the
     * WeChat SDK; registerApp must happen before any sendReq.
     */
    private void initData() {
        viewLine.setVisibility(View.GONE);
        tvRegisterLable.setText(R.string.register_your_xuetu_account);
        ivBack.setVisibility(View.GONE);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
    }

    /**
     * Wires every click, focus and text listener. It needs the views bound, which is why onCreate
     * calls it after initData.
     */
    private void bindListener() {
        llLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, AppLicenseActivity.class));
            }
        });

        ivMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginMainActivity.class);
                // The extras this screen was started with are forwarded, so LoginMainActivity
                // receives the same data, such as the broserBean the WeChat path also reads.
                if (getIntent()!=null && getIntent().getExtras()!=null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
            }
        });

        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String vCode = edtCode.getText().toString();
                String password = edtPassword.getText().toString();
                // Register is enabled only when all three fields are non-empty. Each watcher reads
                // the other two fields and uses s for its own. For example, with code "1234",
                // password "" and mobile "1", register stays disabled.
                if (vCode.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnRegister.setEnabled(false);
                } else {
                    btnRegister.setEnabled(true);
                }

                // While a code is outstanding, typing in the mobile field leaves get-code as the
                // countdown set it.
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
                String mobile = edtMobile.getText().toString();
                String password = edtPassword.getText().toString();
                if (mobile.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnRegister.setEnabled(false);
                } else {
                    btnRegister.setEnabled(true);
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
                String vCode = edtCode.getText().toString();
                String mobile = edtMobile.getText().toString();
                if (vCode.length() == 0 || mobile.length() == 0 || s.length() == 0) {
                    btnRegister.setEnabled(false);
                } else {
                    btnRegister.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHidePassword) {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_displaypassword);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_hidepassword);
                }

                // The caret is moved to the end after the transformation changes, so it sits after
                // the last character.
                if (edtPassword.length() > 0) {
                    edtPassword.setSelection(edtPassword.length());
                }
                // The flag flips only after the branch, so the branch above tests the state before
                // this tap.
                isHidePassword = !isHidePassword;
            }
        });


        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is trimmed before checking, and it must be exactly 11 characters; 10
                // or 12 characters both show the input-error toast.
                String phone = edtMobile.getText().toString().trim();
                localPhone = phone;
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().
                            show(RegisterActivity.this, getResources().getString(
                                    R.string.please_input_phone));
                } else if (phone.length() != 11) {
                    ToastUtils.getInstance().
                            show(RegisterActivity.this, getResources().getString(
                                    R.string.input_phone_error));
                } else {
                    // The button is disabled while the registration check runs. After 3 seconds,
                    // the runnable re-enables it unless a code has been sent, which covers checks
                    // that fail without re-enabling it themselves.
                    btnGetCode.setEnabled(false);
                    checkPhoneRegister(phone);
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

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: mobile length of at least 11, a code sent, and a
                // password of at least 6 characters. The mobile number is not trimmed here, and
                // the code's non-emptiness is enforced only by the watchers enabling the button.
                String passwordNew = edtPassword.getText().toString();
                String mobile = edtMobile.getText().toString();
                String vCode = edtCode.getText().toString();
                if (mobile.length() < 11) {
                    ToastUtils.getInstance().show(RegisterActivity.this, getResources().getString(
                            R.string.phone_eleven));
                } else if (!isSendCode) {
                    ToastUtils.getInstance().show(RegisterActivity.this, getResources().getString(
                            R.string.please_send_code));
                } else if (passwordNew.length() < 6) {
                    ToastUtils.getInstance().show(RegisterActivity.this, getResources().getString(
                            R.string.pwd_len_limit));
                } else {
                    requestRegister(mobile, passwordNew, vCode);
                }
            }
        });

        ivWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent only when WeChat is installed. The fixed scope and state go
                // with it, and transaction carries broserBean from the intent as JSON.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.no_wechat_install), Toast.LENGTH_SHORT).show();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    // If extras exist but hold no broserBean, getSerializable gives null and Gson
                    // writes the string "null".
                    if (getIntent().getExtras() != null) {
                        req.transaction = new Gson().toJson(getIntent().getExtras().getSerializable("broserBean"));
                    }
                    iwxapi.sendReq(req);
                }
            }
        });

        layoutContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when the background layout gains focus, not when it
                // loses focus.
                if (hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });
    }

    /**
     * Focusability is set again before hiding. A null window token is skipped, and HIDE_NOT_ALWAYS
     * leaves a keyboard that was shown explicitly on screen.
     */
    private void hideSoftInput(IBinder token) {
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A code is requested only when errcode is "0" and is_register is 0. Because optInt defaults
     * to 0, a success reply without is_register counts as unregistered. A registered number
     * re-enables the button and shows a toast. Any other errcode shows both msg and errmsg. A
     * parse failure is only printed, leaving the button to the 3-second runnable.
     */
    private void checkPhoneRegister(final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        VolleyUtils.newPost(API.CHECK_USER_REGISTER, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.optString("errcode");
                    int isRegister = jsonObject.optInt("is_register");
                    if ("0".equals(errorCode)) {
                        if (isRegister == 0) {
                            getValidateCode(phone);
                        } else {
                            btnGetCode.setEnabled(true);
                            ToastUtils.getInstance().show(RegisterActivity.this,
                                    getResources().getString(R.string.phone_registed));
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(RegisterActivity.this, msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(RegisterActivity.this, errmsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                ToastUtils.getInstance().show(RegisterActivity.this,
                        getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * On errcode "0", this locks the flow with isSendCode, keeps the echoed mobile and
     * verify_code, and starts wait60s. Any other reply, or a parse failure, clears isSendCode and
     * makes the mobile field focusable again.
     */
    private void getValidateCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.optString("errcode");
                    if ("0".equals(errorCode)) {
                        setMobileDisaple();
                        isSendCode = true;
                        ToastUtils.getInstance().show(RegisterActivity.this,
                                getResources().getString(R.string.message_code_success));

                        mobile_server = jsonObject.optString("mobile");
                        verify_code_server = jsonObject.optString("verify_code");
                        wait60s(mobile_server, verify_code_server);
                    } else {
                        setMobileEnable();
                        isSendCode = false;
                        btnGetCode.setEnabled(true);
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(RegisterActivity.this, msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(RegisterActivity.this, errmsg);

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
                // This path does not re-enable the button; that is left to the delayed runnable
                // from the click handler.
                isSendCode = false;
                ToastUtils.getInstance().show(RegisterActivity.this,
                        getResources().getString(R.string.message_code_failed));
            }
        });
    }

    private void setMobileDisaple() {
    }

    /**
     * Restores both focus flags, so the mobile field can be edited again after a countdown ends or
     * a code request fails.
     */
    private void setMobileEnable() {
        edtMobile.setFocusableInTouchMode(true);
        edtMobile.setFocusable(true);
    }

    /**
     * The parameter localPhone shadows the static field, so the phone sent is the typed text
     * passed in by the click handler. The dialog is shown before posting, and each callback
     * dismisses it.
     */
    private void requestRegister(String localPhone, final String passwordNew, String code) {
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", localPhone);
        params.put("password", passwordNew);
        params.put("verify_code", code);
        VolleyUtils.newPost(API.USER_REGISTER, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                loadDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorCode = jsonObject.optString("errcode");
                    if ("0".equals(errorCode)) {
                        // The info value is read with getString and parsed again, which works
                        // whether the server sends an object or a JSON string. A missing info
                        // throws JSONException, so no navigation happens, though the dialog is
                        // already gone.
                        JSONObject cloudJsonAcount = new JSONObject(jsonObject.getString("info"));
                        String token = cloudJsonAcount.optString("token");
                        String accid = cloudJsonAcount.optString("accid");

                        // The token and accid are stored before the next screen starts, so they
                        // are already in SPUtils when EditeNickNameActivity opens.
                        SPUtils.putString(RegisterActivity.this, "accid", accid);
                        SPUtils.putString(RegisterActivity.this, "token", token);

                        String user_id = jsonObject.optString("user_id");
                        Intent intent = new Intent(RegisterActivity.this, EditeNickNameActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("phone", localPhone);
                        intent.putExtra("password", passwordNew);
                        startActivity(intent);
                        // Finishing removes the sign-up screen, so back from the nickname screen
                        // does not return here.
                        finish();
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(RegisterActivity.this, msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(RegisterActivity.this, errmsg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                ToastUtils.getInstance().show(RegisterActivity.this,
                        getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * The helper is refreshed first, so onResume can pick up the remaining seconds, phone and
     * code. The timer runs 60000 ms in 1000 ms ticks.
     */
    private void wait60s(String mobile_server, String verify_code_server) {
        CountDownHelper.getInstance().refresh(mobile_server, verify_code_server);
        btnGetCode.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long second = l / 1000;
                btnGetCode.setText(second + "S后重发");
            }

            @Override
            public void onFinish() {
                // Clearing isSendCode here lets the mobile watcher and the 3-second runnable
                // enable get-code again, and register will require a new code.
                isSendCode = false;
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
                setMobileEnable();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The requests for the three endpoints this screen posts are cancelled through
        // VolleyUtils, keyed by their API constants, before super.onDestroy runs.
        VolleyUtils.cancel(API.CHECK_USER_REGISTER);
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.USER_REGISTER);
        super.onDestroy();
    }
}
