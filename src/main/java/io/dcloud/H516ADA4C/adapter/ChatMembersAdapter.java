/*
 * Shows chat room members in a RecyclerView, with one chat_member_item per ChatRoomMember. Each
 * row has a shortened nickname, an avatar loaded by Picasso and a label for the member's role.
 * getMemberResource maps the member type value to a label drawable; it is public and static, so it
 * needs no adapter instance. Tapping the avatar opens ChatMemberInfoActivity with the member
 * passed in a Bundle.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.ChatMemberInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatMembersAdapter extends RecyclerView.Adapter<ChatMembersAdapter.ViewHolder> {
    private List<ChatRoomMember> messages = new ArrayList<>();
    private Context context;

    public ChatMembersAdapter(Context context, List<ChatRoomMember> messages) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout params on the root of
        // chat_member_item are not applied against the RecyclerView.
        View inflate = View.inflate(context, R.layout.chat_member_item, null);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatRoomMember message = messages.get(position);
        if (message != null) {
            // The name is cleared when no nickname exists, so a recycled row does not keep the
            // previous member's name.
            if (!TextUtils.isEmpty(message.getNick())) {
                // Names longer than three characters keep the first three and get "..." added, so
                // "abcdef" shows "abc..." and "abc" shows as is.
                if (message.getNick().length() > 3) {
                    String smallNick = message.getNick().substring(0, 3);
                    holder.tv_member_name.setText(smallNick + "...");
                } else {
                    //不超过三个字
                    holder.tv_member_name.setText(message.getNick());
                }
            } else {
                holder.tv_member_name.setText("");
            }
            // The avatar URL is loaded into the head view with default_picture as the placeholder.
            Picasso.with(context).load(message.getAvatar()).placeholder(R.drawable.default_picture).into(holder.iv_member_head);
            // Passes true, so creators get the host label, admins the speaker label and every
            // other type the guest label.
            int memberDrawable = getMemberResource(message.getMemberType().getValue(), context, true);
            if (memberDrawable != 0) {
                holder.iv_member_type.setImageResource(memberDrawable);
            }
            holder.iv_member_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatMemberInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The member is put into the bundle as a Serializable under the key "member".
                    bundle.putSerializable("member", message);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        HeadImageView iv_member_head;
        ImageView iv_member_type;
        TextView tv_member_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_member_head = (HeadImageView) itemView.findViewById(R.id.iv_member_head);
            iv_member_type = (ImageView) itemView.findViewById(R.id.iv_member_type);
            tv_member_name = (TextView) itemView.findViewById(R.id.tv_member_name);
        }
    }

    /**
     * Compares memberType with the values of MemberType.CREATOR and MemberType.ADMIN. Any other
     * value gets the guest label only when isDisplayGuest is true, and 0 otherwise, so callers
     * must check for 0 before using the result. context is not read.
     */
    public static int getMemberResource(int memberType, Context context, boolean isDisplayGuest) {
        int drawable = 0;
        if (memberType == MemberType.CREATOR.getValue()) {
            drawable = R.drawable.label_host;
        } else if (memberType == MemberType.ADMIN.getValue()) {
            drawable = R.drawable.label_speaker;
        } else if (isDisplayGuest) {
            drawable = R.drawable.label_guest;
        }

        return drawable;
    }
}
