/*
 * Lets a newly registered phone user choose a password, then sends the phone number, password and
 * organization id to the registration endpoint and opens the nickname screen when it succeeds. Two
 * text watchers enlarge each field's text once it holds non-blank text and enable the submit
 * button only while both fields do. The click handler checks the phone number, both passwords,
 * that they match and that an organization is chosen before it calls requestRegister.
 * requestRegister wraps the fields as Base64 JSON and signs the request with a digest token. The
 * activity registers on the EventBus in onCreate and unregisters in onDestroy, and a close event
 * finishes it.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.event.CloseSettingPasswordAfterRegistrationActivityEvent;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordAfterRegistrationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_password_new)
    EditText etPasswordNew;
    @BindView(R.id.bt_register_and_login)
    Button btRegisterAndLogin;
    @BindView(R.id.til_password_new)
    TextInputLayout tilPasswordNew;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;
    @BindView(R.id.til_password_again)
    TextInputLayout tilPasswordAgain;

    /**
     * Comes from the "phone" intent extra and is null when the caller did not supply it, which
     * onClick checks before sending anything.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password_after_registration);
        // Must stay paired with the unregister call in onDestroy, or the bus keeps a reference to
        // this finished activity.
        EventBus.getDefault().register(this);
        // Binding has to happen before any bound view is used below; until then every @BindView
        // field is null.
        ButterKnife.bind(this);
        tvTitle.setText("设置密码");
        phone = getIntent().getStringExtra("phone");

        etPasswordNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank text counts as empty because it is trimmed: "  " trims to length 0, so the
                // field stays at 14sp, while "a" switches it to 16sp.
                if (etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() != 0) {
                    etPasswordNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    etPasswordNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                // Both fields are checked here, so typing in one field can enable the button only
                // when the other already holds non-blank text.
                if (etPasswordNew.getText() != null
                        && etPasswordNew.getText().toString().trim().length() != 0
                        && etPasswordAgain.getText() != null
                        && etPasswordAgain.getText().toString().trim().length() != 0) {
                    btRegisterAndLogin.setEnabled(true);

                } else {
                    btRegisterAndLogin.setEnabled(false);
                }
            }
        });

        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same sizing and enabling rules as the first watcher, but run from onTextChanged,
                // where getText() already returns the edited text.
                if (etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() != 0) {
                    etPasswordAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    etPasswordAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                if (etPasswordNew.getText() != null
                        && etPasswordNew.getText().toString().trim().length() != 0
                        && etPasswordAgain.getText() != null
                        && etPasswordAgain.getText().toString().trim().length() != 0) {
                    btRegisterAndLogin.setEnabled(true);

                } else {
                    btRegisterAndLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }

    @OnClick({R.id.iv_back, R.id.bt_register_and_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_register_and_login:
                // A missing phone number stops the flow first, because the registration request
                // cannot be built without it.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不正确，请重新获取验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both values are trimmed, so "abc " and "abc" count as equal and the trimmed
                // value is the one sent.
                final String passwordNew = etPasswordNew.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();

                if (TextUtils.isEmpty(passwordNew)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(passwordAgain)) {
                    Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!passwordNew.equals(passwordAgain)) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                MyApplication application = (MyApplication) getApplication();
                String organ_id = MyApplication.organ_id;
                // Both null and "000" count as "no organization chosen", so the user is sent back
                // to the home screen to pick one instead of registering.
                if (organ_id == null || organ_id.equals("000")) {
                    Toast.makeText(this, "请前往首页选择组织", Toast.LENGTH_SHORT).show();
                    break;
                }

                requestRegister(phone, passwordNew, organ_id);


                break;
        }
    }

    /**
     * Builds the request body as JSON of phone, password and organ_id, then puts its Base64 form
     * under the single "data" form field.
     */
    private void requestRegister(String phone, final String password, String organ_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("organ_id", organ_id);
        String data = new Gson().toJson(params);
        // Base64.DEFAULT inserts line breaks into the output, and the token below is computed over
        // exactly this encoded string, breaks included.
        data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        // The token is the getSha1 digest of the data, the Unix time in seconds and
        // EncryptUtils.KEY concatenated; e.g. data "abc" at second 1234 hashes "abc1234" followed
        // by the key.
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        final String url = API.USER_REGISTER + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + (System.currentTimeMillis() / 1000);
        VolleyUtils.post(url, API.USER_REGISTER, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    // optString returns "" rather than null for a missing key, so a reply without
                    // errcode falls into the failure branch.
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Response was not valid JSON
                if (jsonObject == null) {
                    return;
                }

                // Only errcode "0" counts as success. The new user_id, phone and password are
                // passed on, and this screen stays open until the close event arrives.
                if ("0".equals(errcode)) {//请求成功
                    String user_id = jsonObject.optString("user_id");
                    Intent intent = new Intent(SettingPasswordAfterRegistrationActivity.this, EditeNickNameActivity.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", password);
                    startActivity(intent);
                } else {//请求失败
                    // Both "msg" and "errmsg" are shown one after the other; a missing key is
                    // shown as an empty message.
                    String msg = jsonObject.optString("msg");
                    MsgUtils.showMsg(SettingPasswordAfterRegistrationActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(SettingPasswordAfterRegistrationActivity.this, errmsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCloseSettingPasswordAfterRegistrationActivityEvent(CloseSettingPasswordAfterRegistrationActivityEvent event) {
        finish();
    }
}
