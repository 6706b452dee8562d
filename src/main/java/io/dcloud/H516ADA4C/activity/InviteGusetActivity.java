/*
 * Shows the locally stored guest list and lets the user invite one more guest by account through a
 * dialog. At start the list rows come from the User table of the app's database session. A
 * non-empty "goodsId" query parameter on the launching URI switches the screen into group mode,
 * which hides the rules button. Confirming the dialog posts the account and a room or team id to
 * the user-type endpoint. When errcode is "0", the returned nick name and avatar are saved as a
 * new invited User, the list is rebuilt, result code 1002 is set and the screen closes.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.InviteGustAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.db.entity.User;
import io.dcloud.H516ADA4C.db.gen.UserDao;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请嘉宾
 */
public class InviteGusetActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivRight;
    ListView lv_vicator;
    SimpleDialog invitaDialog;
    private Button btn_invite;
    private Context context;
    private UserDao hisDao;
    private PopupWindow popWindow;
    /**
     * Records whether the rules popup was opened by the right-hand button, so two taps on that
     * button open it and then close it.
     */
    private boolean isPopupShow = false;
    private InviteGustAdapter gustAdapter;
    /**
     * Rows shown by the list, replaced by a fresh loadAll after each successful invite.
     */
    private List<User> histortyList = new ArrayList<User>();

    private boolean checkBottomClick = false;
    /**
     * True only when the launching URI carries a non-empty goodsId, which is then kept in teamId
     * and sent as the chatroom id with group_type "1".
     */
    private boolean isInviteGroup = false;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android throws if
        // it is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        setContentView(R.layout.act_invitegust_rule);
        context = this;
        initView();
        bindClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        lv_vicator = (ListView) findViewById(R.id.lv_vicator);
        btn_invite = (Button) findViewById(R.id.btn_invite);

        hisDao = MyApplication.getInstances().getDaoSession().getUserDao();
        // loadAll returns every stored User, so the list holds the whole table, not only rows
        // flagged as invited.
        histortyList = hisDao.loadAll();
        gustAdapter = new InviteGustAdapter(context, histortyList);
        lv_vicator.setAdapter(gustAdapter);

        tvTitle.setText("邀请嘉宾");

        // A URI ending in ?goodsId=42 gives teamId "42" and group mode, while a missing or empty
        // parameter keeps chat-room mode.
        Uri uri = getIntent().getData();
        if (uri != null) {
            teamId = uri.getQueryParameter("goodsId");
            if(!TextUtils.isEmpty(teamId)){
                isInviteGroup = true;
            }
        }

        if (!isInviteGroup) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.nav_course_rule);
        } else {
            ivRight.setVisibility(View.GONE);
        }


    }

    private void bindClick() {
        ivBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        btn_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // The popup may already be gone after an outside tap, so it is dismissed only if
                // it exists and is still showing; either way the flag goes back to false.
                if (isPopupShow) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                    isPopupShow = isPopupShow ? false : true;
                } else {
                    isPopupShow = isPopupShow ? false : true;
                    // The popup is built once and reused, and showAsDropDown places it 5 pixels
                    // below the title.
                    initPopupWindow();
                    popWindow.showAsDropDown(tvTitle, 0, 5);
                }

                break;
            case R.id.btn_invite:
                showGustDialog();
                break;
            default:
                break;
        }
    }

    private void showGustDialog() {
        invitaDialog = new SimpleDialog(context);
        invitaDialog.setTitle("邀请人");
        invitaDialog.setYesOnclickListener("确定", new SimpleDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String account) {
                // Empty input shows a hint and leaves the dialog open; otherwise the request is
                // sent and the dialog stays up until it succeeds.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                } else {
                    setChatMemberRole(account);
                }
            }
        });
        invitaDialog.setNoOnclickListener("取消", new SimpleDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                invitaDialog.dismiss();
            }
        });

        invitaDialog.show();
    }


    private void initPopupWindow() {
        if (popWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_up_window_rule, null);
            LinearLayout ll_pop_root = (LinearLayout) contentView.findViewById(R.id.ll_pop_root);
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            popWindow.setTouchable(true);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            // Setting a background drawable, even one with no bitmap, is what lets an outside tap
            // dismiss a PopupWindow on older Android releases.
            popWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            // The root layout fills the full-screen popup, so a tap anywhere on it closes the
            // popup.
            ll_pop_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        }
    }

    private void setChatMemberRole(final String account) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", account);
        // Group mode uses the team id from the URI; otherwise the static room id held by
        // ChatRoomActivity is sent, so that screen must have set it first.
        params.put("chatroom_id", isInviteGroup ? teamId : ChatRoomActivity.roomId);
        // operate_id is the signed-in user's accid from shared preferences, or an empty string if
        // none is saved.
        params.put("operate_id", SPUtils.getString(this, "accid", ""));
        params.put("group_type", isInviteGroup ? "1" : "2");

        VolleyUtils.newPost(API.CHAT_SET_USER_TYPE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

                JSONObject root;
                try {
                    root = new JSONObject(response);
                    // optString gives "" when errcode is absent, so such a response takes the
                    // error branch, where getString("errmsg") throws if that field is missing too
                    // and only the stack trace is printed.
                    if (root.optString("errcode").equals("0")) {
                        if (invitaDialog != null && invitaDialog.isShowing()) {
                            invitaDialog.dismiss();
                        }

                        User user = new User();
                        root.getString("accid");
                        // getString throws JSONException when a field is absent, so nothing is
                        // saved and the screen stays open.
                        final String nick_name = root.getString("nick_name");
                     String headimg_url  = root.getString("headimg_url");

                        user.setInVitate(true);
                        user.setName(nick_name);
                        user.setAvatar(headimg_url);
                        user.setAccount(account);
                       // insert adds a new row even when the same account was invited before; the
                       // account is the text typed into the dialog.
                       hisDao.insert(user);


                        histortyList = hisDao.loadAll();
                        histortyList = hisDao.loadAll();

                        lv_vicator.setAdapter(new InviteGustAdapter(context, histortyList));

                        invitaDialog.dismiss();
                        Toast.makeText(context, "邀请成功", Toast.LENGTH_SHORT).show();


                        // Result 1002 lets the calling screen tell a successful invite apart from
                        // a plain back press.
                        setResult(1002);
                        finish();
                    } else {
                        Toast.makeText(context, root.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Outstanding requests to the invite endpoint are cancelled before teardown, since the
        // success callback touches views and finishes the activity.
        VolleyUtils.cancel(API.CHAT_SET_USER_TYPE);
        super.onDestroy();
    }
}
