/*
 * Shows and edits the signed-in user's profile. onCreate fetches the user info and the grade list
 * over Volley, and initUserInfo copies the parsed UserInfo into the views. Pickers and
 * ChooseSchoolActivity fill gender, birthday, grade and school, and keep the grade and school ids
 * in fields that requestSavePersonalInfo later posts. Saving goes through updatePersonInfo, which
 * asks for confirmation when a required field differs from the stored profile; back navigation
 * goes through showEditDialog, which warns about unsaved edits. Changing the avatar runs a
 * permission request, a camera or gallery crop, Luban compression and an upload, then a fresh
 * user-info fetch to show the new picture.
 */
package io.dcloud.H516ADA4C.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.hys.utils.ToastUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.GradeBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;
import io.dcloud.H516ADA4C.library.takephoto.app.TakePhoto;
import io.dcloud.H516ADA4C.library.takephoto.app.TakePhotoActivity;
import io.dcloud.H516ADA4C.library.takephoto.model.CropOptions;
import io.dcloud.H516ADA4C.library.takephoto.model.TResult;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Extends TakePhotoActivity so that getTakePhoto and the takeSuccess callback can deliver the
 * cropped avatar image to this screen.
 */
public class PersonalInformationActivity extends TakePhotoActivity {

	@BindView(R.id.iv_avatar)
	ImageView ivAvatar;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_user_account)
	TextView tv_user_account;
	@BindView(R.id.tv_grade)
	TextView tv_grade;
	@BindView(R.id.tv_gender)
	TextView tvGender;
	@BindView(R.id.tv_birthday)
	TextView tvBirthday;
	@BindView(R.id.tv_school)
	TextView tv_school;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.et_nick_name)
	EditText etNickName;
	@BindView(R.id.et_speciality_and_hobby)
	EditText etSpecialityAndHobby;
	@BindView(R.id.tv_more_information)
	TextView tvMoreInformation;
	@BindView(R.id.ll_base_infomation)
	LinearLayout llBaseInfo;
	@BindView(R.id.tvRightTitle)
	TextView tvSave;
	@BindView(R.id.srl)
	SwipeRefreshLayout srl;
	@BindView(R.id.btn_save)
	Button btnSve;
	@BindView(R.id.et_patriarch_name)
	EditText etPatriarchName;
	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.et_identity_card_number)
	EditText etIdentityCardNumber;
	@BindView(R.id.et_family_address)
	EditText etFamilyAddress;


	@BindView(R.id.tvName)
	TextView tvLableName;
	@BindView(R.id.tvSex)
	TextView tvLableSex;
	@BindView(R.id.tvLableBirthday)
	TextView tvLableBirthday;
	@BindView(R.id.tvSchool)
	TextView tvLableSchool;
	@BindView(R.id.tvGrade)
	TextView tvLableGrade;
	@BindView(R.id.tvPatriarchName)
	TextView tvLablePatriarchName;

	/**
	 * Last profile parsed from the server. It is null until the first successful fetch, and after
	 * that it is the baseline that showEditDialog and isChangeMustField compare the views against.
	 */
	UserInfo userInfo;
	private File tempFile;
	private Uri uri;
	private Uri uritempFile;
	private final int REQUEST_CODE_CUT_PICTURE = 3;
	private Bitmap bitmap;
	Dialog updateMustDialog;
	/**
	 * Set in onResume and cleared only in onDestroy; chooseAvatar checks it before opening its
	 * dialog from the permission callback.
	 */
	private boolean isActive;
	/**
	 * Replaced as a whole by requestGradeList and empty until that call succeeds; while it is
	 * empty, chooseGrade fetches again instead of opening the picker.
	 */
	private List<GradeBean> gradeList = new ArrayList<>();
	private Dialog loadDialog;
	/**
	 * Ids sent with a save. initUserInfo sets them from the profile, and the grade picker and the
	 * school result overwrite them, so they stay null if the profile had no grade or school and
	 * nothing was picked.
	 */
	private String user_in_grade_id;
	private String user_in_school_id;

	/**
	 * One map shared by every save, so entries from an earlier save remain; for example "grade" is
	 * only overwritten when the grade text is non-empty.
	 */
	HashMap<String, String> params=new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);

		ButterKnife.bind(this);

		tvTitle.setText("个人信息");

		tvSave.setText(R.string.save);
		srl.setColorSchemeResources(R.color.mainColor);
		// Pull-to-refresh reloads the profile, and initUserInfo then overwrites the views with the
		// stored values.
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestUserInfo();
			}
		});
		// Created once here and shown only while a save request is in flight.
		loadDialog = LoadingDialogUtil.getLoadingDialog(this,false);




		// The two requests run independently and write different fields, so the order in which
		// they finish does not matter.
		requestUserInfo();
		requestGradeList();
		bindListener();
	}

	private void bindListener() {
		// Tapping the link reveals the extra fields section and hides the link itself; nothing in
		// this class hides the section again.
		tvMoreInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llBaseInfo.setVisibility(View.VISIBLE);
				tvMoreInformation.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// Paired with the call in onPause for the analytics session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * With no user id, no request is sent and initUserInfo shows whatever userInfo already holds,
	 * which is nothing on a first load. Otherwise the id is posted, and the whole response body is
	 * parsed into UserInfo only when errcode is "0".
	 */
	private void requestUserInfo(){
		String user_id=MyApplication.user_id;
		if(user_id==null){
			srl.setRefreshing(false);
			initUserInfo();
		}else {
			HashMap<String,String>params=new HashMap<>();
			params.put("user_id",user_id);
			VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
				@Override
				public void success(String response) {
					String errcode=null;
					try {
						JSONObject jsonObject = new JSONObject(response);
						 errcode = jsonObject.optString("errcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A body that is not JSON leaves errcode null, so the views stay as they are;
					// the refresh spinner is stopped in every outcome.
					if("0".equals(errcode)){
						userInfo=new Gson().fromJson(response, UserInfo.class);
						initUserInfo();
					}
					srl.setRefreshing(false);
				}

				@Override
				public void error(VolleyError error) {
					super.error(error);
					srl.setRefreshing(false);
					ToastUtils.getInstance().show(PersonalInformationActivity.this,getString(R.string.net_error));
				}
			});
		}

	}

	private void initUserInfo(){
		// Does nothing while userInfo is null. It also runs after each refresh and after a failed
		// avatar reload, so it must set both the enabled and the disabled states.
		if(userInfo!=null){
			String user_headimg_url = userInfo.getUser_headimg_url();
			String user_sex=userInfo.getUser_sex();
			// Without an avatar URL, a local default is chosen from the sex code: "1" gets the boy
			// image and any other value gets the girl image.
			if(TextUtils.isEmpty(user_headimg_url)){
				if("1".equals(user_sex))
				ImageUtils.showCircleImageLocal(this, R.drawable.mine_avatar_boy, ivAvatar);
				else{
					ImageUtils.showCircleImageLocal(this,R.drawable.mine_avatar_girl,ivAvatar);
				}
			}else {
				ImageUtils.loadCircleImageFromInternet(this, user_headimg_url, ivAvatar);
			}
			String user_realname = userInfo.getUser_realname();
			String user_nick_name = userInfo.getUser_nick_name();

			String user_birthday = userInfo.getUser_birthday();
			if(!TextUtils.isEmpty(user_birthday)){
				// Keeps only the date part of a date-time value; for example "2005-03-12 00:00:00"
				// becomes "2005-03-12".
				user_birthday=user_birthday.split(" ")[0];
			}

			String user_in_school = userInfo.getUser_in_school();
			String idcard = userInfo.getIdcard();
			String user_hobby = userInfo.getUser_hobby();
			String user_guardian_name = userInfo.getUser_guardian_name();
			userInfo.getUser_guardian_phone();
			String user_home_address = userInfo.getUser_home_address();


			// Sex codes "1" and "2" map to the male and female labels, and any other code leaves
			// the view's text unchanged.
			if("1".equals(user_sex)){
				tvGender.setText("男");
			}else if("2".equals(user_sex)){
				tvGender.setText("女");
			}
			tv_user_account.setText(userInfo.getPhone());
			// The grade id is copied only together with a non-empty grade name, and the school id
			// only with a non-empty school name.
			if(!TextUtils.isEmpty(userInfo.getUser_in_grade())){
				tv_grade.setText(userInfo.getUser_in_grade());
				user_in_grade_id=userInfo.getUser_in_grade_id();
			}
			// The placeholder date "0000-00-00" leaves the birthday view blank.
			if(!"0000-00-00".equals(user_birthday))
			tvBirthday.setText(user_birthday);
			if(!TextUtils.isEmpty(user_realname))
			etName.setText(user_realname);
			if(!TextUtils.isEmpty(user_nick_name))
			etNickName.setText(user_nick_name);
			if(!TextUtils.isEmpty(user_in_school)) {
				tv_school.setText(user_in_school);
				user_in_school_id=userInfo.getUser_in_school_id();
			}
			// A stored literal "null" string is treated like a missing value and leaves the field
			// blank.
			if(!TextUtils.isEmpty(idcard)&&!"null".equals(idcard))
			etIdentityCardNumber.setText(idcard);
			if(!TextUtils.isEmpty(user_hobby)&&!"null".equals(user_hobby))
			etSpecialityAndHobby.setText(user_hobby);
			if(!TextUtils.isEmpty(user_guardian_name))
			etPatriarchName.setText(user_guardian_name);
			if(!TextUtils.isEmpty(user_home_address)&&!"null".equals(user_home_address))
			etFamilyAddress.setText(user_home_address);
			// When remain_modify_times is zero or less, the six required fields and their labels
			// are disabled so they can no longer be edited; otherwise they are re-enabled.
			if(userInfo.getRemain_modify_times()<=0){
				etName.setEnabled(false);
				tvGender.setEnabled(false);
				tvBirthday.setEnabled(false);
				tv_school.setEnabled(false);
				tv_grade.setEnabled(false);
				etPatriarchName.setEnabled(false);
				tvLableName.setEnabled(false);
				tvLableSex.setEnabled(false);
				tvLableBirthday.setEnabled(false);
				tvLableSchool.setEnabled(false);
				tvLableGrade.setEnabled(false);
				tvLablePatriarchName.setEnabled(false);
			}else {
				etName.setEnabled(true);
				tvGender.setEnabled(true);
				tvBirthday.setEnabled(true);
				tv_school.setEnabled(true);
				tv_grade.setEnabled(true);
				etPatriarchName.setEnabled(true);
				tvLableName.setEnabled(true);
				tvLableSex.setEnabled(true);
				tvLableBirthday.setEnabled(true);
				tvLableSchool.setEnabled(true);
				tvLableGrade.setEnabled(true);
				tvLablePatriarchName.setEnabled(true);
			}

		}
	}


	@OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tvRightTitle, R.id.tv_school, R.id.iv_avatar, R.id.tv_gender, R.id.tv_grade, R.id.btn_save,R.id.iv_avatar_arrow})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				showEditDialog();
				break;
			case R.id.tv_birthday:
				chooseBirthday();
				break;
			case R.id.tv_school:
				Intent intent = new Intent(PersonalInformationActivity.this, ChooseSchoolActivity.class);
				// Request code 1001 is matched in onActivityResult together with result code 1002.
				startActivityForResult(intent, 1001);
				break;
			case R.id.tv_grade:
				chooseGrade();
				break;
			case R.id.btn_save:
			case R.id.tvRightTitle:
				updatePersonInfo();
				break;
			case R.id.iv_avatar:
			case R.id.iv_avatar_arrow:

				chooseAvatar();
				break;
			case R.id.tv_gender:
				chooseGender();
				break;
		}

	}

	private void updatePersonInfo() { // 根据字段最少修改次数来提示用户,用户点击确定之后,才请求服务器
		String user_realname=etName.getText().toString().trim();          //真实姓名

		String user_sex=tvGender.getText().toString().trim();
		String user_birthday=tvBirthday.getText().toString().trim() ;    //生日
		String user_in_school=tv_school.getText().toString().trim();    //在读学校
		String user_grade=tv_grade.getText().toString().trim();                 //在读年级
		String user_guardian_name=etPatriarchName.getText().toString().trim();  //家长姓名

		// All six required values must be non-empty after trimming; otherwise a toast asks the
		// user to complete them, and no dialog or request follows.
		if (!TextUtils.isEmpty(user_realname)&&!TextUtils.isEmpty(user_sex)&&!TextUtils.isEmpty(user_birthday)&&!TextUtils.isEmpty(user_in_school)&&!TextUtils.isEmpty(user_grade) &&!TextUtils.isEmpty(user_guardian_name)){
			// 当且仅当修改了, (1,真实姓名,2,性别,3,生日,4,在读年级,5,在读学校,6,家长姓名),这六个字段中的任意一个字段,才会提示用户
			// 所需修改次数由服务器返回
			if (isChangeMustField()){ // 修改了必填信息 ,就应该提示用户
				// If userInfo is null, the count shown in the message stays 0.
				int updateTimes = 0;
				if (null != userInfo) {
					updateTimes = userInfo.getRemain_modify_times();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this).setMessage(R.string.report_info_display);

				builder.setMessage(String.format(getResources().getString(R.string.you_only_update_personinformation), updateTimes));

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestSavePersonalInfo();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// Kept in a field so that onDestroy can dismiss it if it is still showing.
				updateMustDialog = builder.create();
				updateMustDialog.show();

			}else {   // 不需要提醒用户
				requestSavePersonalInfo();
			}

		}else {
			Toast.makeText(this, "请完善必填信息", Toast.LENGTH_SHORT).show();
		}

	}

	/** The text a stored value is shown as: a missing (null) value leaves its field empty. */
	private static String shown(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Reads all ten editable views without trimming, so a trailing space counts as a change here,
	 * unlike the trimmed values used when saving.
	 */
	private void showEditDialog() {
		String nick_Name = etNickName.getText().toString();//昵称
		String real_name=etName.getText().toString();      //真实姓名
		String sex=tvGender.getText().toString();          //性别
		String birthday=tvBirthday.getText().toString();   //生日
		String school=tv_school.getText().toString();      //学校
		String grade=tv_grade.getText().toString();        //年级
		String idCard=etIdentityCardNumber.getText().toString();//身份证
		String hobby=etSpecialityAndHobby.getText().toString();//爱好
		String faimilyName=etPatriarchName.getText().toString();  //家长姓名
		String familyAddress=etFamilyAddress.getText().toString(); //家庭地址
		boolean isChange=false;
		// With no loaded profile, isChange stays false and the screen closes at once.
		if(userInfo!=null) {
			// Every stored field is compared with the text it is shown as, a null field counting as
			// empty. A stored "null" string also shows as a blank field and always counts as changed.
			if (!shown(userInfo.getUser_nick_name()).equals(nick_Name)) {
				isChange=true;
			}
			if (!shown(userInfo.getUser_realname()).equals(real_name)) {
				isChange=true;
			}
			String user_birthday = shown(userInfo.getUser_birthday());
			if(!TextUtils.isEmpty(user_birthday)){
				user_birthday=user_birthday.split(" ")[0];
			}
			// A stored birthday of "0000-00-00" never counts as a change, since initUserInfo
			// leaves the field blank for it. A null stored birthday counts as empty.
			if (!user_birthday.equals(birthday) && !user_birthday.equals("0000-00-00")) {
				isChange=true;
			}

			if (!shown(userInfo.getUser_in_school()).equals(school)) {
				isChange=true;
			}
			if (!shown(userInfo.getUser_in_grade()).equals(grade)) {
				isChange=true;
			}
			if (!shown(userInfo.getIdcard()).equals(idCard)) {
				isChange=true;
			}
			if (!shown(userInfo.getUser_hobby()).equals(hobby)) {
				isChange=true;
			}
			if (!shown(userInfo.getUser_guardian_name()).equals(faimilyName)) {
				isChange=true;
			}
			if (!shown(userInfo.getUser_home_address()).equals(familyAddress)) {
				isChange=true;
			}

			// The stored sex code is turned into its label before comparing; an unknown code
			// compares as "", so an empty gender view matches it.
			String strSex="";
			if("1".equals(userInfo.getUser_sex())){
				strSex="男";
			}else if("2".equals(userInfo.getUser_sex())){
				strSex="女";
			}

			if (!strSex.equals(sex)) {
				isChange=true;
			}
		}

		// If nothing changed, the screen closes; otherwise the dialog's discard button closes the
		// screen and its other button only dismisses the dialog.
		if(!isChange){
			finish();
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this).setTitle("温馨提示").setMessage("您放弃对资料的编辑吗");
			builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}



	/**
	 * 检测必填字段中,是否有修改了的
	 */
	private boolean isChangeMustField(){
		// Uses the same comparison as showEditDialog but only for the six required fields.
		// Nickname, ID card, hobby and address are left out, so edits limited to those are saved
		// without the confirmation dialog. Returns false while userInfo is null.
		String real_name=etName.getText().toString();      //真实姓名
		String sex=tvGender.getText().toString();          //性别
		String birthday=tvBirthday.getText().toString();   //生日
		String school=tv_school.getText().toString();      //学校
		String grade=tv_grade.getText().toString();        //年级
		String faimilyName=etPatriarchName.getText().toString();  //家长姓名
		boolean isMustChange=false;
		if(userInfo!=null){
			if (!shown(userInfo.getUser_realname()).equals(real_name)) {
				isMustChange=true;
			}

			String user_birthday = shown(userInfo.getUser_birthday());
			if(!TextUtils.isEmpty(user_birthday)){
				user_birthday=user_birthday.split(" ")[0];
			}
			if (!user_birthday.equals(birthday) && !user_birthday.equals("0000-00-00")) {
				isMustChange=true;
			}

			if (!shown(userInfo.getUser_in_school()).equals(school)) {
				isMustChange=true;
			}
			if (!shown(userInfo.getUser_in_grade()).equals(grade)) {
				isMustChange=true;
			}
			if (!shown(userInfo.getUser_guardian_name()).equals(faimilyName)) {
				isMustChange=true;
			}
			String strSex="";
			if("1".equals(userInfo.getUser_sex())){
				strSex="男";
			}else if("2".equals(userInfo.getUser_sex())){
				strSex="女";
			}
			if (!strSex.equals(sex)) {
				isMustChange=true;
			}

	}
		return isMustChange;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOK=false;
		// The back key is routed to the unsaved-changes check and consumed by returning true;
		// other keys get the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			showEditDialog();
			isOK=true;
		}else {
			isOK=super.onKeyDown(keyCode,event);
		}

		return isOK;
	}

	private void chooseGrade() {
		// With no grades loaded, a fetch is started and no picker opens, so the user has to tap
		// again once the list arrives.
		if (gradeList == null || gradeList.size() == 0) {
			requestGradeList(); // 请求年级数据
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
				// The id is looked up by the picked name, and the first match wins; if no name
				// matches, the previous id is kept.
				for (int i = 0; i < gradeList.size(); i++) {
					GradeBean gradeBean = gradeList.get(i);
					if (null != gradeBean) {
						if (option.equals(gradeBean.getGrade_name())) { // 当此条目等于选中年级名称的时候,相对应的ID就是需要的
							user_in_grade_id = gradeBean.getGrade_id();
							break;
						}
					}
				}
			}
		});
		optionPicker.show();
	}

	private void requestGradeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The "list" field holds the JSON array that Gson parses into GradeBean objects. Only
		// errcode "0" replaces gradeList; any other result leaves the old list.
		VolleyUtils.newPost(API.GRADE_LIST, params, null, new VolleyStrListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String errcode = jsonObject.optString("errcode");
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the school picker's result with code 1002 is taken; the school name goes to the
		// view and the id goes to user_in_school_id.
		if (requestCode == 1001 && resultCode == 1002) {
			String school = data.getStringExtra("schoolName");
			 user_in_school_id=data.getStringExtra("schoolId");
			tv_school.setText(school);
		}
	}


	/**
	 * 保存个人信息
	 */
	private void requestSavePersonalInfo() {
		// Checks the six required fields again because it is also reached from the confirmation
		// dialog; if they pass, it shows the loading dialog and fills the shared params map.
		MyApplication application = (MyApplication) getApplication();
		String user_id=MyApplication.user_id;

		String user_realname=etName.getText().toString().trim();          //真实姓名
		String user_nick_name=etNickName.getText().toString().trim(); 	//昵称
		String user_sex=tvGender.getText().toString().trim();             //性别
		String user_birthday=tvBirthday.getText().toString().trim() ;    //生日
		String user_in_school=tv_school.getText().toString().trim();   //在读学校
		String user_grade=tv_grade.getText().toString().trim();                 //在读年级

		String idcard=etIdentityCardNumber.getText().toString().trim();                  //身份证          可以为空
		String user_hobby=etSpecialityAndHobby.getText().toString().trim(); //兴趣爱好
		String user_guardian_name=etPatriarchName.getText().toString().trim();  //家长姓名
		String user_home_address=etFamilyAddress.getText().toString().trim();          //家庭地址

		if (!TextUtils.isEmpty(user_realname)&&!TextUtils.isEmpty(user_sex)&&!TextUtils.isEmpty(user_birthday)&&!TextUtils.isEmpty(user_in_school)&&!TextUtils.isEmpty(user_grade) &&!TextUtils.isEmpty(user_guardian_name)){
			loadDialog.show();
			if(TextUtils.isEmpty(user_birthday)){
				user_birthday="";
			}
			if(TextUtils.isEmpty(user_guardian_name)){
				user_guardian_name="";
			}
			params.put("user_id",user_id);
			params.put("user_realname",user_realname);
			params.put("user_nick_name", user_nick_name);
			// The male label is sent as "1", and any other non-empty label is sent as "2".
			if(!TextUtils.isEmpty(user_sex)) {
				if ("男".equals(user_sex)) {
					params.put("user_sex", "1");
				}else {
					params.put("user_sex", "2");
				}
			}
			// The grade name is sent untrimmed as "grade", alongside the grade id.
			String grade=tv_grade.getText().toString();
			if (!TextUtils.isEmpty(grade)) {
				params.put("grade", grade);
			}
			params.put("user_birthday",user_birthday);
			// These ids may be null when no school or grade was loaded or picked.
			params.put("user_in_school_id",user_in_school_id);
			params.put("user_in_grade_id", user_in_grade_id);
			params.put("idcard", idcard);
			params.put("user_hobby",user_hobby);
			params.put("user_guardian_name",user_guardian_name);
			params.put("user_home_address",user_home_address);
			VolleyUtils.newPost(API.USER_QUERY_USER_CHANGE, params, null, new VolleyStrListener() {
				@Override
				public void success(String response) {
					try {
						// The loading dialog is dismissed before parsing, so it closes even when
						// the body is not JSON.
						loadDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						String errcode = jsonObject.optString("errcode");
						// On errcode "0", an UpdateMineFragment event is posted on EventBus for
						// screens that subscribe to it, and this screen closes; otherwise the
						// server's errmsg is shown and the screen stays open.
						if("0".equals(errcode)){
							EventBus.getDefault().post(new UpdateMineFragment());
							MsgUtils.showMsg(PersonalInformationActivity.this,"保存个人信息成功");
							finish();
						}else{
							String errmsg=jsonObject.optString("errmsg");
							MsgUtils.showMsg(PersonalInformationActivity.this,errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void error(VolleyError error) {
					super.error(error);
					loadDialog.dismiss();
					ToastUtils.getInstance().show(PersonalInformationActivity.this,getString(R.string.net_error));
				}
			});
		}else {
			Toast.makeText(this, "请完善必填信息", Toast.LENGTH_SHORT).show();
		}

	}

	private void chooseAvatar() {
		// Acp asks for camera and storage permissions. On grant, external storage must be mounted
		// before a file is created and the camera-or-gallery choice is shown; on denial, only a
		// toast is shown.
		Acp.getInstance(this)
				.request(new AcpOptions.Builder()
							.setPermissions(
									Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE

							).build(), new AcpListener() {

					@Override
					public void onGranted() {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {//MEDIA_MOUNTED   存储卡正常运行
							File file = new File(Environment.getExternalStorageDirectory(), "/xuetu/studymap_avatar_" + System.currentTimeMillis() + ".jpg");
							file.getParentFile().mkdirs();
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							PersonalInformationActivity.this.uri = Uri.fromFile(file);
							final TakePhoto takePhoto = getTakePhoto();
							// Prevents opening a dialog on a screen that onDestroy has already
							// torn down.
							if (!isActive)
								return;
							new AlertDialog.Builder(PersonalInformationActivity.this)
									.setIcon(android.R.drawable.ic_dialog_info)
									.setSingleChoiceItems(new String[]{"拍照", "从手机相册选择"}, -1, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int which) {
											// The 500 ms delay lets the selected radio button show
											// before the dialog is dismissed.
											tvSave.postDelayed(new Runnable() {
												@Override
												public void run() {
													// Each choice makes a new time-named file under a
													// "temp" directory, and its Uri becomes the crop
													// output.
													File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
													if (!file.getParentFile().exists()) {
														file.getParentFile().mkdirs();
													}
													PersonalInformationActivity.this.uri = Uri.fromFile(file);
													switch (which) {
														case 0:
															// Choice 0 takes a photo and choice 1 picks from the
															// gallery; both crop to a 1:1 square with the
															// library's own crop screen before takeSuccess is
															// called.
															takePhoto.onPickFromCaptureWithCrop(uri, new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create());
															break;
														case 1:
															takePhoto.onPickFromGalleryWithCrop(uri, new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create());
															break;
														default:
															break;
													}
													dialog.dismiss();
												}
											}, 500);
										}
									}).show();
						}else {
							Toast.makeText(PersonalInformationActivity.this, "内存不可用", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onDenied(List<String> permissions) {
						Toast.makeText(PersonalInformationActivity.this, "权限拒绝", Toast.LENGTH_SHORT).show();
					}
				});

	}


	/**
	 * Posts the user id, the file path and the file itself. It ends the spinner that takeSuccess
	 * started and, on errcode "0", reloads the profile to show the new avatar.
	 */
	private void requestUpload(File file){
		MyApplication application = (MyApplication) getApplication();
		String user_id=MyApplication.user_id;
		HashMap<String,String>params=new HashMap<>();
		params.put("user_id",user_id);
		params.put("file",file.getPath());
		VolleyUtils.uploadImageToServer(API.USER_QUERY_UP_PHOTO, params, file, new VolleyStrListener() {
			@Override
			public void success(String response) {
				JSONObject jsonObject=null;
				String errcode=null;
				try {
					 jsonObject = new JSONObject(response);
					 errcode = jsonObject.optString("errcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the response is not JSON, errcode stays null and the else branch shows the
				// network error text.
				if("0".equals(errcode)){
					MsgUtils.showMsg(PersonalInformationActivity.this,"上传成功");
					requestAvatarAfterUpload();
				}else{
					String errmsg=jsonObject==null?getString(R.string.net_error):jsonObject.optString("errmsg");
					MsgUtils.showMsg(PersonalInformationActivity.this,errmsg);
				}
				srl.setRefreshing(false);

			}
		});

	}

	/**
	 * 上传成功后,通过请求用户信息接口重新获取头像并展示
	 */
	private void requestAvatarAfterUpload() {
		MyApplication application = (MyApplication) getApplication();
		// Like requestUserInfo, but on success only the avatar view is updated from the new
		// profile and an UpdateMineFragment event is posted, so edits in the other views are kept.
		// On failure, initUserInfo resets the views from the stored profile.
		String user_id=MyApplication.user_id;
		if(user_id==null){
			initUserInfo();
		}else {
			HashMap<String,String>params=new HashMap<>();
			params.put("user_id",user_id);
			VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
				@Override
				public void success(String response) {
					JSONObject jsonObject=null;
					String errcode=null;
					try {
						 jsonObject = new JSONObject(response);
						 errcode = jsonObject.optString("errcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("0".equals(errcode)){
						userInfo=new Gson().fromJson(response, UserInfo.class);

						String user_headimg_url=userInfo.getUser_headimg_url();
						ImageUtils.loadCircleImageFromInternet(PersonalInformationActivity.this,user_headimg_url,ivAvatar);
						EventBus.getDefault().post(new UpdateMineFragment());
					}else{
						initUserInfo();
						String msg=jsonObject==null?getString(R.string.net_error):jsonObject.optString("errmsg");
						MsgUtils.showMsg(PersonalInformationActivity.this,msg);
					}
				}
			});
		}

	}

	/**
	 * Reads the whole file in 1024-byte chunks into one array; returns null if reading throws an
	 * IOException.
	 */
	private byte[] getBytes(File file) {
		byte[] buffer=null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b =new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			 buffer = bos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private void chooseGender() {
		// Uses the same 500 ms delay as the avatar dialog before setting the gender label; the
		// cancel button leaves the current label as it is.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[]{"男", "女"}, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						tvSave.postDelayed(new Runnable() {
							@Override
							public void run() {
							switch (which)
							{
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
				}).setNegativeButton("取消", null).show();
	}

	private void chooseBirthday() {
		// The year range runs from 1990 to the current year, and the picker starts at year 2000,
		// month 6, day 15.
		DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
		picker.setRange(1990, Calendar.getInstance().get(Calendar.YEAR));//年份范围
		picker.setSelectedItem(2000, 6, 15);
		picker.setTextColor(getResources().getColor(R.color.mainColor));
		picker.setLineColor(getResources().getColor(R.color.mainColor));
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// Joins the picker's year, month and day strings with hyphens, the same form that
				// initUserInfo shows after cutting off the time.
				tvBirthday.setText(year + "-" + month + "-" + day);
			}
		});
		picker.show();
	}



	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// After the square crop, the picture is compressed with Luban. The result is moved back
		// onto the original path where possible, and then uploaded.
		String originalPath = result.getImage().getOriginalPath();
		final File orgfile = new File(originalPath);
		srl.setRefreshing(true);
		try {
			if (orgfile.exists()) {
				Luban.with(this).load(orgfile).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						// The original is deleted first so that renameTo can take its name. If the
						// rename fails, the compressed file is uploaded from where it is.
						if (orgfile.exists()) {
							orgfile.delete();
						}
						requestUpload(file.renameTo(orgfile) ? orgfile : file);
					}

					@Override
					public void onError(Throwable e) {
					}
				}).launch();
			} else {
				srl.setRefreshing(false);
				Toast.makeText(this, R.string.file_is_incorrect, Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			if(orgfile.exists()){
				requestUpload(orgfile);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	protected void onDestroy() {
		// Pending requests for the four endpoints are cancelled through VolleyUtils, and the
		// confirmation dialog is dismissed before the window goes away.
		isActive = false;
		VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
		VolleyUtils.cancel(API.GRADE_LIST);
		VolleyUtils.cancel(API.USER_QUERY_USER_CHANGE);
		VolleyUtils.cancel(API.USER_QUERY_UP_PHOTO);
		if (null != updateMustDialog) {
			if (updateMustDialog.isShowing()) {
				updateMustDialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
