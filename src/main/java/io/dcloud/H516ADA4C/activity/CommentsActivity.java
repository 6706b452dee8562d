/*
 * Keeps one list of comments and a page counter. reload() sets the page to 1 and sends a request,
 * and a load-more at the bottom requests the next page. Each successful reply clears the list for
 * page 1 or appends otherwise, then advances the counter. The swipe layout, not the XRecyclerView,
 * does pull-to-refresh. Sending disables the button until the server answers, then calls
 * onCommentSent; pending requests are cancelled on destroy.
 */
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
 * A screen (layout activity_comments) listing the comments on one item, paged, with a box to add
 * one. The item is named to the server by one parameter (idKey(), e.g. edu_id); the list comes from
 * listApi() and a new comment goes to commentApi(). Subclasses may put a head above the comments.
 */
public abstract class CommentsActivity extends BaseActivity {

    /**
     * Protected so subclasses can stop its spinner when their own requests end.
     */
    protected SwipeRefreshLayout srl;
    private XRecyclerView rvComments;
    private EditText etAddComment;
    private Button btnSend;

    /**
     * The next page to ask for, starting at 1; it moves on only when a reply is read successfully.
     */
    private int page = 1;
    /**
     * Comments per page, sent as size.
     */
    private int size = 20;
    /**
     * Backing list of CommentAdapter; changed in place and followed by notifyDataSetChanged.
     */
    private List<CommentsList> comments = new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * Shared with subclasses for parsing their own replies.
     */
    protected Gson gson = new Gson();

    /**
     * String resource for the title bar. Like createHead, it is called during super.onCreate, so
     * it must not depend on fields a subclass sets afterwards.
     */
    protected abstract int titleRes();

    /** The parameter naming the commented item. */
    protected abstract String idKey();

    /**
     * Value sent under idKey() with every list and send request.
     */
    protected abstract String idValue();

    /**
     * URL of the list request; also passed to VolleyUtils.cancel in onDestroy.
     */
    protected abstract String listApi();

    protected abstract String commentApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initView();
    }

    /**
     * Above the comments; none unless a subclass gives one.
     */
    protected View createHead() {
        return null;
    }

    private void initView() {
        initTitleBar(titleRes());
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        rvComments = (XRecyclerView) findViewById(R.id.rv_comments);
        etAddComment = (EditText) findViewById(R.id.et_add_comment);
        btnSend = (Button) findViewById(R.id.btn_send_comment);

        // Called from onCreate via initView, before the subclass's own onCreate code runs; a
        // returned view is added as a header above the comment rows.
        View head = createHead();
        if (head != null) {
            rvComments.addHeaderView(head);
        }
        adapter = new CommentAdapter();
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(adapter);
        // Pull-to-refresh is left to the SwipeRefreshLayout around the list; the XRecyclerView
        // only pages at the bottom, which is why its onRefresh is empty.
        rvComments.setPullRefreshEnabled(false);
        rvComments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks for the current value of page, which the last successful reply left one
                // past the page it loaded.
                requestComments();
            }
        });
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        etAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text leaves the button disabled; clearing the box after a send
                // disables it again the same way.
                btnSend.setEnabled(!TextUtils.isEmpty(etAddComment.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the login screen opens and nothing is sent; the text
                // stays in the box.
                if (TextUtils.isEmpty(MyApplication.user_id)) {
                    startActivity(new Intent(CommentsActivity.this, LoginMainActivity.class));
                    return;
                }
                String content = etAddComment.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendComment(content);
                }
            }
        });
    }

    /**
     * Loads the comments again from the first page (swipe, and after a comment was added).
     */
    protected void reload() {
        // The list is cleared only when the page-1 reply arrives, so the old comments stay visible
        // until then.
        page = 1;
        requestComments();
    }

    /**
     * A comment was added.
     */
    protected void onCommentSent() {
        reload();
    }

    /**
     * The comment list could not be loaded.
     */
    protected void onCommentsNetError() {
        showNetErrorToast();
    }

    /**
     * Lets a subclass add to a comment row (e.g. a click).
     */
    protected void bindRow(View row, CommentsList comment) {
    }

    private void requestComments() {
        HashMap<String, String> params = new HashMap<>();
        // The subclass's item parameter, for example broadcast_id with its id, goes first; page
        // and size are sent as decimal strings.
        params.put(idKey(), idValue());
        params.put("page", page + "");
        params.put("size", size + "");
        // Captured now because page may change before the reply arrives. For example, a reply to
        // page 1 clears and fills the list and sets page to 2; a load-more then asks for page 2,
        // appends up to 20 more and sets page to 3.
        final int requestedPage = page;
        VolleyUtils.newPost(listApi(), params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        Comments result = gson.fromJson(response, Comments.class);
                        if (requestedPage == 1) {
                            comments.clear();
                        }
                        // A null list still counts as a loaded page, so page still advances.
                        if (result.getList() != null) {
                            comments.addAll(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                        page = requestedPage + 1;
                    } else {
                        MsgUtils.showMsg(CommentsActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both indicators are stopped on every reply, whether it held comments, an error
                // code or unparsable text.
                srl.setRefreshing(false);
                rvComments.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srl.setRefreshing(false);
                rvComments.loadMoreComplete();
                // A hook: by default it shows the net error toast, unless a subclass overrides it.
                onCommentsNetError();
            }
        });
    }

    private void sendComment(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put(idKey(), idValue());
        params.put("content", content);
        // Disabled while the request is out so one tap sends one comment; each failure path below
        // turns it back on.
        btnSend.setEnabled(false);
        VolleyUtils.newPost(commentApi(), params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        MsgUtils.showMsg(CommentsActivity.this, "评论成功");
                        // Clearing the box fires the text watcher, which leaves the button
                        // disabled until something new is typed.
                        etAddComment.setText("");
                        // Runs after the box is cleared; by default it reloads from page 1 so the
                        // new comment appears.
                        onCommentSent();
                    } else if ("1200".equals(errcode)) {//留言包括敏感字段
                        MyToast.makeText(CommentsActivity.this, getResources().getString(R.string.content_contain_sensitive));
                        btnSend.setEnabled(true);
                    } else {
                        MsgUtils.showMsg(CommentsActivity.this, getResources().getString(R.string.comment_fail));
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
        // Pending list and send requests are cancelled through VolleyUtils by the URLs they were
        // sent to.
        VolleyUtils.cancel(listApi());
        VolleyUtils.cancel(commentApi());
        super.onDestroy();
    }

    /**
     * Holds the four views of one comment_list_item row, looked up once per holder.
     */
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
            return new CommentHolder(LayoutInflater.from(CommentsActivity.this).inflate(R.layout.comment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            // Rows come from the shared comments list in order.
            CommentsList comment = comments.get(position);
            holder.tvName.setText(comment.getUser_nick_name());
            // An empty time sets empty text, so a recycled row does not keep another comment's
            // time.
            holder.tvTime.setText(TextUtils.isEmpty(comment.getCreate_time()) ? "" : RichUtils.getReportProductTime(comment.getCreate_time()));
            holder.tvContent.setText(comment.getComment_content());
            if (!TextUtils.isEmpty(comment.getUser_headimg_url())) {
                Picasso.with(CommentsActivity.this).load(comment.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(holder.ivAvatar);
            } else {
                // The default picture is set explicitly, so a recycled row does not keep another
                // user's avatar.
                holder.ivAvatar.setImageResource(R.drawable.default_picture);
            }
            // Runs on every bind, after the base fields are filled, so a subclass sees the comment
            // now in this row.
            bindRow(holder.itemView, comment);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
