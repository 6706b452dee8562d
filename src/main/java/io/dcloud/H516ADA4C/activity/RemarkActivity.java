package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import io.dcloud.H516ADA4C.bean.Comments;
import io.dcloud.H516ADA4C.bean.CommentsList;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.MyToast;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A headline's comments (extra edu_id), paged, with a box to add one. HeadLineActivity reloads its
 * comment count when it resumes.
 */
public class RemarkActivity extends BaseActivity {

    private SwipeRefreshLayout srl;
    private XRecyclerView rvComments;
    private EditText etAddComment;
    private Button btnSend;

    private String eduId;
    private int page = 1;
    private int size = 20;
    private List<CommentsList> comments = new ArrayList<>();
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        eduId = getIntent().getStringExtra("edu_id");
        initView();
        requestComments();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scr_comments);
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
                page = 1;
                requestComments();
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
                    startActivity(new Intent(RemarkActivity.this, LoginMainActivity.class));
                    return;
                }
                String content = etAddComment.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendComment(content);
                }
            }
        });
    }

    private void requestComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("edu_id", eduId);
        params.put("page", page + "");
        params.put("size", size + "");
        final int requestedPage = page;
        VolleyUtils.newPost(API.EDUCATION_COMMENT_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        Comments result = new Gson().fromJson(response, Comments.class);
                        if (requestedPage == 1) {
                            comments.clear();
                        }
                        if (result.getList() != null) {
                            comments.addAll(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                        page = requestedPage + 1;
                    } else {
                        MsgUtils.showMsg(RemarkActivity.this, jsonObject.optString("errmsg"));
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
                showNetErrorToast();
            }
        });
    }

    private void sendComment(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("edu_id", eduId);
        params.put("content", content);
        btnSend.setEnabled(false);
        VolleyUtils.newPost(API.EDUCATION_COMMENT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        MsgUtils.showMsg(RemarkActivity.this, "评论成功");
                        etAddComment.setText("");
                        page = 1;
                        requestComments();
                    } else if ("1200".equals(errcode)) {//留言包括敏感字段
                        MyToast.makeText(RemarkActivity.this, getResources().getString(R.string.content_contain_sensitive));
                        btnSend.setEnabled(true);
                    } else {
                        MsgUtils.showMsg(RemarkActivity.this, getResources().getString(R.string.comment_fail));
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

    @Override
    protected void onDestroy() {
        VolleyUtils.cancel(API.EDUCATION_COMMENT_LIST);
        VolleyUtils.cancel(API.EDUCATION_COMMENT);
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
            return new CommentHolder(LayoutInflater.from(RemarkActivity.this).inflate(R.layout.comment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            CommentsList comment = comments.get(position);
            holder.tvName.setText(comment.getUser_nick_name());
            holder.tvTime.setText(TextUtils.isEmpty(comment.getCreate_time()) ? "" : RichUtils.getReportProductTime(comment.getCreate_time()));
            holder.tvContent.setText(comment.getComment_content());
            if (!TextUtils.isEmpty(comment.getUser_headimg_url())) {
                Picasso.with(RemarkActivity.this).load(comment.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(holder.ivAvatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.default_picture);
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
