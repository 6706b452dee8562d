/*
 * Collects a user's name, sex, birthday, school and grade, fills them in from the server, and
 * posts the changes back. onCreate wires the views and then starts two independent requests: one
 * fills gradeList for the grade picker, the other loads the current profile into the fields. Every
 * input path (typing a name, checking a sex, picking a date, picking a grade, returning from
 * ChooseSchoolActivity) writes its shared field and then recomputes from all five values whether
 * btn_save is enabled. Saving sends school_id and grade_id rather than the display names, and on
 * success posts UpdateMineFragment and closes.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GradeBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名-个人信息
 */
public class ReportInfoActivity extends BaseActivity {

    private ImageView iv_back;
    private EditText edt_name;
    private RadioGroup rg_sex;
    private RadioButton rb_boy;
    private RadioButton rb_girl;
    private TextView tv_birthday;
    private TextView tv_school;
    private TextView tv_grade;
    private Button btn_save;
    private Dialog loadDialog;
    /**
     * Filled asynchronously by requestGradeList and stays empty until that response arrives with
     * errcode "0"; chooseGrade treats an empty list as a cue to fetch again.
     */
    private List<GradeBean> gradeList = new ArrayList<>();

    private String name;
    /**
     * -1 means no sex has been chosen; 1 and 2 come from rb_boy and rb_girl, and every save check
     * treats -1 as missing.
     */
    private int sex = -1;
    private String birthday;
    /**
     * school and grade hold display names used only for the labels and the form checks; the
     * matching school_id and grade_id are what requestSavePersonalInfo sends.
     */
    private String school;
    private String grade;
    private String school_id;
    private String grade_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_info);
        initView();
        bindListener();
        // The two requests run in parallel and either may finish first; neither uses the other's
        // result.
        requestGradeList();
        requestUserInfo();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        edt_name = (EditText) findViewById(R.id.edt_name);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        btn_save = (Button) findViewById(R.id.btn_save);
        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
    }

    private void bindListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBirthday();
            }
        });
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportInfoActivity.this, ChooseSchoolActivity.class);
                // Request code 1001 pairs with the check in onActivityResult, which also requires
                // result code 1002 before it applies a school.
                startActivityForResult(intent, 1001);
            }
        });
        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGrade();
            }
        });

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // name is refreshed on every edit, including the setText in initUserInfo, so the
                // other listeners always see the current text.
                name = s.toString();
                // For example, with every other field filled, deleting the last character disables
                // saving and typing one character enables it again.
                if (name.length() == 0) {//用户名不能为空
                    btn_save.setEnabled(false);
                } else if (sex == -1 || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade)) {
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than rb_boy counts as girl.
                if (checkedId == R.id.rb_boy) {
                    sex = 1;
                } else {
                    sex = 2;
                }

                // Unlike the other checks, this one does not test sex, because a checked button
                // has just set it.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade)) {
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sex goes out as text, so 1 becomes "1"; the school and grade ids are submitted,
                // not their names.
                requestSavePersonalInfo(MyApplication.organ_id, MyApplication.user_id, name, sex + "", birthday, school_id, grade_id);
            }
        });
    }

    /**
     * 选择年年月日
     */
    private void chooseBirthday() {
        DatePicker picker = new DatePicker(this, 0);
        picker.setRange(1990, 2020);//年份范围
        picker.setSelectedItem(2000, 6, 15);
        picker.setTextColor(getResources().getColor(R.color.mainColor));
        picker.setLineColor(getResources().getColor(R.color.mainColor));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's year, month and day strings are joined with dashes exactly as
                // given; this text is both shown and later submitted, and the check below skips
                // birthday because it was just set.
                birthday = year + "-" + month + "-" + day;
                tv_birthday.setText(birthday);

                //用户名、性别、学校、年级不能为空
                if (sex == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade)) {
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }
        });
        picker.show();
    }

    /**
     * 选择年级
     * 年级列表为空时重新请求
     */
    private void chooseGrade() {
        // With no grades loaded, a tap only starts another fetch and shows nothing; the user must
        // tap again after that fetch succeeds.
        if (gradeList.size() == 0) {
            requestGradeList();
        } else {
            // Picker entries follow gradeList order, so index i in grades is the name of
            // gradeList.get(i).
            String[] grades = new String[gradeList.size()];
            for (int i = 0; i < gradeList.size(); i++) {
                grades[i] = gradeList.get(i).getGrade_name();
            }
            OptionPicker optionPicker = new OptionPicker(this, grades);
            optionPicker.setTextColor(getResources().getColor(R.color.mainColor));
            optionPicker.setLineColor(getResources().getColor(R.color.mainColor));
            optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option) {
                    grade = option;
                    tv_grade.setText(grade);
                    // The id is found by matching names, so if names repeat the first bean with
                    // that name wins; null beans are skipped, and if nothing matches grade_id
                    // keeps its earlier value.
                    for (int i = 0; i < gradeList.size(); i++) {
                        GradeBean gradeBean = gradeList.get(i);
                        if (gradeBean != null) {
                            // This local shadows the field grade, which was already set to option
                            // above.
                            String grade = gradeBean.getGrade_name();
                            if (option.equals(grade)) {
                                grade_id = gradeBean.getGrade_id();
                                break;
                            }
                        }
                    }

                    //用户名、性别、学校、生日不能为空
                    if (sex == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(school) || TextUtils.isEmpty(birthday)) {
                        btn_save.setEnabled(false);
                    } else {
                        btn_save.setEnabled(true);
                    }
                }
            });
            optionPicker.show();
        }
    }

    /**
     * 读取年级列表
     */
    private void requestGradeList() {
        // An empty map serializes to {} before Base64 encoding, so the request carries no filters.
        HashMap<String, String> params = new HashMap<>();
        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        // The token is EncryptUtils.getSha1 over the Base64 data, the current Unix time in seconds
        // and EncryptUtils.KEY; a seconds timestamp is also sent as the timestamp query parameter.
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.GRADE_LIST + "?access_token=" + ACCESS_TOKEN +
                "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.GRADE_LIST, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Any other errcode, or a body that is not JSON, leaves the previous gradeList
                    // untouched; error is not overridden, so failures go to VolleyListener's
                    // default handling.
                    if ("0".equals(errcode)) {
                        String list = jsonObject.optString("list");
                        Type type = new TypeToken<List<GradeBean>>() {
                        }.getType();
                        gradeList = new Gson().fromJson(list, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.USER_QUERY_USER_INFO + "?access_token=" + ACCESS_TOKEN +
                "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.USER_QUERY_USER_INFO, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                String errcode = null;
                try {
                    // errcode stays null if the body is not JSON, and the check below treats that
                    // as failure.
                    errcode = new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    // The whole response body, not a nested object, is mapped onto UserInfo.
                    UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                    initUserInfo(userInfo);
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    private void initUserInfo(UserInfo userinfo) {

        name = userinfo.getUser_realname();
        // Only "1" or "2" sets the radio group; any other value leaves sex at -1 and no button
        // checked.
        if ("1".equals(userinfo.getUser_sex()) || "2".equals(userinfo.getUser_sex())) {
            sex = Integer.parseInt(userinfo.getUser_sex());
            if (sex == 1) {
                // setChecked fires onCheckedChanged, which works out the button state before
                // birthday, school and grade are assigned below.
                rb_boy.setChecked(true);
            } else {
                rb_girl.setChecked(true);
            }
        }

        birthday = userinfo.getUser_birthday();
        school = userinfo.getUser_in_school();
        grade = userinfo.getUser_in_grade();

        // setText fires the name TextWatcher, and because every field is assigned by this point,
        // this call settles btn_save's enabled state after loading.
        edt_name.setText(name);
        tv_birthday.setText(birthday);
        tv_school.setText(school);
        tv_grade.setText(grade);

        // These ids are what the save request sends; they change again only when the user picks a
        // different school or grade.
        grade_id = userinfo.getUser_in_grade_id();
        school_id = userinfo.getUser_in_school_id();
    }

    /**
     * 保存
     */
    private void requestSavePersonalInfo(String organ_id, String user_id, String reporter_realname, String reporter_sex,
                                         String reporter_birthday, String reporter_in_school_id, String reporter_in_grade_id) {
        // The dialog is dismissed in both the success and error callbacks; in success it is
        // dismissed before parsing, so a malformed body still closes it.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("user_id", user_id);
        params.put("user_realname", reporter_realname);
        params.put("user_sex", reporter_sex);
        params.put("user_birthday", reporter_birthday);
        params.put("user_in_school_id", reporter_in_school_id);
        params.put("user_in_grade_id", reporter_in_grade_id);
        String data = Base64.encodeToString(new Gson().toJson(params).getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.USER_QUERY_USER_CHANGE + "?access_token=" + ACCESS_TOKEN +
                "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.USER_QUERY_USER_CHANGE, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Subscribers to UpdateMineFragment on the default EventBus are notified
                        // before this screen finishes.
                        EventBus.getDefault().post(new UpdateMineFragment());
                        finish();
                    } else {
                        // On failure, hintmsg and then errmsg are each shown as a separate
                        // MsgUtils message.
                        String msg = jsonObject.optString("hintmsg");
                        MsgUtils.showMsg(ReportInfoActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ReportInfoActivity.this, errmsg);
                    }
                } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the chosen screen finishes without a result intent, so it is checked
        // before any extras are read.
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            school = data.getStringExtra("schoolName");
            tv_school.setText(school);
            school_id = data.getStringExtra("schoolId");

            //用户名、性别、生日、学校、年级不能为空
            if (sex == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade)) {
                btn_save.setEnabled(false);
            } else {
                btn_save.setEnabled(true);
            }
        }
        // super is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
