/*
 * Shows the order-confirmation screen for one SKU of a product passed in the launching intent,
 * works out the price and payment route, and submits the order. At creation, showOrderInfo and
 * showPrice set actualPrice, pay_way and payType. requestUserApplyList fills currentApply with the
 * server's default contact, both at creation and on every resume, and the contact picker can
 * replace it. Submitting needs currentApply: initOrderInfo gathers the fields, requestSubmitOrder
 * posts them, and on success it stores order_id and calls pay(). pay() branches on payType to card
 * payment, free payment or the cashier screen. Any screen started with request code 1 closes this
 * one unless it returns 1003.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.UserApply;
import io.dcloud.H516ADA4C.bean.UserApplyList;
import io.dcloud.H516ADA4C.event.BlackMethod;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.event.RefreshProductDetail;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.OnMultiClickListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

    private static final int SDK_PAY_FLAG = 0;
    /**
     * Request code for ChooseContactsActivity; onActivityResult matches it to take the picked
     * contact.
     */
    private static final int REQUEST_CODE_APPLY_INFO = 100;
    private static final String TAG = "ConfirmOrderActivities";
    private static final int REQUEST_CODE = 100;
    /**
     * Shows the "free" text or the card-payment label in place of the price row line_pay_money.
     */
    @BindView(R.id.tv_other_pay)
    TextView tv_other_pay;
    @BindView(R.id.ll_edit_information)
    LinearLayout ll_edit_information;
    // 有触点信息
    @BindView(R.id.line_have_touch)
    LinearLayout line_have_touch;
    // 没有触点信息
    @BindView(R.id.line_no_touch)
    LinearLayout line_no_touch;
    @BindView(R.id.line_pay_money)
    LinearLayout line_pay_money;
    @BindView(R.id.line_year_card_kindly)
    LinearLayout line_year_card_kindly;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_time)
    TextView tvProductTime;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_rmb)
    TextView tvRmb;
    @BindView(R.id.tb_submit)
    Button btnSubmit;
    @BindView(R.id.iv_product)
    RoundedImageView ivProduct;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Product read from the "detail" extra; the code assumes it is non-null and has an image and
     * an SKU list.
     */
    private GoodBean goodDetail;
    /**
     * Price string of the chosen SKU, set in showPrice; it is sent as discount_pay_fee and handed
     * to the cashier as "money".
     */
    private String actualPrice;
    /**
     * Index into goodDetail's SKU list, default 0; every skus.get(skuPosition) throws if it is out
     * of range.
     */
    private int skuPosition;
    /**
     * Filled only from a successful ORDER_GOODS response, then read by pay() and the payment
     * requests.
     */
    private String order_id;
    private List<UserApplyList> list;
    /**
     * Contact the order is placed for; null blocks submission. The server's default entry or the
     * picker result sets it.
     */
    private UserApplyList currentApply;
    /**
     * Routing value for pay(): 1 cash, 2 card, 3 free. It stays 0 when price_type matches no
     * branch, and pay() then takes the cashier route.
     */
    private int payType;
    private Dialog loadDialog;
    /**
     * "1" for cash and free SKUs, "2" for card SKUs, as set by the showPrice branches.
     */
    String pay_way = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Registration pairs with the unregister in onDestroy; blackMethod gives this class the
        // @Subscribe method EventBus requires.
        EventBus.getDefault().register(this);
        // Must run before initData, which writes to the bound views.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so a contact just picked is replaced if the
        // refreshed list has a default entry, or cleared if the list is empty.
        super.onResume();
        //获取上次的触点信息
        requestUserApplyList(MyApplication.user_id);
    }

    private void initData() {
        // One loading dialog is shared by the submit, card-payment and free-payment requests.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        tv_title.setText(R.string.ok_order);
        //获取商品详情对象
        goodDetail = (GoodBean) getIntent().getSerializableExtra("detail");
        // A missing extra falls back to the first SKU.
        skuPosition = getIntent().getIntExtra("skuPosition", 0);
        //显示订单信息
        showOrderInfo();
        //获取触点信息--有默认信息时直接显示
        MyApplication application = (MyApplication) getApplication();
        String user_id = MyApplication.user_id;
        //获取该用户上次留信息list
        requestUserApplyList(user_id);
        //提交订单
        btnSubmit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Without a contact, only a prompt is shown and no order is built.
                if (currentApply == null) {
                    Toast.makeText(ConfirmOrderActivity.this, R.string.please_add_touch_and_buy, Toast.LENGTH_SHORT).show();
                } else {
                    initOrderInfo();
                }
            }
        });
    }

    /**
     * Back closes the screen; the info row opens the contact picker for a result.
     */
    @OnClick({R.id.iv_back, R.id.ll_edit_information})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //修改信息
            case R.id.ll_edit_information:
                Intent intent2 = new Intent(this, ChooseContactsActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_APPLY_INFO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cashier, pay-fail and pay-success screens all use request code 1. Any result except
        // 1003, including a cancelled one, finishes this screen, so only 1003 keeps the user here.
        if (requestCode == 1) {
            if (resultCode != 1003) {
                finish();
            }
        }

        if (requestCode == REQUEST_CODE_APPLY_INFO) {
            // Only RESULT_OK is handled, so cancelling the picker keeps the previous contact; data
            // must carry a Parcelable "apply".
            if (resultCode == Activity.RESULT_OK) {
                UserApplyList apply = data.getParcelableExtra("apply");
                String apply_name = apply.getApply_name();
                String apply_phone = apply.getApply_phone();
                tvName.setText(apply_name);
                tvPhone.setText(apply_phone);
                currentApply = apply;
            }
        }
    }

    /**
     * 显示订单信息
     */
    private void showOrderInfo() {
        String goods_name = goodDetail.getGoods_name();
        String start_time = goodDetail.getActivity_start_time();
        String end_time = goodDetail.getActivity_end_time();
        // getImg() must be non-null here and again in initOrderInfo.
        String img_url = goodDetail.getImg().getImg_url();

        tvProductName.setText(goods_name);
        tvProductTime.setText("时间：" + start_time + " 至 " + end_time);
        if (!TextUtils.isEmpty(img_url)) {
            Picasso.with(this)
                    .load(img_url)
                    .into(ivProduct);
        }

        // The global status string picks between the two SKU prices.
        String status = MyApplication.status;
        showPrice(status);
    }

    /**
     * 根据商品价格类型显示价格和支付方式---现金、卡、免费
     */
    private void showPrice(String status) {
        List<GoodBean.SkuBean> skus = goodDetail.getSku();
        GoodBean.SkuBean sku = skus.get(skuPosition);
        String high_retail_price = sku.getHigh_retail_price();
        String xjz_retail_price = sku.getXjz_retail_price();

        // Status "2" takes the xjz price and anything else takes the high retail price; for
        // example, xjz "9.90" and high "19.90" give "9.90" only for status "2". This is set before
        // the branches, so card and free SKUs still carry a price into the order.
        if ("2".equals(status)) {
            actualPrice = xjz_retail_price;
        } else {
            actualPrice = high_retail_price;
        }
        // Offline type "1" shows the year-card notice; the same value is also sent with the order.
        String type = goodDetail.getOffline_type();
        if ("1".equals(type)) {
            line_year_card_kindly.setVisibility(View.VISIBLE);
        }
        // "0" is cash only, "1" card only, "2" free; any other value leaves the views, pay_way and
        // payType untouched.
        String price_type = sku.getPrice_type();

        if ("0".equals(price_type)) {
            // 仅仅支持现金支付
            if ("2".equals(status)) {
                actualPrice = xjz_retail_price;
            } else {
                actualPrice = high_retail_price;
            }
            // cashPayViewState may still switch a zero-priced cash SKU to the free route.
            tvPrice.setText(actualPrice);
            cashPayViewState();
        } else if ("1".equals(price_type)) {
            // 仅仅支持卡支付
            cardPayViewState();
        } else if ("2".equals(price_type)) {
            // 免费的产品
            line_pay_money.setVisibility(View.GONE);
            // A free SKU goes straight to payType 3 without parsing the price.
            tv_other_pay.setVisibility(View.VISIBLE);
            tv_other_pay.setText("免费");
            pay_way = "1";
            payType = 3;
            btnSubmit.setText(R.string.apply_now);
        }
    }

    /**
     * 获取用户的购买触点信息
     */
    private void requestUserApplyList(String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The response's errcode "0" means success; its "list" holds the user's saved contacts.
        VolleyUtils.newPost(API.USERAPPLY_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // If the body is not JSON, errcode and jsonObject stay null, so neither branch
                // runs and no message appears.
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    UserApply userApply = new Gson().fromJson(response, UserApply.class);
                    list = userApply.getList();
                    // No saved contacts: show the add-contact layout and clear currentApply so
                    // that submitting is refused.
                    if (list == null || list.size() == 0) {   //如果用户没有信息--可以添加
                        line_no_touch.setVisibility(View.VISIBLE);
                        line_have_touch.setVisibility(View.GONE);
                        currentApply = null;
                    } else {  // 有信息时显示默认信息
                        line_no_touch.setVisibility(View.GONE);
                        line_have_touch.setVisibility(View.VISIBLE);

                        // Only the first entry with is_default "1" is taken. If none is flagged,
                        // the contact layout shows but currentApply and the name and phone text
                        // keep their earlier values.
                        for (UserApplyList apply : list) {
                            String is_default = apply.getIs_default();
                            if ("1".equals(is_default)) {
                                currentApply = apply;
                                String apply_name = currentApply.getApply_name();
                                String apply_phone = currentApply.getApply_phone();
                                tvName.setText(apply_name);
                                tvPhone.setText(apply_phone);
                                break;
                            }
                        }
                    }
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ConfirmOrderActivity.this, errmsg);
                }
            }
        });
    }

    /**
     * 提交订单信息
     */
    private void initOrderInfo() {
        MyApplication application = (MyApplication) getApplication();
        String buyer_id = MyApplication.user_id;
        // currentApply is non-null here because the submit listener checks it before calling.
        String buyer_name = currentApply.getApply_name();

        String seller_id = MyApplication.organ_id;
        String seller_name = MyApplication.organ_name;

        String goods_id = goodDetail.getGoods_id();
        String goods_name = goodDetail.getGoods_name();
        String order_img_url = goodDetail.getImg().getImg_url();
        String goods_desc_url = goodDetail.getGoods_desc_url();

        // The order is always one unit at cost price "0.00"; both the sale price and the discount
        // fee take actualPrice.
        String quantity = "1";
        String cost_price = "0.00";
        String actual_sale_price = actualPrice;
        String discount_pay_fee = actualPrice;
        String pay_status = "0";
        GoodBean.SkuBean sku = goodDetail.getSku().get(skuPosition);
        String sku_id = sku.getSku_id();

        requestSubmitOrder(buyer_id, buyer_name, seller_id, seller_name, goods_id, goods_name, order_img_url, goods_desc_url,
                quantity, cost_price, actual_sale_price, discount_pay_fee, pay_status, pay_way, sku_id);
    }

    /**
     * 提交订单
     */
    private void requestSubmitOrder(String buyer_id, String buyer_name, String seller_id,
                                    String seller_name, String goods_id, String goods_name,
                                    String order_img_url, String goods_desc_url, String quantity,
                                    String cost_price, String actual_sale_price,
                                    String discount_pay_fee, String pay_status,
                                    String pay_way, String sku_id) {
        // Stays visible until the success or error callback dismisses it.
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", buyer_id);
        params.put("seller_id", seller_id);
        params.put("goods_id", goods_id);
        params.put("quantity", quantity);
        params.put("discount_pay_fee", discount_pay_fee);
        params.put("pay_status", pay_status);
        params.put("sku_id", sku_id);
        params.put("offline_type", goodDetail.getOffline_type());
        String apply_id;
        // apply_id is added only when a contact is set; the submit path always has one.
        if (currentApply != null) {
            apply_id = currentApply.getApply_id();
            params.put("apply_id", apply_id);
        }
        // 提交订单网络请求, 结果为0，表示提交订单成功，获得订单号order_id
        VolleyUtils.newPost(API.ORDER_GOODS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even if the JSON is bad.
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // On errcode "0", keep the returned order_id and move on to payment; otherwise
                    // show the server's errmsg.
                    if ("0".equals(errcode)) {
                        order_id = jsonObject.optString("order_id");
                        pay();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ConfirmOrderActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a network error, open the pay-fail screen with request code 1; its result decides
            // in onActivityResult whether this screen stays.
            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                showPayFail();
            }
        });
    }

    /**
     * 提示支付失败
     */
    private void showPayFail() {
        Intent intent = new Intent(this, PayFaildActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 选择支付方式--确认支付
     */
    private void pay() {
        // Card (2) and free (3) are paid through the server; any other value, including an unset
        // 0, opens the cashier with the order id, price, product and SKU index.
        if (payType == 2) { //卡支付
            payWithYearlyCard(order_id, MyApplication.user_id);
        } else if (payType == 3) { //免费
            // The order id is sent both as order_id and as out_trade_no.
            requestPayFree(order_id, order_id);
        } else { //其他--现金支付
            // 现金支付---进入收银台
            Intent intent = new Intent(this, CashierActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("money", actualPrice);
            intent.putExtra("detail", goodDetail);
            intent.putExtra("skuPosition", skuPosition);
            // Request code 1 ties the cashier's result to the 1003 check in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 免费商品支付
     */
    private void requestPayFree(String order_id, String out_trade_no) {
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("out_trade_no", out_trade_no);
        VolleyUtils.newPost(API.PAYWAY_GOODS_PAY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // On success, post three refresh events so that listening screens reload, then
                    // open PaySuccessActivity with the product and SKU data.
                    if ("0".equals(errcode)) {
                        EventBus.getDefault().post(new RefreshGroupMessage());
                        EventBus.getDefault().post(new RefreshOrder());
                        EventBus.getDefault().post(new RefreshProductDetail());
                        Toast.makeText(ConfirmOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ConfirmOrderActivity.this, PaySuccessActivity.class);
                        List<GoodBean.SkuBean> skus = goodDetail.getSku();
                        GoodBean.SkuBean sku = skus.get(skuPosition);
                        intent.putExtra("goodDetail", goodDetail);
                        intent.putExtra("goods_id", goodDetail.getGoods_id());
                        intent.putExtra("sku_id", sku.getSku_id());
                        intent.putExtra("im_id", sku.getIm_id());
                        intent.putExtra("type", goodDetail.getOffline_type());
                        intent.putExtra("price", sku.getHigh_retail_price());
                        intent.putExtra("sku_position", skuPosition);
                        intent.putExtra("price_type", sku.getPrice_type());
                        startActivityForResult(intent, 1);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ConfirmOrderActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network failure only hides the loading dialog, and the user stays on this
                // screen.
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * 卡支付
     */
    private void payWithYearlyCard(String order_id, String user_id) {
        loadDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("user_id", user_id);
        // Posts the order and user ids; success is handled like a free payment, except that the
        // goodDetail extra is not passed.
        VolleyUtils.newPost(API.PAYWAY_CARD, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        EventBus.getDefault().post(new RefreshGroupMessage());
                        EventBus.getDefault().post(new RefreshOrder());
                        EventBus.getDefault().post(new RefreshProductDetail());
                        Toast.makeText(ConfirmOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ConfirmOrderActivity.this, PaySuccessActivity.class);
                        List<GoodBean.SkuBean> skus = goodDetail.getSku();
                        intent.putExtra("goods_id", goodDetail.getGoods_id());
                        intent.putExtra("type", goodDetail.getOffline_type());
                        intent.putExtra("sku_id", skus.get(skuPosition).getSku_id());
                        intent.putExtra("im_id", skus.get(skuPosition).getIm_id());
                        intent.putExtra("price", skus.get(skuPosition).getHigh_retail_price());
                        intent.putExtra("sku_position", skuPosition);
                        intent.putExtra("price_type", skus.get(skuPosition).getPrice_type());
                        startActivityForResult(intent, 1);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ConfirmOrderActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
            }
        });
    }

    /**
     * 显示卡支付
     */
    private void cardPayViewState() {
        pay_way = "2";
        payType = 2;
        // Card SKUs hide the price row and show a label instead of the amount.
        line_pay_money.setVisibility(View.GONE);
        tv_other_pay.setVisibility(View.VISIBLE);
        tv_other_pay.setText(R.string.small_repoter_power);
        btnSubmit.setText(R.string.apply_now);
    }

    /**
     * 显示现金支付
     */
    private void cashPayViewState() {
        pay_way = "1";
        // actualPrice must parse as a float, or this throws. For example, "0.00" gives 0, which
        // switches to the free route (payType 3) while pay_way stays "1"; "19.90" gives payType 1
        // and leads to the cashier.
        if (Float.parseFloat(actualPrice) == 0) {
            payType = 3;
            line_pay_money.setVisibility(View.GONE);
            tv_other_pay.setVisibility(View.VISIBLE);
            tv_other_pay.setText("免费");
            btnSubmit.setText(R.string.apply_now);
        } else {
            payType = 1;
            line_pay_money.setVisibility(View.VISIBLE);
            tv_other_pay.setVisibility(View.GONE);
            tvPrice.setText(actualPrice);
            btnSubmit.setText(R.string.next_step);
        }
    }

    /**
     * Empty handler whose only role is to let this class register with EventBus.
     */
    @Subscribe
    public void blackMethod(BlackMethod blackEvent) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching onCreate, then cancels each endpoint this screen
        // posts to.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.USERAPPLY_LISTS);
        VolleyUtils.cancel(API.ORDER_GOODS);
        VolleyUtils.cancel(API.PAYWAY_GOODS_PAY);
        VolleyUtils.cancel(API.PAYWAY_CARD);
        super.onDestroy();
    }
}
