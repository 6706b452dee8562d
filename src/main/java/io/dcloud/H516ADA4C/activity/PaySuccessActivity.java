/*
 * Shows the success screen after a sign-up payment and offers to enter the related group or return
 * home. On creation it posts refresh events for group messages, orders and product detail. When
 * the "type" extra is "1", it marks the user status as "2" locally, hides the enter button and
 * reloads the profile from API.USER_QUERY_USER_INFO. When both goods_id and sku_id are present, it
 * fetches im_id and group_type from API.LOOK_GROUP_INFO; these set the enter button's label and
 * decide in onViewClicked whether it opens a team session or a chat room. The back key, back arrow
 * and home button all start MainActivity with jumpMain and finish.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.NimUIKit;
import io.dcloud.H516ADA4C.event.BlackMethod;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.CloseApplyBecomeJourEvent;
import io.dcloud.H516ADA4C.event.CloseComfirmOrderEvent;
import io.dcloud.H516ADA4C.event.CloseLittleJourRightsEvent;
import io.dcloud.H516ADA4C.event.CloseOrderDetailEvent;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.event.RefreshProductDetail;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.bt_goto)
    Button btGoto;
    @BindView(R.id.bt_goto_home_page)
    Button btGotoHomePage;
    private String goods_id;
    private String sku_id;
    private String im_id;
    private String group_type;
    private GoodBean goodDetail;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        // EventBus rejects registering an object that has no @Subscribe method, which is why the
        // empty blackMethod below exists.
        EventBus.getDefault().register(this);
        // These three posts reach other registered screens so they reload their group, order and
        // product data after the payment.
        EventBus.getDefault().post(new RefreshGroupMessage());
        EventBus.getDefault().post(new RefreshOrder());
        EventBus.getDefault().post(new RefreshProductDetail());
        tvTitle.setText("报名成功");
        goods_id = getIntent().getStringExtra("goods_id");
        sku_id = getIntent().getStringExtra("sku_id");
        type = getIntent().getStringExtra("type");
        // With type "1", status "2" is written to both SPUtils and MyApplication right away.
        // saveUserInfo later overwrites both with the status the server returns.
        if("1".equals(type)){
            textView4.setText(R.string.pay_success_year_display);
            SPUtils.putString(PaySuccessActivity.this, "status", "2");
            MyApplication.status = "2";
            // If goods_id and sku_id are also present, requestGroupInfo still runs and relabels
            // this hidden button.
            btGoto.setVisibility(View.GONE);
            saveUserInfo();
        }
        // Both ids must be non-empty. Otherwise group_type stays null, and tapping bt_goto matches
        // neither branch but still posts CloseOrderDetailEvent and finishes.
        if (!TextUtils.isEmpty(goods_id)&&!TextUtils.isEmpty(sku_id)){
            requestGroupInfo();
        }
    }

    private void saveUserInfo() {
        final String user_id = MyApplication.user_id;
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, map, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Only errcode "0" is used. The whole reply is then mapped onto UserInfo,
                    // cached as JSON under "myUserInfo", and its status copied into SPUtils and
                    // MyApplication.
                    if ("0".equals(errcode)) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);

                        if (userInfo != null) {
                            SPUtils.putString(PaySuccessActivity.this, "myUserInfo", new Gson().toJson(userInfo));
                            SPUtils.putString(PaySuccessActivity.this, "status", userInfo.getStatus());
                            MyApplication.status = userInfo.getStatus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });

    }

    private void requestGroupInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("sku_id", sku_id);
        VolleyUtils.newPost(API.LOOK_GROUP_INFO, map, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // optString returns an empty string for a missing key, so im_id and
                        // group_type become "" rather than null once a "0" reply arrives.
                        im_id = jsonObject.optString("im_id");
                        group_type = jsonObject.optString("group_type");
                        // "1" labels the button enter_group and "2" labels it enter_xuetu_lesson.
                        // Any other value keeps the layout's text.
                        if ("1".equals(group_type)) {
                            btGoto.setText(R.string.enter_group);
                        } else if ("2".equals(group_type)) {
                            btGoto.setText(R.string.enter_xuetu_lesson);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.bt_goto, R.id.bt_goto_home_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.bt_goto_home_page:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("jumpMain", true);
                startActivity(intent);
                PaySuccessActivity.this.finish();

                break;

            case R.id.bt_goto:

                // group_type is null until requestGroupInfo succeeds, so a tap before then skips
                // both branches and only closes the screens.
                if ("1".equals(group_type)) {
                    ToastUtils.getInstance().show(this, "进去活动群");
                    NimUIKit.startTeamSession(PaySuccessActivity.this, im_id);
                } else if ("2".equals(group_type)) {
                    ChatRoomActivity.start(PaySuccessActivity.this, im_id, goodDetail);
                }
                // The close event is posted and this screen finished whether or not a group was
                // opened.
                EventBus.getDefault().post(new CloseOrderDetailEvent());//关闭订单详情页
                PaySuccessActivity.this.finish();

                break;
        }
    }

    @Subscribe
    public void blackMethod(BlackMethod method) {
    }

    @Override
    protected void onDestroy() {
        // This matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.LOOK_GROUP_INFO);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts three close events so the confirm-order and apply screens close too,
        // then opens MainActivity and finishes. super.onKeyDown still runs afterwards, and its
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new CloseComfirmOrderEvent());
            EventBus.getDefault().post(new CloseApplyBecomeJourEvent());
            EventBus.getDefault().post(new CloseLittleJourRightsEvent());
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("jumpMain", true);
            startActivity(intent);
            PaySuccessActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
