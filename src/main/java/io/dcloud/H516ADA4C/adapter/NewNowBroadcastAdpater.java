/*
 * Renders broadcast posts in a RecyclerView in one of three modes, chosen by broadcastType when
 * the adapter is built. Mode 1 hides the hot count and the rank. Mode 2 shows both. Mode 5 shows
 * both but hides the content block and restyles the title; any other value skips all mode-specific
 * steps. Every row gets the author, avatar, school, reporter badge, time, title and like icon, and
 * only modes 1 and 2 fill the counts, text and image. Tapping the image opens LookPictureActivity,
 * and tapping the row opens BroadCastDetailActivity.
 */
package io.dcloud.H516ADA4C.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.activity.LookPictureActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.PicassoUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.List;

public class NewNowBroadcastAdpater extends RecyclerView.Adapter<NewNowBroadcastAdpater.MyBroadCastHolder> {

    private LayoutInflater layoutInflater;
    private List<BroadcastBean> list;
    private Activity context;
    /**
     * Fixed for the life of the adapter, so every row uses the same mode. For that reason, views
     * that one mode hides or restyles never need resetting when a holder is recycled.
     */
    private int broadcastType;

    public NewNowBroadcastAdpater(Activity context, List<BroadcastBean> mDatas, int broadcastType) {
        this.context = context;
        this.list = mDatas;
        layoutInflater = LayoutInflater.from(context);
        this.broadcastType = broadcastType;
    }

    @Override
    public NewNowBroadcastAdpater.MyBroadCastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.new_now_broadcast_item, parent, false);
        return new NewNowBroadcastAdpater.MyBroadCastHolder(view);
    }

    @Override
    public void onBindViewHolder(NewNowBroadcastAdpater.MyBroadCastHolder holder, final int position) {

        final BroadcastBean listBean = list.get(position);
        // The font is loaded from assets on each bind and applied only to the rank text.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/LT_11440.ttf");
        if (broadcastType == 1) {//最新广播
            holder.tvHot.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.GONE);

        } else if (broadcastType == 2) {//热门广播
            holder.tvHot.setText(listBean.getHots());
            // The rank is 1-based, so position 0 shows "NO.1" and position 9 shows "NO.10".
            holder.tvRank.setText("NO." + (position + 1));
        } else if (broadcastType == 5) {
            holder.llBroContentRoot.setVisibility(View.GONE);
            holder.tvRank.setText("NO." + (position + 1));
            holder.tvHot.setText(listBean.getHots());
            // Mode 5 switches the title to the default typeface at normal weight. It sets dp_12
            // padding on both sides, dp_17 at the bottom and none at the top.
            holder.tvReportTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            int dp_17 = context.getResources().getDimensionPixelOffset(R.dimen.dp_17);
            int dp_12 = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            holder.tvReportTitle.setPadding(dp_12, 0, dp_12, dp_17);
        }
        holder.tvRank.setTypeface(typeFace);
        // An empty create time hides the time view rather than showing blank text.
        if (!TextUtils.isEmpty(listBean.getCreate_time())) {
            holder.tvSendReportTime.setText(RichUtils.getBroadcastList(listBean.getCreate_time()));
            holder.tvSendReportTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendReportTime.setVisibility(View.GONE);
        }
        // Only the exact string "1" counts as liked; null or any other value shows the plain icon.
        if ("1".equals(listBean.getIs_likes())) {
            holder.ivLike.setImageResource(R.drawable.broadcast_icon_like_pre);
        } else {
            holder.ivLike.setImageResource(R.drawable.broadcast_icon_like);
        }
        if (broadcastType == 1 || broadcastType == 2) {
            // Example: hits 10, likes 2 and comments 3 produce "10阅读 • 2喜欢 • 3评论".
            holder.tvReadState.setText(listBean.getHits() + "阅读 • " + listBean.getLikes() + "喜欢 • " + listBean.getComments() + "评论");
            if (!TextUtils.isEmpty(listBean.getContent_text())) {
                // content_text is parsed as HTML, so its markup is rendered instead of being shown
                // as literal tags.
                holder.tvReportWordContent.setText(Html.fromHtml(listBean.getContent_text()));
                holder.tvReportWordContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvReportWordContent.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(listBean.getContent_img())) {
                holder.ivReportImageContent.setVisibility(View.VISIBLE);
                // The screen width from ScreenUtil is passed as the maximum width for the cropped
                // load, with default_picture as the fallback drawable.
                int maxWidth = ScreenUtil.screenWidth;
                PicassoUtils.loadImageViewCrop(context, listBean.getContent_img(), holder.ivReportImageContent, maxWidth, R.drawable.default_picture);
            } else {
                holder.ivReportImageContent.setVisibility(View.GONE);
            }
        }


        // Uses the real name when present, otherwise the nickname as it is, even if the nickname
        // is empty.
        if (!TextUtils.isEmpty(listBean.getUser_realname())) {
            holder.tvName.setText(listBean.getUser_realname());
        } else {
            holder.tvName.setText(listBean.getUser_nick_name());
        }

        if (!TextUtils.isEmpty(listBean.getUser_headimg_url())) {
            ImageUtils.loadCircleImageFromInternet(context, listBean.getUser_headimg_url(), holder.ivAvatar);
        } else {
            ImageUtils.showCircleImageLocal(context, R.drawable.default_picture, holder.ivAvatar);
        }
        holder.tvReportSchool.setText(listBean.getUser_in_school());
        // The reporter badge appears only when is_reporter is exactly "1". Calling equals on the
        // literal keeps a null value safe.
        if ("1".equals(listBean.getIs_reporter())) {
            holder.ivReportLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivReportLabel.setVisibility(View.GONE);
        }
        holder.tvReportTitle.setText(listBean.getTitle());
        // This listener is attached even when the image is GONE; a GONE view receives no taps, so
        // it never fires in that case.
        holder.ivReportImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LookPictureActivity.class);
                intent.putExtra("pictureUrl", listBean.getContent_img());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, BroadCastDetailActivity.class);
                // The detail screen receives the current user id, the broadcast id and the
                // position captured during this bind.
                intent.putExtra("user_id", MyApplication.user_id);
                intent.putExtra("broadcast_id", listBean.getBroadcast_id());
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * The fields are package-private so that NewNowBroadcastAdpater$MyBroadCastHolder_ViewBinding
     * can assign them. ButterKnife.bind fills all thirteen of them in the constructor.
     */
    public static class MyBroadCastHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.ivReportLabel)
        ImageView ivReportLabel;
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvSendReportTime)
        TextView tvSendReportTime;
        @BindView(R.id.tvReportSchool)
        TextView tvReportSchool;
        @BindView(R.id.tvReportTitle)
        TextView tvReportTitle;
        @BindView(R.id.tvReportWordContent)
        TextView tvReportWordContent;
        @BindView(R.id.ivReportImageContent)
        ImageView ivReportImageContent;
        @BindView(R.id.tvReadState)
        TextView tvReadState;
        @BindView(R.id.tvHot)
        TextView tvHot;
        @BindView(R.id.tvRank)
        TextView tvRank;
        @BindView(R.id.llBroContentRoot)
        LinearLayout llBroContentRoot;
        @BindView(R.id.ivLike)
        ImageView ivLike;

        public MyBroadCastHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
