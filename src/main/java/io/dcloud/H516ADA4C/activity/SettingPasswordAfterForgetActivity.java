/*
 * Lets a user set a new password after the forgotten-password flow, for the phone number passed in
 * the starting intent's "phone" extra. The confirm button is enabled only while both password
 * fields hold at least six characters after trimming. Pressing it re-validates the phone and
 * checks that the two entries match, then posts the phone and password to API.USER_FORGET. On
 * success it posts CloseForgetPasswordEvent and finishes half a second later, and onDestroy
 * cancels any request still pending.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.event.CloseForgetPasswordEvent;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordAfterForgetActivity extends BaseActivity {

    @BindView(R.id.iv_nav_cancel)
    ImageView ivNavCancel;
    @BindView(R.id.et_password_new)
    EditText etPasswordNew;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;
    @BindView(R.id.bt_yes)
    Button btNext;
    /**
     * Read once in onCreate and not editable on this screen, so a missing or wrongly sized number
     * blocks confirming for as long as the screen is open.
     */
    private String phone;
    /**
     * Created anew on each valid confirm press and dismissed in both request callbacks.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pwd);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");

        etPasswordNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule to both fields, so editing either one
                // re-evaluates the button. Length is counted after trim, so "  abc12 " counts as 5
                // characters and keeps the button disabled.
                if (etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() >= 6 &&
                        etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() >= 6) {
                    btNext.setEnabled(true);
                } else {
                    btNext.setEnabled(false);
                }
            }
        });
        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the other watcher, but run in onTextChanged rather than
                // afterTextChanged; the field already holds the new text at both points.
                if (etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() >= 6 &&
                        etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() >= 6) {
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

    @OnClick({R.id.iv_nav_cancel, R.id.bt_yes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nav_cancel:
                finish();
                break;
            case R.id.bt_yes:
                // Checks run in order and the first failure shows its toast and stops, so the
                // phone is checked before either password.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.getInstance().show(this, getResources().getString(R.string.input_verifycode_agin));
                    return;
                }
                // Only the length is tested, and it must be exactly 11, so a 10-digit number is
                // rejected.
                if (phone.length() != 11) {
                    ToastUtils.getInstance().show(this, getResources().getString(R.string.phone_eleven));
                    return;
                }
                String passwordNew = etPasswordNew.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();
                // The six-character minimum is not checked again here; only the button's enabled
                // state enforces it.
                if (TextUtils.isEmpty(passwordNew)) {
                    ToastUtils.getInstance().show(this, getResources().getString(R.string.please_input_pwd));
                    return;
                }
                if (TextUtils.isEmpty(passwordAgain)) {
                    ToastUtils.getInstance().show(this, getResources().getString(R.string.please_input_pwd_agin));
                    return;
                }
                // The comparison uses trimmed values, so entries that differ only in leading or
                // trailing spaces count as equal.
                if (!passwordNew.equals(passwordAgain)) {
                    ToastUtils.getInstance().show(this, getResources().getString(R.string.input_pwd_deffer));
                    return;
                }
                loadingDialog = LoadingDialogUtil.getLoadingDialog(this);
                loadingDialog.show();
                editPassword(phone, passwordNew);
                break;
        }
    }

    private void editPassword(String phone, String passwordNew) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", passwordNew);
        // The params go to VolleyUtils.newPost as a plain map; no Base64 data or access token is
        // built here.
        VolleyUtils.newPost(API.USER_FORGET, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // Dismissed only if it exists and is showing, in both callbacks.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        ToastUtils.getInstance().show(SettingPasswordAfterForgetActivity.this,
                                getResources().getString(R.string.pwd_access_and_login));
                        //  发消息
                        EventBus.getDefault().post(new CloseForgetPasswordEvent());
                        // finish runs 500 ms later through the button's message queue, so the
                        // toast and event are posted before the screen closes.
                        btNext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        // On failure, hintmsg and then errmsg are each shown as a separate
                        // MsgUtils message.
                        String msg = jsonObject.optString("hintmsg");
                        MsgUtils.showMsg(SettingPasswordAfterForgetActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(SettingPasswordAfterForgetActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel key is API.USER_FORGET, the same value editPassword passes to newPost.
        VolleyUtils.cancel(API.USER_FORGET);
    }
}
