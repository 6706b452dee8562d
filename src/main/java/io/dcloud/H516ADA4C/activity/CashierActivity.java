/*
 * Runs the checkout screen for an existing order. It shows the amount, fetches the Alipay order
 * string and creation time, and counts down the time left to pay. The user picks Alipay or WeChat
 * with two checkboxes that exclude each other. Alipay runs payV2 on a worker thread and reports
 * back through mHandler; WeChat reports back through a WechatSuccess EventBus event. Both then end
 * in requestCallbackAfterPaySuccess or showPayFail. For goods whose offline_type is "1", success
 * also goes through a real-name check: complete_userinfo records whether that check has answered
 * and what it said, and decides between the report-info form and PaySuccessActivity. Results 1003
 * (back), 1004 (closed or done) and PaySuccess/PayFaild launches with request code 1 tell the
 * caller how the screen ended.
 */
package io.dcloud.H516ADA4C.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.event.RefreshProductDetail;
import io.dcloud.H516ADA4C.event.WechatSuccess;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.alipayutil.PayResult;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_minute1)
    TextView tv_minute1;
    @BindView(R.id.tv_second1)
    TextView tv_second1;
    @BindView(R.id.tv_minute2)
    TextView tv_minute2;
    @BindView(R.id.tv_second2)
    TextView tv_second2;
    /**
     * This is a number of minutes. It is public, static and mutable, and totalTime reads it only
     * once, when the activity is constructed.
     */
    public static int ORDER_COUNT_TIME = 15;// 15分钟
    /**
     * The payment window in milliseconds. With 15 minutes it is 60 * 1000 * 15 = 900000, and
     * startCount can shorten it.
     */
    private int totalTime = 60 * 1000 * ORDER_COUNT_TIME;
    @BindView(R.id.cb_wechat)
    CheckBox cbWechat;
    @BindView(R.id.cb_alipay)
    CheckBox cb_alipay;
    private String order_id;
    private String money;
    private GoodBean goodDetail;
    private GoodBean.SkuBean skuBean;
    private int skuPosition;
    /**
     * This is the Message.what the payment thread uses, so handleMessage can recognise the Alipay
     * result.
     */
    private static final int SDK_PAY_FLAG = 0;
    //支付信息
    private String orderInfo;
    @BindView(R.id.tv_price)
    TextView tv_price;

    /**
     * 信息类型相关
     */
    private static final int NO_REQUEST_USERINFO = 0;
    private static final int NO_FINISH_USERINFO = 1;
    private static final int FINISHED_USERINFO = 2;
    /**
     * It stays NO_REQUEST_USERINFO until a real-name check returns errcode "0". Only then does it
     * become NO_FINISH_USERINFO or FINISHED_USERINFO.
     */
    private int complete_userinfo = NO_REQUEST_USERINFO;

    /**
     * The current countdown, kept so startCount can replace it and onDestroy can stop it.
     */
    private CountDownTimer countOrderTimer;

    /**
     * Created in initData. It is used for the WeChat install check and for sending the payment
     * request.
     */
    IWXAPI api;

    /**
     * 支付宝回调线程
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is built on the main thread when the activity is constructed, so this runs
        // on the UI thread even though payV2 finished on a worker thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in payAli.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付成功后接口回调
                        requestCallbackAfterPaySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showPayFail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
        // Pay info is fetched right away so orderInfo and the countdown are ready before the user
        // taps submit.
        requestPayInfo(order_id);
        //提前获取实名信息是否完善
        if(goodDetail!=null&&"1".equals(goodDetail.getOffline_type())){
            // Passing true only stores the real-name state. No screen opens yet, so after payment
            // requestCallbackAfterPaySuccess can usually jump at once.
            requestFinishUserInfo(true);
        }
    }

    private void initData() {
        //微信
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        goodDetail = (GoodBean) getIntent().getSerializableExtra("detail");
        // skuPosition is used only when no skuBean extra was passed, and defaults to the first
        // sku.
        skuPosition = getIntent().getIntExtra("skuPosition", 0);
        order_id = getIntent().getStringExtra("order_id");
        money = getIntent().getStringExtra("money");
        skuBean= (GoodBean.SkuBean) getIntent().getSerializableExtra("skuBean");
        tv_price.setText("￥" + money);

        tvTitle.setText(R.string.cashier);

        // Checking one box unchecks the other, but unchecking does not check the other box, so
        // both can end up clear. flagAlipay covers that case with a toast.
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbWechat.setChecked(false);
                }
            }
        });
        cbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_alipay.setChecked(false);
                }
            }
        });

    }


    @OnClick({R.id.iv_back, R.id.tb_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // 1003 tells the caller the user left without paying.
                setResult(1003);
                finish();
                break;
            case R.id.tb_submit:
                flagAlipay();
                break;
        }
    }

    private void flagAlipay() {
        boolean aliPay = cb_alipay.isChecked();
        boolean wechat = cbWechat.isChecked();
        // Alipay is tested first. Because of the listeners, at most one box is checked at this
        // point.
        if (aliPay) {
            realPay();
        } else if (wechat) {
            if(!api.isWXAppInstalled()) {
                Toast.makeText(this,R.string.no_wechat_install,Toast.LENGTH_SHORT).show();
            }else{
                requestWechatOrder();
            }
        } else {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 进行实际的支付请求
     */
    private void realPay() {
        // While pay info has not arrived, a tap only fetches it again. Its success handler does
        // not start payment, so the user has to tap again.
        if (orderInfo == null) {
            requestPayInfo(order_id);
        } else {
            payAli();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 104 from any launched screen retries payment with the current checkbox
        // choice. Separately, any return for request code 1 (PaySuccessActivity or
        // PayFaildActivity) closes this screen with 1004. Both can apply to the same return.
        if (resultCode == 104) {
            flagAlipay();
        }

        if (requestCode == 1) {
            setResult(1004);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports 1003 like the back icon, then still passes the event to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1003);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取支付信息
     *
     * @param order_id
     */
    private void requestPayInfo(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        VolleyUtils.newPost(API.PAYWAY_ALIPAY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The order string is kept for payAli. The server's create_time then
                        // starts or restarts the countdown, so each successful fetch resets the
                        // timer.
                        orderInfo = jsonObject.optString("orderInfo");

                        String order_create_timer = jsonObject.optString("create_time");
                        startCount(order_create_timer);
                    } else {
                        Toast.makeText(CashierActivity.this, "获取支付信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(CashierActivity.this, "获取支付信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }

    private void startCount(String order_create_timer) {
        // The value from DateUtils.getDayAndNowDayZone is subtracted only when it is positive. For
        // example, 300000 gives 900000 - 300000 = 600000, a ten-minute countdown. Otherwise
        // totalTime keeps its previous value.
        if (!TextUtils.isEmpty(order_create_timer)) {
            if (DateUtils.getDayAndNowDayZone(order_create_timer)>0){
                totalTime= (int) (60 * 1000 * ORDER_COUNT_TIME-DateUtils.getDayAndNowDayZone(order_create_timer));
            }
        }
        if(countOrderTimer!=null){
            // Cancelling the old timer keeps a second fetch through realPay from leaving two
            // countdowns writing to the same views.
            countOrderTimer.cancel();
        }
        // CountDownTimer calls onFinish at once when the duration is zero or less. That happens if
        // more than the full window has already passed.
        countOrderTimer=new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText = DateUtils.getMinute(millisUntilFinished);
                String minute1 = "";
                String minute2 = "";
                String second1 = "";
                String second2 = "";

                // Characters 0 and 1 fill the minute digits and 3 and 4 fill the second digits,
                // skipping index 2. For example, "09:42" shows 0, 9, 4, 2. A shorter text leaves
                // the missing digits blank.
                for (int i = 0; i < timeText.length(); i++) {
                    if (i == 0) {
                        minute1 = Character.toString(timeText.charAt(i));
                    } else if (i == 1) {
                        minute2 = Character.toString(timeText.charAt(i));
                    }

                    if (i == 3) {
                        second1 = Character.toString(timeText.charAt(i));
                    }
                    if (i == 4) {
                        second2 = Character.toString(timeText.charAt(i));
                    }
                }
                tv_minute1.setText(minute1);
                tv_minute2.setText(minute2);
                tv_second1.setText(second1);
                tv_second2.setText(second2);

            }

            @Override
            public void onFinish() {
                // When time runs out the digits show zero and the order detail screen opens. This
                // screen then closes with 1004.
                tv_minute1.setText("0");
                tv_minute2.setText("0");
                tv_second1.setText("0");
                tv_second2.setText("0");

                Toast.makeText(CashierActivity.this, "订单已关闭", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CashierActivity.this, OrderDetailActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                setResult(1004);
                finish();
            }
        };
        countOrderTimer.start();
    }


    /**
     * 调用支付宝进行支付操作
     */
    private void payAli() {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The PayTask is bound to this activity, and payV2 waits for the Alipay flow. The
                // result map is passed to mHandler with SDK_PAY_FLAG.
                PayTask alipay = new PayTask(CashierActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /* 接口部分 */

    /**
     * 请求微信支付
     */
    private void requestWechatOrder() {
        // Only the order id is sent. The server returns the signed WeChat parameters that
        // payWechat reads.
        HashMap<String,String> params=new HashMap<>();
        params.put("order_id",order_id);
        VolleyUtils.newPost(API.PAY_WECHAT_ORDER,params,null,new VolleyStrListener(){
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String errcode=jsonObject.optString("errcode");
                    if("0".equals(errcode)){
                        payWechat(response);
                    }else {
                        // Both msg and errmsg are shown, each through MsgUtils, whichever one the
                        // server filled.
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(CashierActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(CashierActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付流程
     */
    private void payWechat(String response) {
        try{
            // Every PayReq field comes from the server reply. getString throws if any key is
            // missing, and the catch below then stops the request from being sent.
            PayReq req = new PayReq();
            JSONObject json = new JSONObject(response);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // sendReq hands the request to WeChat. Its result comes back later as a WechatSuccess
            // event handled by wechatSuccessCallBack.
            api.sendReq(req);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * 支付成功后的接口回调
     */
    private void requestCallbackAfterPaySuccess() {
        //CA 特殊业务流程
        if(goodDetail!=null&&"1".equals(goodDetail.getOffline_type())){
            // The offline_type "1" path posts the same three refresh events as the other branch
            // before running the real-name step.
            EventBus.getDefault().post(new RefreshGroupMessage());
            EventBus.getDefault().post(new RefreshOrder());
            EventBus.getDefault().post(new RefreshProductDetail());
            // If the early check has not answered yet, or did not return errcode "0", it is asked
            // again with payedRequest false so its answer navigates. If that request fails, the
            // screen stays open.
            if(complete_userinfo==NO_REQUEST_USERINFO){
                requestFinishUserInfo(false);
            }else{
                //page jump
                yearFinishJump();
            }
            // This refreshes the cached profile and status after payment. It runs alongside the
            // real-name navigation.
            saveUserInfo();
        }else{
            EventBus.getDefault().post(new RefreshGroupMessage());
            EventBus.getDefault().post(new RefreshOrder());
            EventBus.getDefault().post(new RefreshProductDetail());
            jumpPaySuccessActivity();
        }
    }

    /**
     * 支付成功后跳转到成功页面，传值了商品id、sku id和类型
     */
    private void jumpPaySuccessActivity() {

        // This needs goodDetail to be non-null. When no skuBean was passed, skuPosition must be a
        // valid index into the sku list.
        List<GoodBean.SkuBean> skus = goodDetail.getSku();

        GoodBean.SkuBean sku;
        if(skuBean==null){
            sku = skus.get(skuPosition);
        }else{
            sku =skuBean;
        }

        Intent intent = new Intent();
        intent.setClass(this, PaySuccessActivity.class);
        intent.putExtra("goods_id",goodDetail.getGoods_id());
        intent.putExtra("sku_id",sku.getSku_id());
        intent.putExtra("type",goodDetail.getOffline_type());
        // Request code 1 is used here too, but finish() follows right away.
        startActivityForResult(intent,1);
        finish();
        Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新用户信息
     */
    private void saveUserInfo(){
        String user_id = MyApplication.user_id;
        HashMap<String,String> params=new HashMap<>();
        params.put("user_id",user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO,params,null,new VolleyStrListener(){
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // The whole response is mapped onto UserInfo. It is stored as JSON under
                    // "myUserInfo", and its status is copied to preferences and
                    // MyApplication.status.
                    if ("0".equals(errcode)) {
                        Gson gson=new Gson();
                        UserInfo userInfo=gson.fromJson(response,UserInfo.class);
                        if(userInfo!=null){
                            SPUtils.putString(CashierActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                            SPUtils.putString(CashierActivity.this,"status",userInfo.getStatus());
                            MyApplication.status=userInfo.getStatus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }


    /**
     * 获取用户实名信息是否完善
     */
    private void requestFinishUserInfo(final boolean payedRequest){
        // With payedRequest true the answer is only recorded. With false it also calls
        // yearFinishJump.
        HashMap<String,String> params=new HashMap<>();
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO,params,null,new VolleyStrListener(){
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String errcode=jsonObject.optString("errcode");
                    String is_reporter=jsonObject.optString("is_reporter");
                    String user_info=jsonObject.optString("user_info");
                    if("0".equals(errcode)){
                        //未实名
                        if("0".equals(user_info)){
                            complete_userinfo = NO_FINISH_USERINFO;
                        }else{
                            complete_userinfo=FINISHED_USERINFO;
                        }

                        //非支付后接口跳转
                        if(!payedRequest){
                            yearFinishJump();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    /**
     * 实名制流程
     */
    private void yearFinishJump(){
        /**
         * 未完善实名信息时跳转到填写页面
         * 否则直接跳转到paysuccess页面
         */
        if(complete_userinfo==NO_FINISH_USERINFO){
            // An unfinished real-name state opens ProductReportInfoActivity with isReportYear 2
            // and marks status "2" locally. In the NO_REQUEST_USERINFO state neither branch runs
            // and nothing happens.
            Intent intent = new Intent();
            intent.setClass(this, ProductReportInfoActivity.class);
            intent.putExtra("isReportYear",2);
            startActivityForResult(intent,1001);
            finish();
            SPUtils.putString(this,"status","2");
            MyApplication.status="2";
        }else if(complete_userinfo==FINISHED_USERINFO){
            jumpPaySuccessActivity();
        }

    }

    /**
     * 微信回调接口
     *
     * @param wechatSuccess
     */
    @Subscribe
    public void wechatSuccessCallBack(final WechatSuccess wechatSuccess) {
        // The event is handled after a 100 ms delay, and only while isActive (from BaseActivity)
        // is true. An errorCode of 0 counts as success and any other value as failure.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(isActive){
                    if(wechatSuccess.errorCode==0){
                        requestCallbackAfterPaySuccess();
                    }else{
                        showPayFail();
                    }
                }
            }
        },100);

    }

    private void showPayFail() {
        // The type and alipay extras are added only when goodDetail exists. Request code 1 makes
        // onActivityResult close this screen with 1004 when the failure screen returns.
        Intent intent=new Intent(this,PayFaildActivity.class);
        if(goodDetail!=null){
            intent.putExtra("type",goodDetail.getOffline_type());
            intent.putExtra("alipay",true);
        }
        startActivityForResult(intent,1);

    }


    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the tagged requests and the countdown stop late callbacks
        // from touching this destroyed screen.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);
        VolleyUtils.cancel(API.PAYWAY_ALIPAY);
        VolleyUtils.cancel(API.PAY_WECHAT_ORDER);
        if(countOrderTimer!=null){
            countOrderTimer.cancel();
        }
        super.onDestroy();
    }

}
