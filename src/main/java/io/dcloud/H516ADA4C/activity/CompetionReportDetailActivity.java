/*
 * Shows a competition's detail page in a WebView and drives signing the current user up for it.
 * onCreate binds the views, shows a loading dialog and requests the competition info. A successful
 * response is stored in applyCompetionBean, its detail URL is loaded, and the apply button and
 * bottom bar are shown or hidden. Tapping apply reuses that bean, or refetches it and then
 * continues into checkApplyCompetion, which either checks the user's profile and auto-registers or
 * opens the report form. Sharing and pull-to-refresh rely on the same bean, and onDestroy
 * unregisters from the event bus and cancels the three request constants.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.event.CloseApplyCompetition;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛详情页
 */
public class CompetionReportDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSave;
    private ImageView ivShare;
    /**
     * Created and registered in initData, then handed to ShareUtils each time the share dialog is
     * built.
     */
    private  IWXAPI api;
    private WebView webView;
    private String detailUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "isCompetiitonRule" intent extra; when true the bottom bar stays hidden after
     * every info response.
     */
    private boolean isCompetiitonRule; //是否是比赛规则
    private TextView tvGoComepetion; //查找这次比赛的所有作品
    private LinearLayout llGoComepetion;//查看所有作品
    private LinearLayout llBottom;//底部视图
    private TextView tvApply; //是否报名
    private LinearLayout llApply;
    /**
     * Shown at the end of initView and dismissed by showHaveData or by a main-frame load error,
     * whichever comes first.
     */
    private Dialog loadDialog;
    /**
     * Taken from the "goods_id" extra; sent with every info request and forwarded to the works
     * list and the success screen.
     */
    private String goodId;
    /**
     * Null until the first successful info response; onClick and shareDialog check for null, while
     * the sign-up methods are only reached once it is set.
     */
    private ApplyCompetionBean applyCompetionBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_competion);
        // Paired with the unregister in onDestroy; while registered, a posted
        // CloseApplyCompetition event finishes this screen.
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData and the request callback use the
        // views it binds.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_actionbar_back);
        tvTitle = findViewById(R.id.tv_actionbar_title);
        tvSave = findViewById(R.id.tvactionbar_save);
        ivShare = findViewById(R.id.iv_actionbar_right);
        swipeRefreshLayout = findViewById(R.id.sr_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mainColor));
        webView = findViewById(R.id.webview);
        tvGoComepetion = findViewById(R.id.tv_share);
        llGoComepetion = findViewById(R.id.ll_share);
        llBottom = findViewById(R.id.ll_share_bottom);
        tvApply = findViewById(R.id.tv_competion);
        llApply = findViewById(R.id.ll_competion);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        // Stays visible until the first info response arrives or the main frame fails to load.
        loadDialog.show();

    }

    private void initData() {
        isCompetiitonRule = getIntent().getBooleanExtra("isCompetiitonRule",false);
        // The client is created and registered with the same app id once per activity, before
        // shareDialog can pass it on.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        goodId = getIntent().getStringExtra("goods_id");
        tvSave.setVisibility(View.GONE);
        ivShare.setVisibility(View.VISIBLE);
        tvTitle.setText("比赛");
        // Clears all four compound drawables from the "view all works" label.
        tvGoComepetion.setCompoundDrawables(null,null,null,null);
        // Passing true marks the request as automatic, so its success never moves on into sign-up.
        requestCompetitionInfo(goodId, true);
    }

    @Subscribe
    public void closeCompetitionActivity(CloseApplyCompetition event){
        finish();
    }

    private void setListener(){
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        llGoComepetion.setOnClickListener(this);
        llApply.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests with isAutoRequest true, so refreshing reloads the page but
                // never starts sign-up; the spinner stops in showHaveData.
                requestCompetitionInfo(goodId, true);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; tvTitle is registered as a listener but matches no case, so its
        // taps do nothing.
        switch (v.getId()){
            case R.id.ll_share: //查看全部作品
                Intent intent = new Intent(this, CompetitionAreaActivity.class);
                intent.putExtra("goods_id",goodId);
                startActivity(intent);
                break;
            case R.id.ll_competion:
                // If the bean is missing because the first request failed or is still pending,
                // fetch it with isAutoRequest false so that its success continues straight into
                // checkApplyCompetion.
                if (applyCompetionBean == null){
                    requestCompetitionInfo(goodId, false);
                }else {
                    checkApplyCompetion();
                }

                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                shareDialog();
                break;
        }
    }

    //获取比赛基本信息 isAutoRequest:是否是自动请求
    private void requestCompetitionInfo(String goodsId, final boolean isAutoRequest) {
        // Sends goods_id together with the organ_id and user_id held statically in MyApplication.
        HashMap<String,String> params = new HashMap<>();
        params.put("goods_id",goodsId);
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.COMPETION_INFOS,params,null,new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Runs before parsing, so the spinner and dialog are cleared even when errcode
                    // is not "0" or the JSON fails to parse.
                    showHaveData();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // errcode is read with optString, so a numeric 0 or the string "0" both count
                    // as success.
                    if ("0".equals(errcode)){

                         // Gson maps the whole response into a new bean, replacing any earlier one
                         // on refresh.
                         applyCompetionBean = new Gson().fromJson(response, ApplyCompetionBean.class);
                         detailUrl = applyCompetionBean.getDetailurl();
                         setWebView(detailUrl);
                        // When is_apply is "1" the apply button is hidden; no path in this
                        // activity makes it visible again.
                        if ("1".equals(applyCompetionBean.getIs_apply())){
                                llApply.setVisibility(View.GONE);
                        }
                        if (isCompetiitonRule){
                            llBottom.setVisibility(View.GONE);
                        }else {
                            llBottom.setVisibility(View.VISIBLE);
                        }
                        // Only the tap path passes false, so sign-up continues only after the user
                        // pressed apply.
                        if (!isAutoRequest){
                            checkApplyCompetion();
                        }
                    }else{
                        if (jsonObject!=null){
                            // optString gives an empty string when errmsg is absent, so the toast
                            // may be blank.
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(CompetionReportDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the previous bean and page are left as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                Log.e("error", "error: " +error.getLocalizedMessage());

                // On a network error the refresh spinner is stopped and the loading dialog shown
                // in initView is dismissed.
                showHaveData();
            }
        });
    }

    //显示数据
    private void showHaveData() {
        swipeRefreshLayout.setRefreshing(false);
        // The isShowing check lets this run repeatedly, from both success and error, without
        // dismissing twice.
        if (loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    //报名参加比赛
    private void checkApplyCompetion() {
        // RichUtils.isMyReport decides the route: true checks the user's profile and may
        // auto-register; false opens CompetitionReportInfoActivity with the contest id, the whole
        // bean and the goods id. Both routes use applyCompetionBean, so callers call this only
        // after it is set.
        if (RichUtils.isMyReport(this)){
           checkUserIsFinishInfo();
        }else {

            Intent intent = new Intent(this,CompetitionReportInfoActivity.class);
            intent.putExtra("competition_id",applyCompetionBean.getContest_id());
            intent.putExtra("competition_bean",applyCompetionBean);
            intent.putExtra("goods_id",goodId);
            startActivity(intent);
        }
    }

    //判断当前用户是否填写过相关信息
    private void checkUserIsFinishInfo(){
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",MyApplication.user_id);
        // Only success is overridden; network errors go to the VolleyStrListener default and no
        // dialog appears.
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    String user_info = jsonObject.optString("user_info"); //是否填写过
                    if ("0".equals(errcode)){
                            // user_info "0" opens the prompt to complete the profile; any other
                            // value, including an empty one, counts as filled in.
                            if ("0".equals(user_info)){ //未填写
                                dialogFinihsUserInfo();
                            }else { //已经填写
                                    // is_join must equal "1" for auto-registration; any other
                                    // value, including null, shows the not-participating notice
                                    // instead.
                                    if ("1".equals(applyCompetionBean.getIs_join())) { //是对应的赛区才能报名
                                            requestReportCompetition();
                                    }else {
                                        showNoCompetionDialog();
                                    }
                            }
                    }
                }catch (Exception e){
                   e.printStackTrace();
                }
            }

        });
    }

    //填写信息
    private void dialogFinihsUserInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.report_info_display);
        // This second setMessage replaces the first, so only the incomplete-profile text is shown.
        builder.setMessage(R.string.children_userinfo_no_complete_display);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CompetionReportDetailActivity.this, ProductReportInfoActivity.class);
                // ProductReportInfoActivity receives isReportYear set to 1.
                intent.putExtra("isReportYear",1);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // Only a positive button is set; the dialog can still be closed with back.
        builder.create().show();
    }


    //自动报名参加比赛
    private void requestReportCompetition() {
        HashMap<String,String> params = new HashMap<>();
        // The contest id comes from the loaded bean, so this is only reached after an info
        // response succeeded.
        params.put("contest_id",applyCompetionBean.getContest_id());
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.COMPETITION_IS_REPORT_AUTO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) { //报名成功
                        Intent intent = new Intent(CompetionReportDetailActivity.this, CompetitionWorkSuccessActivity.class);
                        intent.putExtra("jumpType","1");
                        intent.putExtra("goods_id",goodId);
                        intent.putExtra("competition_id",applyCompetionBean.getContest_id());
                        startActivity(intent);
                        // Finishing after starting the success screen means back does not return
                        // to this page.
                        finish();
                    }else {
                        if (jsonObject!=null){
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(CompetionReportDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // Errors are only passed to the superclass; the user gets no toast here.
                super.error(error);
            }
        });
    }

    private void showNoCompetionDialog(){
        // Built with the framework AlertDialog rather than the support one, and its first message
        // is again replaced by the setMessage below.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setMessage(R.string.report_info_display);
        builder.setMessage("亲爱的小记者您当前所在的媒体没有参与本次比赛，所以无法报名");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        // Both outside touches and back close the notice.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    //分享
    private void shareDialog() {
        // 比赛信息尚未加载完成时无法分享
        if (applyCompetionBean == null) {
            return;
        }
        // The share fields are read on the UI thread before the worker starts and are captured as
        // finals for the runnables.
        final  String goods_name = applyCompetionBean.getSharetitle();
        final  String urlshare= applyCompetionBean.getShareurl();
        final  String img_url  = applyCompetionBean.getShare_pic();
        final  String organ_name = "来自"+applyCompetionBean.getOrgan_name();
        new Thread(new Runnable() {
            @Override
            public void run() {
               // ShareUtils.getbitmap is given the image URL and runs off the main thread; the
               // dialog is then built back on the UI thread through runOnUiThread, because it
               // touches views.
               final Bitmap getbitmap = ShareUtils.getbitmap(img_url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.showShareThroughWeChat(api,CompetionReportDetailActivity.this,ivShare,goods_name,organ_name,urlshare,img_url,getbitmap);
                    }
                });
            }
        }).start();
    }


    private void setWebView(String url) {
        // Called on every successful info response, so a refresh reloads the page and reapplies
        // these settings and the client.
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= 21){
            // Guarded because setMixedContentMode exists only from API 21; compatibility mode lets
            // some insecure subresources load on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片

        // Together with overview mode this scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //打开js storage模式
        settings.setDomStorageEnabled(true);
        //设置最大缓存
        settings.setAppCacheMaxSize(8 * 1024 * 1024L);

        //设置缓存地址
        String appCachePath =  getApplicationContext().getCacheDir().getAbsolutePath();

        settings.setAppCachePath(appCachePath);
        //设置缓存可用
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling on any SSL error stops the page from loading instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures are ignored; only a main-frame failure swaps in the local
                // error page and clears the spinner and dialog. This overload is only called from
                // API 23.
                if (!request.isForMainFrame()) {
                    return;
                }
                //加载一个本地的加载失败的页面
                webView.loadUrl("file:///android_asset/richer/load_error.html");
                swipeRefreshLayout.setRefreshing(false);
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated link is loaded in this same WebView; returning true tells the
                // WebView the load is handled here.
                view.loadUrl(url);
                return true ;
            }
        });


    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The same three API constants used for this screen's requests are passed to
        // VolleyUtils.cancel before the activity is torn down.
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);
        VolleyUtils.cancel(API.COMPETION_INFOS);
        VolleyUtils.cancel(API.COMPETITION_IS_REPORT_AUTO);
        super.onDestroy();
    }
}
