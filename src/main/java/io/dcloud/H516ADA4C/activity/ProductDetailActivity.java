/*
 * Shows one product's detail page in a WebView and drives enrolment, sharing and group chat from a
 * native bottom button and a JavaScript bridge. Start-up and every refresh run one chain: the
 * purchase-status request sets buyed and buyedSku, then the detail request fills detail, loads its
 * detail URL and configures the button. Pressing the button runs nativeGetSku() in the page. The
 * bridge method of that name receives a SKU position and either opens the bought group or asks the
 * server whether the user may buy. The view switches between a loading dialog, the page and a
 * network-error layout, and EventBus refresh events rerun the whole chain.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.location.activity.NavigationAmapActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BuyedSkuBean;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.event.RefreshProductDetail;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.PhoneUtils;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ObservableWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be registered with EventBus between onCreate and onDestroy so that paySuccessRefresh
 * receives RefreshProductDetail events.
 */
public class ProductDetailActivity extends BaseActivity {

    @BindView(R.id.wv_product_detail)
    ObservableWebView wvProductDetail;
    @BindView(R.id.tv_goods_name_head)
    TextView tvGoodsNameHead;
    @BindView(R.id.bt_enroll)
    Button btEnroll;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_bar)
    RelativeLayout rlBar;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    /**
     * Both come from the launching Intent; goods_id is sent with every request, and type is sent
     * as offline_type and hides the bought button when it is "1".
     */
    private String goods_id;
    private String type;
    private Dialog loadDialog;
    private IWXAPI api;
    /**
     * Null until the goods-detail request succeeds; share, the bridge methods and isDetailOrigin
     * all read it.
     */
    GoodBean detail;
    /**
     * Set only by the purchase-status request; buyedSku carries the group type and im_id used to
     * open the bought group.
     */
    private boolean buyed;
    private GoodBean.SkuBean buyedSku;
    private ProductDetailInterface appInterface;
    AlertDialog finihsUserinfoDialog;
    /**
     * Index into detail.getSku() chosen in the page; -1 means no choice yet, which blocks ordering
     * in preBuyNormalProduct.
     */
    public int sku_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);
        // Registration comes before the first request, so a refresh event posted while loading is
        // still received.
        EventBus.getDefault().register(this);
        initData();
        requestAllTerm();

    }

    /**
     * 初始化参数和webView设置
     */
    private void initData() {
        goods_id = getIntent().getStringExtra("goods_id");
        type = getIntent().getStringExtra("type");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Scroll distance over which the title bar fades from transparent to opaque: picture
        // height minus status-bar-plus-title-bar height.
        int height = getResources().getDimensionPixelSize(R.dimen.product_pic_height) - getResources().getDimensionPixelSize(R.dimen.status_bar_plus_title_bar_height);

        wvProductDetail.setOnScrollChangeListener(new ObservableWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            //处理顶栏
            @Override
            public void onScrollChanged(int x, int y, int oldl, int oldt) {
                //滑动结果
                if (y <= 0) {
                    rlBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    tvGoodsNameHead.setTextColor(Color.argb(0, 0, 0, 0));
                    iv_back.setImageResource(R.drawable.nav_detailsicon_back);
                    iv_share.setImageResource(R.drawable.nav_detailsicon_share);
                } else if (y > 0 && y < height) {
                    // Alpha grows linearly with scroll, e.g. height 400 and y 100 give
                    // (int)(255.0*100/400) = 63 for the background and 100*255/400 = 63 for the
                    // title text.
                    rlBar.setBackgroundColor(Color.argb((int) (255.0 * y / height), 255, 255, 255));
                    tvGoodsNameHead.setTextColor(Color.argb(y * 255 / height, 0, 0, 0));
                    iv_back.setImageResource(R.drawable.nav_detailsicon_back);
                    iv_share.setImageResource(R.drawable.nav_detailsicon_share);
                } else {
                    rlBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    tvGoodsNameHead.setTextColor(Color.argb(255, 0, 0, 0));
                    iv_back.setImageResource(R.drawable.nav_icon_back_black);
                    iv_share.setImageResource(R.drawable.nav_icon_share_black);
                }

            }
        });

        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(ProductDetailActivity.this)) {
                    requestAllTerm();
                } else if (detail == null) {
                    requestAllTerm();
                } else {
                    sr_refresh.setRefreshing(false);
                    ToastUtils.getInstance().show(ProductDetailActivity.this, getString(R.string.net_error));
                }
            }
        });
        wvProductDetail.setWebViewClient(new WebViewClient() {

            // Tracks whether the current main-frame load failed, so onPageFinished, which WebView
            // also calls after a failed load, does not hide the error view again.
            private boolean mainFrameFailed;

            /**
             * 当webview连接地址超时，服务器无响应或者根本没有连接服务器时
             * 显示错误页面
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images are ignored; only a failed main
                // document switches to the error view.
                if (request.isForMainFrame()) {
                    mainFrameFailed = true;
                    showNetErrorView();
                }
            }

            /**
             * 当https请求的证书验证错误时调用
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the load fail instead of continuing past a certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means WebView never navigates on its own; same-host http(s) links
                // are reloaded here and everything else, such as tel: links or other hosts, goes
                // to the system via ACTION_VIEW.
                if (isDetailOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the link, so it is logged and the page stays where it
                        // is.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each new load so an earlier failure does not block showing a later
                // successful page.
                mainFrameFailed = false;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mainFrameFailed) {
                    showHaveDataView();
                }
            }
        });
        WebSettings settings = wvProductDetail.getSettings();
        settings.setJavaScriptEnabled(true);

        //处理http和https加载混乱的问题      // 5.0以上开启混合模式加载
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        appInterface = new ProductDetailInterface(this);
        //注册本地接口
        wvProductDetail.addJavascriptInterface(appInterface, "xuetuandroid");

        // Stays up until showHaveDataView or showNetErrorView dismisses it.
        loadDialog = LoadingDialogUtil.getLoadingDialog(ProductDetailActivity.this);
        loadDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when url is http or https and its host equals the detail URL's host,
     * ignoring case. Before detail is loaded or when its URL is empty, every link counts as
     * foreign.
     */
    private boolean isDetailOrigin(String url) {
        if (url == null || detail == null || TextUtils.isEmpty(detail.getDetailurl())) {
            return false;
        }
        Uri base = Uri.parse(detail.getDetailurl());
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private void requestAllTerm() {
        // With no logged-in user nothing is requested, so neither the purchase status nor the
        // detail is fetched.
        if (MyApplication.user_id != null) {
            requestIfBuyedGoods(MyApplication.user_id, goods_id);
        }
    }

    /**
     * 根据goods_id, type得到详细数据
     */
    private void requestGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("offline_type", type);
        // user_id is sent only when non-empty; an empty value is left out rather than sent as a
        // blank parameter.
        if (!TextUtils.isEmpty(MyApplication.user_id)){
            params.put("user_id", MyApplication.user_id);
        }

        VolleyUtils.newPost(API.GOODS_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // The spinner stops on any reply, including error codes and parse failures.
                    sr_refresh.setRefreshing(false);

                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // The whole response is mapped onto GoodBean, then the page and button are set
                    // up from it. Exceptions from either step are caught below and only logged.
                    if ("0".equals(errcode)) {
                        Gson gson = new Gson();
                        detail = gson.fromJson(response, GoodBean.class);
                        initProductDetail();
                        showHaveDataView();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ProductDetailActivity.this, errmsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                sr_refresh.setRefreshing(false);
                showNetErrorView();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (detail != null) {
                    final String goods_name = detail.getGoods_name();
                    final String urlshare = detail.getUrlshare();
                    final String img_url = detail.getShare_pic();
                    final String organ_name = "来自" + detail.getOrgan_name();
                    // The share picture is fetched off the UI thread, and the WeChat share panel
                    // is shown back on it. The detail values are copied into locals first so the
                    // worker uses the values from the moment of the click.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap getbitmap = ShareUtils.getbitmap(img_url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtils.showShareThroughWeChat(api, ProductDetailActivity.this, findViewById(R.id.iv_share), goods_name, organ_name, urlshare, img_url, getbitmap);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    private void initProductDetail() {
        if (detail != null) {
            // Runs after the purchase-status reply, so buyed already reflects the server when the
            // button is set up here.
            wvProductDetail.loadUrl(detail.getDetailurl());
            if (buyed) {
                btEnroll.setEnabled(true);
                btEnroll.setText("进入活动群");
                // For type "1" a bought product shows no button at all; other types show it as the
                // group entry.
                if ("1".equals(type)) {
                    btEnroll.setVisibility(View.GONE);
                }else {
                    btEnroll.setVisibility(View.VISIBLE);
                }

            } else {
                btEnroll.setVisibility(View.VISIBLE);
                btEnroll.setText("立即报名");

                //判断是否过期
                Date nowDate = new Date();
                // Parsed in the device's default time zone. Any positive difference means the end
                // time has passed, so the button is disabled with the finished text. An empty or
                // unparsable end time leaves the button enabled with the enrol text set just
                // above.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endDate;
                try {
                    if (!TextUtils.isEmpty(detail.getPublish_end_time())) {
                        endDate = sf.parse(detail.getPublish_end_time());
                        if (endDate != null) {
                            long diff = nowDate.getTime() - endDate.getTime();
                            if (diff > 0) {
                                btEnroll.setEnabled(false);
                                btEnroll.setText(R.string.active_is_end);
                            } else {
                                btEnroll.setEnabled(true);
                                btEnroll.setText(R.string.now_report);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            btEnroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkConnected(ProductDetailActivity.this)){
                        // Calls the page's nativeGetSku function. The bridge exposes
                        // nativeGetSku(int), through which the page can hand back the chosen SKU
                        // position.
                        wvProductDetail.loadUrl("javascript:nativeGetSku()");
                    }else {
                        ToastUtils.getInstance().show(ProductDetailActivity.this, getString(R.string.net_error));
                    }
                }
            });
        }
    }

    private void showHaveDataView() {
        if (loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        if (wvProductDetail.getVisibility() == View.GONE){
            wvProductDetail.setVisibility(View.VISIBLE);
        }
    }

    private void showNetErrorView() {
        // isActive comes from BaseActivity; while it is false the error view is not shown, so a
        // late failure does not change the layout.
        if (isActive) {
            if (loadDialog != null && loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            if (llNetError.getVisibility() == View.GONE) {
                llNetError.setVisibility(View.VISIBLE);
            }
            wvProductDetail.setVisibility(View.GONE);
        }
    }

    private void requestIfBuyedGoods(String user_id, String goods_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("goods_id", goods_id);

        VolleyUtils.newPost(API.ORDER_JUDGE_PAY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Purchase status is stored before requestGoods is sent, so the detail reply
                    // is always handled with the current buyed value. A non-zero errcode stops the
                    // chain and shows the error view without fetching the detail.
                    if ("0".equals(errcode)) {
                        Gson gson = new Gson();
                        BuyedSkuBean buyedSkuBean = gson.fromJson(response, BuyedSkuBean.class);
                        if (buyedSkuBean != null ){
                            buyed = "1".equals(buyedSkuBean.getHave_buyed());
                            buyedSku = buyedSkuBean.getSku_im_info();
                        }
                        initBuyStatus(buyed);
                        requestGoods();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(ProductDetailActivity.this, errmsg);
                        sr_refresh.setRefreshing(false);
                        showNetErrorView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                sr_refresh.setRefreshing(false);
                showNetErrorView();
            }
        });
    }

    /**
     * Only switches the button to the bought state; a false value changes nothing here, and
     * initProductDetail sets the full state later.
     */
    private void initBuyStatus(boolean buyed) {
        if (buyed) {
            btEnroll.setEnabled(true);
            btEnroll.setText("进入活动群");
        }
    }

    public class ProductDetailInterface {
        public Context mContext;

        public ProductDetailInterface(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void nativeGetSku(int position) {
            sku_position = position;
            if (buyed) {
                if (buyedSku != null) {
                    if ("1".equals(buyedSku.getGroup_type())) {
                        String im_id = buyedSku.getIm_id();
                        NimUIKit.startTeamSession(ProductDetailActivity.this, im_id);
                    } else if ("2".equals(buyedSku.getGroup_type())) {
                        String im_id = buyedSku.getIm_id();
                        ChatRoomActivity.start(ProductDetailActivity.this, im_id, detail);
                    }
                }
            } else {
                requestAllTermIsComplete();
            }
        }

        @JavascriptInterface
        public void nativeChangeMedia(String media) {
            Intent intent = new Intent(ProductDetailActivity.this, ChooseMediaActivity.class);
            startActivity(intent);

        }

        /**
         * The phone argument is not used; the number dialled is always detail's teacher phone.
         */
        @JavascriptInterface
        public void nativeTel(String phone) {
            String tel = detail.getTeacher_phone();
            PhoneUtils.call(ProductDetailActivity.this, tel);
        }

        @JavascriptInterface
        public void nativeSeeMap(String map) {
            String longitude = detail.getActivity_longitude();
            String latitude = detail.getActivity_latitude();
            Intent intent = new Intent(ProductDetailActivity.this, NavigationAmapActivity.class);
            // The coordinates must be numeric strings, because Double.parseDouble throws on
            // anything else.
            intent.putExtra("longitude", Double.parseDouble(longitude));
            intent.putExtra("latitude", Double.parseDouble(latitude));
            intent.putExtra("address", detail.getActivity_address());
            startActivity(intent);
        }
    }

    /**
     * 提交之前检查学生信息是否完善
     */
    private void requestAllTermIsComplete() {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        // sku_id selection, e.g. with three SKUs, position 2 sends SKU 2; position -1 with a
        // single SKU sends SKU 0; position 5 with three SKUs or -1 with several sends no sku_id.
        if (detail.getSku() != null && sku_position >= 0 && sku_position <= detail.getSku().size() - 1) {
            params.put("sku_id", detail.getSku().get(sku_position).getSku_id());
        }else if (detail.getSku() != null && detail.getSku().size() == 1){
            params.put("sku_id", detail.getSku().get(0).getSku_id());
        }
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.SHIP_CAN_BUY, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // errcode "0" means the user may buy, "1" means the child's information is
                // incomplete, and anything else shows the server's errmsg.
                if ("0".equals(errcode)) {
                    preBuyNormalProduct();
                } else if ("1".equals(errcode)) {
                    dialogFinihsUserInfo();
                } else {
                    String msg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ProductDetailActivity.this, msg);
                }
            }
        });
    }

    /**
     * 购买商品
     */
    private void preBuyNormalProduct() {
        if (buyed) {
            if (buyedSku != null) {
                if ("1".equals(buyedSku.getGroup_type())) {
                    String im_id = buyedSku.getIm_id();
                    //进入聊天室
                    NimUIKit.startTeamSession(ProductDetailActivity.this, im_id);
                } else if ("2".equals(buyedSku.getGroup_type())) {
                    String im_id = buyedSku.getIm_id();
                    ChatRoomActivity.start(ProductDetailActivity.this, im_id, detail);
                }
            }
        } else {
            // A position of -1 asks the user to make a choice first, even when the server check
            // above used the single SKU as a fallback.
            if (sku_position == -1){
                Toast.makeText(this, "请选择是否带有小记者装备", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(ProductDetailActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("detail", detail);
                intent.putExtra("skuPosition",sku_position);
                // Request code 1; onActivityResult only calls super, so the order result is not
                // handled here.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 完善孩子信息
     */
    private void dialogFinihsUserInfo() {
        // Dismissing any earlier instance keeps at most one copy of this dialog on screen.
        if (finihsUserinfoDialog != null && finihsUserinfoDialog.isShowing()) {
            finihsUserinfoDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailActivity.this)
                .setMessage(R.string.report_info_display);
        // This second setMessage replaces the message set on the builder just above.
        builder.setMessage(R.string.children_userinfo_no_complete_display);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ProductDetailActivity.this, ProductReportInfoActivity.class);
                // The report screen receives the same detail and skuPosition that the order screen
                // would get.
                intent.putExtra("isReportYear", 1);
                intent.putExtra("detail", detail);
                intent.putExtra("skuPosition",sku_position);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        finihsUserinfoDialog = builder.create();
        finihsUserinfoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查商品是否有余位
     */
    private boolean checkStock() {
        boolean result = false;
        // Looks only at the first SKU. For example, sale_stock_num "10" and sale_out_num "10"
        // leave 0 and return false, "10" and "7" return true, and no SKUs at all also returns
        // true. Non-numeric counts make Integer.parseInt throw.
        List<GoodBean.SkuBean> skus = detail.getSku();
        if (skus != null && skus.size() > 0) {
            GoodBean.SkuBean sku = skus.get(0);
            String sale_stock_num = sku.getSale_stock_num();
            String sale_out_num = sku.getSale_out_num();
            int stock = Integer.parseInt(sale_stock_num);
            int out = Integer.parseInt(sale_out_num);
            if (stock - out <= 0) {
                return result;
            }
        }
        return true;
    }

    @Subscribe
    public void paySuccessRefresh(RefreshProductDetail refreshProductDetail) {
        // Reruns the purchase-status and detail chain so the button reflects a new purchase.
        requestAllTerm();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event arrives during teardown, then cancels pending requests
        // under the three API keys so their callbacks do not touch this activity's views.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.GOODS_DETAIL);
        VolleyUtils.cancel(API.ORDER_JUDGE_PAY);
        VolleyUtils.cancel(API.SHIP_CAN_BUY);
        super.onDestroy();
    }

}
