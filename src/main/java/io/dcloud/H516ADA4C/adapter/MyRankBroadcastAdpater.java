/*
 * Shows a ranked list of broadcast authors in a RecyclerView. Each row shows the rank, avatar,
 * author name, school, a shortened title and the broadcast count, and tapping a row opens
 * PersonBroadcastListActivity. The rank comes from the list position, not from any bean field, so
 * the list must already be in rank order; the first three rows also get medal icons. The row views
 * reach MyBroadCastHolder through ButterKnife and its _ViewBinding class.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.PersonBroadcastListActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.util.ImageUtils;

import java.util.List;

public class MyRankBroadcastAdpater extends RecyclerView.Adapter<MyRankBroadcastAdpater.MyBroadCastHolder> {

    private LayoutInflater layoutInflater;
    private List<BroadcastBean> list;
    private Context context;

    public MyRankBroadcastAdpater(Context context, List<BroadcastBean> mDatas) {
        this.context = context;
        this.list = mDatas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyBroadCastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.my_rank_broadcast_item, parent, false);
        return new MyBroadCastHolder(view);
    }

    @Override
    public void onBindViewHolder(MyBroadCastHolder viewHolder, final int position) {
        final BroadcastBean message = list.get(position);
        if (message != null) {
            // Positions 0, 1 and 2 get the first-, second- and third-place icons. Every other row
            // must set GONE explicitly, because a recycled holder may still show a medal.
            if (position == 0) {
                viewHolder.ivBroadcastRank.setImageResource(R.drawable.contest_icon_no1);
                viewHolder.ivBroadcastRank.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                viewHolder.ivBroadcastRank.setImageResource(R.drawable.contest_icon_no2);
                viewHolder.ivBroadcastRank.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                viewHolder.ivBroadcastRank.setImageResource(R.drawable.contest_icon_no3);
                viewHolder.ivBroadcastRank.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivBroadcastRank.setVisibility(View.GONE);
            }

            // The author block is hidden only when school, nickname and real name are all empty.
            // If any one of them is present, the block is shown.
            if (TextUtils.isEmpty(message.getUser_in_school()) && TextUtils.isEmpty(message.getUser_nick_name()) && TextUtils.isEmpty(message.getUser_realname())) {
                viewHolder.llAuthorRoot.setVisibility(View.GONE);
            } else {
                viewHolder.llAuthorRoot.setVisibility(View.VISIBLE);
            }
            // The rank is 1-based. Position 98 shows 99 with dp_26 left padding, while position 99
            // shows 100 and switches to dp_18.
            int rank = position + 1;
            if (rank >= 100) {
                viewHolder.tvRank.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_18), 0, 0, 0);
            } else {
                viewHolder.tvRank.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_26), 0, 0, 0);
            }
            viewHolder.tvRank.setText(rank + "");
            // The typeface is read from assets on every bind and is shared by the rank text and
            // the broadcast-count text.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/LT_11440.ttf");
            viewHolder.tvRank.setTypeface(typeFace);

            // The real name takes priority over the nickname. If both are empty the text is set to
            // "", so a recycled row never keeps the previous author's name.
            if (!TextUtils.isEmpty(message.getUser_realname())) {
                viewHolder.tv_author.setText(message.getUser_realname());
            } else if (!TextUtils.isEmpty(message.getUser_nick_name())) {
                viewHolder.tv_author.setText(message.getUser_nick_name());
            } else {
                viewHolder.tv_author.setText("");
            }
            if (!TextUtils.isEmpty(message.getTitle())) {
                // Titles longer than 7 characters are cut to their first 7 characters. For
                // example, "ABCDEFGHIJ" becomes 《ABCDEFG...》, and "ABC" becomes 《ABC》. The length
                // counts UTF-16 units.
                if (message.getTitle().length() > 7) {
                    String substring = message.getTitle().substring(0, 7);
                    viewHolder.tv_title.setText("《" + substring + "...》");
                } else {
                    viewHolder.tv_title.setText("《" + message.getTitle() + "》");
                }
            }
            viewHolder.tvSchool.setText(message.getUser_in_school());
            // An empty avatar URL falls back to the local default avatar image, drawn through the
            // same circular style.
            if (TextUtils.isEmpty(message.getUser_headimg_url())) {
                ImageUtils.showCircleImageLocal(context, R.drawable.nim_avatar_default, viewHolder.iv_competition_avatar);
            } else {
                ImageUtils.loadCircleImageFromInternet(context, message.getUser_headimg_url(), viewHolder.iv_competition_avatar);
            }
            viewHolder.tvBroadcastNumber.setText(message.getBroadcast_times());
            viewHolder.tvBroadcastNumber.setTypeface(typeFace);

        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // MyApplication.user_id must be non-null here, since equals is called on it.
                // Tapping the current user's own row opens the list with no extras. Any other row
                // passes that user's id, plus the real name or, if the real name is empty, the
                // nickname.
                if (MyApplication.user_id.equals(message.getUser_id())) {
                    Intent intent1 = new Intent(context, PersonBroadcastListActivity.class);
                    context.startActivity(intent1);
                } else {
                    Intent intent = new Intent(context, PersonBroadcastListActivity.class);
                    intent.putExtra("otherusierid", message.getUser_id());
                    intent.putExtra("otherusername", TextUtils.isEmpty(message.getUser_realname()) ? message.getUser_nick_name() : message.getUser_realname());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * The fields are package-private so that MyRankBroadcastAdpater$MyBroadCastHolder_ViewBinding
     * can assign them. ButterKnife.bind fills all of them in the constructor before any bind
     * happens.
     */
    public static class MyBroadCastHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRank)
        TextView tvRank;
        @BindView(R.id.iv_competition_avatar)
        ImageView iv_competition_avatar;
        @BindView(R.id.tv_author)
        TextView tv_author;
        @BindView(R.id.tvSchool)
        TextView tvSchool;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tvBroadcastNumber)
        TextView tvBroadcastNumber;
        @BindView(R.id.ivBroadcastRank)
        ImageView ivBroadcastRank;
        @BindView(R.id.llAuthorRoot)
        LinearLayout llAuthorRoot;

        public MyBroadCastHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
