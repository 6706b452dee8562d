/*
 * Fills the CommentsActivity hooks for one broadcast. The item parameter is broadcast_id, the list
 * and send APIs are the broadcast comment ones, and createHead inflates the header whose views
 * showBroadcast fills. reload() asks for the broadcast detail and then, through the base class,
 * for the first page of comments, so a swipe refreshes both; either reply stops the spinner.
 * onBroadcastChanged handles the two ways a change arrives: a comment sent here and a
 * RefreshBroadcastDetail event. The event bus registration made in onCreate is removed in
 * onDestroy.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.CommentsList;
import io.dcloud.H516ADA4C.bean.RefreshBroadcastDetail;
import io.dcloud.H516ADA4C.event.RefreshBroadcastItem;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * One broadcast (extras user_id and broadcast_id) with its comments below and a box to add one.
 * A comment row opens BroadcastRemarkActivity with its comment_id. When a comment is added here or
 * a reply there (RefreshBroadcastDetail), the screen reloads and posts RefreshBroadcastItem so the
 * lists refresh that broadcast's row.
 */
public class BroadCastDetailActivity extends CommentsActivity {

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvTime;
    private TextView tvBroTitle;
    private TextView tvContent;
    private ImageView ivPicture;
    private TextView tvReadState;

    private String userId;
    private String broadcastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate builds the views and calls createHead, so the header fields exist
        // before reload() below; no request is sent before the extras are read.
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("user_id");
        broadcastId = getIntent().getStringExtra("broadcast_id");
        // Registered for refreshDetail; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        reload();
    }

    @Override
    protected int titleRes() {
        return R.string.scr_broadcast_detail;
    }

    @Override
    protected String idKey() {
        return "broadcast_id";
    }

    @Override
    protected String idValue() {
        return broadcastId;
    }

    @Override
    protected String listApi() {
        return API.BROADCAST_COMMENT_LIST;
    }

    @Override
    protected String commentApi() {
        return API.BROADCAST_COMMENT;
    }

    @Override
    protected View createHead() {
        View head = LayoutInflater.from(this).inflate(R.layout.broadcast_detail_head, null);
        // Inflated with no parent, the header has no layout params, so full width and content
        // height are set by hand.
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivAvatar = (ImageView) head.findViewById(R.id.iv_bro_avatar);
        tvName = (TextView) head.findViewById(R.id.tv_bro_name);
        tvSchool = (TextView) head.findViewById(R.id.tv_bro_school);
        tvTime = (TextView) head.findViewById(R.id.tv_bro_time);
        tvBroTitle = (TextView) head.findViewById(R.id.tv_bro_title);
        tvContent = (TextView) head.findViewById(R.id.tv_bro_content);
        ivPicture = (ImageView) head.findViewById(R.id.iv_bro_picture);
        tvReadState = (TextView) head.findViewById(R.id.tv_bro_read_state);
        return head;
    }

    /**
     * The broadcast and its comments from the first page.
     */
    @Override
    protected void reload() {
        // The detail is asked for first; the two requests then run side by side, and whichever
        // answers first turns refreshing off.
        requestDetail();
        super.reload();
    }

    /**
     * No toast of its own: a failed network already shows when the broadcast itself fails to load.
     */
    @Override
    protected void onCommentsNetError() {
    }

    /**
     * Replaces the base reload with onBroadcastChanged, which also reloads, so the header's
     * comment count is refreshed and other screens are told.
     */
    @Override
    protected void onCommentSent() {
        onBroadcastChanged();
    }

    /**
     * Called on every bind, so a recycled row always gets the listener for the comment it now
     * shows.
     */
    @Override
    protected void bindRow(View row, final CommentsList comment) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BroadCastDetailActivity.this, BroadcastRemarkActivity.class);
                intent.putExtra("comment_id", comment.getComment_id());
                startActivity(intent);
            }
        });
    }

    private void requestDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("broadcast_id", broadcastId);
        params.put("type", "1");
        params.put("user_id", userId);
        VolleyUtils.newPost(API.SINGLE_BROADCAST_DETAIL_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only errcode 0 fills the header; any other code shows the server's errmsg
                    // and keeps the old contents.
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        showBroadcast(gson.fromJson(response, BroadcastBean.class));
                    } else {
                        MsgUtils.showMsg(BroadCastDetailActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the spinner stops even if parsing throws.
                srl.setRefreshing(false);
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srl.setRefreshing(false);
                showNetErrorToast();
            }
        });
    }

    private void showBroadcast(BroadcastBean broadcast) {
        // The real name wins; an empty real name falls back to the nickname.
        tvName.setText(!TextUtils.isEmpty(broadcast.getUser_realname()) ? broadcast.getUser_realname() : broadcast.getUser_nick_name());
        tvSchool.setText(broadcast.getUser_in_school());
        // An empty create time leaves the previous time text in place.
        if (!TextUtils.isEmpty(broadcast.getCreate_time())) {
            tvTime.setText(RichUtils.getBroadcastList(broadcast.getCreate_time()));
        }
        tvBroTitle.setText(broadcast.getTitle());
        String text = broadcast.getContent_text();
        // Content is parsed as HTML; an empty or null text shows nothing.
        tvContent.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
        // The picture view is hidden when there is no image URL, so the layout closes up.
        if (!TextUtils.isEmpty(broadcast.getContent_img())) {
            ivPicture.setVisibility(View.VISIBLE);
            Picasso.with(this).load(broadcast.getContent_img()).placeholder(R.drawable.default_picture).into(ivPicture);
        } else {
            ivPicture.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(broadcast.getUser_headimg_url())) {
            Picasso.with(this).load(broadcast.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.default_picture);
        }
        // The read count, likes and comment count are joined with fixed labels and bullets; for
        // example, 12, 3 and 5 appear in that order.
        tvReadState.setText(broadcast.getHits() + "阅读 • " + broadcast.getLikes() + "喜欢 • " + broadcast.getComments() + "评论");
    }

    /**
     * A reply was sent in BroadcastRemarkActivity.
     */
    @Subscribe
    public void refreshDetail(RefreshBroadcastDetail event) {
        onBroadcastChanged();
    }

    /**
     * Reloads this screen and posts RefreshBroadcastItem with this broadcastId so the lists can
     * update their row for it.
     */
    private void onBroadcastChanged() {
        reload();
        EventBus.getDefault().post(new RefreshBroadcastItem(broadcastId));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Only the detail request is cancelled here; the comment requests are cancelled by
        // super.onDestroy.
        VolleyUtils.cancel(API.SINGLE_BROADCAST_DETAIL_INFO);
        super.onDestroy();
    }
}
