/*
 * Shows one order's details, fetched from the server, and offers the action that fits its state:
 * pay, pay with the annual card, cancel, cancel a registration, or ask for a refund. onCreate
 * takes an order Parcelable or a bare order_id from the Intent, then requestOrderInfo fetches
 * fresh data in both cases and hands the parsed MyOrderList to showOrderInfo. showOrderInfo sets
 * the progress bar, price, refund banner and button visibility, and it stores isReportRights and
 * order_id for the click handlers it installs. Each action posts to an endpoint and, on success,
 * posts RefreshOrder or RefreshGroupMessage on EventBus before closing. Screens started with
 * request code 1 can close this one through their result code.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.recker.flyshapeimageview.ShapeImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.MyOrderList;
import io.dcloud.H516ADA4C.event.BlackMethod;
import io.dcloud.H516ADA4C.event.CloseOrderDetailEvent;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_order_product)
    ShapeImageView iv_order_product;
    @BindView(R.id.tv_order_id)
    TextView tv_order_id;
    @BindView(R.id.tv_order_product_type)
    TextView tv_order_product_type;
    @BindView(R.id.tv_order_product_name)
    TextView tv_order_product_name;
    @BindView(R.id.tv_order_product_time)
    TextView tv_order_product_time;
    @BindView(R.id.tv_order_create_time)
    TextView tv_order_create_time;
    @BindView(R.id.line_second_root)
    LinearLayout line_second_root;
    @BindView(R.id.line_bottom_btn)
    LinearLayout line_bottom_btn;
    @BindView(R.id.tv_now_pay)
    TextView tv_now_pay;
    @BindView(R.id.tv_wait_pay)
    TextView tv_wait_pay;
    @BindView(R.id.tv_have_report)
    TextView tv_have_report;
    @BindView(R.id.tv_have_finish)
    TextView tv_have_finish;
    @BindView(R.id.v_wait_pay)
    View v_wait_pay;
    @BindView(R.id.v_have_report)
    View v_have_report;
    @BindView(R.id.iv_wait_pay)
    ImageView iv_wait_pay;
    @BindView(R.id.iv_have_report)
    ImageView iv_have_report;
    @BindView(R.id.iv_have_finish)
    ImageView iv_have_finish;
    @BindView(R.id.tv_cancel_report)
    TextView tv_cancel_report;
    @BindView(R.id.line_order_state_root)
    LinearLayout line_order_state_root;
    @BindView(R.id.tv_order_message)
    TextView tv_order_message;
    @BindView(R.id.iv_refund_status)
    ImageView iv_refund_status;
    @BindView(R.id.line_pay_type)
    LinearLayout line_pay_type;
    @BindView(R.id.line_root)
    LinearLayout line_root;
    /**
     * Loading dialog shown in onCreate. It is dismissed when the detail request succeeds with
     * errcode "0" or fails at the network level.
     */
    private Dialog loadDialog;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_rmb)
    TextView tv_rmb;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * Set first from the Intent extra, if there is one, then replaced by every successful detail
     * response. payWithCard and the dialog-based cancel read it later, so they see the most
     * recently loaded order.
     */
    MyOrderList order;
    @BindView(R.id.tv_order_pay_way_2)
    TextView tv_order_pay_way_2;
    /**
     * Chooses what the bottom button does for a status "2" order: 1 cancels through the refund
     * endpoint, 2 opens the cancel form, 3 starts a cash refund. It stays -1 until showOrderInfo
     * matches one of those cases.
     */
    private int isReportRights = -1;
    /**
     * Holds the id from the Intent until the first load succeeds. After that, showOrderInfo
     * overwrites it with the server's id, and the status "2" cancel path posts that value.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // Registering here is paired with the unregister in onDestroy, so close and blackMethod
        // receive events only while this screen exists.
        EventBus.getDefault().register(this);
        tvTitle.setText("订单详情");
        order = getIntent().getParcelableExtra("order");
        order_id = getIntent().getStringExtra("order_id");
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();
        // Both branches request the order again, so a Parcelable passed in is used only for its id
        // and the screen always shows server data.
        if (order == null) {
            requestOrderInfo(order_id);
        } else {
            requestOrderInfo(order.getOrder_id());
        }
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(OrderDetailActivity.this)) {
                    if (order == null) {
                        requestOrderInfo(order_id);
                    } else {
                        requestOrderInfo(order.getOrder_id());
                    }
                } else {
                    // When offline, a screen that already has an order keeps its data and only
                    // stops the spinner. Without an order, the request is sent anyway, so its
                    // error callback can show the network error layout.
                    if (order != null) {
                        sr_refresh.setRefreshing(false);
                        showNetErrorToast();
                    } else {
                        requestOrderInfo(order_id);
                    }
                }
            }
        });


    }

    private void requestOrderInfo(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        VolleyUtils.newPost(API.ORDER_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // The whole success path runs inside this try, so an exception thrown by
                    // showOrderInfo is caught here too. The user then sees the data error toast
                    // and the screen closes.
                    sr_refresh.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        line_root.setVisibility(View.VISIBLE);
                        llNetError.setVisibility(View.GONE);
                        loadDialog.dismiss();
                        // The whole response body, not a nested field, is mapped onto MyOrderList,
                        // so the order fields are expected at the top level of the JSON.
                        order = new Gson().fromJson(response, MyOrderList.class);
                        if (order != null) {
                            showOrderInfo(order);
                        } else {
                            Toast.makeText(OrderDetailActivity.this, "订单数据有误", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        // Any non-zero errcode shows the server's message and closes the screen,
                        // because there is nothing to display.
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(OrderDetailActivity.this, errmsg);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(OrderDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                // A transport failure swaps the content for the network error layout and leaves
                // the screen open, so the user can pull to refresh and try again.
                line_root.setVisibility(View.GONE);
                llNetError.setVisibility(View.VISIBLE);
                sr_refresh.setRefreshing(false);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. Because requestOrderInfo assigns the field
     * first, both point to the same object when this is called from there.
     */
    private void showOrderInfo(final MyOrderList order) {
        this.order_id = order.getOrder_id();
        loadDialog.dismiss();
        line_root.setVisibility(View.VISIBLE);
        String order_id = order.getOrder_id();
        String order_no = order.getOrder_no();
        String pay_status = order.getPay_status();
        String goods_name = order.getGoods_name();
        String status = order.getStatus();
        tv_order_product_type.setText(status);
        tv_order_id.setText("订单号：" + order_no);
        tv_order_product_name.setText(goods_name);
        String create_time = order.getCreate_time();
        tv_order_create_time.setText(create_time);
        String img_url = order.getImg().getImg_url();
        if (TextUtils.isEmpty(img_url)) {
            Picasso.with(this).load(R.drawable.default_picture_small).placeholder(R.drawable.default_picture_small).
                    into(iv_order_product);
        } else {
            Picasso.with(this).load(img_url).placeholder(R.drawable.default_picture_small).into(iv_order_product);
        }
        final String order_status = order.getOrder_status();
        String refund_status = order.getRefund_status();
        final String goods_price_type = order.getGoods_price_type();
        // The switch sets the three-step progress bar: status "1" lights only the first label, "2"
        // lights the first two, and "5" lights all three and hides the buttons. Status "6" hides
        // the progress row and buttons. Any other status only hides the bottom buttons. Later
        // blocks can override the visibility set here.
        switch (order_status) {
            case "1":
                line_order_state_root.setVisibility(View.GONE);
                line_bottom_btn.setVisibility(View.VISIBLE);
                tv_wait_pay.setTextColor(getResources().getColor(R.color.color_1fd47a));
                v_wait_pay.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
                iv_have_report.setImageResource(R.drawable.order_icon_progressbar_waitfor);
                v_have_report.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
                iv_have_finish.setImageResource(R.drawable.order_icon_progressbar_waitfor);
                tv_now_pay.setText("立即支付");
                break;
            case "2":
                line_order_state_root.setVisibility(View.GONE);
                tv_cancel_report.setVisibility(View.GONE);
                tv_now_pay.setVisibility(View.VISIBLE);
                tv_wait_pay.setTextColor(getResources().getColor(R.color.color_1fd47a));
                tv_have_report.setTextColor(getResources().getColor(R.color.color_1fd47a));
                v_wait_pay.setBackgroundColor(getResources().getColor(R.color.color_1fd47a));
                iv_have_report.setImageResource(R.drawable.order_icon_progressbar_finished);
                v_have_report.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
                iv_have_finish.setImageResource(R.drawable.order_icon_progressbar_waitfor);
                String real_sale_price = order.getReal_sale_price();
                final String goodsPricetype = order.getGoods_price_type();
                // The first flag is whatever DateUtils.isActiveEnd reports for the activity start
                // time. Either flag hides the button while keeping its space in the layout.
                boolean isActiveStart = DateUtils.isActiveEnd(order.getActivity_start_time());
                boolean isActiveHourBeyongFiveHour = false;
                Date createDate = DateUtils.getDateByTimeStr(order.getCreate_time());
                if (createDate != null) {
                    // The elapsed time is reduced to whole hours and compared with 2*60, which is
                    // 120 hours. For example, an order created 130 hours ago gives 130 >= 120, so
                    // the flag is set and the button is hidden.
                    long time = new Date().getTime() - createDate.getTime();
                    if ((time / 1000 / 60 / 60) >= 2*60) {
                        isActiveHourBeyongFiveHour = true;
                    }
                }
                if (isActiveStart || isActiveHourBeyongFiveHour) {
                    tv_now_pay.setVisibility(View.INVISIBLE);
                } else {
                    tv_now_pay.setVisibility(View.VISIBLE);
                }
                // Exact string comparison is used: a price of "0.00" with price type "0" is a free
                // cash registration and maps to cancel mode 1. A price sent as "0" would not match
                // this branch and would fall through to the refund branch instead.
                if ("0.00".equals(real_sale_price) && "0".equals(goodsPricetype)) {
                    isReportRights = 1;
                    tv_now_pay.setText("取消报名");
                } else if (!real_sale_price.equals(real_sale_price)&&"0.00".equals(real_sale_price)&&"0".equals(goodsPricetype)
                        && !"0.00".equals(real_sale_price)) {
                    isReportRights = 1;
                    tv_now_pay.setText("取消报名");
                } else if ("0".equals(goodsPricetype) && !"0.00".equals(real_sale_price)) {
                    //申请退款
                    isReportRights = 3;
                    tv_now_pay.setText("申请退款");
                } else if ("1".equals(goodsPricetype)) {
                    //年卡权益
                    isReportRights = 2;
                    tv_now_pay.setText("取消报名");
                }
                // Refund status "3" hides the button whichever mode was chosen above.
                if ("3".equals(order.getRefund_status())) {
                    tv_now_pay.setVisibility(View.GONE);
                }
                break;
            case "5":
                line_order_state_root.setVisibility(View.GONE);
                line_bottom_btn.setVisibility(View.GONE);
                tv_wait_pay.setTextColor(getResources().getColor(R.color.color_1fd47a));
                tv_have_report.setTextColor(getResources().getColor(R.color.color_1fd47a));
                tv_have_finish.setTextColor(getResources().getColor(R.color.color_1fd47a));
                v_wait_pay.setBackgroundColor(getResources().getColor(R.color.color_1fd47a));
                iv_have_report.setImageResource(R.drawable.order_icon_progressbar_finished);
                v_have_report.setBackgroundColor(getResources().getColor(R.color.color_1fd47a));
                iv_have_finish.setImageResource(R.drawable.order_icon_progressbar_finished);
                break;
            case "6":
                line_second_root.setVisibility(View.GONE);
                line_bottom_btn.setVisibility(View.GONE);
                // This shows the closed banner when the price parses to zero on a cash order, or
                // when no refund is recorded. The first operand is evaluated first, so the price
                // string is parsed even when refund_status is "0".
                if ((Float.parseFloat(order.getReal_sale_price()) == 0 && "0".equals(goods_price_type)) || refund_status.equals("0")) {
                    line_order_state_root.setVisibility(View.VISIBLE);
                    tv_order_message.setText(R.string.order_close);
                    iv_refund_status.setImageResource(R.drawable.order_icon_close);
                }
                break;
            default:
                line_bottom_btn.setVisibility(View.GONE);
                break;
        }
        // Price type "1" is paid with annual card rights, so no money amount, currency sign or
        // payment-method row is shown.
        if ("1".equals(goods_price_type)) {
            tv_price.setText("小记者权益");
            tv_rmb.setVisibility(View.GONE);
            tv_order_pay_way_2.setText("年卡支付");
            line_pay_type.setVisibility(View.GONE);
        } else {
            String real_sale_price = order.getReal_sale_price();
            if (!TextUtils.isEmpty(real_sale_price)) {
                String orderPrice;
                // The price string is parsed only to test for zero, and the original text is what
                // gets displayed. For example, "0.00" becomes 0.0 and shows the free label without
                // the currency sign, while "12.50" is shown as it is, with the sign.
                Double priceDouble = Double.valueOf(Double.parseDouble(real_sale_price));
                if (priceDouble == 0.0) {
                    orderPrice = getResources().getString(R.string.free);
                    tv_rmb.setVisibility(View.GONE);
                } else {
                    orderPrice = real_sale_price;
                    tv_rmb.setVisibility(View.VISIBLE);
                }
                tv_price.setText(orderPrice);
            }
            // Payment codes map to labels: "0" free, "1" Alipay, "2" or "3" WeChat, anything else
            // other.
            String payWay = order.getPay_way();
            if (payWay.equals("0")) {
                tv_order_pay_way_2.setText(R.string.free);
            } else if (payWay.equals("1")) {
                tv_order_pay_way_2.setText(R.string.alipay);
            } else if (payWay.equals("2") || payWay.equals("3")) {
                tv_order_pay_way_2.setText(R.string.wechat);
            } else {
                tv_order_pay_way_2.setText(R.string.other);
            }
        }
        // This block runs after the switch and overrides it. While a refund is pending ("1"), the
        // button is hidden and the refunding banner is shown. Success ("2") uses a message that
        // depends on whether rights or cash were returned. Failure ("3") shows the contact
        // message.
        if (refund_status.equals("1")) {
            line_order_state_root.setVisibility(View.VISIBLE);
            line_second_root.setVisibility(View.GONE);
            tv_now_pay.setVisibility(View.GONE);
            tv_order_message.setText(R.string.order_refund_please_wait);
            iv_refund_status.setImageResource(R.drawable.order_icon_refunding);

        } else if (refund_status.equals("2")) {
            line_second_root.setVisibility(View.GONE);
            line_order_state_root.setVisibility(View.VISIBLE);
            if ("1".equals(goods_price_type)) {
                tv_order_message.setText(R.string.refund_success_money_have_retunr_power);
            } else {
                tv_order_message.setText(R.string.refund_success_money_have_retunr_cash);
            }
            line_order_state_root.setBackgroundColor(getResources().getColor(R.color.color_f1fffb));
            tv_order_message.setTextColor(getResources().getColor(R.color.color_1fd47a));
            iv_refund_status.setImageResource(R.drawable.order_icon_adopt);
        } else if (refund_status.equals("3")) {
            line_second_root.setVisibility(View.GONE);
            line_order_state_root.setVisibility(View.VISIBLE);
            tv_order_message.setText(R.string.refund_fail_please_touch_my_teacher);
            iv_refund_status.setImageResource(R.drawable.order_icon_failure);

        }
        String offline_type = order.getOffline_type();
        // Offline type "1" is the annual card product: the card validity period replaces the
        // activity time, and the cancel link is always hidden. With no refund, the button stays
        // visible only for an unpaid (status "1") order. For example, a paid status "2" card order
        // loses the button even though the switch showed it.
        if (offline_type.equals("1")) {
            String activity_start_time = order.getActivity_start_time();
            String activity_end_time = order.getActivity_end_time();
            tv_order_product_time.setText("小记者年卡有效期：" + activity_start_time + " 至 " + activity_end_time);
            tv_cancel_report.setVisibility(View.GONE);
            if (refund_status.equals("0")) {
                String st = order.getOrder_status();
                if (st.equals("1")) {
                    tv_now_pay.setVisibility(View.VISIBLE);
                } else {
                    tv_now_pay.setVisibility(View.GONE);
                }
            } else if (refund_status.equals("1")) {
                tv_now_pay.setVisibility(View.GONE);
            }
        } else {
            String activity_start_time = order.getActivity_start_time();
            String activity_end_time = order.getActivity_end_time();
            tv_order_product_time.setText("活动时间：" + activity_start_time + " 至 " + activity_end_time);
        }
        // Listeners are attached again on each load. Because setOnClickListener replaces the
        // previous listener, the handlers always capture the latest order_status and order.
        tv_cancel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
        tv_now_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paid order goes to refund when mode 3 was chosen. Otherwise it goes to the
                // cancel dialog, which acts only for modes 1 and 2.
                if ("2".equals(order_status)) {
                    if (3 == isReportRights) {
                        String order_id = order.getOrder_id();
                        String real_sale_price = order.getReal_sale_price();
                        refund(order_id, real_sale_price);
                    } else {
                        abandonEnetered(order, isReportRights);
                    }
                } else {
                    if (order.getGoods_price_type().equals("1")) {//等于1是年卡权益，否则是现金
                        payWithCard(order.getOrder_id());
                    } else {
                    // The product on the next line gives the limit in milliseconds, so
                    // getDayAndNowDayZone's result is compared as milliseconds. Only orders still
                    // inside that window fetch the goods and go on to the cashier.
                    long timeZone = DateUtils.getDayAndNowDayZone(order.getCreate_time());
                    //两次时间差超过 ORDER_COUNT_TIME 分钟，订单超时
                    if (timeZone >= CashierActivity.ORDER_COUNT_TIME * 60 * 1000) {
                        Toast.makeText(OrderDetailActivity.this, "订单支付时间已过，请重新下单", Toast.LENGTH_SHORT).show();
                    } else {
                        requestGoods(order.getGoods_id(), order.getOffline_type(), order.getOrder_id(), order.getReal_sale_price()
                                , order.getSku_id());
                    }
                    }
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Receiving BlackMethod has no effect on this screen.
     */
    @Subscribe
    public void blackMethod(BlackMethod metho) {
    }

    /**
     * Asks for confirmation first. Only "yes" sends the cancel request for the currently loaded
     * order and the user in MyApplication.user_id; "no" does nothing more.
     */
    private void cancelOrder() {
        new AlertDialog.Builder(this).setMessage("你要取消订单吗？").
                setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCancelOrder(MyApplication.user_id, order.getOrder_id());
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Cancels an unpaid order. On success, other screens are notified through RefreshOrder before
     * this one closes. If the body cannot be parsed, a data error toast is shown and the screen
     * stays open.
     */
    private void requestCancelOrder(String user_id, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        VolleyUtils.newPost(API.MYORDER_CANCEL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // Declared before the try so the errcode check and errmsg lookup below can use
                // them. The early return means a body that cannot be parsed never reaches those
                // checks.
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("0".equals(errcode)) {
                    EventBus.getDefault().post(new RefreshOrder());
                    Toast.makeText(OrderDetailActivity.this, "订单取消成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(OrderDetailActivity.this, errmsg);
                }
            }
        });
    }

    /**
     * Mode 2 opens the cancel form with request code 1, and onActivityResult then decides whether
     * to close. Mode 1 sends the cancel through cancelOrder(String), using the order_id field. Any
     * other mode only closes the dialog.
     */
    private void abandonEnetered(final MyOrderList order, final int isReportRights) {
        new AlertDialog.Builder(this).setTitle("取消报名")
                .setMessage("你要取消报名吗?/(ㄒoㄒ)/~~")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isReportRights == 2) {
                            Intent intent = new Intent(OrderDetailActivity.this, CancelOrderEditActivity.class);
                            intent.putExtra("orderId", order.getOrder_id());
                            startActivityForResult(intent, 1);
                        } else if (isReportRights == 1) {//走退款接口
                            cancelOrder(order_id);
                        }
                        dialogInterface.dismiss();
                    }
                })

                .
                        setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
    }

    /**
     * Posts to the refund endpoint, which is used here to cancel a free registration. Success
     * notifies order lists and group messages and then closes. A non-zero errcode shows a generic
     * failure toast, and an unparsable body is only logged.
     */
    private void cancelOrder(final String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("order_id", order_id);
        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        EventBus.getDefault().post(new RefreshOrder());
                        EventBus.getDefault().post(new RefreshGroupMessage());
                        Toast.makeText(OrderDetailActivity.this, "报名取消成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "报名取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After confirmation, opens the cancel form for a cash refund, passing the order id, the user
     * id and isAlipay=true. Request code 1 lets the form's result close this screen.
     */
    private void refund(final String order_id, String actual_sale_price) {
        new AlertDialog.Builder(this).setMessage("你要申请退款吗？").
                setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(OrderDetailActivity.this, CancelOrderEditActivity.class);
                        intent.putExtra("orderId", order_id);
                        intent.putExtra("isAlipay", true);
                        intent.putExtra("userId", MyApplication.user_id);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Reloads the goods detail so the cashier gets current product data along with the order id
     * and amount. Only the goods id and offline type are sent.
     */
    private void requestGoods(String goods_id, String type, final String order_id, final String money
            , final String skuId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("offline_type", type);
        VolleyUtils.newPost(API.GOODS_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        GoodBean detail = new Gson().fromJson(response, GoodBean.class);
                        Intent intent = new Intent(OrderDetailActivity.this, CashierActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("money", money);
                        intent.putExtra("detail", detail);
                        GoodBean.SkuBean skuBean = null;
                        if (detail.getSku() != null) {
                            // Scans every SKU, so if several share the id, the last one wins. When
                            // nothing matches or the list is missing, the skuBean extra is left
                            // out.
                            for (GoodBean.SkuBean bean : detail.getSku()) {
                                if (bean.getSku_id().equals(skuId)) {
                                    skuBean = bean;
                                }
                            }
                        }
                        if (skuBean != null) {
                            intent.putExtra("skuBean", skuBean);
                        }
                        // Request code 1 is shared with the refund and cancel forms, so
                        // onActivityResult treats a cashier result the same way as theirs.
                        startActivityForResult(intent, 1);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(OrderDetailActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Pays an order with annual card rights using the user in MyApplication.user_id. Success
     * notifies group messages and order lists, then opens the pay success screen with type, sku
     * and goods taken from the loaded order, and closes.
     */
    private void payWithCard(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("user_id", MyApplication.user_id);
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
                    Toast.makeText(OrderDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("0".equals(errcode)) {
                    EventBus.getDefault().post(new RefreshGroupMessage());
                    EventBus.getDefault().post(new RefreshOrder());
                    Toast.makeText(OrderDetailActivity.this, "年卡支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
                    intent.putExtra("type", order.getOffline_type());
                    intent.putExtra("sku_id", order.getSku_id());
                    intent.putExtra("goods_id", order.getGoods_id());
                    startActivity(intent);
                    finish();
                } else {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(OrderDetailActivity.this, errmsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens started from here use request code 1. Result code 1002 or 1004 closes
        // this screen; any other result leaves it open with its current data.
        if (requestCode == 1) {
            if (resultCode == 1002 || resultCode == 1004) {
                finish();
            }
        }
    }

    @Subscribe
    public void close(CloseOrderDetailEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a finished screen. The
        // requests are then cancelled by endpoint, one cancel call for each of the five URLs this
        // screen posts to.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.ORDER_DETAIL);
        VolleyUtils.cancel(API.MYORDER_CANCEL);
        VolleyUtils.cancel(API.MYORDER_REFUND);
        VolleyUtils.cancel(API.GOODS_DETAIL);
        VolleyUtils.cancel(API.PAYWAY_CARD);
        super.onDestroy();
    }

}
