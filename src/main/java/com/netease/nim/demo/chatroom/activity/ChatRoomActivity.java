/*
 * Opens one chat room screen. start packs the room id and optional goods into the intent, and
 * onCreate sets the static roomId and enters the room through the IM service. Only on success is
 * the member record cached and ChatRoomFragment.init called to build the tabs. The static roomId,
 * instance and myMember are read by the fragments and the message adapter, so they describe the
 * most recently created screen. Any enter failure shows a toast and closes the screen, and
 * onDestroy leaves the room and clears its member cache.
 */
package com.netease.nim.demo.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.chatroom.audio.ChatMessageAudioControl;
import com.netease.nim.demo.chatroom.fragment.ChatRoomDiscussFragment;
import com.netease.nim.demo.chatroom.fragment.ChatRoomFragment;
import com.netease.nim.demo.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.demo.chatroom.helper.ChatRoomMemberCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;

/**
 * 聊天室：进入 IM 聊天室后显示课件和简介 / 老师 / 讨论三个标签页（ChatRoomFragment）。
 * 进入时记下自己的成员身份，创建者（主持人）和管理员（老师）是教师，其他人是学生。
 */
public class ChatRoomActivity extends BaseActivity {

    private static final String EXTRA_ROOM_ID = "roomId";
    private static final String EXTRA_GOOD = "goodBean";

    /** 当前聊天室 ID，课件、邀请、语音已读记录等按它取用。 */
    public static String roomId;

    private static ChatRoomActivity instance;
    /** 自己在当前聊天室的成员信息，进入成功后才有。 */
    private static ChatRoomMember myMember;

    private String enteredRoomId; // 本界面进入的聊天室
    private GoodBean goodBean;
    private TextView tv_title;

    /**
     * detail 可以为 null（从群组列表、行程、支付成功页进入时没有商品信息）。
     */
    public static void start(Context context, String roomId, GoodBean detail) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_GOOD, detail);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The open chat room screen, or null when none is open. */
    public static ChatRoomActivity getInstance() {
        return instance;
    }

    /** 自己是否是本聊天室的教师（主持人或老师）；进入成功前为 false。 */
    public static boolean isMyTeacher() {
        // A member with no type counts as a student, as does any type value other than the two
        // checked by isTeacher.
        return myMember != null && myMember.getMemberType() != null && isTeacher(myMember.getMemberType().getValue());
    }

    /** 成员类型值是否是教师：创建者（主持人）或管理员（老师）。 */
    public static boolean isTeacher(int memberType) {
        return memberType == MemberType.CREATOR.getValue() || memberType == MemberType.ADMIN.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The room is entered anew each time and the tabs are built only after entering, so no
        // saved fragment state is restored.
        super.onCreate(null);
        instance = this;
        // Reset so a role left over from an earlier room is not used while this one is being
        // entered.
        myMember = null;
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        // Kept per instance because a newer screen may overwrite the static roomId before this one
        // is destroyed.
        enteredRoomId = roomId;
        goodBean = (GoodBean) getIntent().getSerializableExtra(EXTRA_GOOD);

        setContentView(R.layout.chat_room_activity);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Without goods, the title stays as laid out until the room name arrives in enterRoom.
        if (goodBean != null) {
            tv_title.setText(goodBean.getGoods_name());
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_room_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatRoomActivity.this, ChatRoomSetingActivity.class);
                intent.putExtra("roomId", roomId);
                // 0 lists the members from the newest one on.
                intent.putExtra("updateTime", 0L);
                intent.putExtra("account", DemoCache.getAccount());
                startActivity(intent);
            }
        });

        // Entering comes last so the views the callback touches, tv_title and the fragment,
        // already exist.
        enterRoom();
    }

    private void enterRoom() {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId))
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        // The callback may arrive after the user has left; the screen's views and
                        // fragment are then not touched.
                        if (isFinishing()) {
                            return;
                        }
                        myMember = result.getMember();
                        // Cached so sendMessage can read this member's type and tag outgoing
                        // messages with it.
                        ChatRoomMemberCache.getInstance().saveMember(myMember);
                        if (goodBean == null && result.getRoomInfo() != null) {
                            tv_title.setText(result.getRoomInfo().getName());
                        }
                        ChatRoomFragment roomFragment = (ChatRoomFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.chat_rooms_fragment);
                        // The tabs are built only now, after myMember is set, because they choose
                        // the teacher or student layout from it.
                        roomFragment.init(roomId, goodBean, result.getRoomInfo());
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(ChatRoomActivity.this, getString(R.string.chat_room_enter_failed, code),
                                Toast.LENGTH_SHORT).show();
                        // With no room there are no tabs, so the screen is closed; onDestroy still
                        // calls exitChatRoom.
                        finish();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception has no server code, so -1 is shown in its place.
                        Toast.makeText(ChatRoomActivity.this, getString(R.string.chat_room_enter_failed, -1),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /** 被举报的课程 ID（商品 ID）；没有商品信息时为 null。 */
    public String getGoodId() {
        return goodBean == null ? null : goodBean.getGoods_id();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pictures picked by the teacher's ImageAction come back here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatRoomMessageFragment) {
                ((ChatRoomMessageFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first tab fragment that consumes the press, by closing a panel, stops it; only if
        // none does is the screen closed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatRoomDiscussFragment && ((ChatRoomDiscussFragment) fragment).onBackPressed()) {
                return;
            }
            if (fragment instanceof ChatRoomMessageFragment && ((ChatRoomMessageFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio is stopped first so a clip from this room does not keep playing after leaving.
        ChatMessageAudioControl.getInstance(this).stopAudio();
        NIMClient.getService(ChatRoomService.class).exitChatRoom(enteredRoomId);
        ChatRoomMemberCache.getInstance().clearRoomCache(enteredRoomId);
        // A newer screen may already have set instance and myMember; only the screen that owns
        // them clears them.
        if (instance == this) {
            instance = null;
            myMember = null;
        }
    }
}
