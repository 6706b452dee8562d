package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.Comments;
import io.dcloud.H516ADA4C.bean.CommentsList;
import io.dcloud.H516ADA4C.bean.RefreshBroadcastDetail;
import io.dcloud.H516ADA4C.event.RefreshBroadcastItem;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.MyToast;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * One broadcast (extras user_id and broadcast_id) with its comments below and a box to add one.
 * A comment row opens BroadcastRemarkActivity with its comment_id. When a comment is added here or
 * a reply there (RefreshBroadcastDetail), the screen reloads and posts RefreshBroadcastItem so the
 * lists refresh that broadcast's row.
 */
public class BroadCastDetailActivity extends BaseActivity {

    private SwipeRefreshLayout srl;
    private XRecyclerView rvComments;
    private EditText etAddComment;
    private Button btnSend;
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
    private int page = 1;
    private int size = 20;
    private List<CommentsList> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        userId = getIntent().getStringExtra("user_id");
        broadcastId = getIntent().getStringExtra("broadcast_id");
        initView();
        EventBus.getDefault().register(this);
        requestAll();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scr_broadcast_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        rvComments = (XRecyclerView) findViewById(R.id.rv_comments);
        etAddComment = (EditText) findViewById(R.id.et_add_comment);
        btnSend = (Button) findViewById(R.id.btn_send_comment);

        View head = LayoutInflater.from(this).inflate(R.layout.broadcast_detail_head, null);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivAvatar = (ImageView) head.findViewById(R.id.iv_bro_avatar);
        tvName = (TextView) head.findViewById(R.id.tv_bro_name);
        tvSchool = (TextView) head.findViewById(R.id.tv_bro_school);
        tvTime = (TextView) head.findViewById(R.id.tv_bro_time);
        tvBroTitle = (TextView) head.findViewById(R.id.tv_bro_title);
        tvContent = (TextView) head.findViewById(R.id.tv_bro_content);
        ivPicture = (ImageView) head.findViewById(R.id.iv_bro_picture);
        tvReadState = (TextView) head.findViewById(R.id.tv_bro_read_state);
        rvComments.addHeaderView(head);

        adapter = new CommentAdapter();
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(adapter);
        rvComments.setPullRefreshEnabled(false);
        rvComments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestComments();
            }
        });
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAll();
            }
        });
        etAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSend.setEnabled(!TextUtils.isEmpty(etAddComment.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(MyApplication.user_id)) {
                    startActivity(new Intent(BroadCastDetailActivity.this, LoginMainActivity.class));
                    return;
                }
                String content = etAddComment.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendComment(content);
                }
            }
        });
    }

    private void requestAll() {
        page = 1;
        requestDetail();
        requestComments();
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
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        showBroadcast(gson.fromJson(response, BroadcastBean.class));
                    } else {
                        MsgUtils.showMsg(BroadCastDetailActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        tvName.setText(!TextUtils.isEmpty(broadcast.getUser_realname()) ? broadcast.getUser_realname() : broadcast.getUser_nick_name());
        tvSchool.setText(broadcast.getUser_in_school());
        if (!TextUtils.isEmpty(broadcast.getCreate_time())) {
            tvTime.setText(RichUtils.getBroadcastList(broadcast.getCreate_time()));
        }
        tvBroTitle.setText(broadcast.getTitle());
        String text = broadcast.getContent_text();
        tvContent.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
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
        tvReadState.setText(broadcast.getHits() + "阅读 • " + broadcast.getLikes() + "喜欢 • " + broadcast.getComments() + "评论");
    }

    private void requestComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("broadcast_id", broadcastId);
        params.put("page", page + "");
        params.put("size", size + "");
        final int requestedPage = page;
        VolleyUtils.newPost(API.BROADCAST_COMMENT_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        Comments result = gson.fromJson(response, Comments.class);
                        if (requestedPage == 1) {
                            comments.clear();
                        }
                        if (result.getList() != null) {
                            comments.addAll(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                        page = requestedPage + 1;
                    } else {
                        MsgUtils.showMsg(BroadCastDetailActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                srl.setRefreshing(false);
                rvComments.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srl.setRefreshing(false);
                rvComments.loadMoreComplete();
            }
        });
    }

    private void sendComment(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("broadcast_id", broadcastId);
        params.put("content", content);
        btnSend.setEnabled(false);
        VolleyUtils.newPost(API.BROADCAST_COMMENT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        MsgUtils.showMsg(BroadCastDetailActivity.this, "评论成功");
                        etAddComment.setText("");
                        onBroadcastChanged();
                    } else if ("1200".equals(errcode)) {//留言包括敏感字段
                        MyToast.makeText(BroadCastDetailActivity.this, getResources().getString(R.string.content_contain_sensitive));
                        btnSend.setEnabled(true);
                    } else {
                        MsgUtils.showMsg(BroadCastDetailActivity.this, getResources().getString(R.string.comment_fail));
                        btnSend.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                btnSend.setEnabled(true);
                showNetErrorToast();
            }
        });
    }

    /**
     * A reply was sent in BroadcastRemarkActivity.
     */
    @Subscribe
    public void refreshDetail(RefreshBroadcastDetail event) {
        onBroadcastChanged();
    }

    private void onBroadcastChanged() {
        requestAll();
        EventBus.getDefault().post(new RefreshBroadcastItem(broadcastId));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.SINGLE_BROADCAST_DETAIL_INFO);
        VolleyUtils.cancel(API.BROADCAST_COMMENT_LIST);
        VolleyUtils.cancel(API.BROADCAST_COMMENT);
        super.onDestroy();
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        CommentHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_comment_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }

    class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(BroadCastDetailActivity.this).inflate(R.layout.comment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            final CommentsList comment = comments.get(position);
            holder.tvName.setText(comment.getUser_nick_name());
            holder.tvTime.setText(TextUtils.isEmpty(comment.getCreate_time()) ? "" : RichUtils.getReportProductTime(comment.getCreate_time()));
            holder.tvContent.setText(comment.getComment_content());
            if (!TextUtils.isEmpty(comment.getUser_headimg_url())) {
                Picasso.with(BroadCastDetailActivity.this).load(comment.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(holder.ivAvatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.default_picture);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BroadCastDetailActivity.this, BroadcastRemarkActivity.class);
                    intent.putExtra("comment_id", comment.getComment_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
