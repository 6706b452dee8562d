/*
 * Lists chat room members in a RecyclerView with nickname, avatar and a member-type icon. Tapping
 * a row opens ChatMemberInfoActivity with the ChatRoomMember passed as a serializable extra named
 * member. The icon's drawable id comes from ChatMembersAdapter.getMemberResource.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.ChatMemberInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> implements View.OnClickListener {
    private List<ChatRoomMember> members = new ArrayList<>();
    private Context context;
    private int type;

    //构造方法
    public MemberAdapter(Context context, List<ChatRoomMember> list) {
        this.members = list;
        this.context = context;
    }

    @Override
    public MemberAdapter.MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.chat_member_sort_list_item, null);
        // onBindViewHolder replaces this listener with a per-row one before the row is shown.
        convertView.setOnClickListener(this);
        return new MemberHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MemberHolder viewHolder, int position) {
        final ChatRoomMember member = members.get(position);
        viewHolder.tv_member_name.setText(member.getNick());
        //加载头像
        Picasso.with(context).load(member.getAvatar()).placeholder(R.drawable.default_picture).into(viewHolder.iv_member_head);
        //加载等级
        int memberDrawable = ChatMembersAdapter.getMemberResource(member.getMemberType().getValue(), context, true);
        if (memberDrawable != 0) {
            viewHolder.iv_member_type.setImageResource(memberDrawable);
        }
        //加载事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatMemberInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("member", member);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onClick(View v) {

    }

    class MemberHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_member_head)
        HeadImageView iv_member_head;
        @BindView(R.id.iv_member_type)
        ImageView iv_member_type;
        @BindView(R.id.tv_member_name)
        TextView tv_member_name;

        public MemberHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the three annotated fields from itemView, so their ids must
            // exist in chat_member_sort_list_item.
            ButterKnife.bind(this, itemView);
        }
    }
}
