/*
 * Shows the user's system notices as a paged list, fetched ten at a time by POST into one list
 * that the adapter reads. The swipe refresh resets page to 1, and the scroll-to-end loader keeps
 * the current page; both call the same request. A successful response either replaces the list or
 * appends to it, then advances page. Tapping a row marks it read locally, tells the server, and
 * opens a detail screen picked by notice type. Pending list and read requests are cancelled on
 * destroy.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.SysNotice;
import io.dcloud.H516ADA4C.bean.SysNoticeList;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统通知
 */
public class SysNoticeActivity extends BaseActivity {

    @BindView(R.id.rv_sys_notice)
    XRecyclerView rvSysNotice;

    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout srRefresh;

    /**
     * Backing data for SysNoticeAdapter. It is cleared only when a page-1 response succeeds, so
     * the old rows stay visible while a refresh is in flight.
     */
    private ArrayList<SysNoticeList> list = new ArrayList<>();
    private SysNoticeAdapter sysNoticeAdapter;
    /**
     * Next page to request, starting at 1. It grows only after a successful errcode "0" response,
     * so a failed or rejected request asks for the same page on the next load-more.
     */
    private int page = 1;
    /**
     * Loading dialog shown for the first request. Every later response also calls dismiss on it,
     * which has no effect once it is hidden.
     */
    private Dialog loadDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_sys_notice);
        ButterKnife.bind(this);
        tv_title.setText(getResources().getString(R.string.sys_msg));
        sysNoticeAdapter = new SysNoticeAdapter();
        rvSysNotice.setAdapter(sysNoticeAdapter);
        rvSysNotice.setLayoutManager(new LinearLayoutManager(this));
        // The list's own pull refresh is off because refreshing comes from the surrounding
        // srRefresh. That is why onRefresh below stays empty.
        rvSysNotice.setPullRefreshEnabled(false);
        rvSysNotice.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Uses page as already advanced by the last successful response, so this fetches
                // the next ten.
                requestMessageList();
            }
        });
        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the list first. For example,
                // after pages 1 to 3 (page is 4), a refresh asks for page 1, leaves only its rows
                // and sets page to 2.
                page = 1;
                requestMessageList();
            }
        });
        // Created before the first request, so the callbacks always have a dialog to dismiss.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestMessageList();
    }

    /**
     * 请求公告列表
     *
     */
    private void requestMessageList() {
        // Sends user_id, the current page and a fixed size of 10. The third argument to newPost is
        // passed as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("page", page + "");
        params.put("size", "10");
        VolleyUtils.newPost(API.NOTICE_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Both spinners stop before any parsing, so they end whatever the body holds.
                    srRefresh.setRefreshing(false);
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Any response that arrives, even one with a nonzero errcode, hides the
                    // network-error view and shows the list again.
                    llNetError.setVisibility(View.GONE);
                    rvSysNotice.setVisibility(View.VISIBLE);
                    // errcode is compared as text. optString gives an empty string when the key is
                    // absent, which takes the else branch.
                    if ("0".equals(errcode)) {
                        SysNotice sysNotice = new Gson().fromJson(response, SysNotice.class);
                        if (page == 1) {
                            list.clear();
                        }
                        // Rows are appended in server order after whatever the list already holds.
                        list.addAll(sysNotice.getList());
                        sysNoticeAdapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // Both msg and errmsg are shown because either key may carry the server's
                        // reason. An absent key yields an empty string.
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(SysNoticeActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(SysNoticeActivity.this, errmsg);
                    }
                    // Reached only when nothing above threw. It ends the list's load-more footer
                    // for both the success and the rejected case.
                    rvSysNotice.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srRefresh.setRefreshing(false);
                loadDialog.dismiss();
                // A transport failure swaps the list for the error view and leaves page unchanged.
                llNetError.setVisibility(View.VISIBLE);
                rvSysNotice.setVisibility(View.GONE);
                showNetErrorToast();
            }
        });
    }

    /**
     * Reports one notice as read. The reply is not inspected; only a transport error produces
     * feedback.
     */
    private void setMessageRead(String notice_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("notice_id", notice_id);
        VolleyUtils.newPost(API.NOTICE_READ, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                showNetErrorToast();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests keyed by the two endpoint constants before the activity is torn
        // down, so their callbacks are not delivered afterwards.
        VolleyUtils.cancel(API.NOTICE_LISTS);
        VolleyUtils.cancel(API.NOTICE_READ);
        super.onDestroy();
    }

    /**
     * Renders each SysNoticeList row: type label and round avatar, notice_title in the abstract
     * field, formatted create_time, and an unread dot.
     */
    class SysNoticeAdapter extends RecyclerView.Adapter<SysNoticeHolder> {
        @Override
        public SysNoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row root gets no layout params from the
            // RecyclerView.
            View inflate = View.inflate(SysNoticeActivity.this, R.layout.sys_notice_item, null);
            return new SysNoticeHolder(inflate);
        }

        @Override
        public void onBindViewHolder(SysNoticeHolder holder, final int position) {
            final SysNoticeList notice = list.get(position);
            String create_time = notice.getCreate_time();
            String notice_title = notice.getNotice_title();
            holder.tvSysNoticeItemAbstaract.setText(notice_title);
            holder.tvSysNoticeItemTime.setText(DateUtils.translateYearMonth(create_time));
            // Following the inline note, "0" means unread and shows the dot. Any other value hides
            // it with INVISIBLE, which keeps its space. A null is_read would throw here.
            if (notice.getIs_read().equals("0")) {
                holder.iv_read_state.setVisibility(View.VISIBLE);
            } else {
                holder.iv_read_state.setVisibility(View.INVISIBLE);
            }
            holder.line_sys_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag flips and the list redraws before the server call, so the dot
                    // disappears even if that call later fails.
                    if (notice.getIs_read().equals("0")) {
                        //1已读 0未读
                        notice.setIs_read("1");
                        // position was captured at bind time, and this writes the same object back
                        // at that index.
                        list.set(position, notice);
                        notifyDataSetChanged();
                        setMessageRead(notice.getNotice_id());
                    }

                    //0 1：系统公告类；  2：活动提醒； 3：报名通知； 4：退款通知；
                    String notice_type = notice.getNotice_type();
                    // notice_type must be numeric text, otherwise parseInt throws inside the click
                    // handler.
                    int eventType = Integer.parseInt(notice_type);
                    switch (eventType) {
                        // Types 0 and 1 open the web detail screen with the notice's murl and
                        // title.
                        case 0:
                        case 1:
                            Intent intent = new Intent(SysNoticeActivity.this, SystemDetailActivity.class);
                            intent.putExtra("sysProductDetail", notice.getMurl());
                            intent.putExtra("title", notice.getNotice_title());
                            SysNoticeActivity.this.startActivity(intent);
                            break;
                        // Types 2 and 3 open product detail, using extend_id as goods_id.
                        case 2:
                        case 3:
                            Intent actIntent = new Intent(SysNoticeActivity.this, ProductDetailActivity.class);
                            actIntent.putExtra("goods_id", notice.getExtend_id());
                            SysNoticeActivity.this.startActivity(actIntent);
                            break;
                        // Types 4 and 6 open order detail, using extend_id as order_id. Any other
                        // type, such as 5, only does the read marking above.
                        case 4:
                        case 6:
                            Intent intent2 = new Intent(SysNoticeActivity.this, OrderDetailActivity.class);
                            intent2.putExtra("order_id", notice.getExtend_id());
                            SysNoticeActivity.this.startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                }
            });

            String notice_type = notice.getNotice_type();
            // The header text and avatar are chosen by the type string. A type with no matching
            // case leaves both as the recycled holder last set them.
            switch (notice_type) {
                case "0":
                case "1": /*系统公告*/
                    holder.tvSysNoticeItemTitle.setText("系统公告");
                    ImageUtils.showCircleImageLocal(SysNoticeActivity.this, R.drawable.message_avatar_system, holder.ivSysyNoticeItem);
                    break;
                case "2": /*活动提醒*/
                    holder.tvSysNoticeItemTitle.setText("活动提醒");
                    ImageUtils.showCircleImageLocal(SysNoticeActivity.this, R.drawable.message_avatar_eventreminder, holder.ivSysyNoticeItem);
                    break;
                case "3": /*报名通知*/
                    holder.tvSysNoticeItemTitle.setText("报名通知");
                    ImageUtils.showCircleImageLocal(SysNoticeActivity.this, R.drawable.message_avatar_system, holder.ivSysyNoticeItem);
                    break;
                case "4": /*退款通知*/
                    holder.tvSysNoticeItemTitle.setText("退款通知");
                    ImageUtils.showCircleImageLocal(SysNoticeActivity.this, R.drawable.message_avatar_refundnotice, holder.ivSysyNoticeItem);
                    break;
                case "6": /*订单关闭通知*/
                    holder.tvSysNoticeItemTitle.setText("订单关闭通知");
                    ImageUtils.showCircleImageLocal(SysNoticeActivity.this, R.drawable.message_avatar_system, holder.ivSysyNoticeItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the list reference is null, although the field is initialised at
            // declaration.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Holds one row's views. The fields are filled by the ViewBinding class that ButterKnife.bind
     * finds for this holder.
     */
    static class SysNoticeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_sysy_notice_item)
        ImageView ivSysyNoticeItem;

        @BindView(R.id.tv_sys_notice_item_title)
        TextView tvSysNoticeItemTitle;

        @BindView(R.id.tv_sys_notice_item_time)
        TextView tvSysNoticeItemTime;

        @BindView(R.id.tv_sys_notice_item_abstaract)
        TextView tvSysNoticeItemAbstaract;

        @BindView(R.id.line_sys_root)
        LinearLayout line_sys_root;

        @BindView(R.id.iv_read_state)
        ImageView iv_read_state;

        public SysNoticeHolder(View itemView) {
            super(itemView);
            // Must run in the constructor, before onBindViewHolder reads any field.
            ButterKnife.bind(this, itemView);
        }
    }
}
