/*
 * Collects a nickname and an optional avatar for the user whose id arrives in the intent, then
 * completes sign-in. At creation it fetches the profile to show any avatar the account already
 * has. Tapping the avatar requests permissions, lets the user capture or pick a square-cropped
 * image, compresses it, uploads it and fetches the profile again. Submitting posts the nickname,
 * then fetches the profile, stores it and the ids in preferences and application fields, starts
 * the chat login and opens the main screen. The back key is refused, and a tap outside the focused
 * text box hides the keyboard.
 */
package io.dcloud.H516ADA4C.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.library.takephoto.app.TakePhoto;
import io.dcloud.H516ADA4C.library.takephoto.app.TakePhotoActivity;
import io.dcloud.H516ADA4C.library.takephoto.model.CropOptions;
import io.dcloud.H516ADA4C.library.takephoto.model.TResult;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mypackage.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditeNickNameActivity extends TakePhotoActivity {
    private ImageView ivAvatar;
    private EditText etNickName;
    private String user_id;
    /**
     * Target file created in chooseAvatar. Whichever pick the user chooses writes its crop here,
     * and each permitted avatar tap replaces it with a new file.
     */
    private Uri uri;
    private AlertDialog chooseAvaterDailog;
    private Dialog loadDialog;
    private Button btStart;
    //记录当前activity是否处于前台
    private static boolean isActive;
    /**
     * Set once a profile fetch returns a non-empty avatar address. While it is false, the nickname
     * submission also sends a default avatar address.
     */
    private boolean haveUploadedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_nick_new_name);
        // Every request below sends this id. It is read once here and not changed later on this
        // screen.
        user_id = getIntent().getStringExtra("user_id");
        // Fetches the profile at start so an avatar already on the account is shown and
        // haveUploadedPhoto is set before the user submits.
        requestAvatarAfterUpload();
        initView();
        setListener();
    }

    private void setListener() {
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only for a trimmed nickname of at least two characters.
                // For example, "  ab " trims to "ab" (length 2) and enables it, while " a " trims
                // to "a" (length 1) and disables it.
                String trim = etNickName.getText().toString().trim();
                    if (TextUtils.isEmpty(trim) || trim.length() < 2) {
                        btStart.setEnabled(false);
                    } else {
                        btStart.setEnabled(true);
                    }

            }
        });
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler itself checks only for an empty trimmed name. The length rule
                // acts solely through the button's enabled state.
                String nick_name = etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(nick_name)) {
                    ToastUtils.getInstance().show(EditeNickNameActivity.this, getResources().getString(R.string.please_input_nickname));
                } else {
                    // The loading dialog is dismissed in both the success and error callbacks of
                    // requestEditeNickName.
                    loadDialog.show();
                    requestEditeNickName(nick_name);
                }
            }
        });
    }

    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAvatar();
            }
        });
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        // The loading dialog is created once here and reused for every submission.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        btStart = (Button) findViewById(R.id.bt_start);
    }

    /**
     * 选择头像
     */
    private void chooseAvatar() {
        // Camera and both storage permissions are requested together. The work continues in
        // onGranted, while onDenied only shows a toast.
        Acp.getInstance(this)
                .request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // A timestamp in the name gives every pick its own target file; the
                            // xuetu directory is created first when missing, and a createNewFile
                            // failure is only logged.
                            File file = new File(Environment.getExternalStorageDirectory(), "/xuetu/studymap_avatar_" + System.currentTimeMillis() + ".jpg");
                            file.getParentFile().mkdirs();
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The same uri is handed to whichever pick the user chooses, so the
                            // cropped result goes into the file just created.
                            uri = Uri.fromFile(file);
                            final TakePhoto takePhoto = getTakePhoto();
                            // Checked item -1 leaves both choices unselected, so any tap fires the
                            // listener with index 0 (capture) or 1 (gallery).
                            chooseAvaterDailog = new AlertDialog.Builder(EditeNickNameActivity.this).setIcon(android.R.drawable.ic_dialog_info)
                                    .setSingleChoiceItems(new String[]{"拍照", "从手机相册选择"}, -1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // The pick and the dismissal run 500 ms after the tap,
                                            // posted through the button. Both choices crop to a
                                            // 1:1 aspect with the library's own cropper.
                                            btStart.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    switch (which) {
                                                        case 0:
                                                            //拍照
                                                            takePhoto.onPickFromCaptureWithCrop(uri, new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create());
                                                            break;
                                                        case 1:
                                                            //从相册
                                                            takePhoto.onPickFromGalleryWithCrop(uri, new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create());
                                                            break;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }, 500);
                                        }
                                    }).create();
                            // The dialog is shown only while the static isActive flag is true. The
                            // flag is shared by every instance, set in onResume and cleared only
                            // in onDestroy.
                            if (isActive) {
                                chooseAvaterDailog.show();
                            }
                        } else {
                            // With external storage not mounted, no file is created and no dialog
                            // appears.
                            Toast.makeText(EditeNickNameActivity.this, "存储不可用", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Toast.makeText(EditeNickNameActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // This is the path of the cropped image the pick produced. Luban compresses it
        // asynchronously, and only onSuccess continues to the upload.
        String originalPath = result.getImage().getOriginalPath();
        final File orgfile = new File(originalPath);

        // The compressed file replaces the original under the original path where possible, so the
        // upload sends the original file name.
        Luban.with(this).load(orgfile).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The original is deleted first so that renameTo can move the compressed file onto
                // that path; if the rename fails, the compressed file is uploaded from where it is.
                if (orgfile.exists()) {
                    orgfile.delete();
                }
                requestUpload(file.renameTo(orgfile) ? orgfile : file);
            }

            // A compression failure ends the flow here: nothing is uploaded and no message is
            // shown.
            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    private void requestUpload(File file) {
        HashMap<String, String> params = new HashMap<>();
        // The form sends user_id and the local path as plain fields, and the file itself through
        // the last argument.
        params.put("user_id", user_id);
        params.put("file", file.getPath());

        VolleyUtils.uploadImageToServer(API.USER_QUERY_UP_PHOTO, params, file, new VolleyStrListener() {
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
                // When the body is not JSON, errcode stays null and jsonObject stays null, so
                // neither branch runs. A JSON body with any errcode other than "0" shows its
                // errmsg.
                if ("0".equals(errcode)) {
                    MsgUtils.showMsg(EditeNickNameActivity.this, "上传成功");
                    // The profile is read again rather than showing the local file, so the avatar
                    // displayed is the address the server now returns.
                    requestAvatarAfterUpload();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(EditeNickNameActivity.this, errmsg);
                }
            }
        });
    }

    /**
     * 上传头像完成后重新请求头像显示
     */
    private void requestAvatarAfterUpload() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The whole response body is mapped onto UserInfo, so the avatar field is
                        // read from the top level of the JSON.
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        String user_headimg_url = userInfo.getUser_headimg_url();
                        // An empty avatar address leaves the image view unchanged and
                        // haveUploadedPhoto false.
                        if (!TextUtils.isEmpty(user_headimg_url)) {
                            ImageUtils.loadCircleImageFromInternet(EditeNickNameActivity.this, user_headimg_url, ivAvatar);
                            haveUploadedPhoto = true;

                            // Once an avatar is found, the button is enabled for any non-empty
                            // trimmed nickname, even a single character. The next edit re-applies
                            // the two-character rule in afterTextChanged.
                            String trim = etNickName.getText().toString().trim();
                            if (!TextUtils.isEmpty(trim)) {
                                btStart.setEnabled(true);
                            }
                        }
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(EditeNickNameActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
    protected void onResume() {
        super.onResume();
        // Only this method sets the flag, and onDestroy clears it. chooseAvatar reads it before
        // showing its dialog.
        isActive = true;
    }

    /**
     * 完善信息
     */
    private void requestEditeNickName(String user_nick_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("user_nick_name", user_nick_name);
        // If no avatar came back from a profile fetch, a fixed default avatar address is sent
        // along with the nickname.
        if (!haveUploadedPhoto) {
            params.put("user_headimg_url", "http://files.example/upload/public/mine_avatar.jpg");
        }
        VolleyUtils.newPost(API.USER_UP_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // Dismissing first hides the loading dialog on every response path, including an
                // unparsable body.
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Only a successful update moves on to sign-in. Any other errcode shows
                        // errmsg and keeps the user on this screen.
                        requestUserInfo(user_id);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(EditeNickNameActivity.this, errmsg);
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
    protected void onDestroy() {
        isActive = false;
        // Clears the static flag, then hands each of the three endpoints this screen posts to
        // VolleyUtils.cancel before super.onDestroy.
        VolleyUtils.cancel(API.USER_QUERY_UP_PHOTO);
        VolleyUtils.cancel(API.USER_UP_USER_INFO);
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        super.onDestroy();
    }

    /**
     * 查询用户信息并登录
     */
    private void requestUserInfo(String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The parameter user_id shadows the field, though both hold the id passed from
        // requestEditeNickName.
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObjectUinfo = new JSONObject(response);
                    String errcode = jsonObjectUinfo.optString("errcode");
                    if ("0".equals(errcode)) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        if (userInfo != null) {
                            //保存用户信息
                            SPUtils.putString(EditeNickNameActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                        }
                        //读取云信账号和token
                        String accid = SPUtils.getString(EditeNickNameActivity.this, "accid", "");
                        // accid and token come from preferences written elsewhere, not from this
                        // response.
                        String token = SPUtils.getString(EditeNickNameActivity.this, "token", "");
                        // 调用登陆接口登录
                        LoginInfo info = new LoginInfo(accid, token);
                        // doLogin is asynchronous, and the code after it runs at once without
                        // waiting for the result. The main screen therefore opens whatever the
                        // login outcome, and onFailed and onException do nothing.
                        NimUIKit.doLogin(info, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo param) {
                                Log.i("LoginMainActivity", "云信登陆成功");
                                // The account is cached in lower case, and only when the login
                                // succeeds.
                                DemoCache.setAccount(accid.toLowerCase());
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                        String status = userInfo.getStatus();
                        String organ_id = userInfo.getOrgan_id();
                        //umeng添加帐号
                        MobclickAgent.onProfileSignIn(userInfo.getUser_id());
                        //赋值全局变量
                        MyApplication.user_id = userInfo.getUser_id();
                        MyApplication.organ_id = organ_id;
                        MyApplication.status = status;
                        // The same values also go to preferences. organ_id is stored under both
                        // "organ_id" and "user_organize_id".
                        SPUtils.putString(EditeNickNameActivity.this, "user_id", userInfo.getUser_id());
                        SPUtils.putString(EditeNickNameActivity.this, "status", status);
                        SPUtils.putString(EditeNickNameActivity.this, "organ_id", organ_id);
                        SPUtils.putString(EditeNickNameActivity.this, "user_organize_id", organ_id);
                        ToastUtils.getInstance().show(EditeNickNameActivity.this, getResources().getString(R.string.login_success));
                        //关闭之前的所有页面
                        AppManager.getInstance().finishAllActivity();
                        startActivity(new Intent(EditeNickNameActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.enter_activity_anim, R.anim.out_activity_anim);
                    } else {
                        String errmsg = jsonObjectUinfo.optString("errmsg");
                        MsgUtils.showMsg(EditeNickNameActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden when focus is in a text box and the touch lies
        // outside it. The event is still dispatched normally, so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window's views and fall back to onTouchEvent when
            // none consumes them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Example: a box at left 40, top 200, with width 600 and height 100, gives right 640
            // and bottom 300. A touch at (100, 250) is inside and returns false; a touch at (100,
            // 350) is outside and returns true.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus, or focus on anything other than an EditText, never hides the keyboard.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves the back key unhandled, so the screen
        // cannot be left this way. It closes only through finish in requestUserInfo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtils.getInstance().show(EditeNickNameActivity.this,getResources().getString(R.string.please_improve_userinfo));
            // 提示完善信息，不响应返回键
            return false;
        } else {
            // 继续处理该事件
            return super.onKeyDown(keyCode, event);
        }
    }
}
