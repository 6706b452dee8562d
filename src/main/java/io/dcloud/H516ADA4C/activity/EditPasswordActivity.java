/*
 * Screen for changing the signed-in user's password. Three password fields each have a watcher
 * that enlarges their own text once it is non-blank and enables the confirm button only while all
 * three are non-blank after trimming. A click on confirm checks locally that the new and repeated
 * values match and that the application holds a user id, then posts the old and new passwords. A
 * reply with errcode "0" clears the locally stored password and closes the screen a second later.
 * Any other parsed reply shows its messages, and leaving the screen cancels the request.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the bound views; the field contents are the only input, read
 * again on each edit and on each click.
 */
public class EditPasswordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.til_password_old)
    TextInputLayout tilPasswordOld;
    @BindView(R.id.til_password_new)
    TextInputLayout tilPasswordNew;
    @BindView(R.id.til_password_again)
    TextInputLayout tilPasswordAgain;
    @BindView(R.id.bt_yes)
    Button btYes;
    @BindView(R.id.et_password_old)
    EditText etPasswordOld;
    @BindView(R.id.et_password_new)
    EditText etPasswordNew;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        // Binding must follow setContentView so the annotated fields resolve to views in this
        // layout; the watchers below dereference them and would throw if binding came later or
        // failed.
        ButterKnife.bind(this);
        tvTitle.setText("修改密码");

        etPasswordOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is 16sp while the field has visible characters and 14sp otherwise, so a
                // field holding only "   " trims to length 0 and stays at 14sp.
                if (etPasswordOld.getText() != null && etPasswordOld.getText().toString().trim().length() != 0) {
                    etPasswordOld.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    etPasswordOld.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                //旧密码、新密码和再次输入密码都不为空，则确定按钮可用
                if (etPasswordOld.getText() != null && etPasswordOld.getText().toString().trim().length() != 0
                        && etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() != 0
                        && etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() != 0) {
                    btYes.setEnabled(true);
                } else {
                    // Any blank field disables confirm. The same three-field check is repeated in
                    // every watcher because an edit to one field fires only that field's watcher.
                    btYes.setEnabled(false);
                }
            }
        });

        etPasswordNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() != 0) {
                    etPasswordNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    etPasswordNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                //旧密码、新密码和再次输入密码都不为空，则确定按钮可用
                if (etPasswordOld.getText() != null && etPasswordOld.getText().toString().trim().length() != 0
                        && etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() != 0
                        && etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() != 0) {
                    btYes.setEnabled(true);
                } else {
                    btYes.setEnabled(false);
                }
            }
        });

        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher works in onTextChanged rather than afterTextChanged; the field's
                // text already holds the new value at this point, so the size and button results
                // match those of the other two watchers.
                if (etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() != 0) {
                    etPasswordAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    etPasswordAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                //旧密码、新密码和再次输入密码都不为空，则确定按钮可用
                if (etPasswordOld.getText() != null && etPasswordOld.getText().toString().trim().length() != 0
                        && etPasswordNew.getText() != null && etPasswordNew.getText().toString().trim().length() != 0
                        && etPasswordAgain.getText() != null && etPasswordAgain.getText().toString().trim().length() != 0) {
                    btYes.setEnabled(true);
                } else {
                    btYes.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.bt_yes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;

            case R.id.bt_yes:
                // All three values are trimmed, so "abc " and "abc" count as equal in the match
                // check and the trimmed form is what gets sent.
                final String passwordOld = etPasswordOld.getText().toString().trim();
                final String passwordNew = etPasswordNew.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();

                // Only the new and repeated passwords are compared here; the old password is
                // checked by the server alone, and a mismatch stops before any request is made.
                if (!passwordNew.equals(passwordAgain)) {
                    Toast.makeText(EditPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                MyApplication app = (MyApplication) getApplication();
                String user_id = app.user_id;
                // A null user id is treated as not logged in and nothing is sent.
                if (null == user_id) {
                    Toast.makeText(EditPasswordActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                editPassword(user_id, passwordOld, passwordNew);

                break;
        }
    }

    private void editPassword(String user_id, String passwordOld, final String passwordNew) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("password", passwordOld);
        params.put("newpassword", passwordNew);

        // The same API constant is passed to cancel in onDestroy, so a reply that has not arrived
        // when the screen is destroyed is cancelled there.
        VolleyUtils.newPost(API.USER_CHANGE_PWD, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                // If the body is not valid JSON, both jsonObject and errcode stay null, so neither
                // branch below runs and the user sees no message.
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The constant-first equals also handles a null errcode; only the exact string "0"
                // counts as success.
                if ("0".equals(errcode)) {
                    //修改密码成功
                    Toast.makeText(EditPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    // After a successful change, the saved password is overwritten with an empty
                    // string.
                    SPUtils.putString(EditPasswordActivity.this,"password", "");//密码不保存在本机
                    // Finishing waits 1000 ms so the success toast is shown before the screen
                    // closes.
                    btYes.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else if (jsonObject != null) {
                    // Both the msg and errmsg fields are shown in turn; optString yields an empty
                    // string for a key the reply lacks.
                    String msg = jsonObject.optString("msg");
                    MsgUtils.showMsg(EditPasswordActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(EditPasswordActivity.this, errmsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before the activity is torn down, so no reply callback reaches
        // a destroyed screen.
        VolleyUtils.cancel(API.USER_CHANGE_PWD);
        super.onDestroy();
    }
}
