/*
 * Drives a reset-password screen, in three server steps. Tapping the get-code button validates the
 * phone number, asks API.CHECK_USER_REGISTER whether it is registered, and only then posts to
 * API.APP_VERIFY to send a code. A success there sets isSendCode and starts a 60-second countdown
 * on the button. The submit button unlocks only when phone, code and password are all non-empty,
 * and it refuses to send until isSendCode is true. It then posts to API.USER_FORGET, and on
 * success returns result code 1005 and closes.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.hys.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.edt_register_mobile)
    EditText edtMobile;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.edt_register_code)
    EditText edtCode;
    @BindView(R.id.edt_register_password)
    EditText edtPassword;
    @BindView(R.id.iv_password_visible)
    ImageView ivPasswordVisible;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    /**
     * True only between a successful APP_VERIFY reply and the end of the countdown or a failed
     * send. While true, the phone watcher leaves the get-code button alone, the delayed re-enable
     * does nothing, and submit is allowed.
     */
    private boolean isSendCode = false;
    /**
     * True while the password field is masked; each tap on the eye icon flips it after swapping
     * the transformation.
     */
    private boolean isHidePassword = true;
    /**
     * Filled from the APP_VERIFY reply when a code is sent; nothing else in this class reads them.
     */
    private String mobile_server, verify_code_server;

    /**
     * One loading dialog built in initData and reused for every password submission; it must exist
     * before requestEditPassword runs.
     */
    private Dialog loadDialog;

    private IWXAPI iwxapi;

    /**
     * ButterKnife.bind has to run before initData and bindListener, because both dereference the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_new_password);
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
        tvTitle.setText(R.string.forget_password1);

        loadDialog = LoadingDialogUtil.getLoadingDialog(this);

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Starts with the phone field fully editable; the same call restores it after a failed
        // send or when the countdown ends.
        setMobileEnable();
        //初始化获取焦点
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        // Gives the container focus at startup so no EditText takes it and the keyboard does not
        // open by itself.
        layoutContent.requestFocus();
    }

    private void bindListener() {
        /**
         * 后退
         */
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 手机号输入框
         */
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only when all three fields hold text. Each watcher
                // reads the other two fields and uses s for its own, so typing in any field keeps
                // the rule up to date.
                String code = edtCode.getText().toString();
                String password = edtPassword.getText().toString();
                if (code.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }

                //如果没有发出短信，根据手机号内容，设置按钮可以点击
                if (!isSendCode) {
                    // A non-empty phone enables get-code; clearing it disables the button again.
                    // The button's 11-digit length check happens on click, not here.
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

        /**
         * 输入验证码
         */
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three-field rule as the phone watcher, seen from the code field.
                String mobile = edtMobile.getText().toString();
                String password = edtPassword.getText().toString();
                if (mobile.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 输入密码
         */
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three-field rule, seen from the password field.
                String code = edtCode.getText().toString();
                String mobile = edtMobile.getText().toString();
                if (code.length() == 0 || mobile.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 密码显示/隐藏切换
         */
        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, HideReturnsTransformationMethod shows the plain text and the icon
                // switches to the visible state; otherwise the mask is put back.
                if (isHidePassword) {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_displaypassword);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_hidepassword);
                }
                // Swapping the transformation can move the cursor, so it is put back at the end
                // when there is text.
                if (edtPassword.length() > 0) {
                    edtPassword.setSelection(edtPassword.length());
                }
                // Flipped last so the branch above reads the state from before this tap.
                isHidePassword = !isHidePassword;
            }
        });

        /**
         * 获取验证码
         */
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so "  13800000000 " counts as 11 characters.
                final String phone = edtMobile.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.please_input_phone));
                    return;
                }

                // Any length other than exactly 11 is rejected here. Submit later only checks for
                // at least 11 characters, untrimmed.
                if (phone.length() != 11) {
                    ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.input_phone_error));
                    return;
                }
                // Disabled at once so repeated taps do not fire several register checks while the
                // first is pending.
                btnGetCode.setEnabled(false);
                /**
                 * 检测手机号是否已经注册
                 */
                checkPhoneRegister(phone);
                /**
                 * 延迟3s后再设置按钮能点击
                 */
                Handler mHandler = new Handler();
                // A fallback that re-enables the button after 3 s in case the register check or
                // code request never succeeded. If a code was sent, isSendCode is true and the
                // countdown keeps control of the button.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isActive is inherited from the base activity and guards against touching
                        // the button after the screen is gone.
                        if (isActive && !isSendCode) {
                            btnGetCode.setEnabled(true);
                        }
                    }
                }, 3 * 1000); //3s

            }
        });

        /**
         * 提交数据
         */
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused until a code has been sent in this session and its
                // countdown has not yet expired.
                if (!isSendCode) {
                    ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.please_send_code));
                    return;
                }
                String mobile = edtMobile.getText().toString();
                String password = edtPassword.getText().toString();
                String code = edtCode.getText().toString();

                // Example: "1380000000" (10 characters) stops here with a toast, while 11 or more
                // characters pass on to the password check.
                if (mobile.length() < 11) {
                    ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.phone_eleven));
                    return;
                }

                // Passwords shorter than six characters never reach the server.
                if (password.length() < 6) {
                    ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.pwd_len_limit));
                    return;
                }

                /**
                 * 发送请求
                 */
                requestEditPassword(mobile, password, code);
            }
        });

        // Fires when the container takes focus back, such as at startup from initData.
        layoutContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus matters; the keyboard is hidden using the container's own
                // window token.
                if (hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });
    }

    /**
     * 判断手机号是否已经注册
     */
    private void checkPhoneRegister(final String phone) {
        // The register check sends the number under the key "phone", whereas the code request uses
        // "mobile".
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        VolleyUtils.newPost(API.CHECK_USER_REGISTER, params, null, new VolleyStrListener() {
            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String errcode = jsonObject.optString("errcode");
                    int is_register = jsonObject.optInt("is_register");
                    // errcode "0" means the check itself succeeded; is_register then picks the
                    // branch. A value of 0 means an unknown number: the button is re-enabled and
                    // no code is requested. Any other value goes straight on to request a code.
                    if ("0".equals(errcode)) {
                        if (is_register == 0) {
                            btnGetCode.setEnabled(true);
                            ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.phone_no_registed));
                        } else {
                            getValidateCode(phone);
                        }
                    } else {
                        // On a failed check, both msg and errmsg are shown, since either field may
                        // carry the text.
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(ForgetPasswordActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetPasswordActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, and the button stays disabled until the
                    // 3-second fallback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network failure only shows a toast; the delayed runnable re-enables the
                // button.
                super.error(error);
                ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode(String mobile) {
        //手机号
        final HashMap<String, String> params = new HashMap<String, String>();
        // The number is sent as given, already trimmed and length-checked by the click handler.
        params.put("mobile", mobile);

        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyStrListener() {
            @Override
            public void success(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String errcode = jsonObject.optString("errcode");
                    // errcode "0" means the code was sent; anything else is treated as a failed
                    // send.
                    if ("0".equals(errcode)) {
                        // Set before the countdown starts, so the 3-second fallback and the phone
                        // watcher stop touching the button.
                        isSendCode = true;
                        ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.message_code_success));
                        // Stores the mobile and verify_code echoed in the reply and passes them on
                        // to wait60s.
                        mobile_server = jsonObject.optString("mobile");
                        verify_code_server = jsonObject.optString("verify_code");

                        wait60s(mobile_server, verify_code_server);
                    } else {
                        // On a refused send, the phone field is restored and the flag cleared, and
                        // the button is re-enabled right away rather than waiting for the
                        // fallback.
                        setMobileEnable();
                        isSendCode = false;
                        btnGetCode.setEnabled(true);
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(ForgetPasswordActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetPasswordActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    // A JSON parse failure resets the same state, but leaves the button to the
                    // 3-second fallback.
                    setMobileEnable();
                    isSendCode = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // On a network error only the flag is cleared; the earlier fallback re-enables the
                // button if it has not fired yet.
                isSendCode = false;
                ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.message_code_failed));
            }
        });
    }

    /**
     * 让手机号输入框可用
     */
    private void setMobileEnable() {
        // Sets both focusable flags, so the field can be tapped and edited again.
        edtMobile.setFocusableInTouchMode(true);
        edtMobile.setFocusable(true);
    }

    /**
     * 发送数据
     */
    private void requestEditPassword(String phone, String passwordNew, String code) {
        // Shown before the request is posted; both the success and error callbacks dismiss it.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", passwordNew);
        // The code typed by the user is sent as verify_code, and the server decides whether it
        // matches.
        params.put("verify_code", code);

        VolleyUtils.newPost(API.USER_FORGET, params, null, new VolleyStrListener() {
            @Override
            public void success(String json) {
                // Dismissed before parsing, so a malformed reply cannot leave the dialog on
                // screen.
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        ToastUtils.getInstance().show(ForgetPasswordActivity.this, getResources().getString(R.string.pwd_access_and_login));
                        // Result code 1005 tells the launching activity that the password was
                        // reset, just before this screen closes.
                        ForgetPasswordActivity.this.setResult(1005);
                        finish();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetPasswordActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Dismissed before the toast, so the dialog does not stay up after a failed
                // request.
                loadDialog.dismiss();
                showNetErrorToast();
            }
        });
    }

    /**
     * 倒计时60s
     */
    private void wait60s(final String mobile, final String verify_code_server) {
        // Disabled again in case the 3-second fallback had already re-enabled the button.
        btnGetCode.setEnabled(false);

        // Counts 60 000 ms down with a tick every 1 000 ms, relabelling the button on each tick.
        CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example, a tick at 42 700 ms left shows
                // "42S后重发".
                long L = millisUntilFinished / 1000;

                btnGetCode.setText(L + "S后重发");
            }

            @Override
            public void onFinish() {
                // At the end of the countdown, isSendCode is cleared. Submit is blocked again
                // until a new code is sent, and the phone watcher regains control of the button.
                isSendCode = false;
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");

                //让手机号输入框可用
                setMobileEnable();
            }
        };
        // The timer is not kept in a field, so nothing in this class stops it early.
        countDownTimer.start();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput(IBinder token) {
        // Makes the container focusable again, so it can keep focus away from the text fields.
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        // A null token happens when the view is not attached to a window; the keyboard call is
        // then skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Asks VolleyUtils to cancel each of the three requests this screen may still have in
        // flight, one per API constant.
        VolleyUtils.cancel(API.CHECK_USER_REGISTER);
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.USER_FORGET);
        super.onDestroy();
    }
}
