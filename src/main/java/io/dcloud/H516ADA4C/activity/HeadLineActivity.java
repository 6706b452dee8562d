/*
 * Shows one headline article. It reads organ_id and edu_id from the launching Intent, posts them
 * to the detail endpoint, loads the returned URL into the WebView and fills the like and comment
 * counters. Creation and every swipe-to-refresh call requestHeadLine, which also switches between
 * the content layout and the network-error layout. Each onResume calls
 * requestHeadLinecommentsAndLikes, which posts to the same endpoint but only rewrites the
 * counters. Both store the first returned item in headLine, which the share button reads; liking
 * needs a logged-in user and reloads the counters after it succeeds.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.HeadLineDetail;
import io.dcloud.H516ADA4C.bean.HeadLineDetailList;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.WebViewUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadLineActivity extends BaseActivity {


    @BindView(R.id.wv)
    WebView wv;

    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_remark_count)
    TextView tvRemarkCount;
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout srRefesh;
    /**
     * Taken from the launching Intent and sent unchanged with every detail request.
     */
    private String organ_id;
    /**
     * Besides the detail requests, a null edu_id also blocks the like and comment actions.
     */
    private String edu_id;
    private Dialog loadDialog;
    private IWXAPI api;
    /**
     * First item of the latest successful detail response; it stays null until one arrives, which
     * is why the share case checks it first.
     */
    private HeadLineDetailList headLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_line);
        ButterKnife.bind(this);
        // The WeChat handle is created and the app registered before any share can happen, since
        // the share case passes api to ShareUtils.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        organ_id = getIntent().getStringExtra("organ_id");
        edu_id = getIntent().getStringExtra("edu_id");


        // The loading dialog is shown only here, on first open; refreshes rely on the swipe
        // spinner, and hidenLoadingDialog does nothing once the dialog is gone.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();
        srRefesh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHeadLine(organ_id, edu_id);
            }
        });
        requestHeadLine(organ_id, edu_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so first open sends both a full detail request and
        // a counts-only one. On returning from RemarkActivity or the login screen, it brings the
        // counters up to date without reloading the WebView.
        requestHeadLinecommentsAndLikes(organ_id, edu_id);
    }

    /**
     * 获取数据
     *
     * @param organ_id
     * @param edu_id
     */
    private void requestHeadLine(String organ_id, String edu_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("edu_id", edu_id);
        VolleyUtils.newPost(API.EDUCATION_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Called before the body is parsed, so any HTTP success hides the error layout
                    // and stops the spinner, even with a non-zero errcode or unparseable JSON.
                    showHaveDataView();
                    hidenLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // optString turns a numeric 0 into "0" as well, and a missing errcode key
                    // gives "", which takes the errmsg branch.
                    if ("0".equals(errcode)) {
                        HeadLineDetail headLineDetail = new Gson().fromJson(response, HeadLineDetail.class);
                        // Only the first element of the list is used; a missing or empty list
                        // leaves the page as it is.
                        if (headLineDetail != null && headLineDetail.getList() != null && headLineDetail.getList().length > 0) {
                            headLine = headLineDetail.getList()[0];
                            initHeadLine(headLine);
                        }
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(HeadLineActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    hidenLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                hidenLoadingDialog();
                // Only transport failures reach here; they hide the WebView and counter bar behind
                // the network-error layout.
                showNetErrorView();
            }
        });
    }

    /**
     * 显示有数据的页面
     */
    private void showHaveDataView() {
        // Stops the swipe spinner, which would otherwise keep turning after a pull.
        srRefesh.setRefreshing(false);
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        if (llRemark.getVisibility() == View.GONE) {
            llRemark.setVisibility(View.VISIBLE);
        }
        if (wv.getVisibility() == View.GONE) {
            wv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 显示网络错误的页面
     */
    private void showNetErrorView() {
        srRefesh.setRefreshing(false);
        if (llNetError.getVisibility() == View.GONE) {
            llNetError.setVisibility(View.VISIBLE);
        }
        if (llRemark.getVisibility() ==View.VISIBLE) {
            llRemark.setVisibility(View.GONE);
        }
        if (wv.getVisibility() == View.VISIBLE) {
            wv.setVisibility(View.GONE);
        }
    }
    /**
     * 获取数据
     *
     * @param organ_id
     * @param edu_id
     */
    private void requestHeadLinecommentsAndLikes(String organ_id, String edu_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("edu_id", edu_id);
        // Same endpoint and parameters as requestHeadLine, but a success only replaces headLine
        // and the counters; the dialog, the layouts and the WebView are left alone.
        VolleyUtils.newPost(API.EDUCATION_DETAIL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        HeadLineDetail headLineDetail = new Gson().fromJson(response, HeadLineDetail.class);
                        if (headLineDetail != null && headLineDetail.getList() != null && headLineDetail.getList().length > 0) {
                            headLine = headLineDetail.getList()[0];
                            initHeadLineCommentsAndLikes(headLine);
                        }
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(HeadLineActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Failures here only toast through showNetErrorToast and keep the current layouts,
                // so an already loaded article stays visible.
                showNetErrorToast();
            }
        });
    }

    /**
     * 评论和点赞的数据
     *
     * @param headLine
     */
    private void initHeadLineCommentsAndLikes(HeadLineDetailList headLine) {
        String edu_praise = headLine.getEdu_praise();
        String edu_comments = headLine.getEdu_comments();
        // An empty or null count keeps whatever text the TextView showed before.
        if (!TextUtils.isEmpty(edu_praise)) {
            tvLikeCount.setText(edu_praise);
        }
        if (!TextUtils.isEmpty(edu_comments)) {
            tvRemarkCount.setText(edu_comments);
        }
    }

    /**
     * 初始化数据
     *
     * @param headLine
     */
    private void initHeadLine(HeadLineDetailList headLine) {
        final String url = headLine.getUrl();
        // Every successful requestHeadLine, including a swipe refresh, passes the url to
        // WebViewUtils again.
        WebViewUtils.initWebView(url, wv);
        String edu_praise = headLine.getEdu_praise();
        String edu_comments = headLine.getEdu_comments();
        if (!TextUtils.isEmpty(edu_praise)) {
            tvLikeCount.setText(edu_praise);
        }
        if (!TextUtils.isEmpty(edu_comments)) {
            tvRemarkCount.setText(edu_comments);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.iv_back, R.id.fl_like, R.id.fl_remark, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_like:
                // Liking needs a non-empty user_id on MyApplication; without one the login screen
                // opens and no request is sent.
                if (!isLoging()) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                } else {
                    if (edu_id != null) {
                        MyApplication application = (MyApplication) getApplication();
                        String user_id = application.user_id;
                        requestLike(user_id, edu_id);
                    }
                }
                break;
            case R.id.fl_remark:
                // The comment screen only receives edu_id, and it opens without a login check.
                if (edu_id != null) {
                    Intent intent = new Intent(this, RemarkActivity.class);
                    intent.putExtra("edu_id", edu_id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_share:
                if (headLine == null) {
                    // 数据尚未加载完成
                    break;
                }
                final String edu_title = headLine.getEdu_title();
                // The share subtitle is the organisation name with a fixed prefix.
                final String organ_name = "来自" + headLine.getOrgan_name();
                final String urlShare = headLine.getUrlshare();
                final String edu_path = headLine.getEdu_share_path();
                // getbitmap runs on a new thread and its result is posted back with runOnUiThread,
                // because the share popup must be built on the UI thread. The four values are
                // final copies, so a later response replacing headLine doesn't change this share.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap getbitmap = ShareUtils.getbitmap(edu_path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread can finish after the user has left; the inherited
                                // isActive flag keeps the popup from opening then.
                                if (isActive) {
                                    ShareUtils.showShareThroughWeChat(api, HeadLineActivity.this, findViewById(R.id.iv_share), edu_title, organ_name, urlShare, edu_path, getbitmap);
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * Logged in means user_id on MyApplication is non-empty; both null and "" count as logged out.
     */
    private boolean isLoging() {
        MyApplication application = (MyApplication) getApplication();
        String user_id = application.user_id;
        if (TextUtils.isEmpty(user_id)) {
            //未登录
            return false;
        } else {
            //登陆了
            return true;
        }
    }

    /**
     * 点赞
     *
     * @param user_id
     * @param edu_id
     */
    private void requestLike(String user_id, String edu_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("edu_id", edu_id);
        VolleyUtils.newPost(API.EDUCATION_PRAISE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Toast.makeText(HeadLineActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                        // After a successful like the counters are fetched again rather than
                        // incremented locally, so the number shown is the server's.
                        requestHeadLinecommentsAndLikes(organ_id, edu_id);


                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(HeadLineActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                showNetErrorToast();
            }
        });
    }

    /**
     * Guarded so that repeated calls, or calls after the dialog is dismissed, do nothing.
     */
    private void hidenLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hidenLoadingDialog();
        // Pending detail and praise requests are cancelled by their API key, so their callbacks
        // don't update the views of a destroyed activity.
        VolleyUtils.cancel(API.EDUCATION_DETAIL);
        VolleyUtils.cancel(API.EDUCATION_PRAISE);
        super.onDestroy();
    }
}
