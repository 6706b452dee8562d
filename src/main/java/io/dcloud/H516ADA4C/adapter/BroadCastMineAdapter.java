/*
 * Shows the current user's own broadcasts as a RecyclerView list, with one item_minebroadcast row
 * per BroadcastBean. onBindViewHolder parses each item's create_time with getDay and shows the day
 * and month header only when they differ from the previous item's. It also fills the title,
 * counters, like icon, optional HTML text and image, and the public or private label. Tapping the
 * image opens LookPictureActivity, and tapping the row opens BroadCastDetailActivity. The list is
 * held by reference, so the caller's later changes show once the adapter is notified.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.activity.LookPictureActivity;
import io.dcloud.H516ADA4C.activity.PersonBroadcastListActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.util.PicassoUtils;

import java.util.List;

public class BroadCastMineAdapter extends RecyclerView.Adapter<BroadCastMineAdapter.MyBroadCastHolder> {
    private List<BroadcastBean> list;
    private LayoutInflater layoutInflater;
    private PersonBroadcastListActivity context;

    /**
     * The context is the owning activity itself, used for inflating, string resources, image
     * loading and starting activities.
     */
    public BroadCastMineAdapter(PersonBroadcastListActivity context, List<BroadcastBean> mDatas, boolean isSmallReport) {
        this.context = context;
        list = mDatas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyBroadCastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_minebroadcast, parent, false);
        MyBroadCastHolder holder = new MyBroadCastHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyBroadCastHolder holder, final int position) {
        // Any exception while binding is printed, and the row keeps whatever it showed before. One
        // example is a create_time too short or malformed for getDay.
        try {
            final BroadcastBean listBean = list.get(position);
            String create_time = listBean.getCreate_time();
            String day = getDay(create_time)[0];
            String month = getDay(create_time)[1];
            // A row with the same day and month as the row above hides its header, so the header
            // marks where a new day starts when items of one day are adjacent. Both branches set
            // visibility because a recycled holder keeps its last value.
            if (position == 0) {
                //第一条
                holder.tvBroadcastDaytime.setVisibility(View.VISIBLE);
                holder.tvBroadcastMonth.setVisibility(View.VISIBLE);

            } else {
                //跟之前的进行比对
                BroadcastBean lastBean = list.get(position - 1);
                String lastDay = getDay(lastBean.getCreate_time())[0];
                String lastMonth = getDay(lastBean.getCreate_time())[1];
                if (lastDay.equals(day) && lastMonth.equals(month)) {
                    //不显示
                    holder.tvBroadcastDaytime.setVisibility(View.GONE);
                    holder.tvBroadcastMonth.setVisibility(View.GONE);
                } else {
                    holder.tvBroadcastDaytime.setVisibility(View.VISIBLE);
                    holder.tvBroadcastMonth.setVisibility(View.VISIBLE);

                }
            }
            holder.tvBroadcastDaytime.setText(day == null ? "" : day);
            // The month comes from getDay without a leading zero, so "03" is shown as 3 followed
            // by the month character.
            holder.tvBroadcastMonth.setText(month == null ? "" : month + "月");
            holder.tvBroadcastTitle.setText(new String(listBean.getTitle()));
            // Builds one line from the hit, like and comment counts, separated by bullets.
            holder.tvReadState.setText(listBean.getHits() + "阅读 • " + listBean.getLikes() + "喜欢 • " + listBean.getComments() + "评论");
            String is_likes = listBean.getIs_likes();
            // Only the string "1" selects the filled like icon; null or any other value shows the
            // plain one.
            if ("1".equals(is_likes)) {
                holder.ivLike.setImageResource(R.drawable.broadcast_icon_like_pre);
            } else {
                holder.ivLike.setImageResource(R.drawable.broadcast_icon_like);
            }
            // Content text is rendered as HTML, and the view is hidden when the text is null or
            // empty so no blank gap remains.
            if (!TextUtils.isEmpty(listBean.getContent_text())) {
                holder.tvReportWordContent.setText(Html.fromHtml(listBean.getContent_text()));
                holder.tvReportWordContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvReportWordContent.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(listBean.getContent_img())) {
                holder.ivReportImageContent.setVisibility(View.VISIBLE);
                //加载图片
                int maxWidth = ScreenUtil.screenWidth;
                PicassoUtils.loadImageViewCrop(context, listBean.getContent_img(), holder.ivReportImageContent, maxWidth, R.drawable.default_picture);
            } else {
                holder.ivReportImageContent.setVisibility(View.GONE);

            }
            String type = listBean.getType();
            // Type "1" shows the private label; any other value, including null, shows the public
            // label.
            if ("1".equals(type)) {
                holder.tvBroadcastType.setText(context.getResources().getString(R.string.broadcast_private));
            } else {
                holder.tvBroadcastType.setText(context.getResources().getString(R.string.broadcast_public));
            }
            holder.ivReportImageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LookPictureActivity.class);
                    intent.putExtra("pictureUrl", listBean.getContent_img());
                    context.startActivity(intent);
                }
            });
            //跳转到对应的详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BroadCastDetailActivity.class);
                    intent.putExtra("user_id", MyApplication.user_id);
                    intent.putExtra("broadcast_id", listBean.getBroadcast_id());
                    // position is the value captured when this row was bound, and it is sent as
                    // the "position" extra.
                    intent.putExtra("position",position);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first ten characters of time, splits them on "-" and returns {day, month}; the
     * month loses a leading zero but the day keeps it. For a time starting "YYYY-03-07" the parts
     * are "03" and "07", giving {"07", "3"}. A null or shorter value throws.
     */
    public String[] getDay(String time) {
        String[] days = new String[2];
        String substring = time.substring(0, 10);
        String[] split = substring.split("-");
        String month = getNoZeroNumber(split[1]);
        String day = split[2];
        days[0] = day;
        days[1] = month;
        return days;

    }

    /**
     * Strips only one leading zero: "03" becomes "3", "10" stays "10", and "0" becomes an empty
     * string.
     */
    private String getNoZeroNumber(String _month) {
        String month = _month;
        if (_month.startsWith("0")) {
            month = _month.substring(1);
        }
        return month;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public static class MyBroadCastHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_broadcast_daytime)
        TextView tvBroadcastDaytime;
        @BindView(R.id.tv_broadcast_month)
        TextView tvBroadcastMonth;
        @BindView(R.id.tv_broadcast_title)
        TextView tvBroadcastTitle;
        @BindView(R.id.tv_broadcast_type)
        TextView tvBroadcastType;
        @BindView(R.id.tvReportWordContent)
        TextView tvReportWordContent;
        @BindView(R.id.ivReportImageContent)
        ImageView ivReportImageContent;
        @BindView(R.id.tvReadState)
        TextView tvReadState;
        @BindView(R.id.ivLike)
        ImageView ivLike;

        public MyBroadCastHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
