/*
 * Backs a list of users with an invite button on each row. getView reuses rows through a holder
 * stored as the view tag, shows the avatar and name, and styles the button as done or available
 * from the user's invited flag. Pressing the button posts a role change for that user in the
 * current chat room. On success the user is marked invited, updated in the local database, and the
 * list is redrawn so the button turns disabled.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.db.entity.User;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteGustAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so the invited
     * flag set after a request lands on the caller's User objects.
     */
    private List<User> mList = new ArrayList<>();

    public InviteGustAdapter(Context context, List<User> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow users when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteGustHolder holder = null;
        // A row is inflated and its views cached in a holder tag only when no recycled view is
        // given; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recy_item_inivite_history, null);
            holder = new InviteGustHolder();
            holder.ivGustHead = (HeadImageView) convertView.findViewById(R.id.iv_gust_head);
            holder.tvGustNick = (TextView) convertView.findViewById(R.id.tv_gust_nick);
            holder.btnInvite = (Button) convertView.findViewById(R.id.btn_invite);
            holder.rlItemMain = (LinearLayout) convertView.findViewById(R.id.rl_item_gust);
            convertView.setTag(holder);
        } else {
            holder = (InviteGustHolder) convertView.getTag();
        }
        final User member = mList.get(position);
        //显示头像
        Picasso.with(context).load(member.getAvatar()).placeholder(R.drawable.icon_eye).into(holder.ivGustHead);
        // Both branches set the enabled state, text and background, so a reused row never keeps
        // the other user's button state.
        if (member.getIsInVitate()) {
            holder.btnInvite.setEnabled(false);
            holder.btnInvite.setTextColor(context.getResources().getColor(R.color.divide_line_color));
            holder.btnInvite.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.btnInvite.setText(R.string.invitated);
        } else {
            holder.btnInvite.setEnabled(true);
            holder.btnInvite.setBackgroundResource(R.drawable.btn_invite_gust_selector);
            holder.btnInvite.setText(R.string.invitat);
        }
        //显示名称
        holder.tvGustNick.setText(member.getName());
        // The listener is replaced on each getView call and captures this row's user.
        holder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatMemberRole(member);
            }
        });

        return convertView;
    }

    class InviteGustHolder {
        HeadImageView ivGustHead;
        TextView tvGustNick;
        Button btnInvite;
        LinearLayout rlItemMain;
    }

    private void setChatMemberRole(final User member) {
        // The room id is read from ChatRoomActivity's static field at call time, so the request
        // targets whichever room that field holds then; opt and optvalue are fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("roomid", ChatRoomActivity.roomId); //聊天室id
        params.put("operator", MyApplication.user_id);    //操作者id
        params.put("target", member.getAccount());    //被操作者id
        params.put("opt", "2");
        params.put("optvalue", "true");
        VolleyUtils.newPost(API.CHAT_SET_USER_TYPE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                //更改数据库本地数据
                member.setInVitate(true);

                // The in-memory flag is set before the database update so the saved row stores the
                // invited state. Then notifyDataSetChanged rebinds every row. Any reply delivered
                // to success counts as an invite, whatever its content.
                MyApplication.getInstances().getDaoSession().getUserDao().update(member);
                InviteGustAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, "邀请成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
