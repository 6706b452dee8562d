/*
 * Runs a two-step phone registration screen. In step one it checks that the phone number is 11
 * characters long and asks the server whether that number is already registered. Only for an
 * unregistered number does it request an SMS code, and it then compares the typed code with the
 * code the server returned. In step two it collects a matching password, requires an organ_id from
 * MyApplication, posts the registration and opens EditeNickNameActivity. The static flagNext
 * switches the one Next button between the two steps, and preRegisterStatus switches it back. The
 * send-code cooldown is also recorded in CountDownHelper, so onResume can restore the phone, the
 * stored code and the remaining countdown.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.AppLicenseActivity;
import io.dcloud.H516ADA4C.activity.EditeNickNameActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.common.NetUtils;
import io.dcloud.H516ADA4C.event.BlackWechat;
import io.dcloud.H516ADA4C.event.LoginWechat;
import io.dcloud.H516ADA4C.helper.CountDownHelper;
import io.dcloud.H516ADA4C.helper.FragmentBackPressed;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class RegisterFragment extends Fragment implements FragmentBackPressed {
    private EditText etPhone;
    private Button btnNext;
    private TextView tvSendCode;
    private LinearLayout llLicense;
    private RelativeLayout rlWxLogin;
    private ImageView ivWxLogin;
    /**
     * Shared CountDownHelper instance. Its remaining seconds decide whether the phone watcher may
     * overwrite localPhone and enable Next, and whether onResume restarts a cooldown.
     */
    private CountDownHelper instance = CountDownHelper.getInstance();

    /**
     * Code taken from the APP_VERIFY response or restored from CountDownHelper in onResume.
     * checkCode compares the typed code against it, so while it is still null every typed code is
     * rejected with code_error.
     */
    private String verify_code_server;
    /**
     * Set from the "mobile" field of the APP_VERIFY response, or from the helper's phone in
     * onResume.
     */
    private String mobile_server;
    private RelativeLayout rl_send_code;
    private RelativeLayout rl_confirm_pwd;
    private TextView tvPhone, tvPwd;
    private EditText et_conform_pwd, et_confirm_again_pwd;
    private View rootView;
    private LinearLayout spinKit;
    /**
     * Phone number used by the registration request. It is written by the send-code click, by the
     * phone watcher and by onResume. Because it is static, it outlives this fragment instance.
     * registerAndLogin refuses to continue while it is empty.
     */
    private static String localPhone;
    private EditText etCode;
    /**
     * Step switch, public and static: false means the code step and true means the password step.
     * Because it is static, onDestroy and preRegisterStatus must reset it, or a new instance would
     * start in the password step.
     */
    public static boolean flagNext = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_register, container, false);
        // The views must be looked up here, before onActivityCreated attaches listeners and
        // watchers to them.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rl_confirm_pwd = (RelativeLayout) rootView.findViewById(R.id.rl_confirm_pwd);
        rl_send_code = (RelativeLayout) rootView.findViewById(R.id.rl_send_code);
        etPhone = (EditText) rootView.findViewById(R.id.et_register_phone);
        etCode = (EditText) rootView.findViewById(R.id.edt_code);
        btnNext = (Button) rootView.findViewById(R.id.btn_next);
        tvSendCode = (TextView) rootView.findViewById(R.id.tv_getcode);
        llLicense = (LinearLayout) rootView.findViewById(R.id.ll_license);
        rlWxLogin = (RelativeLayout) rootView.findViewById(R.id.rl_wxlogin);
        ivWxLogin = (ImageView) rootView.findViewById(R.id.iv_wxlgoin);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvPwd = (TextView) rootView.findViewById(R.id.tv_pwd);
        et_conform_pwd = (EditText) rootView.findViewById(R.id.et_conform_pwd);
        et_confirm_again_pwd = (EditText) rootView.findViewById(R.id.et_confirm_again_pwd);
        spinKit = (LinearLayout)rootView.findViewById(R. id.spin_kit);
        // The spinner stays hidden until registerAndLogin starts a request. Both callbacks of
        // requestRegister hide it again.
        spinKit.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Watchers and click listeners are attached only after the activity exists, because their
        // handlers call getActivity and getResources.
        setTextWatchListener();
        setListener();
    }

    private void setListener() {
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // The trimmed text is stored before validation, so even an empty or wrong-length
                // entry replaces localPhone.
                localPhone = phone;
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_phone));
                } else if (phone.length() != 11) {
                    ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.input_phone_error));
                } else {
                    checkPhoneRegister(phone);
                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button runs checkCode in step one and registerAndLogin in step two.
                // Which one runs depends only on flagNext.
                if (!flagNext) {
                    checkCode();
                } else {
                    registerAndLogin();
                }
            }
        });

        ivWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A LoginWechat event is posted only when NetUtils reports a connection. Whatever
                // handles that event lives outside this fragment.
                if (!NetUtils.isConnected(getActivity())) {
                    ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.net_error));
                } else {
                    EventBus.getDefault().post(new LoginWechat());
                }
            }
        });

        llLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppLicenseActivity.class));
            }
        });
        tvPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is made focusable before the focus requests, because a view that
                // is not focusable cannot take focus.
                etCode.setFocusable(true);
                etCode.setFocusableInTouchMode(true);
                etCode.requestFocus();
                etCode.requestFocusFromTouch();

            }
        });
    }

    /**
     * Asks CHECK_USER_REGISTER about the phone and chains into getValidateCode only for an
     * unregistered number. No error callback is overridden here, so a network failure gets only
     * VolleyListener's default handling.
     */
    private void checkPhoneRegister(final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        VolleyUtils.newPost(API.CHECK_USER_REGISTER, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // optInt returns 0 when the key is missing. A success response without
                    // is_register is therefore treated as unregistered and triggers a code
                    // request.
                    int is_register = jsonObject.optInt("is_register");
                    if ("0".equals(errcode)) {
                        if(is_register == 0) {
                            getValidateCode(phone);
                        } else {
                            ToastUtils.getInstance().show(getActivity(),getResources().getString(R.string.phone_registed));
                        }

                    } else {
                        // Any errcode other than "0" shows msg and then errmsg. Either one may be
                        // an empty string when the server omits it.
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(getActivity(), msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getActivity(), errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void registerAndLogin() {
        // The phone sent to the server is the stored localPhone, not the current text of the phone
        // field.
        if (TextUtils.isEmpty(localPhone)) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.input_verifycode_agin));
        } else {


            String passwordNew = et_conform_pwd.getText().toString().trim();
            final String passwordAgain = et_confirm_again_pwd.getText().toString().trim();
            // The checks run in a fixed order and only the first failure is shown. For example,
            // "12345" shows pwd_len_limit, while "123456" against "123457" shows input_pwd_deffer.
            if (TextUtils.isEmpty(passwordNew)) {
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_pwd));
            } else if (!TextUtils.isEmpty(passwordNew) && passwordNew.length() < 6) {
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.pwd_len_limit));
            } else if (TextUtils.isEmpty(passwordAgain)) {
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_pwd_agin));
            } else if (!TextUtils.isEmpty(passwordAgain) && passwordAgain.length() < 6) {
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.pwd_len_limit));
            } else if (!passwordNew.equals(passwordAgain)) {
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.input_pwd_deffer));
            } else {
                String organ_id = MyApplication.organ_id;
                // A null organ_id or the value "000" stops registration with the
                // headfor_select_group toast, and no request is sent.
                if (organ_id == null || organ_id.equals("000")) {
                    ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.headfor_select_group));
                    return;
                }

                // The spinner is shown before the request, and both callbacks of requestRegister
                // hide it again.
                spinKit.setVisibility(View.VISIBLE);
                requestRegister(localPhone, passwordNew, organ_id);
            }
        }
    }

    /**
     * Returns the Next button's bottom edge in pixels relative to its parent. This value is 0
     * before layout has run.
     */
    public int getLoginBtnBottom() {
        return btnNext.getBottom();
    }

    /**
     * The localPhone parameter shadows the static field of the same name. Both the phone and the
     * password are captured as finals so the success callback can pass them on.
     */
    private void requestRegister(final String localPhone, final String passwordNew, String organ_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", localPhone);
        params.put("password", passwordNew);
        params.put("organ_id", organ_id);
        VolleyUtils.newPost(API.USER_REGISTER, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // The spinner is hidden before parsing, so it disappears whatever the response
                // says.
                if(spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // On errcode "0", the user_id from the response is passed on together with
                        // the phone and password as extras for the nickname screen.
                        String user_id = jsonObject.optString("user_id");
                        Intent intent = new Intent(getActivity(), EditeNickNameActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("phone", localPhone);
                        intent.putExtra("password", passwordNew);
                        startActivity(intent);
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(getActivity(), msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getActivity(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network-level failure hides the spinner and shows the net_refresh toast.
            // Server-reported errors arrive through success instead.
            @Override
            public void error(VolleyError error) {
                super.error(error);
                if(spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.net_refresh));
            }
        });
    }

    /**
     * The check is a local comparison with verify_code_server and makes no network call.
     */
    private void checkCode() {

        String verify_code_local = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(verify_code_local)) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_code));
        } else if (!verify_code_local.equals(verify_code_server)) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.code_error));
        } else {
            // On a match the layout switches to the password step: WeChat login, send-code and the
            // code row are hidden, the license row and password row are shown, and flagNext is
            // set.
            rlWxLogin.setVisibility(View.GONE);
            tvSendCode.setVisibility(View.GONE);
            llLicense.setVisibility(View.VISIBLE);
            btnNext.setText(getActivity().getResources().getString(R.string.register_login));
            flagNext = true;
            rl_send_code.setVisibility(View.GONE);
            rl_confirm_pwd.setVisibility(View.VISIBLE);
            et_conform_pwd.setText("");
            et_confirm_again_pwd.setText("");
            // The password fields are emptied and Next is disabled. pwdTextWatcher re-enables it
            // once both fields reach 6 characters.
            setButtonNextEnable(false);
        }

    }

    private void getValidateCode(String mobile) {
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the key "mobile", while the other two requests use "phone".
        params.put("mobile", mobile);
        VolleyUtils.newPost(API.APP_VERIFY, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.message_code_success));
                        mobile_server = jsonObject.optString("mobile");
                        // The stored code is what checkCode compares against. It is also handed to
                        // wait60s so the helper can keep it across resumes.
                        verify_code_server = jsonObject.optString("verify_code");

                        wait60s(mobile_server, verify_code_server);
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(getActivity(), msg);

                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getActivity(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.message_code_failed));
            }
        });
    }

    private void wait60s(String mobile, String verify_code_server) {
        // The helper is refreshed before the timer starts, so onResume can later read the phone,
        // the code and the remaining seconds from it. This local variable shadows the field of the
        // same name.
        CountDownHelper instance = CountDownHelper.getInstance();
        instance.refresh(mobile, verify_code_server);
        tvSendCode.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. For example, 42500 ms left shows "42S后重发".
                long miao = millisUntilFinished / 1000;
                tvSendCode.setText(miao + "S后重发");
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the send-code label is re-enabled and restored to
                // "获取验证码".
                tvSendCode.setEnabled(true);
                tvSendCode.setText("获取验证码");
            }
        }.start();
    }

    private void setTextWatchListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // During step one, a non-empty phone entry updates localPhone only while no
                // cooldown is running. During a cooldown, the number the code was sent to is kept.
                if (!flagNext) {
                    if (instance.getSecondsUntilFinished() == 0 && s.length() != 0) {
                        localPhone = s.toString();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is disabled whenever either the phone or the code is blank after trimming.
                // An edit to the phone field enables Next only when no cooldown is running.
                if (etPhone.getText() == null || etPhone.getText().toString().trim().length() == 0
                        || etCode.getText() == null || etCode.getText().toString().trim().length() == 0 ) {
                    setButtonNextEnable(false);
                } else {
                    CountDownHelper instance = CountDownHelper.getInstance();
                    if (instance.getSecondsUntilFinished() == 0) {
                        setButtonNextEnable(true);
                    }

                }
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the phone watcher, the code watcher enables Next even during a cooldown.
                if (etPhone.getText() == null || etPhone.getText().toString().trim().length() == 0
                        || etCode.getText() == null || etCode.getText().toString().trim().length() == 0 ) {
                    setButtonNextEnable(false);
                } else {
                    setButtonNextEnable(true);
                }
            }
        });
        // Both password fields share one watcher, so a change in either field rechecks both
        // lengths.
        et_conform_pwd.addTextChangedListener(pwdTextWatcher);
        et_confirm_again_pwd.addTextChangedListener(pwdTextWatcher);
    }

    private TextWatcher pwdTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // These lengths are not trimmed, while registerAndLogin trims. For example, "12345 "
            // counts as 6 here but as 5 there.
            int length1 = et_conform_pwd.getText().toString().length();
            int length2 = et_confirm_again_pwd.getText().toString().length();
            // Next is enabled only when both passwords have at least 6 characters.
            if (length1 >= 6 && length2 >= 6) {
                setButtonNextEnable(true);
            } else {
                setButtonNextEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public void setButtonNextEnable(boolean isEnable) {
        btnNext.setEnabled(isEnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty code held by CountDownHelper replaces verify_code_server, so a code
        // requested before a pause still validates.
        String veryfyCode = CountDownHelper.getVeryfyCode();
        if (!TextUtils.isEmpty(veryfyCode)) {
            verify_code_server = veryfyCode;
        }
        long secondsUntilFinished = instance.getSecondsUntilFinished();
        // When the helper still has seconds left, the phone is refilled and a fresh timer runs for
        // the remainder. For example, 25 seconds left gives a 25000 ms timer that ticks each
        // second.
        if (secondsUntilFinished != 0) {
            String phone = instance.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                localPhone = phone;
                // Setting the text fires the phone watcher, but while seconds remain that watcher
                // leaves localPhone alone, so the assignment just above is the one that counts.
                etPhone.setText(phone);
                mobile_server = phone;
            }
            tvSendCode.setEnabled(false);
            new CountDownTimer(secondsUntilFinished * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long miao = millisUntilFinished / 1000;
                    tvSendCode.setText(miao + "S后重发");
                }

                @Override
                public void onFinish() {
                    tvSendCode.setEnabled(true);
                    tvSendCode.setText("获取验证码");
                }
            }.start();
        }
    }

    /**
     * Returns the screen to step one. The code and both passwords are cleared, while the phone and
     * verify_code_server are kept. Clearing etCode runs its watcher, which disables Next.
     */
    public void preRegisterStatus() {
        rlWxLogin.setVisibility(View.VISIBLE);
        tvSendCode.setVisibility(View.VISIBLE);
        llLicense.setVisibility(View.GONE);

        et_conform_pwd.setText("");
        et_confirm_again_pwd.setText("");
        etCode.setText("");
        btnNext.setText("下一步");
        flagNext = false;
        rl_confirm_pwd.setVisibility(View.GONE);
        rl_send_code.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void loginWehchat(BlackWechat event) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment unregisters from EventBus and resets the static step flag, so the next
        // instance starts at the code step.
        EventBus.getDefault().unregister(this);
        flagNext = false;
        // Pending requests are cancelled using the three API keys this fragment posts to.
        VolleyUtils.cancel(API.USER_REGISTER);
        VolleyUtils.cancel(API.APP_VERIFY);
        VolleyUtils.cancel(API.CHECK_USER_REGISTER);

    }
}
