/*
 * Shows the little-journalist rights page and leads into the join flow. onCreate binds the views,
 * registers on EventBus and reads a GoodBean yearlyFee and a skuPosition from the starting Intent.
 * It then posts organ_id to get a page URL, which is loaded into the WebView. The join button
 * forwards those two extras to ApplyBecomeJournalistFromMineFragmentActivity, and a result code of
 * 11 or 2 from it is passed back up as this screen finishes. A CloseLittleJourRightsEvent also
 * finishes it, and the EventBus registration is undone in onDestroy.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.event.CloseLittleJourRightsEvent;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.WebViewUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//小记者权利
public class LittleJournalistRightsActivity extends BaseActivity {

    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.activity_little_journalist_rights)
    LinearLayout activityLittleJournalistRights;
    /**
     * Null when the starting Intent has no yearlyFee extra; passed on unchanged as the detail
     * extra.
     */
    private GoodBean yearlyFee;
    private int skuPosition;//用于升级时选择默认的商品
    /**
     * Passed straight through to this activity's caller when the child activity returns it.
     */
    private static final int RESULT_OK_BETTER = 11;//升级成功后返回结果码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_journalist_rights);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tvTitle.setText("小记者权利");
        yearlyFee = (GoodBean) this.getIntent().getSerializableExtra("yearlyFee");
        // Defaults to 0 when the caller sends no skuPosition.
        skuPosition = getIntent().getIntExtra("skuPosition", 0);
        requestLiitleJournalistRightsIntro();
    }

    private void requestLiitleJournalistRightsIntro() {
        HashMap<String, String> params = new HashMap<>();
        MyApplication application = (MyApplication) getApplication();
        String organ_id = MyApplication.organ_id;
        params.put("organ_id", organ_id);
        Gson gson = new Gson();
        // The body is the JSON {"organ_id": ...}, Base64-encoded into a single data field;
        // Base64.DEFAULT also inserts line breaks every 76 characters.
        String json = gson.toJson(params);
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);

        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);
        // access_token is getSha1 over data, the Unix time in seconds and EncryptUtils.KEY joined
        // together; timestamp carries the Unix time in seconds.
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + System.currentTimeMillis() / 1000 + EncryptUtils.KEY);
        String url = API.EQUITIES_PRESS_EQUITY + "?access_token=" + ACCESS_TOKEN
                + "&timestamp=" + System.currentTimeMillis() / 1000;
        VolleyUtils.post(url, API.EQUITIES_PRESS_EQUITY, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that isn't JSON is ignored after the exception is logged, and the
                // WebView stays blank.
                if (jsonObject == null) {
                    return;
                }
                if ("0".equals(errcode)) {
                    // On success only the url field is used, and it is handed with wv to
                    // WebViewUtils.initWebView.
                    String url = jsonObject.optString("url");
                    WebViewUtils.initWebView(url, wv);
                } else {
                    // On failure hintmsg and then errmsg are passed to MsgUtils; optString gives
                    // an empty string for a missing field.
                    String msg = jsonObject.optString("hintmsg");
                    MsgUtils.showMsg(LittleJournalistRightsActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(LittleJournalistRightsActivity.this, errmsg);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.bt_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_join:
                Intent intent = new Intent(this, ApplyBecomeJournalistFromMineFragmentActivity.class);
                intent.putExtra("detail", yearlyFee);
                intent.putExtra("skuPosition", skuPosition);
                // Request code 1 is matched in onActivityResult together with result code 2.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked for any request code, before the request-code-1 case; both branches finish this
        // screen.
        if (resultCode == RESULT_OK_BETTER) {
            Intent it = new Intent();
            setResult(RESULT_OK_BETTER);
            finish();
        }
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so no more close events are delivered after this
        // point.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With EventBus's default posting thread mode, any CloseLittleJourRightsEvent posted while
     * this activity is registered closes it on the poster's thread.
     */
    @Subscribe
    public void onCloseEvent(CloseLittleJourRightsEvent event) {
        finish();
    }

}
