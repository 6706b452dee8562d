/*
 * Shows one broadcast comment as a list header, with a paged list of its replies below, and lets
 * the user post either a reply to the comment or a reply to one of its replies. onCreate binds the
 * views, builds the header and adapter, wires the listeners, then runs the header fetch and the
 * first page fetch. Pull-to-refresh, load-more and a successful send all go through
 * requestComments, which shares page and commentsList with the adapter. The input bar and its dim
 * overlay are opened by showViewAndSoftInput and closed by hideViewAndSoftInput, with
 * mIsSoftKeyboardShowing tracking which state is current. isReplay and replayId, set by whichever
 * reply button was tapped last, decide what sendBroadcastReply targets.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BroadcastCommentDetailBean;
import io.dcloud.H516ADA4C.bean.BroadcastCommentRemarkBean;
import io.dcloud.H516ADA4C.bean.RefreshBroadcastDetail;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.MyToast;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ContainsEmojiEditText;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastRemarkActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_remark)
    XRecyclerView rvRemark;
    /**
     * Id of the comment being shown, taken from the launching intent. Both fetches send it, and so
     * does a post made from the header's reply button.
     */
    private String comment_id;
    private BroadcastRemarkAdpater adapter;
    /**
     * These header views come from a separately inflated layout, so they are looked up by hand in
     * initView rather than bound by ButterKnife.
     */
    HeadImageView ivCommentAvatar;
    TextView tvCommentName;
    TextView tvCommentTime;
    TextView tvComment;
    TextView tvCommentContent;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    private Gson gson;
    /**
     * Next page to request. It starts at 1, returns to 1 on refresh or after a send, and goes up
     * by one only after a successful page.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Backs the adapter directly. Pages are appended to it, and it is cleared only when a response
     * arrives while the swipe indicator is spinning.
     */
    private List<BroadcastCommentRemarkBean.ListBean> commentsList = new ArrayList<>();
    @BindView(R.id.ll_remark_empty)
    LinearLayout llRemarkEmpty;
    View viewHead;
    @BindView(R.id.ll_root)
    RelativeLayout llRoot;
    @BindView(R.id.et_add_remark)
    ContainsEmojiEditText etAddRemark;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.ll_remark_zone)
    LinearLayout llRemarkZone;
    /**
     * Id of the reply chosen as the target. It is meaningful only while isReplay is true.
     */
    private String replayId;
    /**
     * False means a post goes to the comment under comment_id; true means it goes to the reply
     * under replayId.
     */
    private boolean isReplay = false;
    private InputMethodManager imm;
    @BindView(R.id.view_alpha)
    View viewAlpha;
    /**
     * Lets touch and back-key handling close the input bar instead of doing their usual work.
     */
    boolean mIsSoftKeyboardShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_remark);
        ButterKnife.bind(this);
        // initView must come before bindListener, because it assigns tvComment, imm and the other
        // header views that the listeners use. requestAll comes last, since its callbacks need
        // gson and the adapter.
        initView();
        bindListener();
        requestAll();
    }

    private void bindListener() {
        etAddRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only when the trimmed text is non-empty, so typing
                // only spaces, as in "   ", leaves it disabled.
                String content = etAddRemark.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    btn_send.setEnabled(false);
                } else {
                    btn_send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging. Because the indicator is spinning when the response
                // arrives, requestComments clears the old list before adding the new page.
                page = 1;
                requestComments();
            }
        });
        //滑动到底加载更多
        rvRemark.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more leaves page as it is, so the next page is appended to what is already
                // shown.
                requestComments();
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's reply button clears any reply target chosen earlier, so the next
                // post goes to the comment itself.
                isReplay = false;
                showViewAndSoftInput();
            }
        });
        viewAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAndSoftInput();
            }
        });
    }

    private void requestAll() {
        // The two requests run independently, and each one stops both loading indicators when it
        // finishes.
        requestComments();
        requestCommentDetail();
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tvTitle.setText("评论详情");
        comment_id = getIntent().getStringExtra("comment_id");
        // The header is inflated with no parent, so it is given explicit width and height layout
        // params before it is added to the list.
        viewHead = LayoutInflater.from(this).inflate(R.layout.bro_remark_detail_head, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHead.setLayoutParams(params);

        ivCommentAvatar = viewHead.findViewById(R.id.iv_comment_avatar);
        tvCommentName = viewHead.findViewById(R.id.tvCommentName);
        tvCommentTime = viewHead.findViewById(R.id.tvCommentTime);
        tvComment = viewHead.findViewById(R.id.tvComment);
        tvCommentContent = viewHead.findViewById(R.id.tvCommentContent);
        // The header sits above the adapter's rows, and the rows come only from commentsList.
        rvRemark.addHeaderView(viewHead);
        adapter = new BroadcastRemarkAdpater(this);
        rvRemark.setAdapter(adapter);
        rvRemark.setLayoutManager(new LinearLayoutManager(this));
        gson = new Gson();
        // Refreshing is left to the surrounding SwipeRefreshLayout, which is why the list's own
        // onRefresh callback does nothing.
        rvRemark.setPullRefreshEnabled(false);
        srl.setColorSchemeResources(R.color.mainColor, R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestCommentDetail() {

        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        VolleyUtils.newPost(API.BROADCAST_COMMENT_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string when errcode is missing, so a response
                    // without errcode takes the failure branch.
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        BroadcastCommentDetailBean comment = gson.fromJson(response, BroadcastCommentDetailBean.class);
                        tvCommentName.setText(comment.getUser_nick_name());
                        tvCommentContent.setText(comment.getComment_content());
                        // The raw create_time is formatted by RichUtils before display, in the
                        // same way as the times on the reply rows.
                        tvCommentTime.setText(RichUtils.getReportProductTime(comment.getCreate_time()));
                        // The placeholder stays visible until the avatar image loads.
                        Picasso.with(BroadcastRemarkActivity.this).load(comment.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(ivCommentAvatar);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        Toast.makeText(BroadcastRemarkActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        // When the header fails to load, the empty-state view is shown.
                        llRemarkEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs on success, on a server error and after a parse exception alike, so
                // the spinners never stay on.
                srl.setRefreshing(false);
                rvRemark.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);

                llRemarkEmpty.setVisibility(View.VISIBLE);
                srl.setRefreshing(false);
                rvRemark.loadMoreComplete();
            }
        });

    }

    private void requestComments() {

        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        // Paging values are sent as strings, because the request params map holds only strings.
        params.put("page", page + "");
        params.put("size", size + "");
        VolleyUtils.newPost(API.BROADCAST_COMMENT_REPLAY_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        BroadcastCommentRemarkBean comments = gson.fromJson(response, BroadcastCommentRemarkBean.class);
                        // Only a refresh clears the list; an initial load or a load-more appends
                        // to it.
                        if (srl.isRefreshing()) {
                            commentsList.clear();
                        }
                        // If the response has no "list", getList may be null and nothing is
                        // added.
                        if (comments.getList() != null) {
                            commentsList.addAll(comments.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state view follows the whole list, not just this page. If page
                        // 2 comes back empty after 20 rows, the view stays hidden.
                        if (commentsList.size() == 0) {
                            llRemarkEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llRemarkEmpty.setVisibility(View.GONE);
                        }
                        // With page 1 loaded, page becomes 2. A failed request leaves page
                        // unchanged, so the next load-more asks for the same page again.
                        page++;
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        Toast.makeText(BroadcastRemarkActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                srl.setRefreshing(false);
                rvRemark.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                // A network failure shows the empty-state view and stops both indicators, whatever
                // rows are already on screen.
                super.error(error);
                llRemarkEmpty.setVisibility(View.VISIBLE);
                srl.setRefreshing(false);
                rvRemark.loadMoreComplete();
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.btn_send, R.id.ll_remark_zone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                hideViewAndSoftInput();
                finish();
                break;
            case R.id.btn_send:
                // The trimmed text is checked again here, in addition to the button being enabled.
                String content = etAddRemark.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendBroadcastReply(content);
                }
                break;
        }
    }

    private void sendBroadcastReply(final String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        // A post carries exactly one target: comment_id for a top-level reply, or reply_id when a
        // row's reply button set isReplay.
        if (!isReplay) {
            params.put("comment_id", comment_id);
        } else {
            params.put("reply_id", replayId);
        }

        params.put("content", content);
        VolleyUtils.newPost(API.BROADCAST_REMARK_REPLY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Error code 1200 gets its own sensitive-content message; every other non-zero
                    // code gets the generic failure toast.
                    if (errcode.equals("0")) {
                        // Tells any listening detail screen that the comment's replies have
                        // changed.
                        EventBus.getDefault().post(new RefreshBroadcastDetail());
                        MsgUtils.showMsg(BroadcastRemarkActivity.this, "评论成功");
                        etAddRemark.clearFocus();
                        etAddRemark.setText("");
                        // The indicator is turned on before requestComments so that the response
                        // clears the list. The list is then reloaded from page 1 and shows the new
                        // reply.
                        srl.setRefreshing(true);
                        page = 1;
                        requestComments();
                        hideViewAndSoftInput();
                    } else if (errcode.equals("1200")) {//留言包括敏感字段
                        MyToast.makeText(BroadcastRemarkActivity.this, getResources().getString(R.string.content_contain_sensitive));
                    } else {
                        ToastUtils.getInstance().show(BroadcastRemarkActivity.this, getResources().getString(R.string.comment_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network failure on send shows nothing beyond what the base listener does, and
                // the typed text is kept.
                super.error(error);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the input bar is open, a touch that reaches the activity only closes the bar and
        // reports the event as not handled.
        if (mIsSoftKeyboardShowing) {
            hideViewAndSoftInput();
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open input bar; only a second press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsSoftKeyboardShowing) {
                hideViewAndSoftInput();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showViewAndSoftInput() {
        try {
            // The flag is set before the views change, so touch and key handling treat the bar as
            // open right away.
            mIsSoftKeyboardShowing = true;
            llRemarkZone.setVisibility(View.VISIBLE);
            etAddRemark.requestFocus();
            viewAlpha.setVisibility(View.VISIBLE);
            // SHOW_FORCED asks for the keyboard even though the focus request comes from code
            // rather than from a tap on the field.
            imm.showSoftInput(etAddRemark, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideViewAndSoftInput() {
        // If imm is null, the flag and the overlay are left unchanged, but the input bar is still
        // hidden below.
        if (imm != null) {
            mIsSoftKeyboardShowing = false;
            viewAlpha.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(etAddRemark.getWindowToken(), 0);
        }
        llRemarkZone.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // Each endpoint used by this screen is passed to VolleyUtils.cancel before the activity is
        // torn down.
        VolleyUtils.cancel(API.BROADCAST_COMMENT_DETAIL);
        VolleyUtils.cancel(API.BROADCAST_REMARK_REPLY);
        VolleyUtils.cancel(API.BROADCAST_COMMENT_REPLAY_LIST);
        super.onDestroy();
    }

    /**
     * Holds the views of one reply row, filled by ButterKnife in the constructor.
     */
    class RemarkHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_comment_avatar)
        ImageView iv_comment_avatar;
        @BindView(R.id.tvFromName)
        TextView tvFromName;
        @BindView(R.id.tvToName)
        TextView tvToName;
        @BindView(R.id.tvStrReplay)
        TextView tvStrReplay;
        @BindView(R.id.tvCommentTime)
        TextView tvCommentTime;
        @BindView(R.id.tvComment)
        TextView tvComment;
        @BindView(R.id.tvCommentContent)
        TextView tvCommentContent;

        RemarkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Renders commentsList as reply rows, and turns each row's reply button into a way to set the
     * reply target.
     */
    class BroadcastRemarkAdpater extends RecyclerView.Adapter<RemarkHolder> {
        private Activity context;

        public BroadcastRemarkAdpater(Activity context) {
            this.context = context;
        }

        @Override
        public RemarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.broadcast_remark_item, parent, false);
            return new RemarkHolder(view);
        }

        @Override
        public void onBindViewHolder(RemarkHolder holder, int position) {
            // position indexes commentsList directly, and getItemCount below uses the same list.
            final BroadcastCommentRemarkBean.ListBean comment = commentsList.get(position);
            // Visibility is reset on every bind, because recycled holders may carry a state set
            // for an earlier row.
            holder.tvToName.setVisibility(View.VISIBLE);
            holder.tvStrReplay.setVisibility(View.VISIBLE);
            String fromName;

            // The display name is preferred; if it is empty, the real name is used, so "" and "Li"
            // produce "Li".
            if (!TextUtils.isEmpty(comment.getFrom_user_name())) {
                fromName = comment.getFrom_user_name();
            } else {
                fromName = comment.getFrom_user_realname();
            }
            holder.tvFromName.setText(fromName);
            String toName;
            if (!TextUtils.isEmpty(comment.getTo_user_name())) {
                toName = comment.getTo_user_name();
            } else {
                toName = comment.getTo_user_realname();
            }
            holder.tvToName.setText(toName);
            // A row with no create_time hides the time view instead of showing blank or formatted
            // garbage.
            if (!TextUtils.isEmpty(comment.getCreate_time())) {
                holder.tvCommentTime.setText(RichUtils.getReportProductTime(comment.getCreate_time()));
                holder.tvCommentTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvCommentTime.setVisibility(View.GONE);
            }
            holder.tvCommentContent.setText(comment.getReply_content());
            Picasso.with(BroadcastRemarkActivity.this).load(comment.getUser_headimg_url()).placeholder(R.drawable.default_picture).into(holder.iv_comment_avatar);
            // A final copy lets the click listener below capture the resolved name.
            final String replyName = fromName;
            // Tapping a row's reply button makes that row's id the target and puts its sender's
            // name in the hint, and the hint stays set afterwards.
            holder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isReplay = true;
                    replayId = comment.getId();
                    etAddRemark.setHint("回复  " + replyName);
                    showViewAndSoftInput();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports zero rows if commentsList is null.
            return commentsList == null ? 0 : commentsList.size();
        }
    }
}
