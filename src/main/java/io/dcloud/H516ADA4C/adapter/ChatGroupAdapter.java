/*
 * Shows chat groups in an ExpandableListView. Each group header is a name from groupInfos, and its
 * children are the ChatRoomBean entries in the childInfos list at the same index, so the two lists
 * must stay parallel. Group views show the name and an indicator that changes with expansion, and
 * child views show the group name and a local avatar. Tapping a child checks for a saved login
 * token, then opens either a chat room or a team session depending on the group type.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.NimUIKit;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.ChatRoomBean;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.view.RoundImageView;

import java.util.List;

public class ChatGroupAdapter extends BaseExpandableListAdapter {

    List<String> groupInfos;
    List<List<ChatRoomBean>> childInfos;

    Context context;

    public ChatGroupAdapter(Context context, List<String> groupInfos, List<List<ChatRoomBean>> childInfos) {
        this.childInfos = childInfos;
        this.groupInfos = groupInfos;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // Gives the size of groupInfos, which must not be null.
        return groupInfos.size() != 0 ? groupInfos.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when childInfos is empty; otherwise childInfos needs an entry for
        // groupPosition.
        return childInfos.size() != 0 ? childInfos.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childInfos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so children in different groups share ids, and hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The row view is reused when given and inflated only when null.
        if (convertView == null) {
            //加载可扩展item的布局
            convertView = View.inflate(context, R.layout.message_chat_item, null);
        }
        TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        tv_group_name.setText(groupInfos.get(groupPosition));
        ImageView ivIndecator = (ImageView) convertView.findViewById(R.id.iv_groupindicator);
        // The indicator background follows isExpanded: the expand icon while collapsed and the
        // collapse icon while open.
        if (!isExpanded) {
            ivIndecator.setBackgroundResource(R.drawable.message_group_icon_expand);
        } else {
            ivIndecator.setBackgroundResource(R.drawable.message_group_icon_collapse);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A null childInfos or an out-of-range group or child index returns convertView unchanged,
        // which may be null.
        if (childInfos == null ||
                groupPosition > (childInfos.size() - 1) || childPosition > (childInfos.get(groupPosition).size() - 1)) {
            return convertView;
        }
        final ChatRoomBean childBean = childInfos.get(groupPosition).get(childPosition);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_groups_item, null);
        }
        RoundImageView riv_my_groups_item = (RoundImageView) convertView.findViewById(R.id.riv_my_groups_item);
        TextView tv_my_groups_item_name = (TextView) convertView.findViewById(R.id.tv_my_groups_item_name);
        LinearLayout line_chat_root = (LinearLayout) convertView.findViewById(R.id.line_chat_root);

        tv_my_groups_item_name.setText(childBean.getTname());
        // The listener is set on the inner row root rather than on the child item, and children
        // are reported as not selectable.
        line_chat_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childBean != null) {
                    String tid = childBean.getTid();
                    // The token is read from SPUtils under "token" at click time, so logging in
                    // after the list is shown takes effect without rebinding.
                    String token = SPUtils.getString(context, "token", null);
                    // Without a token the user is asked to log in and no chat opens.
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Group type "2" opens ChatRoomActivity with the tid; any other type opens a
                    // team session through NimUIKit.
                    if ("2".equals(childBean.getGroup_type())){
                        //跳转到聊天室
                        ChatRoomActivity.start(context, tid + "", null);

                    }else {
                        NimUIKit.startTeamSession(context, tid + "");
                    }
                }
            }
        });
        String group_type = childBean.getGroup_type();
        // Type "2" gets the course avatar and other types the group-chat avatar, both loaded as
        // circles from local drawables.
        if ("2".equals(group_type)) {
            ImageUtils.showCircleImageLocal(context, R.drawable.avatar_course3, riv_my_groups_item);
        } else {
            ImageUtils.showCircleImageLocal(context, R.drawable.message_avatar_groupchat, riv_my_groups_item);

        }
        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled only by the listener on line_chat_root.
        return false;
    }
}
