/*
 * Shows the signed-in user's paid orders as a paged list and lets the user cancel a sign-up or
 * start a refund from a row. requestOrderPayed posts user_id, page, size and state has_pay to the
 * order-list endpoint, merges the parsed list into orders and redraws through OrderAdapter. The
 * page field is shared by swipe refresh, load-more, refreshLoad and the error handler, and it
 * decides both which page is requested and whether the old rows are replaced. OrderAdapter works
 * out each row's status text, price and right-hand button from the order's status codes, and it
 * records the chosen action in isReportRights. The button's click reads that field to open a
 * refund dialog, a cancel dialog or a cancel request. Reloads also come from a RefreshOrder event,
 * from onResume and from onActivityResult.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.CancelOrderEditActivity;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.MyOrder;
import io.dcloud.H516ADA4C.bean.MyOrderList;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SizeUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OrderPayedFragment extends Fragment {

    /**
     * Root view is kept across onCreateView calls, so inflation, view binding and EventBus
     * registration happen once per fragment instance, and later calls return the same view.
     */
    View view;
    @BindView(R.id.rv_order)
    XRecyclerView rvOrder;
    private OrderAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ll_order_empty)
    LinearLayout llOrderEmpty;
    @BindView(R.id.ll_data_root)
    LinearLayout llDataRoot;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    /**
     * One-based page number sent to the server. Every full reload resets it to 1, load-more raises
     * it, and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Rows per page. It stays 10, because every place that assigns it writes 10.
     */
    private int size = 10;
    /**
     * Rows shown by OrderAdapter, in the order the server returned them. They are replaced when
     * page 1 or a swipe refresh succeeds, and appended to for later pages.
     */
    private List<MyOrderList> orders = new ArrayList<>();
    /**
     * Action for the row whose button was last tapped: binding a free row writes 0, 1 means cancel
     * a free sign-up, 2 means cancel an equity sign-up, and 3 means apply for a refund. There is
     * one field for the whole list, so each bind or click overwrites the value another row left.
     */
    private int isReportRights = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check stops a second onCreateView from binding the views again and from registering
        // with EventBus twice, which EventBus rejects with an exception.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_all, container, false);
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);//注册
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after every onCreateView, so the adapter and layout manager are
        // rebuilt each time, even when the root view is reused.
        adapter = new OrderAdapter();
        rvOrder.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(linearLayoutManager);

        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a connection, the list restarts at page 1. Without one, an empty list still
                // sends the request so its failure can bring up the network-error view. A list
                // that already has rows keeps them, stops the spinner and shows a toast instead.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    page = 1;
                    size = 10;
                    String user_id = MyApplication.user_id;
                    requestOrderPayed(user_id);
                } else {
                    if (orders == null || orders.size() == 0) {
                        page = 1;
                        size = 10;
                        String user_id = MyApplication.user_id;
                        requestOrderPayed(user_id);
                    } else {
                        srl.setRefreshing(false);
                        ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));
                    }
                }
            }
        });

        // SwipeRefreshLayout handles pull-to-refresh, so the recycler view only supplies load-more
        // and its own onRefresh stays empty.
        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // The page is advanced before the request and rolled back on error, so a failed
                // load-more asks for that page again on the next attempt.
                page++;

                String user_id = MyApplication.user_id;
                requestOrderPayed(user_id);
            }
        });

        // Loads the first page. onResume also calls refreshLoad, so a fresh start sends two
        // first-page requests.
        refreshLoad();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);//取消注册
        // Removes the EventBus subscription made in onCreateView and passes the order-list
        // endpoint to VolleyUtils.cancel.
        VolleyUtils.cancel(API.MYORDER_LISTS);
    }

    /**
     * Any RefreshOrder posted on the bus reloads from page 1. With no thread mode given, the
     * handler runs on the posting thread.
     */
    @Subscribe
    public void refreshOrder(RefreshOrder order) {
        refreshLoad();
    }

    /**
     * Fetches one page of paid orders for user_id using the current page and size fields, so
     * callers set page before calling.
     */
    private void requestOrderPayed(String user_id) {
        //已支付
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("state", "has_pay");

        VolleyUtils.newPost(API.MYORDER_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // errcode "0" means success. Any other value, or a missing field, shows errmsg
                    // and keeps the current rows.
                    if ("0".equals(errcode)) {
                        showHaveDataView();
                        // The empty view is attached to the list only when the first page loads.
                        if (1 == page) {
                            rvOrder.setEmptyView(llOrderEmpty);
                        }
                        // A first page or a swipe refresh replaces the rows, and later pages
                        // append to them. For example, if page 3 brings 10 rows while 20 are
                        // shown, the list grows to 30.
                        if (page == 1 || srl.isRefreshing()) {
                            orders.clear();
                        }

                        //使用json解析器把数据解析成对象
                        Gson gson = new Gson();
                        MyOrder myOrder = gson.fromJson(response, MyOrder.class);
                        List<MyOrderList> list1 = myOrder.getList();
                        // When the response carries no list, the method returns before
                        // loadMoreComplete, the empty-view update and the footer adjustment.
                        if (list1 == null) {
                            return;
                        }
                        orders.addAll(myOrder.getList());

                        adapter.notifyDataSetChanged();
                        srl.setRefreshing(false);
                        rvOrder.loadMoreComplete();

                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getContext(), errmsg);
                        srl.setRefreshing(false);
                        rvOrder.loadMoreComplete();
                    }

                    // The empty state follows the merged list, so an error on a later page keeps
                    // it hidden while rows remain.
                    if (orders.size() == 0) {
                        llOrderEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llOrderEmpty.setVisibility(View.GONE);
                    }

                    // Passing false runs the short-list branch, which can move the load-more
                    // footer out of view.
                    showRecyclerViewFooter(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Page never drops below 1. Whatever page failed, the whole data layout is swapped
                // for the network-error view, even when rows were already loaded.
                if (page > 1) page--;

                showNetErrorView();
            }

        });
    }

    /**
     * Swaps the error layout for the data layout and hides the loading indicator. Each visibility
     * is set only when it differs from the target.
     */
    private void showHaveDataView() {
        srl.setRefreshing(false);
        if (llDataRoot.getVisibility() == View.GONE) {
            llDataRoot.setVisibility(View.VISIBLE);
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        spinKit.setVisibility(View.GONE);
    }

    /**
     * Mirror of showHaveDataView: the data layout is hidden, the error layout shown and the
     * loading indicator hidden.
     */
    private void showNetErrorView() {
        srl.setRefreshing(false);
        if (llDataRoot.getVisibility() == View.VISIBLE) {
            llDataRoot.setVisibility(View.GONE);
        }
        if (llNetError.getVisibility() == View.GONE) {
            llNetError.setVisibility(View.VISIBLE);
        }
        spinKit.setVisibility(View.GONE);
    }

    /**
     * Adjusts the list's bottom margin around the XRecyclerView footer. In the false branch, with
     * at most five rows, a LoadingMoreFooter as the last visible child gives the list a -48dp
     * bottom margin, pulling the footer below the visible area; three rows with the footer on
     * screen is one such case. The true branch resets margins to zero when the last visible
     * position equals orders.size() or one more than it. Both branches copy the current params
     * into new LinearLayout.LayoutParams.
     */
    private void showRecyclerViewFooter(boolean isNetError) {
        if (isNetError) {
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
            if (lastVisibleItemPosition == orders.size() && viewByPosition != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                rvOrder.setLayoutParams(layoutParams);
            }
            if (lastVisibleItemPosition == orders.size() + 1 && viewByPosition != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                rvOrder.setLayoutParams(layoutParams);
            }
        } else {
            if (orders.size() <= 5) {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                if (viewByPosition instanceof LoadingMoreFooter) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                    layoutParams.setMargins(0, 0, 0, -SizeUtils.dip2Px(getContext(), 48));
                    rvOrder.setLayoutParams(layoutParams);
                }
                if ((lastVisibleItemPosition == orders.size() + 1
                        || lastVisibleItemPosition == orders.size()
                        || lastVisibleItemPosition == orders.size() - 1)
                        && viewByPosition != null) {

                }
            }
        }
    }

    /**
     * Binds each order to a row in several passes over status text, price and buttons, where later
     * passes override what earlier ones set.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row layout's own layout parameters are not
            // resolved against the RecyclerView.
            View inflate = View.inflate(getContext(), R.layout.order_item, null);
            OrderHolder orderHolder = new OrderHolder(inflate);
            return orderHolder;
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {

            // position is used directly here, while OrderHolder.onClick subtracts one for the
            // header.
            final MyOrderList order = orders.get(position);

            // Holders are recycled, so each bind first resets the buttons. The left button is
            // hidden on this screen, and the right one starts as the refund button.
            holder.btLeft.setVisibility(View.INVISIBLE);
            holder.btRight.setText(R.string.applicatiofordrawback);
            holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_gray);

            //goods_name
            String goods_name = order.getGoods_name();

            //pay_status
            String pay_status = order.getPay_status();


            //初始化订单状态
            //订单类型
            String status = order.getStatus();
            final String offline_type = order.getOffline_type();//是否线下
            // One fixed status label hides the whole button row. Any other label shows the right
            // button, which later passes may hide again. An empty status leaves the type text from
            // the holder's previous binding.
            if (!TextUtils.isEmpty(status)) {
                if ("小记者年费包".equals(status)) {
                    holder.btRight.setVisibility(View.INVISIBLE);
                    holder.rlButtons.setVisibility(View.GONE);
                } else {
                    holder.btRight.setVisibility(View.VISIBLE);
                }
                holder.tvOrderType.setText(status);
            }

            //文章名称
            holder.tvOrderName.setText(goods_name);

            //封面
            String img_url = order.getImg().getImg_url();
            Picasso.with(getContext()).load(img_url)//
                    .error(R.drawable.default_picture_small)//
                    .placeholder(R.drawable.default_picture_small)//
                    .into(holder.ivOrderProduct);

            //订单状态
            String order_status = order.getOrder_status();
            // Status "2" sets no text here, because the block near the end of this method gives it
            // its label. Codes other than 1, 2, 5 and 6 get the unknown-status label.
            switch (order_status) {
                case "1":
                    holder.tvOrderStatus.setText("待支付");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                    break;
                case "2":
                    break;
                case "5":
                    holder.tvOrderStatus.setText("交易成功");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    break;
                case "6":
                    holder.tvOrderStatus.setText("交易关闭");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    break;
                default://其他
                    holder.tvOrderStatus.setText("订单状态不明");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                    break;
            }

            //订单价格
            final String goods_price_type = order.getGoods_price_type();
            // Price type "1" is paid with equity uses and is shown as a count, so
            // actual_equity_times "3" prints a count of 3. Every other type shows the cash price
            // next to the currency sign.
            if ("1".equals(goods_price_type)) {
                //权益：
                holder.tvOrderPayWay1.setVisibility(View.VISIBLE);
                holder.tvRmb.setVisibility(View.GONE);
                String actual_equity_times = order.getActual_equity_times();
                holder.tvOrderPrice.setText("权益：" + actual_equity_times + "次");

            } else {
                holder.tvOrderPayWay1.setVisibility(View.GONE);
                holder.tvRmb.setVisibility(View.VISIBLE);
                //现金：
                final String actual_sale_price = order.getReal_sale_price();
                holder.tvOrderPrice.setText(actual_sale_price);

                //线下活动 申请退款
                holder.btRight.setVisibility(View.VISIBLE);
                // For cash orders that are not offline, refund status 1, 2 or 3 replaces the
                // order-status label with refunding, refunded or refund failed. Status "0" and
                // other values leave the label unchanged.
                if (!offline_type.equals("1")) {
                    final String refund_status = order.getRefund_status();
                    if (!refund_status.equals("0")) {
                        if (refund_status.equals("1")) {//退款中
                            holder.tvOrderStatus.setText("退款中");
                            holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                        } else if (refund_status.equals("2")) {//退款成功
                            holder.tvOrderStatus.setText("退款成功");
                            holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_43c5ff));
                        } else if (refund_status.equals("3")) {//退款失败
                            holder.tvOrderStatus.setText("退款失败");
                            holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                        }
                    }
                }
            }

            //是否申请了退款
            final String refund_status = order.getRefund_status();
            // Decides whether the button row appears from the refund status, price type, offline
            // flag and order status. The row shows only for refund status "0", cash, not offline,
            // order status "2" and a price that parses to non-zero. So "12.50" shows it, while
            // "0.00" parses to 0 and hides it.
            if (refund_status.equals("0")) {//未申请退款
                if (goods_price_type.equals("1")) {//权益
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);

                } else {//现金
                    if (offline_type.equals("1")) {//线下活动
                        holder.rlButtons.setVisibility(View.GONE);
                        holder.btRight.setVisibility(View.GONE);
                    } else {//现金，没有申请退款，不是线下活动的订单
                        if (order_status.equals("2")) {//2:已支付 可以申请退款
                            final String actual_sale_price1 = order.getReal_sale_price();
                            order.getReal_sale_price();
                            double p = Double.parseDouble(actual_sale_price1);
                            if (p == 0) {
                                holder.rlButtons.setVisibility(View.GONE);
                                holder.btRight.setVisibility(View.GONE);
                            } else {
                                holder.rlButtons.setVisibility(View.VISIBLE);
                                holder.btRight.setVisibility(View.VISIBLE);
                            }

                        } else if (order_status.equals("5")) {//交易成功 不可以
                            holder.rlButtons.setVisibility(View.GONE);
                            holder.btRight.setVisibility(View.GONE);
                        } else if (order_status.equals("6")) {//交易关闭 不可以
                            holder.rlButtons.setVisibility(View.GONE);
                            holder.btRight.setVisibility(View.GONE);
                        } else {//订单其它状态 不可以
                            holder.rlButtons.setVisibility(View.GONE);
                            holder.btRight.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (refund_status.equals("1")) {//退款中
                holder.rlButtons.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else if (refund_status.equals("2")) {//退款成功
                holder.rlButtons.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else if (refund_status.equals("3")) {//退款失败
                holder.rlButtons.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else {//其它
                holder.rlButtons.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            }

            //线下活动
            if (offline_type.equals("1")) {
                String startTime = order.getActivity_start_time();
                String endTime = order.getActivity_end_time();
                holder.tvTime.setText("小记者年卡有效期：" + startTime + " 至 " + endTime);
            } else {
                String startTime = order.getActivity_start_time();
                String endTime = order.getActivity_end_time();
                holder.tvTime.setText("活动时间：" + startTime + " 至 " + endTime);
            }

            // Paid, signed-up orders get a final pass that overrides the button text and
            // visibility set above. Branches are tried in order. A free order (price exactly
            // "0.00" and type "0") offers cancelling the sign-up, refunding hides the buttons,
            // equity offers cancelling, offline hides the button, and a paid cash order offers a
            // refund. The price test compares text, so "0" or "0.0" does not count as free.
            if ("2".equals(order_status)) {
                holder.tvOrderStatus.setText("已报名");
                holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.mainColor));
                //是否免费
                final String realSalePrice = order.getReal_sale_price();
                String goodsPricetype = order.getGoods_price_type();
                if ("0.00".equals(realSalePrice) && "0".equals(goodsPricetype)) {
                    holder.tvRmb.setVisibility(View.GONE);
                    holder.tvOrderPrice.setText("免费");
                    holder.btRight.setText("取消报名");
                    isReportRights = 0;
                    holder.rlButtons.setVisibility(View.VISIBLE);
                    holder.btRight.setVisibility(View.VISIBLE);

                    // Once isFullCodition holds for this order, the cancel option is hidden; see
                    // that method for the time rule.
                    if (isFullCodition(order.getActivity_start_time(), order.getCreate_time())) {
                        holder.btRight.setVisibility(View.INVISIBLE);
                        holder.rlButtons.setVisibility(View.GONE);
                    } else {
                        holder.btRight.setVisibility(View.VISIBLE);
                    }
                } else if (refund_status.equals("1")) {//退款中
                    holder.tvOrderStatus.setText("退款中");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.mainColor));
                    holder.rlButtons.setVisibility(View.INVISIBLE);
                    holder.btRight.setVisibility(View.INVISIBLE);
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btRight.setText("申请退款");
                } else if ("1".equals(goodsPricetype)) {//报名方式是权益
                    holder.btRight.setVisibility(View.INVISIBLE);
                    holder.rlButtons.setVisibility(View.GONE);

                    holder.tvRmb.setVisibility(View.GONE);
                    holder.tvOrderPayWay1.setVisibility(View.INVISIBLE);

                    holder.tvOrderPrice.setText("小记者权益");
                    holder.btRight.setText("取消报名");

                    if (isFullCodition(order.getActivity_start_time(), order.getCreate_time())) {
                        holder.btRight.setVisibility(View.INVISIBLE);
                        holder.rlButtons.setVisibility(View.GONE);
                    } else {
                        holder.btRight.setVisibility(View.VISIBLE);
                        holder.rlButtons.setVisibility(View.VISIBLE);
                    }

                    //是否为线下活动
                } else if (offline_type.equals("1")) {
                    holder.btRight.setVisibility(View.INVISIBLE);
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.tvRmb.setVisibility(View.GONE);
                    holder.tvOrderPrice.setText("￥" + order.getReal_sale_price());
                } else if (!realSalePrice.equals(realSalePrice) && "0.00".equals(realSalePrice) && "0".equals(goodsPricetype) && !"0.00".equals(realSalePrice)) {
                    holder.tvRmb.setVisibility(View.GONE);
                    holder.tvOrderPrice.setText("¥" + "0.00");
                    holder.btRight.setText("取消报名");
                    holder.rlButtons.setVisibility(View.VISIBLE);
                    holder.btRight.setVisibility(View.VISIBLE);

                    if (isFullCodition(order.getActivity_start_time(), order.getCreate_time())) {
                        holder.btRight.setVisibility(View.INVISIBLE);
                        holder.rlButtons.setVisibility(View.GONE);
                    } else {
                        holder.btRight.setVisibility(View.VISIBLE);
                        holder.rlButtons.setVisibility(View.VISIBLE);
                    }
                    //申请退款
                } else if ("0".equals(goodsPricetype) && !"0.00".equals(realSalePrice)) {
                    holder.rlButtons.setVisibility(View.VISIBLE);
                    holder.btRight.setVisibility(View.VISIBLE);
                    holder.btRight.setText("申请退款");

                    if (isFullCodition(order.getActivity_start_time(), order.getCreate_time())) {
                        holder.btRight.setVisibility(View.INVISIBLE);
                        holder.rlButtons.setVisibility(View.GONE);
                    } else {
                        holder.btRight.setVisibility(View.VISIBLE);
                        holder.rlButtons.setVisibility(View.VISIBLE);
                    }
                }


                //退款失败
                if ("3".equals(order.getRefund_status())) {
                    holder.btRight.setVisibility(View.GONE);
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.tvOrderStatus.setText(R.string.refund_fail);
                }


                //设置点击事件
                holder.btRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ("0.00".equals(realSalePrice) && "0".equals(goodsPricetype)) {
                            //取消报名
                            isReportRights = 1;

                        } else if (!realSalePrice.equals(realSalePrice) && "0.00".equals(realSalePrice) && "0".equals(goodsPricetype) && !"0.00".equals(realSalePrice)) {
                            //取消报名
                            isReportRights = 1;
                        } else if ("0".equals(goodsPricetype) && !"0.00".equals(realSalePrice)) {
                            //申请退款
                            isReportRights = 3;
                        } else if ("1".equals(goodsPricetype)) {
                            //取消报名
                            isReportRights = 2;
                        }
                        // A refund goes through the confirmation dialog in refund, while actions 1
                        // and 2 go through abandonEnetered.
                        if (3 == isReportRights) {
                            String order_id = order.getOrder_id();
                            String normalSaleprice = order.getReal_sale_price();
                            refund(order_id, normalSaleprice);
                            return;
                        }


                        abandonEnetered(order, holder.btRight, isReportRights);
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // orders is assigned at declaration and never set to null in this class, so the count
            // is simply its size.
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * Holds one row's views. A click on the row opens the order detail, and a click on btRight
     * opens the refund dialog unless binding has replaced that listener.
     */
    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.tv_order_type)
        TextView tvOrderType;
        @BindView(R.id.tv_order_name)
        TextView tvOrderName;
        @BindView(R.id.iv_order_product)
        ImageView ivOrderProduct;
        @BindView(R.id.tv_order_pay_way_1)
        TextView tvOrderPayWay1;
        @BindView(R.id.tv_rmb)
        TextView tvRmb;
        @BindView(R.id.tv_order_price)
        TextView tvOrderPrice;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.bt_left)
        TextView btLeft;
        @BindView(R.id.bt_right)
        TextView btRight;
        @BindView(R.id.rl_buttons)
        RelativeLayout rlButtons;

        public OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            //点击条目进入详情
            itemView.setOnClickListener(this);

            //申请退款
            btRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int adapterPosition = getAdapterPosition();
            // The list view counts a header row at adapter position 0, so row data starts at
            // position 1; subtracting one maps the clicked row back into orders. A click on the
            // header gives -1, which the check below ignores.
            final int position = adapterPosition - 1;

            // The range check also rejects the footer row, whose mapped position equals
            // orders.size().
            if (position >= 0 && position <= orders.size() - 1) {


                final MyOrderList order = orders.get(position);
                String order_id = order.getOrder_id();
                final String normalSaleprice = order.getReal_sale_price();
                switch (view.getId()) {

                    case R.id.bt_right:
                        //申请退款
                        refund(order_id, normalSaleprice);
                        break;

                    default:
                        //进入详情
                        MyOrderList myOrderList = orders.get(position);
                        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                        // The whole order object goes into the intent, so putExtra needs
                        // MyOrderList to be Serializable or Parcelable.
                        intent.putExtra("order", myOrderList);
                        startActivity(intent);
                        break;

                }
            }
        }


    }

    /**
     * Asks for confirmation. On yes it opens CancelOrderEditActivity with the order id, the user
     * id and isAlipay set to true, and on no it does nothing. The activity is started with
     * startActivity rather than for a result.
     */
    private void refund(final String order_id, final String normalSaleprice) {
        //创建对话框
        new AlertDialog.Builder(getContext())
                .setMessage("你要申请退款吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 退款
                        Intent intent = new Intent(getActivity(), CancelOrderEditActivity.class);
                        intent.putExtra("orderId", order_id);
                        intent.putExtra("isAlipay", true);
                        intent.putExtra("userId", MyApplication.user_id);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Full reload from page 1, leaving size as it is. Old rows are dropped only when the response
     * succeeds, so a failed reload keeps them in memory.
     */
    private void refreshLoad() {
        page = 1;
        String user_id = MyApplication.user_id;
        requestOrderPayed(user_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the rows before the new response arrives and, unlike refreshLoad, requests the
        // page number currently held.
        orders.clear();
        String user_id = MyApplication.user_id;
        requestOrderPayed(user_id);
    }

    //报名取消
    private void abandonEnetered(final MyOrderList order, TextView btRight, final int isReportRights) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("取消报名")
                .setMessage("你要取消报名吗?/(ㄒoㄒ)/~~")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isReportRights == 2) {
                            Intent intent = new Intent(getActivity(), CancelOrderEditActivity.class);
                            intent.putExtra("orderId", order.getOrder_id());
                            getContext().startActivity(intent);
                        } else if (isReportRights == 1)
                            cancelOrder(order.getOrder_id());
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Returns true when DateUtils.isActiveEnd reports so for the start time, or when at least 120
     * whole hours have passed since the order was created. Hours come from integer division of
     * milliseconds, so 119h59m gives 119 and false, while 120h gives 120 and true. When
     * getDateByTimeStr returns null, only the start-time check counts.
     */
    private boolean isFullCodition(String startTime, String createTime) {
        boolean isActiveStart = DateUtils.isActiveEnd(startTime);
        boolean isActiveHourBeyongFiveHour = false;
        Date createDate = DateUtils.getDateByTimeStr(createTime);
        if (createDate != null) {
            Date currentDate = new Date();
            long distant = (currentDate.getTime() - createDate.getTime()) / 1000 / 60 / 60;
            isActiveHourBeyongFiveHour = distant >= 120;
        }
        return isActiveStart || isActiveHourBeyongFiveHour;
    }

    /**
     * 取消报名
     *
     * @param orderId
     */
    private void cancelOrder(String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("order_id", orderId);

        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Toast.makeText(getContext(), "报名取消成功", Toast.LENGTH_SHORT).show();
                        // After a cancel the list reloads from the first page.
                        refreshLoad();
                        EventBus.getDefault().post(new RefreshGroupMessage());//发布事件
                    } else {
                        Toast.makeText(getContext(), "报名取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every return to the foreground reloads page 1, which also picks up changes made in the
     * cancel and refund screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新订单列表
        refreshLoad();
    }
}
