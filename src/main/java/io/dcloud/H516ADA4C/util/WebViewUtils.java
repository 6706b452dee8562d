/*
 * Configures one WebView's settings and client, then loads the URL. The settings apply to that
 * view only, so each WebView has to be passed through here.
 */
package io.dcloud.H516ADA4C.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for the app's own pages (headlines, licence, rights) and loads a URL in it.
 */
public class WebViewUtils {

    /**
     * JavaScript and DOM storage on, pages fitted to the width, links opened inside the view.
     * An empty URL loads nothing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(String url, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode makes a page laid out for a desktop width
        // zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view
                // instead of handing the link to a browser app.
                view.loadUrl(url);
                return true;
            }
        });
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }
}
