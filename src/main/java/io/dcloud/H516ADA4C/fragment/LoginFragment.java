/*
 * Drives a phone-number and password login screen. A login click validates the fields, then posts
 * the credentials, then makes a second request for the user's profile. On success it saves the
 * session to SPUtils and static MyApplication fields, starts the NIM UIKit login, finishes other
 * activities through AppManager and opens MainActivity. If the nickname is empty it opens
 * EditeNickNameActivity instead. The WeChat button only posts a LoginWechat event on the default
 * EventBus. Views are bound in onCreateView before onActivityCreated attaches click listeners, and
 * onDestroy unregisters from EventBus and cancels both requests.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import io.dcloud.H516ADA4C.activity.EditeNickNameActivity;
import io.dcloud.H516ADA4C.activity.ForgetPasswordActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.common.NetUtils;
import io.dcloud.H516ADA4C.event.BlackWechat;
import io.dcloud.H516ADA4C.event.LoginWechat;
import io.dcloud.H516ADA4C.helper.FragmentBackPressed;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import mypackage.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号Fragment
 */

public class LoginFragment extends Fragment implements FragmentBackPressed {

    /**
     * View references assigned in initView, so they are null until onCreateView has run; every
     * listener and callback below reads them.
     */
    private EditText etPhone, etPwd;
    private Button btnLogin;
    private ImageView wxLogin;
    private TextView tvFindPwd, tvPwd;
    /**
     * Loading overlay: hidden in initView, shown when requestLogin starts, and hidden again on a
     * login failure, a network error, or when any profile response arrives.
     */
    private LinearLayout spinKit;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_login, container, false);
        initView(view);
        // Must follow initView, since the watchers read etPhone, etPwd and btnLogin.
        setEditorTextChangeListener();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click listeners are attached here, after onCreateView, so every view field is already
        // bound.
        setListener();
    }

    @Subscribe
    public void loginWehchat(BlackWechat black) {

    }

    private void initView(View view) {
        etPhone = (EditText) view.findViewById(R.id.et_login_phone);
        etPwd = (EditText) view.findViewById(R.id.et_input_pwd);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        wxLogin = (ImageView) view.findViewById(R.id.iv_wxlgoin);
        tvFindPwd = (TextView) view.findViewById(R.id.tv_find_pwd);
        tvPwd = (TextView) view.findViewById(R.id.tv_pwd);
        spinKit = (LinearLayout) view.findViewById(R.id.spin_kit);
        // Starts hidden so the overlay appears only while a request is running.
        spinKit.setVisibility(View.GONE);
    }

    /**
     * 获取登陆按钮的底部位置
     */
    public int getLoginBtnBottom() {
        // getBottom is measured relative to the parent and is 0 before the first layout pass, so
        // callers get a real position only after layout.
        return btnLogin.getBottom();
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any request; offline, only the net_error toast is
                // shown and nothing is sent.
                if (NetUtils.isConnected(getActivity())) {
                    phoneLogin();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // WeChat login is not performed here; another subscriber to LoginWechat is expected to
        // start it.
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isConnected(getActivity())) {
                    //通知启动微信登陆
                    EventBus.getDefault().post(new LoginWechat());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }


            }
        });
        tvFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        tvPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the password label moves input focus into the password field.
                focuseEditorPwd(etPwd, true);
            }
        });
    }

    /**
     * 让输入密码输入框获取焦点
     */
    private void focuseEditorPwd(EditText etPwd, boolean focused) {
        etPwd.setFocusable(focused);
        etPwd.setFocusable(true);
        etPwd.setFocusableInTouchMode(true);
        // Both focus calls are made so focus moves whether or not the window is in touch mode.
        etPwd.requestFocus();
        etPwd.requestFocusFromTouch();
    }
    /******************************* 以下为布局中登陆方式和登陆请求方法 ******************************/


    /**
     * 手机号登陆
     */
    private void phoneLogin() {

        // Both values are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // are never sent.
        String phone = etPhone.getText().toString().trim();
        String password = etPwd.getText().toString().trim();

        // Checks run in order and only the first failure shows a toast. For example, phone ""
        // gives please_input_phone, and phone "138" with password "x" gives input_phone_error
        // because its length 3 is not 11. Only the length is checked, not the digits.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_phone));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.please_input_pwd));
            return;
        } else if (phone.length() != 11) {
            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.input_phone_error));
            return;
        }
        requestLogin(phone, password);
    }

    private void requestLogin(final String phone, final String password) {

        // The overlay stays visible through both requests; it is not hidden when the login call
        // succeeds.
        if (spinKit.getVisibility() == View.GONE) {
            spinKit.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // API.USER_LOGIN is the same constant passed to VolleyUtils.cancel in onDestroy.
        VolleyUtils.newPost(API.USER_LOGIN, map, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString turns a numeric 0 into "0", so either form matches; a missing
                    // errcode yields "" and takes the error branch.
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        //用户id
                        String user_id = jsonObject.optString("user_id");
                        // The whole login response is passed on because token, accid, organ_id and
                        // options are read from it later, not from the profile response.
                        requestUserInfo(user_id, phone, password, jsonObject);
                    } else {
                        if (jsonObject != null) {
                            //错误信息
                            String msg = jsonObject.optString("msg");
                            // Both msg and errmsg are shown one after the other; a missing key
                            // yields an empty string.
                            MsgUtils.showMsg(getActivity(), msg);
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(getActivity(), errmsg);
                        }
                        if (spinKit.getVisibility() == View.VISIBLE) {
                            spinKit.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // A malformed response body is only printed here.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // Transport failure hides the overlay and shows the generic net_error toast.
                super.error(error);
                if (spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Requests the profile for the user_id from the login reply; phone and password are carried
     * only to forward them to the nickname screen.
     */
    private void requestUserInfo(final String user_id, final String phone, final String password, final JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, map, null, new VolleyListener() {
            @Override
            public void success(String response) {
                    try {
                        // Hidden before parsing, so every profile reply that reaches success
                        // clears the overlay.
                        if (spinKit.getVisibility() == View.VISIBLE) {
                            spinKit.setVisibility(View.GONE);
                        }
                        JSONObject jsonObjectUinfo = new JSONObject(response); // 个人信息
                        String errcode = jsonObjectUinfo.optString("errcode");
                        if("0".equals(errcode)){
                            // Gson maps the whole profile response onto UserInfo; the same object
                            // is serialized back below under the key myUserInfo.
                            UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                            // 登陆成功，保存用户信息
                            // 头像
                            userInfo.getUser_headimg_url();
                            // 昵称
                            String user_nick_name = userInfo.getUser_nick_name();

                            if (userInfo != null) {
                                SPUtils.putString(getActivity(), "myUserInfo", new Gson().toJson(userInfo));
                            }

                            //填写昵称
                            if (TextUtils.isEmpty(user_nick_name)) {
                                Intent intent = new Intent(getActivity(), EditeNickNameActivity.class);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);
                                startActivity(intent);
                            } else {
                                jsonObject.optString("status");
                                //机构id
                                String organ_id = jsonObject.optString("organ_id");

                                MobclickAgent.onProfileSignIn(user_id);
                                // Session values are kept both in static MyApplication fields and
                                // in SPUtils, so both stores must be updated together.
                                MyApplication.user_id = user_id;
                                MyApplication.status = userInfo.getStatus();
                                //保存信息到sp
                                SPUtils.putString(getActivity(), "phone", phone);
                                // The password key is overwritten with an empty string, replacing
                                // any earlier saved value.
                                SPUtils.putString(getActivity(), "password", "");//密码不保存在本机
                                SPUtils.putString(getActivity(), "user_id", user_id);
                                SPUtils.putString(getActivity(), "status", userInfo.getStatus());
                                // 机构id
                                if (!"000".equals(organ_id)) {
                                    MyApplication.organ_id = organ_id;
                                    SPUtils.putString(getActivity(), "organ_id", organ_id);
                                }

                                //云信
                                String token = jsonObject.optString("token");
                                final String accid = jsonObject.optString("accid");
                                SPUtils.putString(getActivity(), "accid", accid);
                                SPUtils.putString(getActivity(), "token", token);
                                //配置信息
                                String options = jsonObject.optString("options");
                                SPUtils.putString(getActivity(), "options", options);
                                // The NIM credentials come from the login response. doLogin is
                                // asynchronous: the code below goes on to MainActivity without
                                // waiting, and onFailed and onException do nothing.
                                LoginInfo info = new LoginInfo(accid, token);
                                // 用accid和token登录云信
                                NimUIKit.doLogin(info, new RequestCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        Log.i("LoginActivity", "云信登陆成功");
                                        // The account is cached in lower case, whatever the case
                                        // of the accid returned by the server.
                                        DemoCache.setAccount(accid.toLowerCase());
                                    }

                                    @Override
                                    public void onFailed(int i) {
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                    }
                                });

                                //跳转到MainActivity
                                Toast.makeText(getActivity(), getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                //关闭其它activity
                                AppManager.getInstance().finishAllActivity();
                                // Other activities are finished through AppManager before
                                // MainActivity is started from this fragment's activity.
                                startActivity(new Intent(getActivity(), MainActivity.class));

                            }
                        }else {
                            // A profile error shows hintmsg and errmsg taken from the login
                            // response held in jsonObject, not from the profile reply.
                            if (jsonObject != null) {
                                // 提示信息
                                String msg = jsonObject.optString("hintmsg");
                                MsgUtils.showMsg(getActivity(), msg);
                                //错误信息
                                String errmsg = jsonObject.optString("errmsg");
                                MsgUtils.showMsg(getActivity(), errmsg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }

            @Override
            public void error(VolleyError error) {
                // A profile transport failure only hides the overlay; unlike the login error
                // handler, it shows no toast.
                super.error(error);
                if (spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 监听输入框内容改变，手机号和密码都不为空时才可点击登陆
     */
    private void setEditorTextChangeListener() {
        // Both watchers evaluate the same condition over both fields, so editing either one
        // re-checks the pair. Until the first edit, the button keeps the enabled state set in the
        // layout.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: phone "13800000000" with password "  " trims to length 0, so the button
                // is disabled.
                if (etPhone.getText() != null && etPhone.getText().toString().trim().length() != 0
                        && etPwd.getText() != null && etPwd.getText().toString().trim().length() != 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the phone watcher so that clearing the password also disables the button.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPhone.getText() != null && etPhone.getText().toString().trim().length() != 0
                        && etPwd.getText() != null && etPwd.getText().toString().trim().length() != 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empty, so this fragment takes no action on a back press forwarded through
     * FragmentBackPressed.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        //取消网络请求
        VolleyUtils.cancel(API.USER_LOGIN);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
    }
}
