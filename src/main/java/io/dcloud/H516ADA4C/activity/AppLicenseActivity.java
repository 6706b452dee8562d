/*
 * Shows the app's license page by posting a request with no parameters to the license endpoint and
 * loading the returned url into a WebView. When the JSON reply has errcode "0", its url field goes
 * to WebViewUtils.initWebView. Otherwise the msg and errmsg fields are both shown in turn. The
 * back image finishes the activity, and onDestroy calls VolleyUtils.cancel with the same endpoint
 * before the superclass teardown.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.WebViewUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLicenseActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_license)
    WebView wvLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_license);
        // Must run after setContentView and before tvTitle or wvLicense are touched, because it
        // fills both fields.
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(R.string.applicense));
        requestAppLicense();
    }

    private void requestAppLicense() {
        HashMap<String, String> params = new HashMap<>();
        VolleyUtils.newPost(API.PAGE_LICENSE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // optString never returns null, and comparing from the literal side sends any
                    // other value, including a missing errcode, to the error branch.
                    if ("0".equals(errcode)) {
                        String url = jsonObject.optString("url");
                        WebViewUtils.initWebView(url, wvLicense);
                    } else {
                        String msg = jsonObject.optString("msg");
                        MsgUtils.showMsg(AppLicenseActivity.this, msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(AppLicenseActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    @Override
    protected void onDestroy() {
        VolleyUtils.cancel(API.PAGE_LICENSE);
        super.onDestroy();
    }
}
