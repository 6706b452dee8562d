/*
 * Shows the user's ended orders from API.MYORDER_LISTS, 10 per page, through an inner adapter that
 * reads the shared orders list. refreshLoad resets page to 1 and requests. It runs when the view
 * is created, on swipe-to-refresh and on every RefreshOrder event posted to the default EventBus.
 * Load-more increments page. The success callback clears the list for page 1 and appends
 * otherwise; the error callback rolls back the page and switches to the network-error view. Each
 * row turns the order's status codes, price type and offline type into the texts shown, and opens
 * the order's detail screen on click.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.MyOrder;
import io.dcloud.H516ADA4C.bean.MyOrderList;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The fourth tab of MyOrderActivity: ended orders (MYORDER_LISTS with state "has_end"), paged,
 * read only; a row opens OrderDetailActivity.
 */
public class OrderFinishedFragment extends BaseFragment {

    /**
     * onViewCreated still runs each time the view is recreated. Each time it builds a new adapter
     * and listeners over these same cached views and reloads page 1.
     */
    View view;
    @BindView(R.id.rv_order)
    XRecyclerView rvOrder;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ll_order_empty)
    LinearLayout llOrderEmpty;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    @BindView(R.id.ll_data_root)
    LinearLayout llDataRoot;

    private OrderAdapter adapter;
    private int page = 1;
    private int size = 10;
    /**
     * Shared with OrderAdapter by reference. It is changed in place, and notifyDataSetChanged
     * follows each change.
     */
    private List<MyOrderList> orders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept across view recreation, so binding and registration happen once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_all, container, false);
            ButterKnife.bind(this, view);
            // Registered once per instance and unregistered only in onDestroy, so refreshOrder can
            // fire while the view is off screen.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new OrderAdapter();
        rvOrder.setAdapter(adapter);
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLoad();
            }
        });
        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                requestOrderFinished();
            }
        });
        // Always starts from page 1, discarding whatever page load-more had reached.
        refreshLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call in onCreateView.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.MYORDER_LISTS);
    }

    @Subscribe
    public void refreshOrder(RefreshOrder order) {
        refreshLoad();
    }

    private void refreshLoad() {
        page = 1;
        requestOrderFinished();
    }

    private void requestOrderFinished() {
        //已结束
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("state", "has_end");
        // Kept for the callback, so a reply for page 1 clears the list even if a load-more has
        // already moved page on.
        final int requestedPage = page;

        VolleyUtils.newPost(API.MYORDER_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        showHaveDataView();
                        if (requestedPage == 1) {
                            orders.clear();
                        }
                        MyOrder myOrder = new Gson().fromJson(response, MyOrder.class);
                        if (myOrder.getList() != null) {
                            orders.addAll(myOrder.getList());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero errcode the server's errmsg is shown and the list is kept
                        // as it was.
                        MsgUtils.showMsg(getContext(), jsonObject.optString("errmsg"));
                    }
                    // Evaluated after both branches, so an error reply with nothing loaded still
                    // shows the empty view.
                    llOrderEmpty.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both indicators stop after every reply, including one that fails to parse.
                srl.setRefreshing(false);
                rvOrder.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Undoes the load-more increment so the next scroll asks for the same page again.
                // For example, page 3 fails, page goes back to 2, and the next load-more requests
                // 3. Page 1 stays at 1.
                if (page > 1) page--;
                // Hides the whole data area, even when earlier pages were already loaded.
                showNetErrorView();
            }
        });
    }

    private void showHaveDataView() {
        llDataRoot.setVisibility(View.VISIBLE);
        llNetError.setVisibility(View.GONE);
        spinKit.setVisibility(View.GONE);
    }

    /**
     * Stops both indicators here because the error callback does not stop them anywhere else.
     */
    private void showNetErrorView() {
        srl.setRefreshing(false);
        rvOrder.loadMoreComplete();
        llDataRoot.setVisibility(View.GONE);
        llNetError.setVisibility(View.VISIBLE);
        spinKit.setVisibility(View.GONE);
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(getContext()).inflate(R.layout.order_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            final MyOrderList order = orders.get(position);
            // Every row hides its button bar, so ended orders offer no actions in this list.
            holder.rlButtons.setVisibility(View.GONE);
            holder.tvOrderType.setText(order.getStatus());
            holder.tvOrderName.setText(order.getGoods_name());
            // img may be null. A null or empty url skips Picasso and sets the default picture
            // directly, which also clears a recycled row's old image.
            String imgUrl = order.getImg() == null ? null : order.getImg().getImg_url();
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(getContext()).load(imgUrl)
                        .error(R.drawable.default_picture_small)
                        .placeholder(R.drawable.default_picture_small)
                        .into(holder.ivOrderProduct);
            } else {
                holder.ivOrderProduct.setImageResource(R.drawable.default_picture_small);
            }

            // Refund status "2" wins over order status. An order with refund_status "2" and
            // order_status "6" shows the refund text, and any other combination falls through to
            // the success text.
            if ("2".equals(order.getRefund_status())) {
                holder.tvOrderStatus.setText("退款成功");
            } else if ("6".equals(order.getOrder_status())) {
                holder.tvOrderStatus.setText("交易关闭");
            } else {
                holder.tvOrderStatus.setText("交易成功");
            }
            holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_999999));

            // Price type "1" shows actual_equity_times as a count and hides the RMB sign. Any
            // other value shows real_sale_price with the sign visible.
            if ("1".equals(order.getGoods_price_type())) {
                //权益
                holder.tvOrderPayWay1.setVisibility(View.VISIBLE);
                holder.tvRmb.setVisibility(View.GONE);
                holder.tvOrderPrice.setText("权益：" + order.getActual_equity_times() + "次");
            } else {
                holder.tvOrderPayWay1.setVisibility(View.GONE);
                holder.tvRmb.setVisibility(View.VISIBLE);
                holder.tvOrderPrice.setText(order.getReal_sale_price());
            }

            // Offline type "1" labels the start and end dates as a card validity period. Other
            // values label them as the activity time.
            if ("1".equals(order.getOffline_type())) {
                holder.tvTime.setText("小记者年卡有效期：" + order.getActivity_start_time() + " 至 " + order.getActivity_end_time());
            } else {
                holder.tvTime.setText("活动时间：" + order.getActivity_start_time() + " 至 " + order.getActivity_end_time());
            }

            // order is final and captured at each bind, so a recycled holder's listener is
            // replaced with the current row's order.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    /**
     * Inner, non-static class so the adapter can create it. ButterKnife binds its fields against
     * the order_item layout in the constructor.
     */
    class OrderHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.rl_buttons)
        RelativeLayout rlButtons;

        OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
