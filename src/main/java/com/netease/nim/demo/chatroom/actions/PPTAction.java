/*
 * Chat-room panel action that opens PPTManagerActivity for the current room when ChatRoomActivity
 * reports the user as the teacher, and otherwise only shows a toast.
 */
package com.netease.nim.demo.chatroom.actions;

import android.content.Intent;
import android.widget.Toast;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.session.actions.BaseAction;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.PPTManagerActivity;

public class PPTAction extends BaseAction {
     public PPTAction() {
        super(R.drawable.message_addto_courseware, R.string.lesson);
    }

    @Override
    public void onClick() {
        if(ChatRoomActivity.isMyTeacher()){
            Intent intent = new Intent(getActivity(), PPTManagerActivity.class);
            // The room id comes from ChatRoomActivity's static field, not from this action.
            intent.putExtra("chatroom_id", ChatRoomActivity.roomId);
            getContainer().activity.startActivity(intent);
        }else{
            Toast.makeText(getActivity(), "教师才能上传课件", Toast.LENGTH_SHORT).show();
        }
    }

}
