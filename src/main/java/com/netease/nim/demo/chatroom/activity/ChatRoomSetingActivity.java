/*
 * Settings screen for a chat room: onCreate binds views, reads roomId, updateTime and account from
 * the launching intent and wires listeners, then starts three asynchronous ChatRoomService fetches
 * for the room name and mute state, a five-member preview and the full member count. Teacher-only
 * rows are shown or hidden from ChatRoomActivity.isMyTeacher(). The invite screen is opened for
 * result, and a 1002 reply re-runs both member fetches, with returnInvatied shared between
 * onActivityResult and the preview callback. The mute switch posts its state to the server over
 * Volley.
 */
package com.netease.nim.demo.chatroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.ChatRoomMemberActivity;
import io.dcloud.H516ADA4C.activity.InviteGusetActivity;
import io.dcloud.H516ADA4C.activity.PalorReportActivity;
import io.dcloud.H516ADA4C.adapter.ChatMembersAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.util.SpaceItemDecoration;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.List;

public class ChatRoomSetingActivity extends BaseActivity{
    private HeadImageView team_head_image;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_chart_des,tv_member_lable;
    private RecyclerView rv_members;
    private String roomId;
    /**
     * Defaults to 0 when the intent lacks the extra; it is only forwarded to the member list
     * screen.
     */
    private long updateTime;
    /**
     * Stays false until the invite screen returns 1002; while false, the preview callback adds the
     * spacing decoration.
     */
    private boolean returnInvatied = false;
    private Switch sh_word;
    private RelativeLayout rl_vicator,rv_forbid;//设置副主持人
    private LinearLayout line_member_root;
    private String  account;//当前登录用户id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindClick();
        // Views and listeners must exist before these fetches, because their callbacks write into
        // tv_chart_des, sh_word, rv_members and tv_member_lable.
        requestChatRoomInfo();
        requestChatMemberInfo();
        requestAllMemberCount();
    }
    private void initView(){
        setContentView(R.layout.activity_chat_room_seting);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        team_head_image = (HeadImageView) findViewById(R.id.team_head_image);
        tv_chart_des = (TextView) findViewById(R.id.tv_chart_des);
        rv_members = (RecyclerView) findViewById(R.id.rv_members);
        tv_member_lable = (TextView) findViewById(R.id.tv_member_lable);
        rl_vicator = (RelativeLayout) findViewById(R.id.rl_vicator);
        sh_word = (Switch) findViewById(R.id.sh_word);
        line_member_root = (LinearLayout) findViewById(R.id.line_member_root);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rv_forbid= (RelativeLayout) findViewById(R.id.rv_forbid);
        iv_right.setImageResource(R.drawable.nav_course_report);

    }
    private void initData(){
        roomId = getIntent().getStringExtra("roomId");
        updateTime = getIntent().getLongExtra("updateTime",0);
        account = getIntent().getStringExtra("account");
        tv_title.setText("设置");
        // Both teacher-only rows are hidden rather than removed, so the listeners bound in
        // bindClick stay attached to them.
        if(ChatRoomActivity.isMyTeacher()){
            rv_forbid.setVisibility(View.VISIBLE);
            rl_vicator.setVisibility(View.VISIBLE);
        }else{
            rv_forbid.setVisibility(View.GONE);
            rl_vicator.setVisibility(View.GONE);
        }
    }
    private void bindClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        line_member_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMemberActivity();
            }
        });
        rl_vicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatRoomSetingActivity.this, InviteGusetActivity.class);
                // Request code 1001 is matched in onActivityResult together with result code 1002.
                startActivityForResult(intent,1001);
            }
        });
        //是否全员禁言
        sh_word.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires for user taps and also for programmatic setChecked calls that change the
                // state, such as the one in requestChatRoomInfo.
                requestAllMemberForbid(isChecked);
            }
        });
        tv_member_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMemberActivity();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(ChatRoomSetingActivity.this, PalorReportActivity.class);
                // The report screen gets type "2" and, when a ChatRoomActivity instance exists,
                // its good id; with no instance the id extra is left out.
                intent.putExtra("type","2");
                if(ChatRoomActivity.getInstance()!=null){
                    intent.putExtra("reported_id", ChatRoomActivity.getInstance().getGoodId());
                }
                startActivity(intent);
            }
        });

    }
    private void jumpMemberActivity(){
        Intent intent = new Intent(this, ChatRoomMemberActivity.class);
        intent.putExtra("roomId",roomId);
        intent.putExtra("updateTime",updateTime);
        startActivity(intent);
    }
    //是否全部禁言
    private void requestAllMemberForbid(boolean isChecked){
        HashMap<String,String> params = new HashMap<>();
        // Uses the static ChatRoomActivity.roomId, not this screen's roomId from the intent.
        params.put("roomid", ChatRoomActivity.roomId);
        // The boolean is sent as the string "true" or "false"; the success body is ignored.
        params.put("mute", isChecked?"true":"false");
        params.put("operator", account);
        VolleyUtils.newPost(API.CHAT_ALL_MEMBERFORBID, params, null, new VolleyStrListener() {
            @Override
            public void success(String result) {

            }
        });
    }

    private void requestChatRoomInfo(){
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId)
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        tv_chart_des.setText(chatRoomInfo.getName());
                        team_head_image.setImageResource(R.drawable.avatar_course1);
                        // When the server mute state differs from the switch, this changes the
                        // switch and so triggers its listener, which posts that same state back to
                        // the server.
                        sh_word.setChecked(chatRoomInfo.isMute());
                    }
                    // Failures and exceptions leave the name, avatar and switch at their layout
                    // defaults.
                    @Override
                    public void onFailed(int i) {

                    }
                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    private void requestChatMemberInfo(){
        //默认查询五个成员
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0, 5)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        if(result!= null && result.size()>0){
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChatRoomSetingActivity.this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            // Decorations accumulate on a RecyclerView, so the first load adds one
                            // and a reload after inviting skips it; each extra copy would widen
                            // the gaps again.
                            if(!returnInvatied){
                                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.member_spence);
                                //防止多次添加
                                rv_members.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
                            }
                            // A fresh layout manager and adapter are set on every load, replacing
                            // the previous ones.
                            rv_members.setLayoutManager(linearLayoutManager);
                            ChatMembersAdapter adapter = new ChatMembersAdapter(ChatRoomSetingActivity.this, result);
                            rv_members.setAdapter(adapter);
                        }
                    }
                });
    }
    private void requestAllMemberCount(){
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0, Integer.MAX_VALUE)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        if(result!= null && result.size()>0){

                            tv_member_lable.setText(result.size()+"位成员");
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the invite request answered with 1002 refreshes; the flag is set before re-fetching
        // so the preview callback skips adding a second decoration.
        if(requestCode == 1001 && resultCode==1002){
            returnInvatied= true;
            requestAllMemberCount();
            requestChatMemberInfo();
        }
    }
}
