/*
 * Shows the profile of one chat-room member that the launching intent passes under the "member"
 * extra. The avatar is drawn sharp in the head view and blurred as the header background, the
 * nickname fills two text views, and a label shows the member's identity. onCreate looks the views
 * up in initView before initData fills them, and bindClick makes the back arrow close the screen.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ChatMemberInfoActivity extends BaseActivity {
    private ImageView iv_bg_head;
    private HeadImageView iv_info_head;
    private TextView tv_name;
    private TextView tv_chat_nick;
    private TextView tv_chat_identity;
    private ImageView iv_back;
    private TextView tv_title;
    private ChatRoomMember member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_member_info);
        // If the extra is missing, member stays null and initData leaves every view at its layout
        // default.
        member = (ChatRoomMember) getIntent().getSerializableExtra("member");
        initView();
        initData();
        bindClick();
    }


    private void initView() {
        iv_bg_head = (ImageView) findViewById(R.id.iv_bg_head);
        iv_info_head = (HeadImageView) findViewById(R.id.iv_info_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_chat_nick = (TextView) findViewById(R.id.tv_chat_nick);
        tv_chat_identity = (TextView) findViewById(R.id.tv_chat_identity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.userinfo);
    }

    private void initData() {
        if (member != null) {
            // Picasso shows default_picture while the avatar downloads, and Glide separately loads
            // the same URL for the blurred, center-cropped background.
            Picasso.with(this).load(member.getAvatar()).placeholder(R.drawable.default_picture).into(iv_info_head);
            //背景使用模糊后的头像
            Glide.with(this).load(member.getAvatar())
                    .bitmapTransform(new BlurTransformation(this, 25),
                            new CenterCrop(this))
                    .into(iv_bg_head);
            tv_name.setText(member.getNick());
            tv_chat_nick.setText(member.getNick());

            // Among member types that ChatRoomActivity.isTeacher accepts, the creator gets the
            // host label and every other type gets the teacher label. Any type it rejects gets the
            // student label, and that includes a creator if isTeacher rejects the creator value.
            if (ChatRoomActivity.isTeacher(member.getMemberType().getValue())) {//如果不是普通的粉丝
                if (member.getMemberType().getValue() == (MemberType.CREATOR.getValue())) {
                    tv_chat_identity.setText("主持人");
                } else {
                    tv_chat_identity.setText("老师");
                }
            } else {
                tv_chat_identity.setText("学生");
            }
        }

    }

    private void bindClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }
}
