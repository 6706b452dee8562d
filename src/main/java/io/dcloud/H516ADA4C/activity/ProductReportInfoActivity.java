/*
 * Form screen where the user fills in or corrects their profile: real name, guardian name, sex,
 * birthday, school and grade. On creation it fetches the grade list and the current profile. The
 * profile response pre-fills the inputs, while the grade list feeds the grade picker. Each input's
 * listener stores its value in a field and re-checks that all six values are present, enabling the
 * save button only then. Saving posts the school and grade ids rather than their names, and on
 * success either returns result 1006 or opens the main screen, depending on the mode passed in the
 * intent.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GradeBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductReportInfoActivity extends BaseActivity {

    /**
     * Filled only by a successful grade-list response; while it is empty, tapping the grade field
     * re-requests it instead of opening the picker.
     */
    private List<GradeBean> gradeList = new ArrayList<>();
    private EditText edt_name;
    private EditText edt_family_name;
    private TextView tv_birthday;
    private TextView tv_school;
    private TextView tv_grade;
    private Button btn_save;
    private RadioGroup rg_sex;
    private RadioButton rb_boy;
    private RadioButton rb_girl;
    /**
     * -1 means no choice yet; 1 and 2 come from the radio buttons or the loaded profile, and the
     * value is sent as its decimal string.
     */
    private int sex = -1;

    private Dialog loadDialog;
    private String name;
    private String birthday;
    private String school;
    private String familyName;
    /**
     * grade_id and school_id are what the save request sends; grade and school are the display
     * names used for the text views and the completeness check.
     */
    private String grade_id;
    private String school_id;
    private String grade;
    private TextView tvTitle;
    /**
     * Mode read from the intent extra, 1 when absent; 0 and 2 hide the back icon and block key
     * handling, 2 also changes title and banner, and the mode picks what happens after a
     * successful save.
     */
    private int finishUserInfoType;
    private ImageView ivBack;
    private ImageView ivProductYear;
    private LinearLayout llReportRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_info);
        initView();
        bindListener();
        // Both requests are asynchronous, so their responses can arrive in any order and possibly
        // after the user has started editing.
        requestGradeList();//先加载一下年级的数据
        requestUserInfo();
    }


    private void initView() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_family_name = (EditText) findViewById(R.id.edt_family_name);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btn_save = (Button) findViewById(R.id.btn_save);

        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);

        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        finishUserInfoType = getIntent().getIntExtra("isReportYear", 1);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivProductYear = (ImageView) findViewById(R.id.iv_product_year);

        llReportRoot = (LinearLayout) findViewById(R.id.llReportRoot);

        // Only mode 2 gets the success title and first banner; 0, 1 and any other value get the
        // complete-info variant.
        if (finishUserInfoType == 2) {
            tvTitle.setText(R.string.report_success);
            ivProductYear.setImageResource(R.drawable.activity_banne_youngreporter);
        } else {
            tvTitle.setText(R.string.complete_userinfo);
            ivProductYear.setImageResource(R.drawable.activity_banne_youngreporter2);
        }

        // Together with onKeyDown this leaves no back control in modes 0 and 2.
        if (finishUserInfoType == 0 || finishUserInfoType == 2) {
            ivBack.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    private void bindListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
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
                Intent intent = new Intent(ProductReportInfoActivity.this, ChooseSchoolActivity.class);
                // Request code 1001 is matched in onActivityResult, which accepts the reply only
                // with result code 1002.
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
                // s is the whole current text, so name always mirrors the field; the same
                // six-value check runs in every input listener, so the button reflects whichever
                // input changed last.
                name = s.toString();

                if (name.length() == 0) {
                    //如果没有名字
                    btn_save.setEnabled(false);
                } else {
                    if (sex == -1
                            || TextUtils.isEmpty(birthday)
                            || TextUtils.isEmpty(school)
                            || TextUtils.isEmpty(grade)
                            || TextUtils.isEmpty(familyName)) {
                        //完全性别年龄还有学校必须都要完整
                        btn_save.setEnabled(false);
                    } else {
                        btn_save.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_family_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                familyName = s.toString();

                if (familyName.length() == 0) {
                    //如果没有名字
                    btn_save.setEnabled(false);
                } else {
                    if (sex == -1
                            || TextUtils.isEmpty(birthday)
                            || TextUtils.isEmpty(school)
                            || TextUtils.isEmpty(grade)
                            || TextUtils.isEmpty(name)) {
                        //完全性别年龄还有学校必须都要完整
                        btn_save.setEnabled(false);
                    } else {
                        btn_save.setEnabled(true);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the boy button counts as 2, including the -1 that
                // RadioGroup passes when its selection is cleared.
                if (checkedId == R.id.rb_boy){
                    sex = 1;//男
                } else {
                    sex = 2;//女
                }
                if (!TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(birthday)
                        && !TextUtils.isEmpty(school)
                        && !TextUtils.isEmpty(grade)
                        && !TextUtils.isEmpty(familyName)) {
                    //完全性别年龄还有学校必须都要完整
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setEnabled(false);
                }
                // Moving focus to the root layout fires its focus listener, which hides the soft
                // keyboard.
                clearOtherFocus();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends school_id and grade_id, not the visible names; sex + "" turns 1 into "1".
                requestSavePersonalInfo(MyApplication.organ_id,
                        MyApplication.user_id, name, sex + "",
                        birthday,
                        school_id, grade_id, familyName);
            }
        });

        // The root takes focus only after clearOtherFocus makes it focusable; gaining focus hides
        // the keyboard opened by the text fields.
        llReportRoot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });

    }

    //出生日期
    private void chooseBirthday() {
        DatePicker picker = new DatePicker(this, 0);
        picker.setRange(1990, 2020);//年份范围
        picker.setSelectedItem(2000, 6, 15);
        picker.setTextColor(getResources().getColor(R.color.mainColor));
        picker.setLineColor(getResources().getColor(R.color.mainColor));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker strings are joined as given, so "2005", "3" and "9" would become
                // "2005-3-9".
                birthday = year + "-" + month + "-" + day;

                tv_birthday.setText(birthday);
                //1、姓名不能为空
                //2、性别不可置空
                //3、学校不可置空
                if (sex == -1
                        || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(school)
                        || TextUtils.isEmpty(grade)
                        || TextUtils.isEmpty(familyName)) {
                    //完全性别年龄还有学校必须都要完整
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
                clearOtherFocus();
            }
        });
        picker.show();
    }


    //选择年级
    private void chooseGrade() {
        // An empty list means the fetch has failed or not answered yet; this tap only starts a new
        // request, and the user must tap again after it succeeds.
        if (gradeList != null && gradeList.size() == 0) {
            //重新请求下数据
            requestGradeList();
            return;
        }

        // Picker options are the grade names in list order.
        String[] strGrade = new String[gradeList.size()];
        for (int i = 0; i < gradeList.size(); i++) {
            GradeBean gradeBean = gradeList.get(i);
            strGrade[i] = gradeBean.getGrade_name();
        }
        OptionPicker picker = new OptionPicker(this, strGrade);
        picker.setTextColor(getResources().getColor(R.color.mainColor));
        picker.setLineColor(getResources().getColor(R.color.mainColor));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                grade = option;
                tv_grade.setText(grade);

                clearOtherFocus();

                // The id is looked up by name and the first match wins; if no entry matches,
                // grade_id keeps its earlier value.
                for (int i = 0; i < gradeList.size(); i++) {
                    GradeBean gradeBean=gradeList.get(i);
                    if (gradeBean!=null && option.equals(gradeBean.getGrade_name())){
                        grade_id=gradeBean.getGrade_id();
                        break;
                    }
                }

                if (sex == -1
                        || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(school)
                        || TextUtils.isEmpty(birthday)
                        || TextUtils.isEmpty(familyName)) {
                    //完全性别年龄还有学校必须都要完整
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }
        });
        picker.show();
    }

    private void requestGradeList() {
        HashMap<String, String> params = new HashMap<>();
        VolleyUtils.newPost(API.GRADE_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // On a non-zero errcode or a parse failure the list stays as it was, so
                    // chooseGrade will request it again.
                    if ("0".equals(errcode)) {
                        String list = jsonObject.optString("list");
                        Type type = new TypeToken<List<GradeBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // optString returns the array's JSON text, which Gson maps to a list of
                        // GradeBean.
                        gradeList = gson.fromJson(list, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestUserInfo() {
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Gson gson = new Gson();
                        // The whole response, not a nested field, is mapped onto UserInfo.
                        UserInfo userInfo = gson.fromJson(response, UserInfo.class);
                        initUserInfo(userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        // Sex is taken over only when it is "1" or "2"; any other value leaves sex at -1 and both
        // buttons unchecked. A null user_sex is treated the same way.
        if ("1".equals(userinfo.getUser_sex()) || "2".equals(userinfo.getUser_sex())) {
            sex = Integer.parseInt(userinfo.getUser_sex());
            if (sex == 1) {
                // Checking a button fires the sex listener, which runs the completeness check
                // before the other fields are loaded and also moves focus to the root.
                rb_boy.setChecked(true);
            } else {
                rb_girl.setChecked(true);
            }
        }
        birthday = userinfo.getUser_birthday();
        school = userinfo.getUser_in_school();
        grade = userinfo.getUser_in_grade();
        familyName = userinfo.getUser_guardian_name();

        // setText fires the name watcher, and the guardian-name setText below fires the other
        // watcher last, so the final save-button check sees every loaded field, including the
        // trimmed birthday.
        edt_name.setText(name);
        if (!TextUtils.isEmpty(birthday)) {//2013-12-02 00：00：00----> 2013-12-02 装成这种样式
            birthday = birthday.split(" ")[0];
        }
        // A "0000-00-00" birthday is kept out of the text view but stays in the field, where it
        // still counts as filled.
        if (!"0000-00-00".equals(birthday)) {
            tv_birthday.setText(birthday);
        }

        tv_school.setText(school);
        tv_grade.setText(grade);
        edt_family_name.setText(familyName);

        // Ids come from the profile so an unchanged school or grade can be saved without reopening
        // either picker.
        grade_id = userinfo.getUser_in_grade_id();
        school_id=userinfo.getUser_in_school_id();
    }

    private void requestSavePersonalInfo(String organ_id, String user_id,
                                         String reporter_realname, String reporter_sex,
                                         String reporter_birthday, String reporter_in_school_id,
                                         String reporter_in_grade_id, String familyName) {
        // Closed again on both the success and error paths before anything else is done.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("user_id", user_id);
        params.put("user_realname", reporter_realname);
        params.put("user_sex", reporter_sex);
        params.put("user_birthday", reporter_birthday);
        params.put("user_in_school_id", reporter_in_school_id);
        params.put("user_in_grade_id", reporter_in_grade_id);

        params.put("user_guardian_name", familyName);
        VolleyUtils.newPost(API.USER_QUERY_USER_CHANGE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

                try {
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Mode 1 reports result 1006 to the caller; modes 0 and 2 start the main
                        // screen with jumpMain set; in every mode the screen then closes.
                        if (finishUserInfoType == 1) {
                            setResult(1006);
                        } else if (finishUserInfoType == 2) {
                            Intent intent = new Intent(ProductReportInfoActivity.this, MainActivity.class);
                            intent.putExtra("jumpMain", true);
                            startActivity(intent);
                        }else if (finishUserInfoType == 0){
                            Intent intent = new Intent(ProductReportInfoActivity.this, MainActivity.class);
                            intent.putExtra("jumpMain", true);
                            startActivity(intent);
                        }

                        finish();
                    } else {
                        // On failure the screen stays open with its inputs intact so the user can
                        // try again.
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ProductReportInfoActivity.this, errmsg);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In these modes every key, Back included, shows the reminder and skips the superclass, so
        // no key press leaves the screen.
        if (finishUserInfoType == 0 || finishUserInfoType == 2) {//这里禁止返回
            ToastUtils.getInstance().show(this, getString(R.string.please_finish_userinfo));
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the chooser's success code; with null data only the focus is cleared and the
        // school stays unchanged.
        if (requestCode == 1001 && resultCode == 1002) {
            if (data != null) {
                school = data.getStringExtra("schoolName");
                tv_school.setText(school);
                school_id=data.getStringExtra("schoolId");
                if (sex == -1
                        || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(birthday)
                        || TextUtils.isEmpty(school)
                        || TextUtils.isEmpty(grade)
                        || TextUtils.isEmpty(familyName)) {
                    //完全性别年龄还有学校必须都要完整
                    btn_save.setEnabled(false);
                } else {
                    btn_save.setEnabled(true);
                }
            }
            clearOtherFocus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void clearOtherFocus() {
        // The root is made focusable on each call because requestFocus has no effect on a view
        // that cannot take focus.
        llReportRoot.setFocusable(true);
        llReportRoot.setFocusableInTouchMode(true);
        llReportRoot.requestFocus();
    }


    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftInput(IBinder mToken) {
        // getWindowToken returns null for a view not attached to a window, in which case there is
        // no keyboard to hide.
        if (mToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels requests to all three endpoints this screen uses, before the superclass teardown
        // runs.
        VolleyUtils.cancel(API.GRADE_LIST);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        VolleyUtils.cancel(API.USER_QUERY_USER_CHANGE);
        super.onDestroy();
    }
}
