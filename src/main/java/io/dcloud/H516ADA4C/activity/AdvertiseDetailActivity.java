/*
 * Shows a web page in a WebView with JavaScript and DOM storage on. Each load() clears loadFailed
 * and loads detailUrl. The WebViewClient records main-frame errors in loadFailed; when the page
 * finishes, it uses that flag to choose between the page and the error view, and it stops the
 * refresh spinner. The chrome client copies the page title into the bar.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;

/**
 * An advert's web page (banner type 99). The page comes from the "detailUrl" extra; its title is
 * shown in the bar, pull to refresh reloads it and a failed load shows the net-error view.
 */
public class AdvertiseDetailActivity extends BaseActivity {

    @BindView(R.id.wv_product_detail)
    WebView wvProductDetail;
    @BindView(R.id.tv_goods_name_head)
    TextView tvGoodsNameHead;
    @BindView(R.id.rl_bar)
    RelativeLayout rlBar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;

    /**
     * Read once in onCreate; null when the extra is absent, and then nothing is ever loaded.
     */
    private String detailUrl;
    /**
     * Set by onReceivedError during a load and read in onPageFinished; cleared at the start of
     * every load().
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_detail);
        ButterKnife.bind(this);
        detailUrl = getIntent().getStringExtra("detailUrl");

        WebSettings settings = wvProductDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wvProductDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this same WebView; returning true tells the WebView the navigation
                // was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself counts; a failed image or script inside a page
                // that loaded still leaves the page shown. This overload exists from API 23 on.
                if (request == null || request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sr_refresh.setRefreshing(false);
                // onPageFinished runs for failed loads too, so this is where the view is chosen
                // after every load or pull.
                if (loadFailed) {
                    llNetError.setVisibility(View.VISIBLE);
                    wvProductDetail.setVisibility(View.GONE);
                } else {
                    llNetError.setVisibility(View.GONE);
                    wvProductDetail.setVisibility(View.VISIBLE);
                }
            }
        });
        wvProductDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvGoodsNameHead.setText(title);
            }
        });
        sr_refresh.setColorSchemeResources(R.color.mainColor);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        load();
    }

    private void load() {
        // Reset before each load so that a retry that succeeds shows the page again instead of the
        // error view left from the last try.
        loadFailed = false;
        if (detailUrl != null) {
            wvProductDetail.loadUrl(detailUrl);
        } else {
            // With no URL there is no onPageFinished to stop the spinner, so it is stopped here.
            sr_refresh.setRefreshing(false);
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here so its resources are released when the screen goes away.
        wvProductDetail.destroy();
        super.onDestroy();
    }
}
