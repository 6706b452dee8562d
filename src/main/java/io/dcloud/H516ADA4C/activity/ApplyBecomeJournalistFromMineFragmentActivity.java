/*
 * Provides the form for applying as a young reporter and prefills it from the user's profile.
 * onCreate registers on EventBus and fires three requests: user info for prefill, the area organ
 * that fills the media field, and the grade list for the picker. Every request builds its params
 * as JSON, Base64-encodes them into a single "data" field, and signs them with a SHA-1 access
 * token. preApply checks the form and then calls requestApplyForJournalist. A successful apply
 * posts UpdateMineFragment and opens ConfirmOrderActivity with request code 1. The result of that
 * screen, or a CloseApplyBecomeJourEvent, makes this screen finish.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.GradeBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.CloseApplyBecomeJourEvent;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBecomeJournalistFromMineFragmentActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_school)
    TextView tv_school;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.et_speciality_and_hobby)
    EditText etSpecialityAndHobby;
    @BindView(R.id.et_patriarch_name)
    EditText etPatriarchName;
    @BindView(R.id.et_patriarch_phone)
    EditText etPatriarchPhone;
    @BindView(R.id.et_family_address)
    EditText etFamilyAddress;
    @BindView(R.id.et_nick_name)
    EditText etNickName;
    @BindView(R.id.et_identity_card_number)
    EditText etIdentityCardNumber;
    @BindView(R.id.bt_enroll)
    Button btEnroll;

    private Dialog loadDialog;
    /**
     * Both detail and skuPosition come from the launching intent; this screen only passes them on
     * to ConfirmOrderActivity.
     */
    private GoodBean detail;
    private int skuPosition;
    /**
     * Matches the result code that the finished screen returns; it is passed up the chain when the
     * order screen reports it.
     */
    private static final int RESULT_OK_BETTER = 11;
    /**
     * When this request code returns RESULT_OK, its "area" parcelable replaces currentArea and
     * updates the media label.
     */
    private final int REQUEST_CODE_CHOOSE_MEDIA = 2;
    /**
     * Null until the area response has a non-empty list or a media result arrives. preApply
     * refuses to submit while it is null, and its area_organ_id (not the organ_id field) is the
     * organ sent with the application.
     */
    private AreaList currentArea;
    UserInfo userInfo;
    String organ_id;
    /**
     * school_id and grade_id are filled by prefill, by the school screen or by the grade picker,
     * and are sent as reporter_in_school_id and reporter_in_grade_id. They stay null if none of
     * these sets them.
     */
    private String school_id;
    private String grade_id;
    /**
     * Starts empty and is replaced as a whole by each successful grade-list response; chooseGrade
     * treats an empty list as not loaded yet.
     */
    private List<GradeBean> gradeList = new ArrayList<>();
    @BindView(R.id.tv_media_name)
    TextView tvMediaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_become_journalist);
        ButterKnife.bind(this);
        detail = (GoodBean) getIntent().getSerializableExtra("detail");
        skuPosition = getIntent().getIntExtra("skuPosition", 0);
        // Registered here and unregistered in onDestroy, so CloseApplyBecomeJourEvent can close
        // this screen while it exists.
        EventBus.getDefault().register(this);
        requestUserInfo();
        MyApplication application = (MyApplication) getApplication();
        // organ_id must be read before the area request below, which sends it as area_organ_id.
        organ_id = application.organ_id;
        loadDialog = LoadingDialogUtil.getLoadingDialog(this, false);
        requestAreaOrgManual(organ_id);
        requestGradeList();
    }

    /**
     * Each call is signed this way: token = SHA-1 of the Base64 data, then the Unix time in
     * seconds, then EncryptUtils.KEY, all joined as strings. For data "X" at second 1000, the hash
     * input is "X1000" followed by the key, and the URL carries timestamp=1000.
     */
    private void requestAreaOrgManual(final String organ_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("area_organ_id", organ_id);
        String json = new Gson().toJson(params);
        // Base64.DEFAULT inserts line breaks into the encoded text. The signature is computed over
        // the same string that is posted, so the two stay consistent.
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.AREA_MANUAL_CHOOSE + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.AREA_MANUAL_CHOOSE, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // errcode stays null if the body is not JSON, so "0".equals fails and the response
                // is ignored.
                String errcode = null;
                try {
                    errcode = new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Area area = new Gson().fromJson(response, Area.class);
                    List<AreaList> list = area.getList();
                    // With no areas, currentArea keeps its previous value. If it is still null,
                    // preApply later asks the user to choose a media.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    currentArea = list.get(0);
                    String currentOrgId = currentArea.getArea_organ_id();
                    String organ_name = currentArea.getOrgan_name();
                    String area_name = currentArea.getArea_name();
                    tvMediaName.setText(organ_name);

                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    /**
     * Loads the profile of the logged-in user_id and prefills the form through initUserInfo.
     * Non-zero errcodes are ignored and leave the fields empty.
     */
    private void requestUserInfo() {
        MyApplication application = (MyApplication) getApplication();
        String user_id = application.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String json = new Gson().toJson(params);
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.USER_QUERY_USER_INFO + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.USER_QUERY_USER_INFO, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                String errcode = null;
                try {
                    errcode = new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    userInfo = new Gson().fromJson(response, UserInfo.class);
                    initUserInfo(userInfo);

                }
            }
        });
    }


    /**
     * With no grades loaded yet, this starts a new fetch and shows nothing, so the user must tap
     * again once the list has arrived.
     */
    private void chooseGrade() {
        if (gradeList.size() == 0) {
            requestGradeList();
            return;
        }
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
                tv_grade.setText(option);
                // The loop has no break, so if two grades share a name the last one's id wins. If
                // nothing matches, grade_id keeps its old value while the label still changes.
                for (int i = 0; i < gradeList.size(); i++) {
                    GradeBean gradeBean = gradeList.get(i);
                    if (gradeBean != null) {
                        if (option.equals(gradeBean.getGrade_name())) {
                            grade_id = gradeBean.getGrade_id();
                        }
                    }
                }

            }
        });
        optionPicker.show();
    }

    private void requestGradeList() {
        // The grade list takes no parameters, so the signed data is the Base64 of "{}".
        HashMap<String, String> params = new HashMap<>();
        String json = new Gson().toJson(params);
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.GRADE_LIST + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.GRADE_LIST, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The "list" array is re-read as a string and parsed into GradeBean
                        // objects with a TypeToken, because the generic list type cannot be given
                        // as a plain class.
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
     * The school and grade ids come from the school_id and grade_id fields, not from the
     * arguments. The grade argument carries only the visible grade label.
     */
    private void requestApplyForJournalist(final String organ_id, String user_id, String reporter_realname, String reporter_sex, String reporter_birthday, String reporter_in_school, String reporter_hobby, String reporter_guardian_name, String reporter_guardian_phone, String reporter_home_address, String user_nick_name, String idcard, String grade) {
        // The loading dialog is shown for the whole request; the success and error callbacks both
        // dismiss it.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("user_id", user_id);
        params.put("reporter_realname", reporter_realname);
        params.put("reporter_sex", reporter_sex);
        params.put("reporter_birthday", reporter_birthday);
        params.put("reporter_in_school", reporter_in_school);
        params.put("reporter_hobby", reporter_hobby);
        params.put("reporter_guardian_name", reporter_guardian_name);
        params.put("reporter_guardian_phone", reporter_guardian_phone);
        params.put("reporter_home_address", reporter_home_address);
        params.put("user_nick_name", user_nick_name);
        params.put("idcard", idcard);
        params.put("reporter_in_school_id", school_id);
        params.put("reporter_in_grade_id", grade_id);
        params.put("grade", grade);
        String json = new Gson().toJson(params);
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.REPORTER_APPLY + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.REPORTER_APPLY, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    // The dialog is dismissed before parsing, so it closes even on bad JSON. When
                    // parsing fails, jsonObject stays null and the else branch shows no message.
                    loadDialog.dismiss();
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the Mine fragment is told to refresh, and the order screen is opened
                // with request code 1. onActivityResult closes this form when that screen returns.
                if ("0".equals(errcode)) {
                    Log.i("ApplyBecomeJournalistFr", response);
                    EventBus.getDefault().post(new UpdateMineFragment());
                    String organ_equity_type = jsonObject.optString("organ_equity_type");
                    Intent intent = new Intent(ApplyBecomeJournalistFromMineFragmentActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("detail", detail);
                    intent.putExtra("skuPosition", skuPosition);
                    startActivityForResult(intent, 1);
                } else {
                    loadDialog.dismiss();
                    if (jsonObject == null) {
                        return;
                    }
                    String hintmsg = jsonObject.optString("hintmsg");
                    MsgUtils.showMsg(ApplyBecomeJournalistFromMineFragmentActivity.this, hintmsg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ApplyBecomeJournalistFromMineFragmentActivity.this, errmsg);

                }
            }

            @Override
            public void error(VolleyError error) {
                // Transport failures only close the loading dialog here, leaving the form as it
                // was for another try.
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }


    /**
     * Copies the server profile into the form. Text fields are filled only when non-empty, and a
     * few also skip the literal text "null". Each filled edit text gets its cursor placed at the
     * end.
     */
    private void initUserInfo(UserInfo user) {
        String user_nick_name = user.getUser_nick_name();
        String user_realname = user.getUser_realname();
        String user_sex = user.getUser_sex();
        String user_birthday = user.getUser_birthday();
        String user_in_school = user.getUser_in_school();
        String user_guardian_name = user.getUser_guardian_name();
        String user_guardian_phone = user.getUser_guardian_phone();
        String user_hobby = user.getUser_hobby();
        String user_home_address = user.getUser_home_address();
        String idcard = user.getIdcard();
        // Sex "1" maps to 男 and "2" to 女. Any other code leaves the gender label untouched.
        switch (user_sex) {
            case "1":
                tvGender.setText("男");
                break;
            case "2":
                tvGender.setText("女");
                break;
        }
        // Only the text before the first space is kept, so a date-time value shows just its date
        // part. The all-zero date is treated as no birthday and left blank.
        String[] split = user_birthday.split(" ");
        String timeStr = split[0];
        if (!"0000-00-00".equals(timeStr)) {
            tvBirthday.setText(timeStr);
        }
        if (!TextUtils.isEmpty(user_realname)) {
            etName.setText(user_realname);
            etName.setSelection(user_realname.length());
        }
        if (!TextUtils.isEmpty(user_in_school)) {
            tv_school.setText(user_in_school);
            // school_id is taken only together with a non-empty school name, so the label and the
            // id stay paired; the same applies to the grade below.
            school_id = user.getUser_in_school_id();
        }
        if (!TextUtils.isEmpty(user.getUser_in_grade())) {
            tv_grade.setText(user.getUser_in_grade());
            grade_id = user.getUser_in_grade_id();
        }
        if (!TextUtils.isEmpty(user_nick_name)) {
            etNickName.setText(user_nick_name);
            etNickName.setSelection(user_nick_name.length());
        }
        if (!TextUtils.isEmpty(idcard) && !"null".equals(idcard)) {
            etIdentityCardNumber.setText(idcard);
            etIdentityCardNumber.setSelection(idcard.length());
        }
        if (!TextUtils.isEmpty(user_hobby) && !"null".equals(user_hobby)) {
            etSpecialityAndHobby.setText(user_hobby);
            etSpecialityAndHobby.setSelection(user_hobby.length());
        }
        if (!TextUtils.isEmpty(user_guardian_name)) {
            etPatriarchName.setText(user_guardian_name);
            etPatriarchName.setSelection(user_guardian_name.length());
        }
        if (!TextUtils.isEmpty(user_guardian_phone)) {
            etPatriarchPhone.setText(user_guardian_phone);
            etPatriarchPhone.setSelection(user_guardian_phone.length());
        }
        if (!TextUtils.isEmpty(user_home_address) && !"null".equals(user_home_address)) {
            etFamilyAddress.setText(user_home_address);
            etFamilyAddress.setSelection(user_home_address.length());
        }
    }


    /**
     * The school tap opens ChooseSchoolActivity with request code 1003, and its result is read in
     * onActivityResult.
     */
    @OnClick({R.id.iv_back, R.id.tv_gender, R.id.tv_birthday, R.id.tv_school, R.id.bt_enroll, R.id.tv_grade, R.id.rl_media, R.id.tv_media_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_gender:
                chooseGender();
                break;
            case R.id.tv_birthday:
                chooseBirthday();
                break;
            case R.id.tv_school:
                Intent intent = new Intent(ApplyBecomeJournalistFromMineFragmentActivity.this, ChooseSchoolActivity.class);
                startActivityForResult(intent, 1003);
                break;
            case R.id.tv_grade:
                chooseGrade();
                break;
            case R.id.bt_enroll:
                preApply();
                break;
        }
    }

    /**
     * Reads and trims every field. Name, gender, birthday, school, guardian name, guardian phone
     * and grade are required; hobby, address, nickname and ID card may be empty. The required
     * check runs before the media check, so a form with both problems reports only the missing
     * fields.
     */
    private void preApply() {
        String reporter_realname = etName.getText().toString().trim();
        String user_nick_name = etNickName.getText().toString().trim();
        String reporter_sex = tvGender.getText().toString().trim();
        String reporter_birthday = tvBirthday.getText().toString().trim();
        String reporter_in_school = tv_school.getText().toString().trim();
        String reporter_hobby = etSpecialityAndHobby.getText().toString().trim();
        String reporter_guardian_name = etPatriarchName.getText().toString().trim();
        String reporter_guardian_phone = etPatriarchPhone.getText().toString().trim();
        String reporter_home_address = etFamilyAddress.getText().toString().trim();
        String idcard = etIdentityCardNumber.getText().toString().trim();
        String grade = tv_grade.getText().toString().trim();

        if (TextUtils.isEmpty(reporter_realname) ||
                TextUtils.isEmpty(reporter_sex) ||
                TextUtils.isEmpty(reporter_birthday)
                || TextUtils.isEmpty(reporter_in_school)
                || TextUtils.isEmpty(reporter_guardian_name)
                || TextUtils.isEmpty(reporter_guardian_phone)
                || TextUtils.isEmpty(grade)) {
            Toast.makeText(this, "请完善必填信息", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication application = (MyApplication) getApplication();
        String user_id = application.user_id;

        // Only the label 男 becomes "1"; any other non-empty label is sent as "2".
        if (reporter_sex.equals("男")) {
            reporter_sex = "1";
        } else {
            reporter_sex = "2";
        }
        if (currentArea == null) {
            Toast.makeText(this, "请选择媒体", Toast.LENGTH_SHORT).show();
            return;
        }
        String organ_id = currentArea.getArea_organ_id();
        requestApplyForJournalist(organ_id, user_id, reporter_realname, reporter_sex, reporter_birthday, reporter_in_school, reporter_hobby, reporter_guardian_name, reporter_guardian_phone, reporter_home_address, user_nick_name, idcard, grade);


    }


    /**
     * Offers 男 and 女 with nothing preselected. Cancel leaves the label as it was.
     */
    private void chooseGender() {
        final String[] gender = {"男", "女"};
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(gender, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Waits 500 ms before setting the label and dismissing, so the ticked
                        // choice stays visible for a moment; which 0 maps to 男 and 1 to 女.
                        tvGender.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (which) {
                                    case 0:
                                        tvGender.setText("男");
                                        break;
                                    case 1:
                                        tvGender.setText("女");
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }, 500);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    private void chooseBirthday() {

        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        // Years run from 1990 to the current calendar year, and the picker opens on a fixed
        // preselected day inside that range.
        picker.setRange(1990, Calendar.getInstance().get(Calendar.YEAR));
        picker.setSelectedItem(2000, 6, 15);
        picker.setTextColor(getResources().getColor(R.color.mainColor));
        picker.setLineColor(getResources().getColor(R.color.mainColor));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the picked parts with hyphens, matching the date format that prefill
                // shows.
                tvBirthday.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the order screen (request code 1) first sets result 2 and finishes,
        // whatever its result code.
        if (requestCode==1) {
            setResult(2);
            finish();
        }

        //选择学校
        if (requestCode == 1003) {
            if (data != null) {
                String school = data.getStringExtra("schoolName");
                tv_school.setText(school);
                school_id = data.getStringExtra("schoolId");
            }
        } else {
            switch (requestCode) {
                case 1:
                    // Passes result 11 on to the caller when the order screen returned it.
                    if (resultCode == RESULT_OK_BETTER) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK_BETTER);
                        finish();
                    }

                    break;
                case REQUEST_CODE_CHOOSE_MEDIA:// 媒体申请
                    if (resultCode == RESULT_OK) {
                        // data is read without a null check, so this path expects a RESULT_OK
                        // result to carry an intent with "area".
                        AreaList area = data.getParcelableExtra("area");
                        ApplyBecomeJournalistFromMineFragmentActivity.this.currentArea = area;
                        String currentOrgId = currentArea.getArea_organ_id();
                        String organ_name = currentArea.getOrgan_name();
                        String area_name = currentArea.getArea_name();
                        tvMediaName.setText(organ_name);
                    }

                    break;
                // Any other request code finishes the screen.
                default:
                    finish();
                    break;

            }
        }
    }

    @Subscribe
    public void onCloseApplyBecomeJourEvent(CloseApplyBecomeJourEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event arrives during teardown. The loading dialog is dismissed
        // so its window does not outlive the activity.
        EventBus.getDefault().unregister(this);
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
