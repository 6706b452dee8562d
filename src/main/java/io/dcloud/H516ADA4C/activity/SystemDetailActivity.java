/*
 * Shows a notice title above a WebView that loads the notice's page with JavaScript enabled.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;

/**
 * A system notice's page: the "sysProductDetail" extra is the notice's murl, shown in a WebView
 * under the notice title from the "title" extra.
 */
public class SystemDetailActivity extends BaseActivity {

    private WebView wvSystemDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_detail);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        wvSystemDetail = (WebView) findViewById(R.id.wv_system_detail);
        initBackArrow();

        tvTitle.setText(getIntent().getStringExtra("title"));
        wvSystemDetail.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        wvSystemDetail.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("sysProductDetail");
        // Without the extra nothing is loaded and the WebView stays blank.
        if (url != null) {
            wvSystemDetail.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView's resources are released as the screen
        // goes away.
        wvSystemDetail.destroy();
        super.onDestroy();
    }
}
