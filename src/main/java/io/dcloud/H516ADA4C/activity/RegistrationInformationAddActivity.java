/*
 * Lets the user add a new contact (name and phone) or edit an existing one, then posts it to the
 * server. onCreate reads an optional parcelable "apply" extra and a "type" extra. A non-null apply
 * pre-fills both fields and later sends the save to the edit endpoint instead of the add endpoint;
 * type "1" only changes the title. Tapping save checks the trimmed fields, starts the spinner and
 * disables the button, then one of the two request methods posts the form. Their callbacks finish
 * the screen on errcode "0", otherwise show errmsg, and then restore the spinner and button.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.UserApplyList;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationInformationAddActivity extends BaseActivity {

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Non-null only when the launching intent carried an "apply" extra. It decides between the
     * edit and add requests and supplies apply_id for edits.
     */
    private UserApplyList apply;
    /**
     * Only the value "1" is tested. It selects the edit title; any other value or null keeps the
     * add title.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_information_add);
        ButterKnife.bind(this);
        tvTitle.setText("添加联系人");
        apply = getIntent().getParcelableExtra("apply");
        type = getIntent().getStringExtra("type");
        if (apply != null) {
            String apply_name = apply.getApply_name();
            String apply_phone = apply.getApply_phone();
            etName.setText(apply_name);
            etContact.setText(apply_phone);
        }

        srl.setColorSchemeResources(R.color.mainColor);

        // This check runs after the fields are filled, so the final title depends only on type,
        // not on whether an apply record was found.
        if ("1".equals(type)) {
            tvTitle.setText("编辑联系人");
        } else {
            tvTitle.setText("添加联系人");
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                MyApplication application = (MyApplication)getApplication();
                String user_id = application.user_id;
                // With no user id in the application object, tapping save does nothing: no toast
                // and no request.
                if (user_id != null) {
                    String apply_name = etName.getText().toString().trim();
                    String apply_phone = etContact.getText().toString().trim();
                    // Both fields are trimmed first, so input of only spaces counts as empty. The
                    // name is checked before the phone, so each tap shows at most one toast.
                    if (TextUtils.isEmpty(apply_name)) {
                        Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(apply_phone)) {
                        Toast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    } else {
                        if (apply == null) {
                            // The button is disabled while a request is in flight so repeated taps
                            // cannot send duplicate add or edit requests; any reply re-enables it.
                            srl.setRefreshing(true);
                            btn_save.setEnabled(false);
                            requestApplyAdd(user_id, apply_name, apply_phone);
                        } else {
                            srl.setRefreshing(true);
                            btn_save.setEnabled(false);
                            // Editing keeps the record's own apply_id so the server updates that
                            // entry; the name and phone come from the fields, not from the
                            // original record.
                            String apply_id = apply.getApply_id();
                            requestApplyEdit(user_id,apply_id,apply_name,apply_phone);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts user_id, apply_id and the edited name and phone to the edit endpoint. A reply with
     * errcode "0" shows a success toast and closes the screen. Any other parsed reply shows its
     * errmsg and leaves the form open so the user can correct it and save again.
     */
    private void requestApplyEdit(String user_id, String apply_id,String apply_name,String apply_phone) {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("apply_id",apply_id);
        params.put("apply_name",apply_name);
        params.put("apply_phone",apply_phone);

        VolleyUtils.newPost(API.USERAPPLY_EDIT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    // If the response is not JSON, errcode stays null and jsonObject stays null,
                    // so the else branch shows no errmsg.
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Toast.makeText(RegistrationInformationAddActivity.this, "报名信息修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(RegistrationInformationAddActivity.this, errmsg);
                }
                // These resets run on every success path, including after finish(), so a rejected
                // save leaves the button usable again.
                srl.setRefreshing(false);
                btn_save.setEnabled(true);
            }

            @Override
            public void error(VolleyError error) {
                // After the base listener's handling, a network failure only stops the spinner and
                // re-enables saving, so the user can retry with the same input.
                super.error(error);
                srl.setRefreshing(false);
                btn_save.setEnabled(true);
            }
        });

    }


    /**
     * Same flow as the edit request, but it is posted to the add endpoint and carries no apply_id.
     * It is used whenever no apply extra was passed in.
     */
    private void requestApplyAdd(String user_id, String apply_name, String apply_phone) {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("apply_name",apply_name);
        params.put("apply_phone",apply_phone);

        VolleyUtils.newPost(API.USERAPPLY_ADD, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Toast.makeText(RegistrationInformationAddActivity.this, "报名信息添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(RegistrationInformationAddActivity.this, errmsg);
                }
                srl.setRefreshing(false);
                btn_save.setEnabled(true);
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srl.setRefreshing(false);
                btn_save.setEnabled(true);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Both endpoints are cancelled because either request may still be pending when the screen
        // closes.
        VolleyUtils.cancel(API.USERAPPLY_EDIT);
        VolleyUtils.cancel(API.USERAPPLY_ADD);
        super.onDestroy();
    }
}
