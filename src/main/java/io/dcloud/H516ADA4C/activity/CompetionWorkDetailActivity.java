/*
 * Shows one competition entry, picked by the opus_id intent extra, in a WebView, and lets the user
 * share it through WeChat or donate beans to it. onCreate sets up WeChat, the views and the
 * listeners, then posts the detail request. That request's success callback stores the parsed
 * bean, loads its detail_url into the WebView and starts fetching the share bitmap;
 * pull-to-refresh repeats the same request. Sharing and donating both read the stored bean, so
 * neither does anything until a detail response with errcode 0 has arrived. onDestroy unregisters
 * from EventBus and cancels both requests by their API keys.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.CompetionWorkDetaiBean;
import io.dcloud.H516ADA4C.dialog.CompetionSendBeanDialog;
import io.dcloud.H516ADA4C.event.BlackMethod;
import io.dcloud.H516ADA4C.event.RefreshMyCompetion;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back arrow, both share controls and the donate bar all route to
 * onClick by view id.
 */
public class CompetionWorkDetailActivity extends BaseActivity implements View.OnClickListener {

    private VpSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llNetError;
    private LinearLayout llSharebottom;
    private WebView webView;
    private Dialog loadDialog;
    /**
     * Stays null until a detail response with errcode 0 is parsed, and is replaced on every later
     * successful refresh.
     */
    private CompetionWorkDetaiBean comepetionBean;
    private LinearLayout llShare;
    private IWXAPI api;
    private LinearLayout llCompetion;
    private ImageView ivBack;
    private ImageView ivRightShare;
    /**
     * Written from a background thread in setShareImg2Bitmap and read on the UI thread only when a
     * share is tapped.
     */
    private Bitmap shareBitmap;
    /**
     * Loaded only when the detail has no share_pic; it is the fallback bitmap passed to the WeChat
     * share.
     */
    private Bitmap defaultBitmap;
    private String opusId;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_competionwork_detail);
        // Registration needs at least one @Subscribe method on this class, which blackMethod
        // provides; onDestroy undoes it.
        EventBus.getDefault().register(this);
        opusId = getIntent().getStringExtra("opus_id");
        initWeiXin();
        initView();
        setListener();
        requestCompetionWorkDetail();
    }

    /**
     * 初始化微信
     */
    private void initWeiXin () {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 组件初始化
     */
    private void initView () {
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llCompetion = (LinearLayout) findViewById(R.id.ll_competion);
        ivBack = (ImageView) findViewById(R.id.iv_actionbar_back);
        ivRightShare = (ImageView) findViewById(R.id.iv_actionbar_right);
        swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        llSharebottom = (LinearLayout) findViewById(R.id.ll_share_bottom);
        webView = (WebView) findViewById(R.id.competion_webview);
        TextView tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        TextView tvRight = (TextView) findViewById(R.id.tvactionbar_save);
        ivRightShare.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        tvTitle.setText(R.string.competion_works);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        // The dialog stays up until showHaveDataView, showNetErrorView, a main-frame WebView error
        // or onDestroy dismisses it.
        loadDialog.show();
    }

    private void setListener () {
        ivBack.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCompetion.setOnClickListener(this);
        ivRightShare.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                requestCompetionWorkDetail();
            }
        });
    }

    /**
     * 请求竞赛作品详情
     */
    private void requestCompetionWorkDetail () {
        HashMap<String, String> params = new HashMap<>();
        params.put("opus_id", opusId);
        // Used both for the first load and for every pull-to-refresh, so each refresh reloads the
        // page and refetches the share image.
        VolleyUtils.newPost(API.COMPETION_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success (String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Runs before the errcode check, so even a non-zero errcode hides the error
                    // layout, shows the share bar and stops the spinners.
                    showHaveDataView();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        // optString returns an empty string for a missing errcode, so a response
                        // without one is treated as a failure.
                        if ("0".equals(errcode)) {
                            comepetionBean = new Gson().fromJson(response, CompetionWorkDetaiBean.class);
                            setWebView(comepetionBean.getDetail_url());
                            String shareimg = comepetionBean.getShare_pic();
                            setShareImg2Bitmap(shareimg);
                        } else {
                            // Shows both the msg and the errmsg fields, so whichever one the
                            // server filled reaches the user.
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(CompetionWorkDetailActivity.this,msg);
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(CompetionWorkDetailActivity.this,errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error (VolleyError error) {
                super.error(error);
                // On a transport failure the error layout replaces the share bar; a
                // pull-to-refresh retries the request.
                showNetErrorView();
            }
        });
    }

    /**
     * 获取分享的图片
     *
     * @param shareimg
     */
    private void setShareImg2Bitmap (final String shareimg) {
        if (!TextUtils.isEmpty(shareimg)) {
            // The download runs off the main thread. A share tapped before it finishes passes
            // null, so onClick falls back to defaultBitmap.
            new Thread() {
                @Override
                public void run () {
                    super.run();
                    shareBitmap = ShareUtils.getbitmap(shareimg);
                }
            }.start();
        } else {
            setDefaultBitmap();
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.ll_share:
            case R.id.iv_actionbar_right:
                if (null != comepetionBean) {
                    String shareTitle = comepetionBean.getSharetitle();
                    String shareDesc = "来自" + comepetionBean.getOrgan_name();
                    String shareUrl = comepetionBean.getShareurl();
                    String shareImg = comepetionBean.getShareimg();
                    // The bitmap comes from share_pic, while the shareImg string comes from the
                    // separate shareimg field.
                    ShareUtils.showShareThroughWeChat(api, this, llShare, shareTitle, shareDesc, shareUrl, shareImg, null == shareBitmap ? defaultBitmap : shareBitmap);
                }
                break;
            case R.id.ll_competion:
                donateBean();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            default:
                break;
        }

    }

    private void donateBean () {
        // the contest id comes from the detail, which may not be loaded yet
        if (comepetionBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from the static field on MyApplication when the request is built.
        params.put("user_id", MyApplication.user_id);
        params.put("opus_id", opusId);
        params.put("contest_id", comepetionBean.getContest_id());
        VolleyUtils.newPost(API.SEND_BEAN, params, null, new VolleyStrListener() {
            @Override
            public void success (String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        // errcode 0 shows the success dialog and updates the page. errcode 4000
                        // shows the failure dialog with the server's errmsg. Any other code only
                        // shows toasts.
                        if ("0".equals(errcode)) {
                            String beans = jsonObject.optString("beans");
                            String sendBeanMsg = jsonObject.optString("msg");
                            showDonateDialog(sendBeanMsg,true);
                            // Hands the new bean total to the page's updateBeans function. For
                            // example, a beans value of 12 produces javascript:updateBeans(12).
                            webView.loadUrl("javascript:updateBeans(" + toJsArgument(beans) + ")");
                            // Tells other screens that list this user's competitions to reload.
                            EventBus.getDefault().post(new RefreshMyCompetion());
                        } else if( "4000".equals(errcode)){
                            String sendBeanMsg = jsonObject.optString("errmsg");
                            showDonateDialog(sendBeanMsg,false);
                        } else {
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(CompetionWorkDetailActivity.this,msg);
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(CompetionWorkDetailActivity.this,errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error (VolleyError error) {
                super.error(error);
                // A failed donation only shows a toast; unlike the detail request, it does not
                // swap in the error layout.
                showNetErrorToast();
            }
        });
    }

    /**
     * 将服务端返回的值转换为 JavaScript 调用参数
     */
    private static String toJsArgument (String value) {
        // Empty or plain numeric values pass through unquoted. "-3" and "1.5" stay as they are,
        // "1." is quoted, and an empty value yields updateBeans() with no argument.
        if (TextUtils.isEmpty(value) || value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Intentionally empty; it exists so that the EventBus registration in onCreate has a
     * subscriber method.
     */
    @Subscribe
    public void blackMethod(BlackMethod blackMethod){
    }

    /**
     * 捐赠语豆对话框
     *
     * @param sendBeanMsg
     * @param showType
     */
    private void showDonateDialog (String sendBeanMsg, boolean showType) {
        // The boolean becomes the dialog's success flag: true after errcode 0, false after 4000.
        showSendBeanDialog(sendBeanMsg,showType);
    }

    /**
     * 竞赛捐赠语豆对话框
     * @param sendBeanSuccess
     * @param checkNoBeans 是否捐赠语豆成功
     */
    private void showSendBeanDialog(String sendBeanSuccess,boolean checkNoBeans){
        // The dialog is not forced, and its button just dismisses it.
        final CompetionSendBeanDialog competionDialog = new CompetionSendBeanDialog(this, R.style.BaseDialog);
        competionDialog.setSendBeansContent(sendBeanSuccess)
                .setSendBeanSuccessFlag(checkNoBeans)
                .setForce(false)
                .setBtnKnowListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        competionDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 设置默认图片
     */
    private void setDefaultBitmap () {
        new Thread() {
            @Override
            public void run () {
                super.run();
                // Decodes the bundled logo drawable into a bitmap on a worker thread.
                defaultBitmap = ShareUtils.defaultDrawable2Bitmap(getResources().getDrawable(R.drawable.mine_icon_aboutlogo));
            }
        }.start();
    }

    private void setWebView (String url) {
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        //让webView支持JavaScript交互
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an HTTPS page load some HTTP resources; the setting exists only
        // from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache kept under the app's cache
        // directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts and other subresources are ignored; only the page's own
                // load triggers the error page.
                if (!request.isForMainFrame()) {
                    return;
                }
                // A main-frame load error replaces the page with a bundled error page and stops both loading
                // indicators.
                webView.loadUrl("file:///android_asset/richer/load_error.html");
                swipeRefreshLayout.setRefreshing(false);
                if(null != loadDialog && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                // Every link is loaded inside this same WebView instead of being handed to an
                // external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 显示主显示界面
     */
    private void showHaveDataView () {
        // Stops both the pull-to-refresh spinner and the initial loading dialog; the visibility
        // checks make repeated calls harmless.
        swipeRefreshLayout.setRefreshing(false);
        if(null != loadDialog && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        if (llSharebottom.getVisibility() == View.GONE) {
            llSharebottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络错误界面
     */
    private void showNetErrorView () {
        // The exact inverse of showHaveDataView: it shows the error layout and hides the share
        // bar.
        showNetErrorToast();
        swipeRefreshLayout.setRefreshing(false);
        if(null != loadDialog && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        if (llNetError.getVisibility() == View.GONE) {
            llNetError.setVisibility(View.VISIBLE);
        }
        if (llSharebottom.getVisibility() == View.VISIBLE) {
            llSharebottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy () {
        EventBus.getDefault().unregister(this);
        // Cancelling both pending requests keeps their callbacks from touching views after the
        // activity is gone.
        VolleyUtils.cancel(API.COMPETION_DETAIL);
        VolleyUtils.cancel(API.SEND_BEAN);
        hideDialog();
        super.onDestroy();
    }

    private void hideDialog () {
        // dismiss is called even if the dialog is no longer showing; only null is guarded.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

}
