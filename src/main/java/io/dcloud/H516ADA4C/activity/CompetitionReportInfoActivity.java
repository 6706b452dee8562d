/*
 * Collects a participant's details for a competition sign-up and posts them to the server.
 * onCreate finds the views, attaches listeners, then sends two requests: one fills the grade list
 * used by the grade picker, the other prefills the form from the user's profile. Every input path
 * recomputes the shared isFillReportInfo flag, which gates the save button. These paths are the
 * text watchers, the sex radio group, the date and grade pickers, and the results from the school
 * and organization screens. A successful apply response opens the success screen and finishes;
 * both the back key and the back icon show a confirmation dialog first.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.bean.CompetionArea;
import io.dcloud.H516ADA4C.bean.GradeBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.fragment.MainFragment;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionReportInfoActivity extends BaseActivity {

    private EditText edt_name;
    private EditText edt_family_name;
    private RadioGroup rg_sex;
    private TextView tv_birthday;
    private TextView tv_school;
    private TextView tv_grade;
    private TextView tvTitle;
    private Button btn_save;
    private RadioButton rb_boy;
    private RadioButton rb_girl;

    /**
     * Starts empty and is replaced wholesale when the grade request succeeds; chooseGrade treats
     * an empty list as not loaded yet.
     */
    private List<GradeBean> gradeList = new ArrayList<>();
    private String name;
    private String birthday;
    private String school;
    private String grade;
    private String school_id;
    private String grade_id;
    private String familyPhone;
    /**
     * -1 means no sex chosen; 1 is set for rb_boy and 2 for any other checked button, and the
     * number is sent to the server as a string.
     */
    private int sex = -1;
    private Dialog loadDialog;
    /**
     * Recomputed by each input handler from the other form values, and read only by the save
     * button to decide between submitting and a toast.
     */
    private boolean isFillReportInfo = false;
    private ImageView ivBack;
    private TextView tvOrganize;
    private ImageView ivShare;
    /**
     * Set from the organization chooser's result; while null, the save button falls back to
     * MyApplication.organ_id.
     */
    private CompetionArea organize;
    private LinearLayout llComContent;
    private String goodsId;
    private ApplyCompetionBean comBean;
    private String competitionId;
    private String organizeName;
    private IWXAPI api;
    /**
     * Request code for the organization chooser; onActivityResult applies its result only when it
     * returns RESULT_MEDIA_CODE.
     */
    public static final int REQUEST_MEDIA_CODE = 1005;
    public static final int RESULT_MEDIA_CODE = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_report_info);

        // Views must be looked up before bindListener attaches to them and before the request
        // callbacks write into them.
        initView();
        bindListener();
        requestGradeList();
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
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvOrganize = (TextView) findViewById(R.id.tv_organze);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        llComContent = (LinearLayout) findViewById(R.id.ll_competion_content);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        // competition_id is submitted with the form, goods_id is forwarded to the chooser and
        // success screens, and comBean supplies shareDialog's title, link, image and organization
        // name.
        competitionId = getIntent().getStringExtra("competition_id");
        goodsId = getIntent().getStringExtra("goods_id");
        comBean = (ApplyCompetionBean) getIntent().getSerializableExtra("competition_bean");
    }

    private void bindListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbandonPop();
            }
        });


        // 生日
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBirthday();
            }
        });

        // 学校
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompetitionReportInfoActivity.this, ChooseSchoolActivity.class);
                // Request code 1001 pairs with result code 1002 in onActivityResult, where the
                // school name and id are read back.
                startActivityForResult(intent, 1001);
            }
        });

        // 年级
        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGrade();
            }
        });

        // 姓名
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // name follows every keystroke; an emptied field forces the flag false, otherwise
                // the flag needs all six other values filled.
                name = s.toString();
                if (name.length() == 0) {
                    isFillReportInfo = false;
                } else {
                    isFillReportInfo = sex != -1 && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(familyPhone) && !TextUtils.isEmpty(organizeName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 家长电话
        edt_family_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                familyPhone = s.toString();
                if (familyPhone.length() == 0) {
                    isFillReportInfo = false;
                } else {
                    isFillReportInfo = sex != -1 && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(organizeName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 性别
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than rb_boy counts as 2, so the group has only these two
                // outcomes.
                if (checkedId == R.id.rb_boy) {
                    sex = 1;
                } else {
                    sex = 2;
                }
                isFillReportInfo = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(familyPhone) && !TextUtils.isEmpty(organizeName);
                // Moving focus to the container triggers its focus listener, which hides the soft
                // keyboard.
                clearOtherFocus();
            }
        });

        // 保存
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFillReportInfo) {
                    // The organization id comes from the chosen organization if one was picked,
                    // otherwise the app-wide id; sex becomes text by concatenation, e.g. 2 gives
                    // "2".
                    reportCompetition(competitionId, organize != null ? organize.getPublish_organ_id() : MyApplication.organ_id, MyApplication.user_id,
                            name, sex + "", birthday, school_id, grade_id, familyPhone);
                } else {
                    Toast.makeText(CompetitionReportInfoActivity.this, R.string.you_info_no_complete, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvOrganize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompetitionReportInfoActivity.this, ChooseMediaActivity.class);
                // The current area is forwarded only when MainFragment holds one; the flag tells
                // the chooser it was opened from sign-up.
                if (MainFragment.currentArea != null) {
                    intent.putExtra("currentArea", MainFragment.currentArea);
                }
                intent.putExtra("goods_id", goodsId);
                // 设置当前为从比赛报名时跳转
                intent.putExtra("isCompetitionReport", true);
                startActivityForResult(intent, REQUEST_MEDIA_CODE);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog();
            }
        });

        // When clearOtherFocus hands focus to the container, the keyboard is hidden using the
        // container's window token.
        llComContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    hideSoftInput(v.getWindowToken());
            }
        });
    }


    /**
     * 选择生日
     */
    private void chooseBirthday() {
        // Years are limited to 1990 through 2020 and the wheel opens on 2000-06-15.
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setRange(1990, 2020);
        picker.setSelectedItem(2000, 6, 15);
        picker.setTextColor(getResources().getColor(R.color.mainColor));
        picker.setLineColor(getResources().getColor(R.color.mainColor));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with hyphens exactly as the picker supplies them,
                // e.g. "2005", "03", "09" gives "2005-03-09".
                birthday = year + "-" + month + "-" + day;
                tv_birthday.setText(birthday);
                isFillReportInfo = sex != -1 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(familyPhone) && !TextUtils.isEmpty(organizeName);
            }
        });
        picker.show();
    }


    /**
     * 选择年级
     */
    private void chooseGrade() {
        // If the grade request has not completed, a tap just re-requests the list and shows no
        // picker; a later tap shows it once the list is filled.
        if (gradeList.size() == 0) {
            requestGradeList();
        } else {
            // Names are copied in list order so a picked option can be matched back to its
            // GradeBean by name.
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
                    clearOtherFocus();
                    // The first entry whose name equals the picked text supplies grade_id; null
                    // entries are skipped, and with duplicate names the earliest wins.
                    for (int i = 0; i < gradeList.size(); i++) {
                        GradeBean grade_bean = gradeList.get(i);
                        if (grade_bean != null) {
                            // 显示grade，提交Grade_id
                            if (option.equals(grade_bean.getGrade_name())) {
                                grade_id = grade_bean.getGrade_id();
                                break;
                            }
                        }
                    }
                    isFillReportInfo = sex != -1 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(familyPhone) && !TextUtils.isEmpty(organizeName);
                }
            });
            optionPicker.show();
        }
    }

    /**
     * 请求年级列表
     */
    private void requestGradeList() {
        HashMap<String, String> params = new HashMap<>();
        // Sent with no parameters; the callback only assigns the list, so a picker already open
        // keeps its old options.
        VolleyUtils.newPost(API.GRADE_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errcode = jsonObject.optString("errcode");
                    // Only errcode "0" replaces the list; other codes and parse exceptions leave
                    // the previous list in place.
                    if ("0".equals(errcode)) {
                        String list = jsonObject.optString("list");
                        Type type = new TypeToken<List<GradeBean>>() {
                        }.getType();
                        // The "list" field is read as a JSON string and decoded into GradeBean
                        // objects through the generic type token.
                        gradeList = new Gson().fromJson(list, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The whole response body, not a nested field, is mapped onto UserInfo.
                        UserInfo userinfo = new Gson().fromJson(s, UserInfo.class);
                        initUserInfo(userinfo);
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

    /**
     * Prefills name, sex, birthday, guardian phone and organization from the profile; school and
     * grade are never prefilled here.
     */
    private void initUserInfo(UserInfo userinfo) {
        // 姓名
        name = userinfo.getUser_realname();
        // 性别
        if ("1".equals(userinfo.getUser_sex()) || "2".equals(userinfo.getUser_sex())) {
            sex = Integer.parseInt(userinfo.getUser_sex());
            if (sex == 1) {
                rb_boy.setChecked(true);
            } else {
                rb_girl.setChecked(true);
            }
        }
        // 生日
        birthday = userinfo.getUser_birthday();
        // 家长手机
        familyPhone = userinfo.getUser_guardian_phone();
        // setText fires the name TextWatcher, which stores the same text into name and recomputes
        // the flag.
        edt_name.setText(name);
        // Keeps only the part before the first space, e.g. "2001-05-20 00:00:00" becomes
        // "2001-05-20".
        if (!TextUtils.isEmpty(birthday))
            birthday = birthday.split(" ")[0];
        // A birthday equal to "0000-00-00" is not shown in the view, though the field still holds
        // that string.
        if (!"0000-00-00".equals(birthday)) {
            tv_birthday.setText(birthday);
        }
        // Falls back to the account phone when the profile has no guardian phone.
        if (TextUtils.isEmpty(familyPhone))
            familyPhone = userinfo.getPhone();
        edt_family_name.setText(familyPhone);
        // 机构
        if (!TextUtils.isEmpty(MyApplication.organ_name)) {
            organizeName = MyApplication.organ_name;
            tvOrganize.setText(organizeName);
            MyApplication.organ_id = MyApplication.organ_id;
        }
        // School and grade are still empty here unless the user picked them before this response
        // arrived, so the flag then stays false.
        isFillReportInfo = !(sex == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade) || TextUtils.isEmpty(familyPhone) || TextUtils.isEmpty(organizeName));

    }

    /**
     * 报名比赛
     *
     * @param competitionId         比赛id
     * @param organ_id              机构id
     * @param user_id               用户id
     * @param reporter_realname     报名人姓名
     * @param reporter_sex          报名人性别
     * @param reporter_birthday     报名人生日
     * @param reporter_in_school_id 就读学校id
     * @param reporter_in_grade_id  就读年级id
     * @param familyName            家长电话
     */
    private void reportCompetition(String competitionId, String organ_id, String user_id, String reporter_realname,
                                   String reporter_sex, String reporter_birthday, String reporter_in_school_id, String reporter_in_grade_id, String familyName) {
        // The loading dialog is dismissed in both the success and the error callback.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("contest_id", competitionId);
        params.put("contest_organ_id", organ_id);
        params.put("user_id", user_id);
        params.put("applyinf_realname", reporter_realname);
        params.put("applyinf_sex", reporter_sex);
        params.put("applyinf_in_school_id", reporter_in_school_id);
        params.put("applyinf_in_grade_id", reporter_in_grade_id);
        params.put("applyinf_contact_phone", familyName);
        VolleyUtils.newPost(API.APPLY_COMPETIONS, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                try {
                    // Dismissed before parsing so the dialog closes even when the body is not
                    // valid JSON.
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(s);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // 跳转至报名成功页面
                        Intent intent = new Intent(CompetitionReportInfoActivity.this, CompetitionWorkSuccessActivity.class);
                        // The success screen receives jumpType "1" along with the competition and
                        // goods ids.
                        intent.putExtra("jumpType", "1");
                        intent.putExtra("competition_id", competitionId);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                        // Finishing removes the form, so back from the success screen does not
                        // return to it.
                        finish();
                    } else {
                        // 报名失败
                        String errmsg = jsonObject.optString("errmsg");
                        // Any non-zero errcode shows the server's errmsg text as given and keeps
                        // the form open for another try.
                        MsgUtils.showMsg(CompetitionReportInfoActivity.this, errmsg);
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
        // The school result is applied only for request 1001 with result 1002; a null intent just
        // clears focus.
        if (requestCode == 1001 && resultCode == 1002) {
            if (data != null) {
                school = data.getStringExtra("schoolName");
                tv_school.setText(school);
                school_id = data.getStringExtra("schoolId");
                isFillReportInfo = sex != -1 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(school) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(familyPhone) && !TextUtils.isEmpty(organizeName);
            }
            clearOtherFocus();
        }
        if (requestCode == REQUEST_MEDIA_CODE && resultCode == RESULT_MEDIA_CODE) {
            if (data != null) {
                // The organization is read as a Parcelable under "organize"; if it is absent, the
                // earlier name and id stay.
                organize = data.getParcelableExtra("organize");
                if (organize != null) {
                    organizeName = organize.getOrgan_name();
                    tvOrganize.setText(organizeName);
                    isFillReportInfo = !(sex == -1 || TextUtils.isEmpty(name) || TextUtils.isEmpty(school) || TextUtils.isEmpty(grade) || TextUtils.isEmpty(familyPhone) || TextUtils.isEmpty(birthday));
                }
            }
            clearOtherFocus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is not called, so the default back handling does not run from
        // here and the confirmation dialog is shown instead.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonPop();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void shareDialog() {
        // All share values are read from comBean on the UI thread before any work moves off it.
        final String goods_name = comBean.getSharetitle();
        final String urlshare = comBean.getShareurl();
        final String img_url = comBean.getShareimg();
        final String organ_name = "来自" + comBean.getOrgan_name();
        // ShareUtils.getbitmap runs on a new thread, and the share call is posted back with
        // runOnUiThread, since views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap getbitmap = ShareUtils.getbitmap(img_url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.showShareThroughWeChat(api, CompetitionReportInfoActivity.this, ivShare,
                                goods_name, organ_name, urlshare, img_url, getbitmap);
                    }
                });
            }
        }).start();

    }


    /**
     * 退出提示
     */
    private void showAbandonPop() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(CompetitionReportInfoActivity.this);
        normalDialog.setTitle("取消报名");
        normalDialog.setCancelable(true);
        normalDialog.setMessage("您确定要取消比赛报名吗？");
        // The positive button has an empty handler, so it only closes the dialog; the negative
        // button finishes the activity.
        normalDialog.setPositiveButton("暂不",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.show();
    }

    /**
     * The container is made focusable so it can take focus away from the edit texts, which also
     * fires its keyboard-hiding listener.
     */
    private void clearOtherFocus() {
        //设置焦点不落在任何控件上
        llComContent.setFocusable(true);
        llComContent.setFocusableInTouchMode(true);
        llComContent.requestFocus();
    }

    private void hideSoftInput(IBinder token) {
        // A view that is not attached has no token, so nothing is hidden in that case.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by their API address before the activity is destroyed,
        // for all three endpoints this screen uses.
        VolleyUtils.cancel(API.GRADE_LIST);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        VolleyUtils.cancel(API.APPLY_COMPETIONS);
        super.onDestroy();
    }
}
