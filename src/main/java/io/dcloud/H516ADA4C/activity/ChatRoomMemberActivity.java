/*
 * Asks the NIM chat room service for the room's normal members once, in onCreate, and shows them
 * in a RecyclerView. The adapter holds the same members list that the callback clears and refills,
 * so notifyDataSetChanged is enough to redraw it. The title bar text then gets the member count.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.MemberAdapter;
import io.dcloud.H516ADA4C.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of a chat room (extras roomId and updateTime, from ChatRoomSetingActivity), listed
 * with MemberAdapter; a row opens ChatMemberInfoActivity.
 */
public class ChatRoomMemberActivity extends BaseActivity {

    private TextView tvTitle;
    /**
     * Shared with MemberAdapter by reference; it is changed in place, never replaced, so the
     * adapter always sees the current members.
     */
    private List<ChatRoomMember> members = new ArrayList<>();
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_member);
        tvTitle = initTitleBar(R.string.scr_room_members);
        RecyclerView rvMembers = (RecyclerView) findViewById(R.id.rv_room_members);
        rvMembers.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter(this, members);
        rvMembers.setAdapter(adapter);

        String roomId = getIntent().getStringExtra("roomId");
        // 0 when the extra is absent; passed to the query as its time value.
        long updateTime = getIntent().getLongExtra("updateTime", 0);
        requestMembers(roomId, updateTime);
    }

    private void requestMembers(String roomId, long updateTime) {
        // MemberQueryType.NORMAL limits the query to normal members, and Integer.MAX_VALUE as the
        // limit asks for as many as the service returns in one call.
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembers(roomId, MemberQueryType.NORMAL, updateTime, Integer.MAX_VALUE)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        // The wrapper reports every outcome here; a null result leaves the list
                        // and title untouched.
                        if (result != null) {
                            members.clear();
                            members.addAll(result);
                            adapter.notifyDataSetChanged();
                            // For example, 12 members give the screen title followed by (12).
                            tvTitle.setText(getString(R.string.scr_room_members) + "(" + result.size() + ")");
                        }
                    }
                });
    }
}
