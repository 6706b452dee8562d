/*
 * Receives JPush broadcasts and switches on the intent action. Most actions are only logged. When
 * the user opens a notification, its extra JSON is parsed into a PushMainBean and the notice is
 * reported as read to the server. Navigation then depends on the login state in
 * MyApplication.user_id and on MainActivity.isEnterMain. Depending on these, the receiver opens
 * WelcomeActivity, possibly carrying the push extras along, or calls jpushJumpActivity. That
 * method parses the payload again and opens a detail screen chosen by notice type.
 */
package io.dcloud.H516ADA4C.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.SystemDetailActivity;
import io.dcloud.H516ADA4C.activity.WelcomeActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.PushMainBean;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

public class JPushService extends BroadcastReceiver {
    private static final String TAG = "pushService";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This outer catch takes every Exception and drops it. A broadcast with no extras, for
        // example, fails with a NullPointerException on the bundle and ends silently.
        try {
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.i(TAG, "[JPushService] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[JPushService] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[JPushService] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.i(TAG, "[JPushService] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                try {
                    //处理通知栏上的信息
                    PushMainBean mainBean = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), PushMainBean.class);
                    if (mainBean != null) {
                        setMessageRead(mainBean.getNotice_id(), context);
                    }
                    // The routing reads two flags. If user_id is empty while isEnterMain is true,
                    // none of the three branches match and no activity is started.
                    if (TextUtils.isEmpty(MyApplication.user_id) && !MainActivity.isEnterMain) {
                        //未登录 未进入主界面
                        Intent intent1 = new Intent(context, WelcomeActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
                        // an activity. CLEAR_TOP removes any activities stacked above an existing
                        // WelcomeActivity.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else if (!TextUtils.isEmpty(MyApplication.user_id) && MainActivity.isEnterMain) {
                        //已登录 已进入主界面 跳转到目标页面
                        jpushJumpActivity(bundle, context);
                    } else if (!TextUtils.isEmpty(MyApplication.user_id) && !MainActivity.isEnterMain) {
                        //已登录 未进入主界面 先跳转到欢迎界面 再跳转到目标页面
                        Intent intent1 = new Intent(context, WelcomeActivity.class);
                        // Every push extra, including EXTRA_EXTRA, is copied onto the welcome
                        // intent, so the payload travels with it.
                        intent1.putExtras(bundle);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.i(TAG, "[JPushService] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[JPushService]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i(TAG, "[JPushService] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }


    /**
     * 获取推送的消息体，跳转到对应的页面
     *
     * @param bundle
     * @param context
     */
    private void jpushJumpActivity(Bundle bundle, Context context) {
        try {
            // The payload is parsed here again from the bundle, independently of the parse in
            // onReceive. A parse failure is printed and nothing opens.
            PushMainBean mainBean = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), PushMainBean.class);
            if (mainBean != null) {

                int eventType = mainBean.getNotice_type();
                // Mapping by notice type: 0 or 1 opens SystemDetailActivity, 2 or 3 opens
                // ProductDetailActivity, and 4 or 6 opens OrderDetailActivity. Any other value,
                // such as 5, opens nothing.
                switch (eventType) {
                    //系统消息 跳转到h5页面
                    case 0:
                    case 1:
                        Intent intent2 = new Intent(context, SystemDetailActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The page address goes in under "sysProductDetail" and the notice title
                        // under "title".
                        intent2.putExtra("sysProductDetail", mainBean.getMurl());
                        intent2.putExtra("title", mainBean.getNotice_title());
                        context.startActivity(intent2);
                        break;
                    case 2:
                    case 3:
                        Intent intent0 = new Intent(context, ProductDetailActivity.class);
                        // extend_id holds a goods id for types 2 and 3, and an order id for types
                        // 4 and 6.
                        intent0.putExtra("goods_id", mainBean.getExtend_id());
                        intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent0);
                        break;
                    case 4:
                    case 6:
                        Intent intent1 = new Intent(context, OrderDetailActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("order_id", mainBean.getExtend_id());
                        context.startActivity(intent1);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login check here reads user_id from SPUtils, not from MyApplication.user_id. An empty
     * stored id sends no request at all. The response body and any error are ignored.
     */
    private void setMessageRead(String notice_id, Context context) {
        String user_id = SPUtils.getString(context, "user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("notice_id", notice_id);
            VolleyUtils.newPost(API.NOTICE_READ, params, null, new VolleyStrListener() {
                @Override
                public void success(String response) {

                }
            });
        }
    }
}
