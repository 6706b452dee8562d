/*
 * Splash screen that picks the next screen after a delay. onCreate shows the stored organisation
 * name and registers deep-link callbacks. It then takes the first-entry path (guide once per
 * install, otherwise main or login), or on later entries in the same process goes through
 * onIntent. A deep link carrying magicParams sets isBrowserJump, which stops the other delayed
 * jumps so only the link's jump navigates. duration is the delay all of them share. Separately, a
 * server token is fetched and cached when none is stored.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.MWConfiguration;
import cn.veltelio.VelteLioSDK;
import cn.veltelio.mlink.MLinkCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.util.SysInfoUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BrowserBean;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.AutofitHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * Static, so it survives across instances in one process. Only the first onCreate per process
     * takes the splash path; later ones use onIntent.
     */
    private static boolean firstEnter = true;

    /**
     * Set by the deep-link callback. The delayed runnables in showSplash and JumpMainActivity
     * return early when it is true.
     */
    private boolean isBrowserJump = false;

    private TextView tv_organzeName;
    /**
     * Milliseconds for every postDelayed in this class. The deep-link callback sets it to 0 when
     * MainActivity.isEnterMain is true.
     */
    private int duration = 2500;   //设置等待时间，单位为毫秒


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash);

        //魔窗配置
        initMwConfig();


        tv_organzeName = (TextView) findViewById(R.id.tv_organzeName);
        AutofitHelper.create(tv_organzeName);

        //展示组织机构
        String organizeName = SPUtils.getString(this, "user_organize_name", "");
        if (!TextUtils.isEmpty(organizeName)){
            tv_organzeName.setText(organizeName);
            tv_organzeName.setVisibility(View.VISIBLE);
        }else {
            tv_organzeName.setVisibility(View.GONE);
        }

        // On recreation the stored intent is swapped for an empty one, so onIntent and
        // JumpMainActivity see no extras or data.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
        if (!firstEnter) {
            onIntent();
        } else {
            firstEnter = false;
            // 延迟跳转
            showSplash();
        }

        // Runs on every onCreate, whichever route was chosen above.
        getAccesToken();
    }


    /**
     * 初始化魔窗配置
     */
    private void initMwConfig() {
        // Set up before the callbacks are registered and before router or checkYYB runs below.
        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(true);//设置sdk的Log开关
        VelteLioSDK.initSDK(config);
        // 注册默认回调，此处不实现
        MLinkAPIFactory.createAPI(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
            }
        });

        // Handles links registered under this key. It parses magicParams with Gson into a
        // BrowserBean. An empty value does nothing, and a parse exception falls back to the normal
        // jump.
        MLinkAPIFactory.createAPI(this).register("xuetumagickey", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                try {
                    // 如果存在 xuetumagickey 那就不跳转默认页面了
                    String params = paramMap.get("magicParams");
                    if (!TextUtils.isEmpty(params)) {
                        final BrowserBean broserBean = new Gson().fromJson(params, BrowserBean.class);
                        if (broserBean != null) {
                            isBrowserJump = true;

                            // When MainActivity has already been entered, the link's jump fires
                            // immediately instead of after the splash delay.
                            if (MainActivity.isEnterMain){
                                duration = 0;
                            }
                            // 注册跳转
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!TextUtils.isEmpty(MyApplication.user_id)) {
                                        /*进入主页面*/
                                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                        // A logged-in user goes to MainActivity with NEW_TASK and
                                        // CLEAR_TOP. Otherwise RegisterActivity opens without
                                        // those flags. Both receive the bean under "broserBean".
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("broserBean", broserBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        /*登录界面*/
                                        Intent intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("broserBean", broserBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            }, duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the flag so the fallback jump's runnable is not suppressed.
                    isBrowserJump = false;
                    JumpMainActivity();
                }
            }
        });


        //通过SDK传入的uri进行解析
        if (getIntent().getData() != null) {
            // When the launch intent carries data, the SDK routes that URI to a matching
            // registered callback; otherwise checkYYB is called.
            MLinkAPIFactory.createAPI(this).router(this, getIntent().getData());
        } else {
            MLinkAPIFactory.createAPI(this).checkYYB();
        }
    }

    private void getAccesToken() {
        // An empty stored token triggers a GET. Only an errcode "0" reply writes the token, so a
        // failure leaves it empty and the next launch tries again.
        String token = SPUtils.getString(this, "requestToken", "");
        if (TextUtils.isEmpty(token)) {
            VolleyUtils.get(API.GET_SERVER_TOKEN, null, null, new VolleyStrListener() {
                @Override
                public void success(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        if ("0".equals(errcode)) {
                            String token = jsonObject.getString("token");
                            SPUtils.putString(WelcomeActivity.this, "requestToken", token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 非首次进入时，根据云信账号和Intent决定跳转或关闭
     */
    private void onIntent() {
        LogUtil.i(TAG, "onIntent...");

        // With no cached IM account, the splash just closes when SysInfoUtil.stackResumed reports
        // true, and otherwise continues to the main or login jump.
        if (TextUtils.isEmpty(DemoCache.getAccount())) {
            if (!SysInfoUtil.stackResumed(WelcomeActivity.this)) {
                showMainActivity();
            } else {
                finish();
            }
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // A notification launch takes priority and returns early, so the P2P check and the
                // fallback below are skipped.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    return;
                }
                if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    parseNormalIntent(intent);
                }
            }
            // onIntent runs only when firstEnter is false, so this finishes only when getIntent
            // returned null.
            if (!firstEnter && intent == null) {
                finish();
            } else {
                showMainActivity();
            }
        }
    }

    private void parseNormalIntent(Intent intent) {
        showMainActivity(intent);
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only a list of exactly one message is forwarded. Null, empty or several messages take
        // the plain path.
        if (messages == null || messages.size() != 1) {
            showMainActivity(null);
        } else {
            Intent mainIntent = new Intent();
            mainIntent.putExtra(
                    "com.netease.nim.EXTRA.NOTIFY_CONTENT",
                    messages.get(0));
            showMainActivity(mainIntent);
        }
    }

    /**
     * Every path ends in JumpMainActivity. That method forwards this activity's own intent extras,
     * not the intent passed in here.
     */
    private void showMainActivity(Intent intent) {
        if (intent != null)
            ;
        else
            intent = new Intent();
        JumpMainActivity();
    }

    private void showSplash() {
        final SharedPreferences config = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // "first" defaults to true, so a fresh install sees the guide. It is set to false only
        // when the guide is actually started.
        boolean first = config.getBoolean("first", true);
        if (first) { // 如果是第一次启动 显示导航页
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A pending deep-link jump wins; the guide is then neither shown nor marked as
                    // seen.
                    if (isBrowserJump) return;
                    SharedPreferences.Editor editor = config.edit();
                    editor.putBoolean("first", false).apply();
                    startActivity(new Intent(WelcomeActivity.this, GuidActivity.class));
                    finish();
                }
            }, duration);
        }else {
            JumpMainActivity();
        }
    }

    private void JumpMainActivity() {
        // 延时关闭欢迎页面逻辑
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Navigates only while isActive holds and no deep-link jump is pending. The
                // user_id check chooses between main and login.
                if (isActive && !isBrowserJump) {
                    if (!TextUtils.isEmpty(MyApplication.user_id)) {
                        /*进入主页面*/
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        // Passes along any extras this splash was started with, such as those from
                        // a notification launch.
                        if (WelcomeActivity.this.getIntent() != null && WelcomeActivity.this.getIntent().getExtras() != null){
                            intent.putExtras(WelcomeActivity.this.getIntent().getExtras());
                        }
                        startActivity(intent);
                    } else {
                        /*登录界面*/
                        startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                    }
                    finish();
                }
            }
        }, duration);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending token request so its callback does not run against this destroyed
        // activity.
        VolleyUtils.cancel(API.GET_SERVER_TOKEN);
        super.onDestroy();
    }

}
