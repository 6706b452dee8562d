/*
 * Lists the signed-in user's unpaid orders in a pull-to-refresh list that loads more pages on
 * scroll, and lets each row be cancelled, paid or opened in detail. Each list request sends page,
 * size and the "wait_pay" state; the reply fills the shared orders list, which the inner adapter
 * reads to bind rows and the row holder reads on clicks. Pull refresh, a successful cancel, a
 * successful card payment and RefreshOrder events all go back to page 1 through reloadOrder, while
 * load-more raises the page. Orders of price type "1" are paid through the card endpoint; other
 * orders fetch the goods detail first and then open the cashier screen. onDestroy cancels pending
 * requests and drops the EventBus registration.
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
import android.widget.Button;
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
import io.dcloud.H516ADA4C.activity.CashierActivity;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.activity.PaySuccessActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.MyOrder;
import io.dcloud.H516ADA4C.bean.MyOrderList;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SizeUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderToPayFragment extends Fragment {

    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.ll_order_empty)
    LinearLayout llOrderEmpty;
    @BindView(R.id.ll_data_root)
    LinearLayout llDataRoot;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_order)
    XRecyclerView rvOrder;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    /**
     * Built in onViewCreated; it reads orders directly and has no list of its own.
     */
    private OrderAdapter adapter;
    /**
     * Cached root view, returned again on later onCreateView calls, so ButterKnife binding and
     * EventBus registration happen only on the first inflation.
     */
    View view;
    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based page sent with each list request; refresh paths set it to 1, load-more raises it,
     * and a failed request above page 1 lowers it again.
     */
    private int page = 1;
    /**
     * Rows per page; every reset writes 10 again.
     */
    private int size = 10;
    /**
     * The only list the adapter and holders index into; it is cleared or appended to but never
     * replaced.
     */
    private List<MyOrderList> orders = new ArrayList<>();
    private String order_id_paying;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per fragment instance, so a returning back-stack transaction
        // reuses it instead of binding and registering again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_all, container, false);
            ButterKnife.bind(this, view);
            // Paired with the unregister in onDestroy; keeping it inside the null check means the
            // subscriber is registered at most once, which EventBus requires.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs every time the view is handed back, so the adapter and listeners are
        // rebuilt and page 1 is fetched again each time.
        adapter = new OrderAdapter();
        rvOrder.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(linearLayoutManager);
        setSwipeRefresh();
        setXrecycleViewLoadMore();
        // First load of page 1; the success path clears orders before filling it.
        reloadOrder();
    }

    /**
     * 设置下拉刷新
     */
    private void setSwipeRefresh() {
        // Spinner colour for the SwipeRefreshLayout, the only pull-to-refresh source here.
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, the refresh always refetches page 1. Offline with no rows, it still
                // sends the request so the error callback can show the network-error view. Offline
                // with rows shown, the rows are kept, the spinner stops and a toast is shown.
                boolean networkConnected = NetworkUtil.isNetworkConnected(getActivity());
                if (networkConnected) {
                    // Resetting page to 1 before the request makes the success path clear the old
                    // rows instead of appending to them.
                    page = 1;
                    size = 10;
                    String user_id = MyApplication.user_id;
                    requestOrderToPay(user_id);
                } else {
                    if (orders == null || orders.size() == 0) {
                        page = 1;
                        size = 10;
                        String user_id = MyApplication.user_id;
                        requestOrderToPay(user_id);
                    } else {
                        srl.setRefreshing(false);
                        ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));
                    }
                }

            }
        });
    }

    /**
     * RecycleView  加载  刷新
     */
    private void setXrecycleViewLoadMore() {
        //设置xrecycleview  不支持下拉刷新
        rvOrder.setPullRefreshEnabled(false);
        // Only load-more is used; refresh is left empty because pull refresh is turned off above
        // and handled by the SwipeRefreshLayout.
        rvOrder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request is made, and it is rolled back when
                // the request fails.
                page++;
                // Example: with page 1 loaded, reaching the end requests page 2; if that request
                // fails, page returns to 1, so the next scroll asks for page 2 again.
                String user_id = MyApplication.user_id;
                requestOrderToPay(user_id);
            }
        });
    }

    /**
     * 请求待支付订单列表
     */
    private void requestOrderToPay(String user_id) {
        // Example body for a load-more: user_id, page=2, size=10, state=wait_pay.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("state", "wait_pay");
        // The reply is handled by success on any HTTP answer and by error on a Volley failure.
        VolleyUtils.newPost(API.MYORDER_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Only the string "0" counts as success; a missing errcode comes back from
                    // optString as an empty string and goes to the errmsg branch.
                    if ("0".equals(errcode)) {
                        showHaveDataView();
                        // A page-1 reply replaces the rows, so a reset never shows stale orders in
                        // front of the new ones.
                        if (page == 1 || srl.isRefreshing()) {
                            orders.clear();
                        }
                        if (page == 1) {
                            // Set on page 1 so the list can show the empty layout when the reply
                            // has no rows.
                            rvOrder.setEmptyView(llOrderEmpty);
                        }
                        // The same response text is parsed a second time with Gson into the typed
                        // reply.
                        MyOrder myOrder = new Gson().fromJson(response, MyOrder.class);
                        List<MyOrderList> list = myOrder.getList();
                        // A reply without a list stops here, so the adapter is not notified and
                        // the footer is not adjusted.
                        if (list == null) {
                            return;
                        }
                        orders.addAll(myOrder.getList());
                        // The whole list is redrawn, whether rows were appended or replaced.
                        adapter.notifyDataSetChanged();
                        srl.setRefreshing(false);
                        // Ends the footer's loading state so the next scroll to the end can call
                        // onLoadMore again.
                        rvOrder.loadMoreComplete();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getContext(), errmsg);
                        srl.setRefreshing(false);
                        rvOrder.loadMoreComplete();
                    }
                    // Runs after a success reply with a list and after an errcode failure, so the
                    // footer margin is set in both cases.
                    showRecyclerViewFooter(false);
                } catch (Exception e) {
                    // Any exception here, including a Gson parse failure, is only logged, and the
                    // spinners keep their current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Page 1 is never lowered, so a failed first load retries page 1.
                if (page > 1) page--;
                // The data root is hidden as well, so rows already loaded are not shown while the
                // error view is up.
                showNetErrorView();
            }
        });
    }

    /**
     * 显示有数据的视图
     */
    private void showHaveDataView() {
        // Stops the pull spinner, shows the data root, hides the error view, and hides the
        // first-load indicator for good.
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
     * 显示网络错误的视图
     */
    private void showNetErrorView() {
        // The mirror of showHaveDataView: stops the spinner, hides the data root, shows the error
        // view and hides the loading indicator.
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
     * 根据列表条目调整底部加载视图的边距
     */
    private void showRecyclerViewFooter(boolean isReLayout) {
        //判断是否是最后一条数据
        if (isReLayout) {
            // Positions here count one header slot before the rows, as onClick also assumes, so
            // with 3 orders the rows sit at 1 to 3 and the footer at 4.
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            final View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
            // The last order row is the last visible item, so the bottom margin is reset to zero.
            if (lastVisibleItemPosition == (orders.size()) && viewByPosition != null) {
                // The new params copy width and height from the current ones, and only the margins
                // are changed.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                rvOrder.setLayoutParams(layoutParams);
            }
            // The footer itself is the last visible item, so the margin is also reset to zero.
            if (lastVisibleItemPosition == (orders.size() + 1) && viewByPosition != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                rvOrder.setLayoutParams(layoutParams);
            }
        } else {
            // With five orders or fewer the list may not fill the screen, so the footer can show
            // while nothing more is being loaded.
            if (orders.size() <= 5) {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                final View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                // Example: with 2 orders the footer sits at position 3; if it is visible, a bottom
                // margin of minus 48dp moves it out of sight.
                if (viewByPosition instanceof LoadingMoreFooter) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                    // getContext is null once the fragment is detached; the margin is then left
                    // unchanged.
                    if (getContext() != null) {
                        layoutParams.setMargins(0, 0, 0, -SizeUtils.dip2Px(getContext(), 48));
                        rvOrder.setLayoutParams(layoutParams);
                    }
                }
                if (lastVisibleItemPosition == (orders.size() + 1) || (lastVisibleItemPosition == (orders.size())) || (lastVisibleItemPosition == (orders.size() - 1))) {
                    if (viewByPosition != null) {
                    }
                }
            }
        }
    }

    /**
     * The row, the left button and the right button all report to the same onClick, which picks
     * the action by view id.
     */
    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_order_product)
        ImageView ivOrderProduct;
        @BindView(R.id.tv_order_name)
        TextView tvOrderName;
        @BindView(R.id.tv_order_price)
        TextView tvOrderPrice;
        @BindView(R.id.tv_order_pay_way_1)
        TextView tvOrderPayWay1;
        @BindView(R.id.tv_order_type)
        TextView tvOrderType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.bt_left)
        Button btLeft;
        @BindView(R.id.bt_right)
        Button btRight;
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.rl_buttons)
        RelativeLayout rlButtons;

        public OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            btLeft.setOnClickListener(this);
            btRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Subtracts the header slot, so adapter position 1 maps to orders[0].
            int position = getAdapterPosition() - 1;
            // Both ends are checked: a header click or a detached holder (negative) and a footer
            // click or a list that shrank after a reload are ignored.
            if (position >= 0 && position <= orders.size() - 1) {
                MyOrderList myOrderList = orders.get(position);
                String order_id = myOrderList.getOrder_id();
                String offline_type = myOrderList.getOffline_type();
                // The left button cancels, the right button pays, and any other id, which is the
                // row itself, opens the order detail.
                switch (v.getId()) {
                    case R.id.bt_left:
                        cancelOrder(order_id);
                        break;
                    case R.id.bt_right:
                        String goods_price_type = myOrderList.getGoods_price_type();
                        // Price type "1" is paid in one step through the card endpoint, with no
                        // time-limit check.
                        if (goods_price_type.equals("1")) {
                            payWithCard(myOrderList);
                        } else {
                            //判断时间是否有了
                            long timeDZone = DateUtils.getDayAndNowDayZone(myOrderList.getCreate_time());
                            if (timeDZone >= CashierActivity.ORDER_COUNT_TIME * 60000) {
                                Toast.makeText(getActivity(), "订单支付时间已过，请重新下单", Toast.LENGTH_SHORT).show();
                            } else {
                                // The price and sku id are passed on so the cashier screen gets
                                // the order's amount and the matching sku.
                                requestGoods(myOrderList.getGoods_id(), myOrderList.getOffline_type(), myOrderList.getOrder_id(),myOrderList.getReal_sale_price(),myOrderList.getSku_id());
                            }
                        }
                        break;
                    default:
                        // The whole order object is passed to the detail screen under "order".
                        MyOrderList order = orders.get(position);
                        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                        break;
                }

            }
        }
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {
        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout is used for every row; the adapter has a single view type.
            View inflate = View.inflate(getContext(), R.layout.order_item, null);
            OrderHolder viewHolder = new OrderHolder(inflate);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            // The position here is the adapter's own index into orders, with no header offset,
            // unlike the position onClick reads.
            MyOrderList order = orders.get(position);
            String goods_name = order.getGoods_name();
            String pay_status = order.getPay_status();
            String status = order.getStatus();
            // An empty status leaves the type text as it was.
            if (!TextUtils.isEmpty(status)) {
                holder.tvOrderType.setText(status);
            }
            holder.tvOrderName.setText(goods_name);
            // The order must carry an image object; an empty URL falls back to the bundled default
            // picture.
            String img_url = order.getImg().getImg_url();
            if (TextUtils.isEmpty(img_url)) {
                Picasso.with(getContext()).load(R.drawable.default_picture_small).placeholder(R.drawable.default_picture_small).into(holder.ivOrderProduct);
            } else {
                Picasso.with(getContext()).load(img_url).placeholder(R.drawable.default_picture_small).into(holder.ivOrderProduct);
            }
            //根据type类型分别设置商品价格和有效期
            String offline_type = order.getOffline_type();
            // Year-card orders ("1") hide the cancel button; other orders show it, also in a
            // recycled holder.
            holder.btLeft.setVisibility(View.VISIBLE);
            if (offline_type.equals("1")) {//年卡
                holder.btLeft.setVisibility(View.GONE);
            }
            //赋值订单状态要根据订单状态赋值
            String order_status = order.getOrder_status();
            // Order-status codes map to labels: "1" unpaid, "2" paid, "5" success, "6" closed, and
            // anything else unknown; a refund status below can overwrite this text.
            switch (order_status) {
                case "1":
                    holder.tvOrderStatus.setText("待支付");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                    break;
                case "2":
                    holder.tvOrderStatus.setText("已支付");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_43c5ff));
                    break;
                case "5":
                    holder.tvOrderStatus.setText("交易成功");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    break;
                case "6":
                    holder.tvOrderStatus.setText("交易关闭");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    break;
                default:
                    holder.tvOrderStatus.setText("订单状态不明");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                    break;
            }

            // Price type "1" shows the equity count, for example "权益：3次", instead of a price;
            // other types show the sale price.
            String goods_price_type = order.getGoods_price_type();
            if ("1".equals(goods_price_type)) {
                holder.tvOrderPayWay1.setVisibility(View.VISIBLE);
                String actual_equity_times = order.getActual_equity_times();
                holder.tvOrderPrice.setText("权益：" + actual_equity_times + "次");
            } else {
                holder.tvOrderPayWay1.setVisibility(View.GONE);
                String real_sale_price = order.getReal_sale_price();
                if (!TextUtils.isEmpty(real_sale_price)) {
                    // Example: "0.00" parses to 0 and is shown as "免费", while "12.50" is shown
                    // unchanged; a non-numeric price makes parseDouble throw.
                    double parseDouble = Double.parseDouble(real_sale_price);
                    Double orderPrice = Double.valueOf(parseDouble);
                    if (orderPrice == 0) {
                        real_sale_price = "免费";
                    }
                    holder.tvOrderPrice.setText(real_sale_price);
                }
            }

            // Refund codes "1" to "3" replace the order-status label and colour; "0" or any other
            // code keeps the label set above.
            String refund_status = order.getRefund_status();
            if (!refund_status.equals("0")) {
                if (refund_status.equals("1")) {
                    holder.tvOrderStatus.setText("退款中");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                } else if (refund_status.equals("2")) {
                    holder.tvOrderStatus.setText("退款成功");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_43c5ff));
                } else if (refund_status.equals("3")) {
                    holder.tvOrderStatus.setText("退款失败");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                }
            }
            // Year-card orders show a validity range, other orders an activity range, both built
            // from the same start and end fields.
            if (offline_type.equals("1")) {
                String activity_start_time = order.getActivity_start_time();
                String activity_end_time = order.getActivity_end_time();
                holder.tvTime.setText("小记者年卡有效期：" + activity_start_time + " 至 " + activity_end_time);
            } else {
                String activity_start_time = order.getActivity_start_time();
                String activity_end_time = order.getActivity_end_time();
                holder.tvTime.setText("活动时间：" + activity_start_time + " 至 " + activity_end_time);
            }

            // This last block decides the final price text and right-button label, overriding
            // parts of what was set above.
            String realSalePrice = order.getReal_sale_price();
            String goodsPricetype = order.getGoods_price_type();
            // A free order (price "0.00" with price type "0") shows "免费" and a sign-up label
            // instead of a pay label.
            if ("0.00".equals(realSalePrice) && "0".equals(goodsPricetype)) {
                holder.tvOrderPrice.setText("免费");
                holder.btRight.setText("立即报名");
                holder.rlButtons.setVisibility(View.VISIBLE);
                holder.btRight.setVisibility(View.VISIBLE);
            } else if ("1".equals(goodsPricetype)) {
                holder.btRight.setVisibility(View.VISIBLE);
                holder.rlButtons.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the pay-way label's space but hides it, overriding the VISIBLE
                // set above for price type "1".
                holder.tvOrderPayWay1.setVisibility(View.INVISIBLE);
                holder.tvOrderPrice.setText("小记者权益");
                holder.btRight.setText("立即报名");
            }else {
                holder.rlButtons.setVisibility(View.VISIBLE);
                holder.btRight.setVisibility(View.VISIBLE);
                holder.btRight.setText("立即支付");
            }
        }

        @Override
        public int getItemCount() {
            // An empty or null list gives zero rows, and that lets the empty view show.
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * 取消请求并注销事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list, cancel, card-payment and goods-detail requests are cancelled so their replies
        // do not reach the destroyed fragment.
        VolleyUtils.cancel(API.MYORDER_LISTS);
        VolleyUtils.cancel(API.MYORDER_CANCEL);
        VolleyUtils.cancel(API.PAYWAY_CARD);
        VolleyUtils.cancel(API.GOODS_DETAIL);
        // Drops the subscriber registered in onCreateView, so RefreshOrder events stop reaching
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取消订单
     *
     * @param order_id
     */
    private void cancelOrder(final String order_id) {
        // Only the positive button sends the cancel request; the negative button does nothing
        // beyond closing the dialog.
        new AlertDialog.Builder(getContext()).setMessage("你要取消订单吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String user_id = MyApplication.user_id;
                requestCancelOrder(user_id, order_id);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 请求取消订单
     *
     * @param user_id
     */
    private void requestCancelOrder(String user_id, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        // Only success is handled here; a network failure goes to the listener's default error
        // handling.
        VolleyUtils.newPost(API.MYORDER_CANCEL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // errcode stays null when the JSON cannot be parsed, so the failure branch is
                // taken, and jsonObject is also null there, so nothing is shown.
                if ("0".equals(errcode)) {
                    Toast.makeText(getContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
                    // Refetches page 1 so the cancelled order leaves the list.
                    reloadOrder();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }
        });
    }

    /**
     * 刷新订单页面
     */
    private void reloadOrder() {
        page = 1;
        size = 10;
        String user_id = MyApplication.user_id;
        requestOrderToPay(user_id);
    }

    /**
     * 支付年卡
     */
    private void payWithCard(final MyOrderList order) {
        // Settles the order on the server from order id and user id alone.
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order.getOrder_id());
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.PAYWAY_CARD, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    // The list reloads before the success screen opens, so the paid order is gone
                    // on return.
                    reloadOrder();
                    Toast.makeText(getContext(), "年卡支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), PaySuccessActivity.class);
                    intent.putExtra("type", order.getOffline_type());
                    intent.putExtra("sku_id", order.getSku_id());
                    intent.putExtra("goods_id", order.getGoods_id());
                    // The success screen gets the order's offline type, sku id and goods id, and
                    // its result returns with request code 1.
                    startActivityForResult(intent, 1);
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }
        });
    }

    /**
     * 请求总的商品的详情
     */
    private void requestGoods(final String goods_id, String type,
                              final String order_id, final String money,final String skuId) {
        // The goods detail is looked up by goods id and offline type, and the cashier screen needs
        // it along with the order.
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("offline_type", type);
        VolleyUtils.newPost(API.GOODS_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    // The reply is parsed into GoodBean and handed to the cashier screen whole.
                    GoodBean detail = new Gson().fromJson(response, GoodBean.class);
                    Intent intent = new Intent(getActivity(), CashierActivity.class);
                    intent.putExtra("order_id", order_id);
                    // money is the order's real sale price string, passed on unchanged.
                    intent.putExtra("money", money);
                    intent.putExtra("detail", detail);
                    GoodBean.SkuBean skuBeanChoose = null;

                    if(detail.getSku()!=null){
                        // Picks the sku whose id equals the order's sku id; if several match, the
                        // last one wins, and if none match, no skuBean extra is added.
                        for(GoodBean.SkuBean skuBean : detail.getSku()){
                            if(skuBean.getSku_id().equals(skuId)){
                                skuBeanChoose = skuBean;
                            }
                        }
                    }
                    if(skuBeanChoose!=null){
                        intent.putExtra("skuBean", skuBeanChoose);
                    }
                    // The cashier result returns with request code 1, the same code used after
                    // card payment.
                    startActivityForResult(intent, 1);
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getActivity(), errmsg);
                }
            }
        });
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread; any RefreshOrder event
     * sends the list back to page 1.
     */
    @Subscribe
    public void refreshOrder(RefreshOrder countAsk) {
        reloadOrder();
    }
}
