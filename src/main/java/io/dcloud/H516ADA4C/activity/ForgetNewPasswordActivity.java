/*
 * Drives a forgot-password screen in which the user enters a mobile number, gets an SMS code, sets
 * a new password and submits it. Tapping the get-code button first asks the server whether the
 * number is registered; only then is a code requested. The code request's response supplies the
 * mobile and code that the submit button later compares against what the user typed. The
 * isSendCode flag is shared across the flow: it gates submission, the delayed re-enable of the
 * get-code button, and is reset when the code request fails. A successful reset returns result
 * code 1005 to the caller and closes the screen.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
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
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：修改密码
 *
 */

public class ForgetNewPasswordActivity extends BaseActivity{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_register_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_register_code)
    EditText edtCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.edt_register_password)
    EditText edtPassword;
    @BindView(R.id.iv_password_visible)
    ImageView ivPasswordVisible;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    /**
     * Becomes true only after the code request returns errcode "0"; until then the submit button
     * only toasts, and the 3-second re-enable of the get-code button still fires.
     */
    private boolean isSendCode = false;
    /**
     * Tracks whether the password field is masked; the visibility toggle reads it to choose the
     * opposite mode and then flips it.
     */
    private boolean isHidePassword = true;
    /**
     * Mobile and code echoed by a successful code request; submission proceeds only when the typed
     * mobile and code equal these exactly.
     */
    private String mobile_server;
    private String verify_code_server;
    /**
     * Built once in initData and shown only while the password-change request is in flight.
     */
    private Dialog loadDialog;

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_new_password);
        // Views must be bound before initData and bindListener, since both dereference the bound
        // fields.
        ButterKnife.bind(this);
        initData();
        bindListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        tvTitle.setText(R.string.forget_password1);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);

        iwxapi = WXAPIFactory.createWXAPI(ForgetNewPasswordActivity.this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        //手机号可以输入
        setMobileEnable();

        // Giving the container focus at start keeps the text fields from grabbing it; the focus
        // listener set in bindListener hides the keyboard whenever the container regains focus.
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        layoutContent.requestFocus();
    }

    private void bindListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three watchers share one rule: submit is enabled only when mobile, code and password
        // are all non-empty. Each uses s for its own field, because s holds the new content during
        // onTextChanged, and reads the other two from their views.
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String code = edtCode.getText().toString();
                String password = edtPassword.getText().toString();
                if (code.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String mobile = edtMobile.getText().toString();
                String password = edtPassword.getText().toString();
                if (mobile.length() == 0 || password.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String code = edtCode.getText().toString();
                String mobile = edtMobile.getText().toString();
                if (code.length() == 0 || mobile.length() == 0 || s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        //是否显示密码
        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, switch to plain text and the open-eye icon; otherwise mask again.
                // The flag is flipped only after the switch.
                if (isHidePassword) {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_displaypassword);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPasswordVisible.setImageResource(R.drawable.login_icon_hidepassword);
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text; an empty field is skipped.
                if (edtPassword.length() > 0) {
                    edtPassword.setSelection(edtPassword.length());
                }
                isHidePassword = !isHidePassword;

            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input is checked for emptiness, then for exactly 11 characters; for
                // example "1380013" (7 characters) gets the length-error toast and no request is
                // sent.
                String phone = edtMobile.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.please_input_phone));
                } else if (phone.length() != 11) {
                    ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.input_phone_error));
                } else {
                    // The button is disabled before the network call so repeated taps can't start
                    // parallel checks; it is re-enabled by the unregistered branch, a failed code
                    // request, or the delayed runnable below.
                    btnGetCode.setEnabled(false);
                    checkPhoneRegister(phone);

                    // After 3000 ms the button comes back only if no code was sent, for example
                    // after a network error in the registration check, and only while isActive
                    // reports the activity as active.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive && isSendCode == false) {
                                btnGetCode.setEnabled(true);
                            }
                        }
                    }, 3000);
                }
            }
        });

        //完成，登陆
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission requires a sent code, then at least 11 mobile characters, then a
                // mobile and code matching the server's echo, then a password of 6 or more
                // characters; the first failing check shows its toast and stops.
                if (isSendCode == false) {
                    ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.please_send_code));
                } else {
                    String mobile = edtMobile.getText().toString();
                    String password = edtPassword.getText().toString();
                    String code = edtCode.getText().toString();
                    if (mobile.length() < 11) {
                        ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.phone_eleven));
                    } else if (!code.equals(verify_code_server) || !mobile.equals(mobile_server)) {
                        ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.code_error));
                    } else if (password.length() < 6) {
                        ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.pwd_len_limit));
                    } else {
                        requestEditPassword(mobile, password);
                    }
                }
            }
        });

        //隐藏键盘
        layoutContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the gain of focus matters: the container's window token is used to close
                // the soft keyboard.
                if (hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });

    }

    //验证手机号数据库中是否存在
    private void checkPhoneRegister(final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Errcode "0" means the lookup worked; is_register then picks the branch. optInt yields 0
        // when the key is absent, so a response without is_register is treated as unregistered and
        // re-enables the button.
        VolleyUtils.newPost(API.CHECK_USER_REGISTER, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    int is_register = jsonObject.optInt("is_register");
                    // A missing errcode makes optString return "", so such a response falls into
                    // the else branch, which shows both "msg" and "errmsg" because either may
                    // carry the text.
                    if ("0".equals(errcode)) {
                        if (is_register == 0) {
                            //没有注册
                            btnGetCode.setEnabled(true);
                            ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.phone_no_registed));
                        } else {
                            //注册
                            getValidateCode(phone);
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(ForgetNewPasswordActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetNewPasswordActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // On network failure only a toast is shown; the button comes back through the
                // delayed runnable, since isSendCode is still false.
                ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }


    //获取验证码
    private void getValidateCode(String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Note the key here is "mobile", whereas the registration check and the password request
        // send "phone".
        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // On success the mobile field is locked before the stored values and countdown
                    // are set, so the number can't be edited while the code is valid for it.
                    if ("0".equals(errcode)) {
                        setMobileDisaple();
                        isSendCode = true;
                        ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.message_code_success));
                        mobile_server = jsonObject.optString("mobile");
                        verify_code_server = jsonObject.optString("verify_code");
                        // Starts the 60-second cooldown; the two arguments are not read by the
                        // timer.
                        wait60s(mobile_server, verify_code_server);
                    } else {
                        // Any non-zero errcode unlocks the mobile field, clears isSendCode and
                        // re-enables the button so the user can retry at once.
                        setMobileEnable();      //失败的话可以修改手机号
                        isSendCode = false;
                        btnGetCode.setEnabled(true);
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(ForgetNewPasswordActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetNewPasswordActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON resets state like a server error but leaves the button as it
                    // is, so it depends on the delayed runnable.
                    setMobileEnable();        //失败的话可以修改手机号
                    isSendCode = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Only the flag is reset here; the mobile field stays as it was and the button
                // waits for the delayed runnable.
                isSendCode = false;
                ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.message_code_failed));
            }
        });
    }

    //手机号可以输入
    private void setMobileEnable() {
        // Both flags are needed: setFocusable alone doesn't let a touch focus the field.
        edtMobile.setFocusableInTouchMode(true);
        edtMobile.setFocusable(true);
    }

    //手机号禁止输入
    private void setMobileDisaple() {
        edtMobile.setFocusable(false);
        edtMobile.setFocusableInTouchMode(false);
    }

    //请求修改密码结果
    private void requestEditPassword(String phone, String passwordNew) {
        // The loading dialog is dismissed first in both callbacks so it never outlives the
        // request, even when parsing throws.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", passwordNew);
        VolleyUtils.newPost(API.USER_FORGET, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        ToastUtils.getInstance().show(ForgetNewPasswordActivity.this, getResources().getString(R.string.pwd_access_and_login));
                        // The caller receives result code 1005 before finish, so it can react to a
                        // successful reset.
                        setResult(1005);
                        finish();
                    } else {
                        // Only "errmsg" is shown on failure here, unlike the other two requests,
                        // which also show "msg".
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ForgetNewPasswordActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                showNetErrorToast();
            }
        });
    }

    //60s获取验证码
    private void wait60s(final String mobile, final String verify_code_server) {
        btnGetCode.setEnabled(false);
        // Counts down 60000 ms in 1000 ms ticks, keeping the button disabled for the whole period.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example 42700 ms left gives 42, shown
                // as "42S后重发".
                long n = millisUntilFinished / 1000;
                btnGetCode.setText(n + "S后重发");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button text and state return to normal and the
                // mobile field is unlocked, while isSendCode and the stored server values stay as
                // they were.
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
                setMobileEnable();
            }
        }.start();
    }

    /**
     * 输入法隐藏
     *
     * @param windowToken
     */
    private void hideSoftInput(IBinder windowToken) {
        // Reasserts the container's focusability so it can keep taking focus; a null token skips
        // the keyboard call.
        layoutContent.setFocusable(true);
        layoutContent.setFocusableInTouchMode(true);
        if (windowToken != null) {
            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly rather
            // than by focusing a field.
            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels calls to all three endpoints this screen posts to before the base teardown, so
        // late responses are not meant to reach this activity's views.
        VolleyUtils.cancel(API.CHECK_USER_REGISTER);
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.USER_FORGET);
        super.onDestroy();
    }
}
