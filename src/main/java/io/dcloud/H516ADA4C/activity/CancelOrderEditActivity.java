/*
 * Collects a written reason and submits a refund or cancel request for one order to the refund
 * endpoint. The launching intent decides the path: with isAlipay true, requestRefundAlipay sends
 * the user id from the intent; otherwise requestRightCancelReport sends the logged-in user id plus
 * type "2". Both success handlers post RefreshGroupMessage and RefreshOrder events so other
 * screens reload. On errcode "0" they set result 1002 and close; otherwise they show the server's
 * errmsg. onCreate registers with EventBus and onDestroy unregisters it and cancels requests
 * tagged with the refund endpoint.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.event.BlackMethod;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderEditActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvRightTitle)
    TextView tvSave;
    @BindView(R.id.et_feed_back)
    EditText etFeedBack;

    /**
     * orderId is always read from the intent, but userId is only filled when isAlipay is true and
     * stays null on the other path, which does not use it.
     */
    private String orderId,userId;
    private boolean isAlipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        orderId = getIntent().getStringExtra("orderId");
        // A missing extra defaults to false, which selects the non-Alipay request.
        isAlipay=getIntent().getBooleanExtra("isAlipay",false);
        if(isAlipay){
            userId=getIntent().getStringExtra("userId");
        }

        tvTitle.setText("填写原因");
        etFeedBack.setHint("请输入您的原因");
        tvSave.setText("提交");

    }

    @Subscribe
    public void blackMethod(BlackMethod event) {

    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // This uses the same endpoint constant both requests post to, so a reply that arrives
        // later does not reach this finished screen.
        VolleyUtils.cancel(API.MYORDER_REFUND);
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tvRightTitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tvRightTitle:
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the toast instead of a request.
                String s = etFeedBack.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The isAlipay flag from the intent picks the request. The reason text is
                    // passed through unchanged.
                    if(isAlipay){
                        requestRefundAlipay(userId,orderId,s);
                    }else {
                        requestRightCancelReport(s);
                    }
                }
                break;
        }
    }


    private void requestRightCancelReport(final String originReason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("apply_reason", originReason);
        params.put("order_id", orderId);
        // Only this path sends type "2"; the Alipay request omits the type field.
        params.put("type", "2");
        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {

                JSONObject jsonObject = null;
                String errcode = null;

                // The refresh events are posted only when the body parses as JSON, and they fire
                // before errcode is checked, so a rejected request also triggers them.
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                    EventBus.getDefault().post(new RefreshGroupMessage());
                    EventBus.getDefault().post(new RefreshOrder());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If parsing failed, errcode and jsonObject both stay null and the reply is
                // ignored silently. A parsed object with any errcode other than "0", including a
                // missing one (optString gives ""), shows errmsg.
                if ("0".equals(errcode)) {
                    Toast.makeText(CancelOrderEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    tvSave.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            finish();

                        }
                    }, 500);
                    // Result code 1002 reaches the launching activity through onActivityResult,
                    // telling it the reason was accepted.
                    setResult(1002);
                    finish();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(CancelOrderEditActivity.this, errmsg);
                }
            }

            @Override
            public void error(VolleyError error) {
                // The base listener runs first, then a generic network-error toast is shown for
                // any Volley failure.
                super.error(error);
                ToastUtils.getInstance().show(CancelOrderEditActivity.this, CancelOrderEditActivity.this.getString(R.string.net_error));
            }
        });
    }

    /**
     * 支付宝支付的退款请求
     *
     * @param user_id
     * @param order_id
     * @param content
     */
    private void requestRefundAlipay(String user_id, String order_id, final String content) {

        // User and order ids come from the arguments rather than from fields or MyApplication.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        params.put("apply_reason", content);
        VolleyUtils.newPost(API.MYORDER_REFUND, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Here the events are posted before parsing, so any response that reaches
                    // success triggers a refresh, even one that is not valid JSON.
                    EventBus.getDefault().post(new RefreshGroupMessage());
                    EventBus.getDefault().post(new RefreshOrder());
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Toast.makeText(CancelOrderEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        tvSave.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                finish();

                            }
                        }, 500);
                        setResult(1002);
                        finish();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(CancelOrderEditActivity.this, errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                ToastUtils.getInstance().show(CancelOrderEditActivity.this, CancelOrderEditActivity.this.getString(R.string.net_error));
            }
        });
    }

}
