/*
 * Shows the signed-in user's orders of every state in a paged list, with swipe-to-refresh,
 * load-more and per-order actions. requestOrderAll posts the shared page and size counters to the
 * order-list endpoint. A page-1 or swipe-refresh response replaces the contents of orders, and any
 * other response appends to it. OrderAdapter renders each MyOrderList from orders, picking status
 * text, colours and button visibility from order_status, refund_status, goods_price_type and
 * offline_type. OrderHolder routes taps to cancel, pay (card or cashier), refund or the detail
 * screen. A successful cancel, refund or card payment, or a RefreshOrder event from EventBus,
 * resets page to 1 and reloads.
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
import android.util.Log;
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

/**
 * 全部订单
 */
public class OrderAllFragment extends Fragment {
    /**
     * Cached root view. It is inflated only while null, so ButterKnife binding and EventBus
     * registration happen once, and later onCreateView calls return the same tree.
     */
    View view;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_order)
    XRecyclerView rvOrder;
    @BindView(R.id.ll_data_root)
    LinearLayout llDataRoot;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    @BindView(R.id.ll_order_empty)
    LinearLayout llOrderEmpty;
    /**
     * One-based page number read by requestOrderAll at send time. Refresh, load-more and the
     * action callbacks all set it before calling that method; the error callback steps it back.
     */
    private int page = 1;
    /**
     * Page size sent with every list request. The shown code only ever assigns 10 to it.
     */
    private int size = 10;
    /**
     * Backing list for OrderAdapter, shared by every response handler. A response for page 1 or
     * during a swipe refresh clears it first, and any other response appends to it.
     */
    private List<MyOrderList> orders = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in onViewCreated. Every list response calls notifyDataSetChanged on it after
     * changing orders.
     */
    private OrderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guards the one-time setup, so a second onCreateView on the same fragment does not
        // register with EventBus again; EventBus throws if a subscriber registers twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_all, container, false);
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created: a new adapter is attached and page 1 is requested.
        // The page-1 response then clears orders, so stale rows are replaced rather than
        // duplicated.
        adapter = new OrderAdapter();
        rvOrder.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(linearLayoutManager);
        srl.setColorSchemeResources(R.color.mainColor);
        // Swipe refresh restarts at page 1. The srl.isRefreshing() check in requestOrderAll also
        // makes this response clear the list.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Three cases. Online: reload page 1. Offline with an empty list: still send the
                // request, and its error callback switches to the net-error view. Offline with
                // data: stop the spinner, keep the rows and show a toast.
                if (NetworkUtil.isNetworkConnected(getActivity())) {

                    page = 1;
                    size = 10;

                    MyApplication app = (MyApplication) getActivity().getApplication();
                    String user_id = app.user_id;
                    requestOrderAll(user_id);

                } else if (orders == null || orders.size() == 0) {

                    page = 1;
                    size = 10;
                    MyApplication app = (MyApplication) getActivity().getApplication();
                    String user_id = app.user_id;
                    requestOrderAll(user_id);
                } else {
                    // Without this the swipe spinner would keep turning, because no request is
                    // made in this branch.
                    srl.setRefreshing(false);
                    ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));
                }


            }
        });
        // XRecyclerView's own pull-to-refresh is turned off because the outer SwipeRefreshLayout
        // handles refresh; that is why the onRefresh below is empty and only load-more is used.
        rvOrder.setPullRefreshEnabled(false);

        rvOrder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // page is incremented before the request and rolled back on failure, so a failed
                // load-more asks for that page again on the next attempt.
                page++;
                String user_id = MyApplication.user_id;

                requestOrderAll(user_id);

            }
        });

        // First load when the view appears. It uses the static MyApplication.user_id, as load-more
        // and the RefreshOrder handler also do.
        page = 1;
        String user_id = MyApplication.user_id;
        requestOrderAll(user_id);
    }

    /**
     * Adjusts rvOrder's bottom margin around XRecyclerView's load-more footer. The list rows are a
     * header at 0, orders at 1..size, and the footer at size+1. With isShow true, the margin is
     * reset to 0 when the last visible view exists at size or size+1. With false, and five or
     * fewer orders, a visible LoadingMoreFooter gets a -48dp bottom margin so it sits below the
     * visible edge. Example: 3 orders, last visible position 4 is the footer, so the margin
     * becomes -48dp.
     */
    private void showRecyclerViewFooter(boolean isShow) {
        if (isShow) {

            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            //最后一个可见item的位置
            View footer = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
            if (lastVisibleItemPosition == orders.size()) {
                if (footer != null) {
                    // New params keep only the current width and height. Any other margins are
                    // replaced by the zeros set next.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                    layoutParams.setMargins(0, 0, 0, 0);
                    rvOrder.setLayoutParams(layoutParams);
                }

            }
            if (lastVisibleItemPosition == orders.size() + 1) {

                if (footer != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                    layoutParams.setMargins(0, 0, 0, 0);
                    rvOrder.setLayoutParams(layoutParams);
                }


            }
        } else {
            Log.i("OrderAllFragment", "orders.size():" + orders.size());
            // The footer is only tucked away for short lists. With more than five orders it stays
            // in place, so load-more can still be reached by scrolling.
            if (orders.size() <= 5) {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                //最后一个可见item的位置
                View footer = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                if (footer instanceof LoadingMoreFooter) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvOrder.getLayoutParams());
                    // dip2Px converts 48dp to pixels for the current density; the negative sign
                    // pulls the bottom edge down by that much.
                    layoutParams.setMargins(0, 0, 0, -SizeUtils.dip2Px(getContext(), 48));
                    rvOrder.setLayoutParams(layoutParams);
                }
                if (lastVisibleItemPosition == orders.size() + 1 || lastVisibleItemPosition == orders.size() || lastVisibleItemPosition == orders.size() - 1) {
                    if (footer != null) {


                    }
                }
            }
        }
    }

    /**
     * Fetches one page of orders of every state. It reads the page and size fields at call time,
     * so callers must set page first. On success, showHaveDataView runs before the list is
     * updated; on network failure, the page counter is stepped back and the error view is shown.
     */
    private void requestOrderAll(final String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", "" + page);
        params.put("size", "" + size);
        // "all" asks the server for orders regardless of state.
        params.put("state", "all");
        VolleyUtils.newPost(API.MYORDER_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // An errcode of "0" means success. Any other code shows the server's errmsg
                    // and leaves orders untouched.
                    if ("0".equals(errcode)) {
                        showHaveDataView();
                        // The empty view is attached only on the first page, so a load-more that
                        // returns nothing does not flip the list to empty.
                        if (page == 1) {
                            rvOrder.setEmptyView(llOrderEmpty);
                        }
                        // Example: a load-more with page 3 appends to orders, while a swipe
                        // refresh (page reset to 1, spinner still active) clears it first.
                        if (page == 1 || srl.isRefreshing()) {
                            orders.clear();
                        }
                        MyOrder myOrder = new Gson().fromJson(response, MyOrder.class);
                        List<MyOrderList> list = myOrder.getList();
                        // A null list returns here, before the adapter is notified, before
                        // loadMoreComplete and before the empty-view check below. The swipe
                        // spinner was already stopped by showHaveDataView.
                        if (list == null) {
                            return;
                        }
                        orders.addAll(myOrder.getList());

                        adapter.notifyDataSetChanged();
                        showRecyclerViewFooter(false);
                        srl.setRefreshing(false);
                        // Ends XRecyclerView's loading state, so another onLoadMore can fire when
                        // the user reaches the bottom again.
                        rvOrder.loadMoreComplete();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getContext(), errmsg);
                        srl.setRefreshing(false);
                        rvOrder.loadMoreComplete();
                    }
                    // Runs on both the success path and the server-error path, so the empty
                    // placeholder tracks whatever orders now holds.
                    if (orders.size() == 0) {
                        llOrderEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llOrderEmpty.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError e) {
                super.error(e);
                // Undoes the increment from onLoadMore, so the next attempt asks for the same
                // page. Page 1 is never decremented.
                if (page > 1) page--;
                showNetErrorView();
            }
        });
    }

    /**
     * Shows the list container, hides the net-error and loading views, and stops the swipe
     * spinner. Visibility is only changed when it differs from the target.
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
     * Mirror of showHaveDataView: hides the list container and shows the net-error view in its
     * place.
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
     * Loads goods details for a pending order, then opens CashierActivity with the order id, the
     * amount, the detail bean and, when found, the SKU matching skuId. The cashier is started for
     * request code 1.
     */
    private void requestGoods(String goods_id, String type,
                              final String order_id, final String money, final String skuId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("offline_type", type);
        VolleyUtils.newPost(API.GOODS_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // If parsing fails, both jsonObject and errcode stay null, so the else branch
                // returns without a message.
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    GoodBean detail = new Gson().fromJson(response, GoodBean.class);
                    Intent intent = new Intent(getActivity(), CashierActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("money", money);
                    intent.putExtra("detail", detail);

                    GoodBean.SkuBean skuBean = null;
                    List<GoodBean.SkuBean> sku = detail.getSku();
                    if (sku != null) {
                        // Scans every SKU, and a later match overwrites an earlier one. With no
                        // match, or a null SKU list, the skuBean extra is left out.
                        for (GoodBean.SkuBean bean : sku) {
                            if (bean.getSku_id().equals(skuId)) {
                                skuBean = bean;
                            }
                        }
                    }
                    if (skuBean != null) {
                        intent.putExtra("skuBean", skuBean);
                    }

                    startActivityForResult(intent, 1);
                } else {
                    if (jsonObject == null) {
                        return;
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getActivity(), errmsg);
                }
            }
        });
    }

    /**
     * Pays a pending order that has goods_price_type "1" by posting its order id and the user id
     * to the card-payment endpoint. No expiry check is made on this path. On success it reloads
     * page 1, shows a toast and opens PaySuccessActivity with the order's offline type, SKU id and
     * goods id.
     */
    private void payWithCard(final MyOrderList order) {
        MyApplication app = (MyApplication) getActivity().getApplication();
        String user_id = app.user_id;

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
                    // Page must be reset before the reload, so the response clears orders and
                    // shows the order's new state instead of appending.
                    page = 1;
                    MyApplication app = (MyApplication) getActivity().getApplication();
                    String user_id = app.user_id;
                    requestOrderAll(user_id);
                    Toast.makeText(getContext(), "年卡支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), PaySuccessActivity.class);
                    intent.putExtra("type", order.getOffline_type());
                    intent.putExtra("sku_id", order.getSku_id());
                    intent.putExtra("goods_id", order.getGoods_id());
                    startActivityForResult(intent, 1);

                } else {
                    if (jsonObject == null) {
                        return;
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register in onCreateView. Events posted after this are no longer
        // delivered to refreshOrder.
        EventBus.getDefault().unregister(this);
        // The card-payment and goods-detail replies would start a screen from the destroyed fragment.
        VolleyUtils.cancel(API.PAYWAY_CARD);
        VolleyUtils.cancel(API.GOODS_DETAIL);
    }

    /**
     * Confirmation dialog for a refund. "Yes" sends the request with the order's sale price and
     * shows the swipe spinner as progress; "No" just closes the dialog.
     */
    private void refund(final String order_id, final String actual_sale_price) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("你要申请退款吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        MyApplication app = (MyApplication) getActivity().getApplication();
                        String user_id = app.user_id;
                        requestRefund(user_id, order_id, actual_sale_price);
                        // The spinner is stopped by the page-1 reload that follows a successful
                        // refund, through showHaveDataView or showNetErrorView.
                        srl.setRefreshing(true);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                }).show();


    }

    /**
     * Requests a refund, sending the amount as discount_pay_fee. On errcode "0" it shows a toast
     * and reloads page 1; otherwise it shows the server's errmsg.
     */
    private void requestRefund(final String user_id, String order_id, String actual_sale_price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        params.put("discount_pay_fee", actual_sale_price);
        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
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
                    Toast.makeText(getContext(), "申请退款成功", Toast.LENGTH_SHORT).show();
                    refreshLoad(user_id);

                } else {
                    if (jsonObject == null) {
                        return;
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }
        });
    }

    /**
     * Confirmation dialog for cancelling a pending order. "Yes" sends the request and shows the
     * swipe spinner.
     */
    private void cancelOrder(final String order_id) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("你要取消订单吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        MyApplication app = (MyApplication) getActivity().getApplication();
                        String user_id = app.user_id;
                        requestCancelOrder(user_id, order_id);
                        srl.setRefreshing(true);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                }).show();


    }

    /**
     * Posts user and order ids. The spinner is stopped as soon as any reply arrives, and a success
     * toasts and reloads page 1 so the cancelled state is shown.
     */
    private void requestCancelOrder(final String user_id, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                srl.setRefreshing(false);
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Toast.makeText(getContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
                    refreshLoad(user_id);

                } else {
                    if (jsonObject == null) {
                        return;
                    }
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }
        });
    }

    /**
     * Common reload after an order changes: resetting page to 1 makes requestOrderAll replace the
     * list.
     */
    private void refreshLoad(String user_id) {
        page = 1;
        requestOrderAll(user_id);
    }


    /**
     * EventBus subscriber. With no threadMode given, it runs on the thread that posted
     * RefreshOrder, then reloads page 1 for the current user.
     */
    @Subscribe
    public void refreshOrder(RefreshOrder refreshOrder) {
        String user_id = MyApplication.user_id;
        refreshLoad(user_id);
    }


    private static final int PAY_SUCCESS_YEARLY_FEE = 1;
    private static final int PAY_SUCCESS_NORMAL = 2;
    private static final int SDK_PAY_FLAG = 0;
    private String order_id_paying;

    /**
     * Binds orders to rows. Status labels, colours, the price line and button visibility are all
     * recomputed on each bind, because holders are recycled.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAllFragment.OrderHolder> {


        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's root layout params come from the
            // RecyclerView defaults, not from the XML root's layout attributes.
            View inflate = View.inflate(getContext(), R.layout.order_item, null);
            return new OrderHolder(inflate);
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            // Position here is relative to this adapter. OrderHolder.onClick, reading
            // getAdapterPosition through XRecyclerView, subtracts one for the header.
            final MyOrderList order = orders.get(position);
            String goods_name = order.getGoods_name();

            String status = order.getStatus();
            String offline_type = order.getOffline_type();

            // An empty status keeps whatever text the recycled holder showed last.
            if (!TextUtils.isEmpty(status)) {
                holder.tvOrderType.setText(status);
            }

            holder.tvOrderName.setText(goods_name);

            // getImg() is dereferenced without a check, so every order must carry an image object,
            // even if its URL is empty.
            String img_url = order.getImg().getImg_url();

            // An empty URL loads the bundled default picture; otherwise the same picture is shown
            // while the remote one loads.
            if (TextUtils.isEmpty(img_url)) {
                Picasso.with(getContext())
                        .load(R.drawable.default_picture_small)
                        .placeholder(R.drawable.default_picture_small)
                        .into(holder.ivOrderProduct);
            } else {
                Picasso.with(getContext())
                        .load(img_url)
                        .placeholder(R.drawable.default_picture_small)
                        .into(holder.ivOrderProduct);
            }


            // A Java switch on a null String throws NullPointerException, so order_status must be
            // present. Codes 1, 2, 5 and 6 are handled, and anything else shows the unknown-status
            // label.
            String order_status = order.getOrder_status();

            /**
             * 1:待支付
             * 2:已支付
             * 5:交易成功
             * 6:交易关闭
             */
            switch (order_status) {
                // Pending payment: the right button becomes the pay-now action.
                case "1":
                    holder.tvOrderStatus.setText("待支付");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_ff8533));
                    holder.btRight.setText("立即支付");
                    holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_pink);
                    holder.btRight.setTextColor(getResources().getColor(R.color.color_43c5ff));

                    break;
                // Paid: the right button becomes the refund request, styled in grey.
                case "2":
                    holder.tvOrderStatus.setText("已支付");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_43c5ff));
                    holder.btRight.setText("申请退款");
                    holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_gray);
                    holder.btRight.setTextColor(Color.parseColor("#999999"));
                    break;
                // Cases 5 and 6 set no button text, because the visibility block below hides the
                // buttons for these states.
                case "5":
                    holder.tvOrderStatus.setText("交易成功");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_pink);
                    holder.btRight.setTextColor(getResources().getColor(R.color.pink));
                    break;
                case "6":
                    holder.tvOrderStatus.setText("交易关闭");
                    holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_pink);
                    holder.btRight.setTextColor(getResources().getColor(R.color.pink));
                    break;
                default:
                    holder.tvOrderStatus.setText("订单状态不明");
                    holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.color_43c5ff));
                    holder.btRight.setBackgroundResource(R.drawable.background_yuanjiao_button_stroke_pink);
                    holder.btRight.setTextColor(getResources().getColor(R.color.pink));
                    break;
            }

            // Type "1" orders show an entitlement count instead of money and hide the currency
            // sign. For example, actual_equity_times "2" shows as 权益：2次.
            String goods_price_type = order.getGoods_price_type();

            if ("1".equals(goods_price_type)) {
                holder.tvOrderPayWay1.setVisibility(View.VISIBLE);
                holder.tvRmb.setVisibility(View.GONE);
                String actual_equity_times = order.getActual_equity_times();
                holder.tvOrderPrice.setText("权益：" + actual_equity_times + "次");
            } else {
                holder.tvOrderPayWay1.setVisibility(View.GONE);
                String real_sale_price = order.getReal_sale_price();

                if (!TextUtils.isEmpty(real_sale_price)) {

                    String s = real_sale_price;
                    // A zero price shows 免费 without the currency sign. For example, "0.00" parses
                    // to 0.0 and is shown as free, while "12.5" is shown as 12.5 with tvRmb
                    // visible.
                    if (Double.valueOf(Double.parseDouble(real_sale_price)) == 0) {
                        s = "免费";
                        holder.tvRmb.setVisibility(View.GONE);
                    } else {
                        holder.tvRmb.setVisibility(View.VISIBLE);
                    }
                    holder.tvOrderPrice.setText(s);
                }

                // For orders not of offline_type "1", a non-zero refund_status overrides the label
                // set by the switch: 1 is in progress, 2 succeeded, 3 failed. refund_status must
                // be non-null here.
                if (!offline_type.equals("1")) {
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
                }
            }


            String pay_status = order.getPay_status();

            String refund_status1 = order.getRefund_status();


            // Button table: a pending order shows both buttons. A paid, unrefunded order that is
            // neither type-"1" priced nor offline_type "1", with a non-zero price, shows only the
            // right (refund) button. Every other combination hides the row. Example: status "2",
            // refund "0", price type "0", offline "2", price "30" shows the refund button alone.
            if (order_status.equals("1")) {// 待支付
                holder.rlButtons.setVisibility(View.VISIBLE);
                holder.btLeft.setVisibility(View.VISIBLE);
                holder.btRight.setVisibility(View.VISIBLE);
            } else if (refund_status1.equals("0")) {
                if (goods_price_type.equals("1")) {
                    //就是年卡支付
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btLeft.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);
                } else if (offline_type.equals("1")) {
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btLeft.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);
                } else if (order_status.equals("2")) {
                    String real_sale_price = order.getReal_sale_price();
                    // A free paid order has nothing to refund, so its buttons are hidden.
                    if (Double.parseDouble(real_sale_price) == 0) {

                        holder.rlButtons.setVisibility(View.GONE);
                        holder.btLeft.setVisibility(View.GONE);
                        holder.btRight.setVisibility(View.GONE);
                    } else {

                        holder.rlButtons.setVisibility(View.VISIBLE);
                        holder.btLeft.setVisibility(View.GONE);
                        holder.btRight.setVisibility(View.VISIBLE);
                    }
                } else if (order_status.equals("5")) {//交易成功
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btLeft.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);
                } else if (order_status.equals("6")) {
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btLeft.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);
                } else {
                    holder.rlButtons.setVisibility(View.GONE);
                    holder.btLeft.setVisibility(View.GONE);
                    holder.btRight.setVisibility(View.GONE);
                }
            } else if (refund_status1.equals("1")) {//退款中
                holder.rlButtons.setVisibility(View.GONE);
                holder.btLeft.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else if (refund_status1.equals("2")) {//退款成功
                holder.rlButtons.setVisibility(View.GONE);
                holder.btLeft.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else if (refund_status1.equals("3")) {//退款失败
                holder.rlButtons.setVisibility(View.GONE);
                holder.btLeft.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            } else {
                holder.rlButtons.setVisibility(View.GONE);
                holder.btLeft.setVisibility(View.GONE);
                holder.btRight.setVisibility(View.GONE);
            }

            // Applied after the table, so offline_type "1" orders never show the cancel button,
            // even when pending.
            if (offline_type.equals("1")) {
                holder.btLeft.setVisibility(View.GONE);
            }

            // offline_type "1" labels the dates as the card's validity period; other orders label
            // them as the activity time.
            if (offline_type.equals("1")) {
                String activity_start_time = order.getActivity_start_time();
                String activity_end_time = order.getActivity_end_time();
                holder.tvTime.setText("小记者年卡有效期：" + activity_start_time + " 至 " + activity_end_time);
            } else {
                String activity_start_time = order.getActivity_start_time();
                String activity_end_time = order.getActivity_end_time();
                holder.tvTime.setText("活动时间：" + activity_start_time + " 至 " + activity_end_time);
            }

        }

        @Override
        public int getItemCount() {
            // The null check is defensive; orders is initialised at declaration and only cleared
            // or appended to.
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * One click listener serves the whole row and both buttons. onClick tells them apart by view
     * id, and any id other than the two buttons opens the order detail.
     */
    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_order_product)
        ImageView ivOrderProduct;
        @BindView(R.id.tv_order_name)
        TextView tvOrderName;
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.tv_order_type)
        TextView tvOrderType;
        @BindView(R.id.tv_rmb)
        TextView tvRmb;
        @BindView(R.id.tv_order_pay_way_1)
        TextView tvOrderPayWay1;
        @BindView(R.id.tv_order_price)
        TextView tvOrderPrice;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_buttons)
        RelativeLayout rlButtons;
        @BindView(R.id.bt_left)
        Button btLeft;
        @BindView(R.id.bt_right)
        Button btRight;

        public OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            btLeft.setOnClickListener(this);
            btRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // These lookups only feed the log lines below. footer is dereferenced, so a view must
            // exist at the last visible position.
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            //最后一个可见item的位置
            View footer = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
            Log.i("OrderHolder", "footer.getHeight():" + footer.getHeight());
            Log.i("OrderHolder", "SizeUtils.getScreenWithInDp(getContext()):" + SizeUtils.getScreenWithInDp(getContext()));

            int position = getAdapterPosition();
            // getAdapterPosition counts the XRecyclerView header row, so subtracting 1 maps back
            // to an index in orders. A negative result (header or a detached holder) is ignored by
            // the check below.
            position = position - 1;

            // Guards both ends: a tap on the footer row maps past the last order and is
            // ignored here.
            if (position >= 0 && position <= orders.size() - 1) {
                final MyOrderList order = orders.get(position);
                final String order_id = order.getOrder_id();
                String offline_type = order.getOffline_type();
                String order_status = order.getOrder_status();
                //0：未退款
                //1：退款中
                //2：退款成功
                //3：退款失败
                String refund_status = order.getRefund_status();
                // Tap-time tweak of this holder's right button: a failed refund (status 3) hides
                // it, and any other status shows it.
                if ("3".equals(order.getRefund_status())) {
                    btRight.setVisibility(View.GONE);
                } else {
                    btRight.setVisibility(View.VISIBLE);
                }

                switch (v.getId()) {
                    case R.id.bt_left:
                        // Cancel is honoured only for pending orders with no refund activity;
                        // other taps on the left button do nothing.
                        if (order_status.equals("1") && refund_status.equals("0")) {
                            cancelOrder(order_id);
                        }
                        break;
                    case R.id.bt_right:

                        if (order_status.equals("1") && refund_status.equals("0")) {

                            // Card-priced pending orders are paid directly through payWithCard;
                            // the expiry check below only applies to cash orders.
                            if (order.getGoods_price_type().equals("1")) {//权益支付
                                payWithCard(order);
                            } else {

                                // Elapsed time since create_time is compared with
                                // CashierActivity.ORDER_COUNT_TIME, converted from minutes to
                                // milliseconds. A value of 15 gives 15*60*1000 = 900000 ms, and
                                // once that much time has passed the order can no longer be paid
                                // and a toast asks for a new order.
                                long time = DateUtils.getDayAndNowDayZone(order.getCreate_time());
                                if (time >= CashierActivity.ORDER_COUNT_TIME*60*1000) {
                                    //订单支付时间已过，需要重新下单
                                    Toast.makeText(getActivity(), "订单支付时间已过，请重新下单", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The cashier receives real_sale_price as the amount to pay, and
                                // the order's SKU id to pick the SKU from the fetched goods
                                // detail.
                                requestGoods(order.getGoods_id(), order.getOffline_type(), order.getOrder_id(), order.getReal_sale_price(), order.getSku_id());
                            }


                        } else if (order_status.equals("2") && refund_status.equals("0")) {

                            String real_sale_price = order.getReal_sale_price();
                            refund(order_id, real_sale_price);
                        }
                        break;
                    // Taps on the row itself open the detail screen. putExtra with an object
                    // requires MyOrderList to be Serializable or Parcelable.
                    default:
                        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                        break;
                }
            }
        }
    }
}
