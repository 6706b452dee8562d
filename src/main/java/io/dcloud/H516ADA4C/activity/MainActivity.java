package io.dcloud.H516ADA4C.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BrowserBean;
import io.dcloud.H516ADA4C.bean.HideMainNoRead;
import io.dcloud.H516ADA4C.bean.PushMainBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.ShowMessageFragmentEvent;
import io.dcloud.H516ADA4C.fragment.GrownFragment;
import io.dcloud.H516ADA4C.fragment.MainBroadcastFragment;
import io.dcloud.H516ADA4C.fragment.MainFragment;
import io.dcloud.H516ADA4C.fragment.MessageTabFragment;
import io.dcloud.H516ADA4C.fragment.MineFragemnt;
import io.dcloud.H516ADA4C.service.VersionService;
import io.dcloud.H516ADA4C.util.AccountUtils;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.view.guideview.Controller;
import io.dcloud.H516ADA4C.view.guideview.HighLight;
import io.dcloud.H516ADA4C.view.guideview.NewbieGuide;
import io.dcloud.H516ADA4C.view.guideview.OnGuideChangedListener;
import io.dcloud.H516ADA4C.view.guideview.OnPageChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mypackage.AppManager;
import mypackage.UpdateTotalUnreadMessageCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    //记录当前Fragment的id
    int checkedId = R.id.rb_home;

    private static final int RESULT_OK_BETTER = 11;
    private static final int RESULT_OK_HOME_PAGE = 0x65;
    private RadioButton rb_home;
    private RadioButton rb_broadcast;
    private RadioButton rb_reporter;
    private RadioButton rb_news;
    private RadioButton rb_mine;
    public FrameLayout framelayout;
    public RadioGroup radiogroup;
    private FragmentManager supportFragmentManager;
    public ArrayList<Fragment> fragments;
    private Fragment showingFragment;
    private Fragment from;
    private MainFragment mainFragment = new MainFragment();
    private MainBroadcastFragment mainBroadcastFragment = new MainBroadcastFragment();
    private GrownFragment grownFragment = new GrownFragment();
    private MessageTabFragment tabFragment = new MessageTabFragment();
    private MineFragemnt mineFragment = new MineFragemnt();
    private static boolean isExit = false;//重点部分：判断点击后退按钮的时间差
    private DropFake dropFake;
    public static boolean isEnterMain = false;
    private Intent mainIntent;
    private BrowserBean broserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 注册消息接收者
        EventBus.getDefault().register(this);
        mainIntent = getIntent();
        findViews();
        checkVersion();
        //解析跳转的页面
        onParseIntent();
        // 注册监听
        registerObservers(true);
        //设置tag别名
        setPushTag();
        jpushJumpActivity();
        jumpSchemeDetail();
    }

    private void jumpSchemeDetail() {
        try {
            if (mainIntent.getExtras() != null) {
                broserBean = (BrowserBean) mainIntent.getExtras().getSerializable("broserBean");
                if (broserBean != null) {
                    jumpBrowserDetail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void jumpBrowserDetail() {
        String type = broserBean.getType();
        Intent intent = new Intent();
        if ("0".equals(type)) {
            //文创详情
            intent.setClass(this, ProductDetailActivity.class);
            intent.putExtra("goods_id", broserBean.getGoods_id());
            intent.putExtra("type", broserBean.getOffline_type());
            startActivity(intent);
        } else if ("1".equals(type)) {
            //头条
            intent.setClass(this, HeadLineActivity.class);
            intent.putExtra("organ_id", MyApplication.organ_id);
            intent.putExtra("edu_id", broserBean.getEdu_id());
            startActivity(intent);

        } else if ("2".equals(type)) {
            //学途头条
            intent.setClass(this, BroadCastDetailActivity.class);
            intent.putExtra("user_id", broserBean.getUser_id());
            intent.putExtra("broadcast_id", broserBean.getBroadcast_id());
            startActivity(intent);

        } else if ("3".equals(type)) {
            //创DOU赛详情
            intent.setClass(this, CompetitionAreaActivity.class);
            intent.putExtra("goods_id", broserBean.getGoods_id());
            startActivity(intent);

        } else if ("4".equals(type)) {
            //创DOU赛报名详情
            intent.setClass(this, CompetionReportDetailActivity.class);
            intent.putExtra("goods_id", broserBean.getGoods_id());
            startActivity(intent);

        } else if ("5".equals(type)) {
            //创DOU赛参赛作品
            intent.setClass(this, CompetionWorkDetailActivity.class);
            intent.putExtra("opus_id", broserBean.getOpus_id());
            startActivity(intent);

        } else if ("5".equals(type)) {
            //创DOU赛作品详情
            intent.setClass(this, CompetionWorkDetailActivity.class);
            intent.putExtra("opus_id", broserBean.getOpus_id());
            startActivity(intent);
        } else if ("6".equals(type)) {
            //学徒头条随便看
            intent.setClass(this, HeadLineAllActivity.class);
            intent.putExtra("organ_id", MyApplication.organ_id);
            startActivity(intent);
        } else if ("7".equals(type)) {
            //我的作品集
            intent.setClass(this, CompetitionMyWorkActivity.class);
            intent.putExtra("competition_id", broserBean.getContest_id());
            intent.putExtra("goods_id", broserBean.getGoods_id());
            intent.putExtra("can_upload", true);
            startActivity(intent);
        } else if ("8".equals(type)) {
            //新品预售
            rb_broadcast.setChecked(true);
            mainBroadcastFragment.setSelectViewPager(0);
        }
    }

    private void setPushTag() {

        try {
            //设置tag和alia
            HashSet<String> tag = new HashSet<>();
            if (MyApplication.isRelase) {
                tag.add("xuetu_official");
            } else {
                tag.add("xuetu_developer");
            }
            //读取保存的用户信息
            String strUser = SPUtils.getString(this, "myUserInfo", "");
            if (!TextUtils.isEmpty(strUser)) {
                UserInfo userInfo = new Gson().fromJson(strUser, UserInfo.class);
                if (userInfo != null && userInfo.getJpush() != null) {
                    List<String> tag2 = userInfo.getJpush().getTag();

                    for (String s : tag2) {
                        tag.add(s);
                    }
                    JPushInterface.setTags(this, tag, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    if (!TextUtils.isEmpty(userInfo.getJpush().getAlias())) {
                        JPushInterface.setAlias(this, userInfo.getJpush().getAlias(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                    }
                } else {
                    JPushInterface.setTags(this, tag, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                }
            } else {
                //把缓存中的tag和ali清空
                JPushInterface.setTags(this, tag, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据推送附加数据跳转页面
     */
    private void jpushJumpActivity() {

        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                String jpushData = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
                PushMainBean mainBean = new Gson().fromJson(jpushData, PushMainBean.class);
                if (mainBean != null) {
                    int eventType = mainBean.getNotice_type();
                    switch (eventType) {
                        case 0://文本
                        case 1://图文
                            Intent intent = new Intent(this, SystemDetailActivity.class);
                            intent.putExtra("sysProductDetail", mainBean.getMurl());
                            intent.putExtra("title", mainBean.getNotice_title());
                            startActivity(intent);
                            break;
                        case 2://创意馆 跳转到详情页
                        case 3://采购单审核
                            intent = new Intent(this, ProductDetailActivity.class);
                            intent.putExtra("goods_id", mainBean.getExtend_id());
                            startActivity(intent);
                            break;
                        case 4://订单信息变更
                        case 6:
                            intent = new Intent(this, OrderDetailActivity.class);
                            intent.putExtra("order_id", mainBean.getExtend_id());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        mainIntent = intent;
        //解析跳转的页面
        jumpSchemeDetail();
        Log.i("gegeess", "onNewIntent: ");
        onParseIntent();
        if (intent.getBooleanExtra("jumpReport", false)) {
            //监听到后竖向跳到切换到报名页
            rb_reporter.setChecked(true);
        } else if (intent.getBooleanExtra("jumpShop", false)) {
            //切换到店铺
            rb_broadcast.setChecked(true);
        } else if (intent.getBooleanExtra("jumpMain", false)) {
            rb_home.setChecked(true);
        }
    }

    public void mainGuide() {
        NewbieGuide.with(MainActivity.this).setLabel("xuetuGuide2")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {

                    }
                })
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int page) {

                    }
                })
                .alwaysShow(true)
                .addHighLight(rb_broadcast, HighLight.Type.CIRCLE, 0, -getResources().getDimensionPixelOffset(R.dimen.dp_120))
                .setLayoutRes(R.layout.guide_broadcast)
                .asPage()
                .addHighLight(rb_mine, HighLight.Type.CIRCLE, 0, -getResources().getDimensionPixelOffset(R.dimen.dp_120))
                .setLayoutRes(R.layout.guide_mine)
                .asPage()
                .show();
    }

    //显示要跳转的页面
    private void onParseIntent() {
        try {
            if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                List<IMMessage> messages = (List<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages != null && messages.size() > 0) {
                    IMMessage message = messages.get(0);
                    rb_news.setChecked(true);
                    switch (message.getSessionType()) {
                        case P2P:
                            NimUIKit.startP2PSession(this, message.getSessionId(), message);
                            JSONObject jsonObject = new JSONObject("aa");
                            break;
                        case Team:
                            NimUIKit.startTeamSession(this, message.getSessionId(), message);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersion() {
        try {
            //版本升级从后台弹出一次引导到，当版本有变化时，弹出引导到
            int storeAppCode = SPUtils.getInt(this, "appVeersionCode", 0);
            if (storeAppCode != getLocalVersionCode()) {
                SPUtils.putBoolean(this, "functionGuide", false);
            }
            SPUtils.putInt(this, "appVeersionCode", getLocalVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCheckVerionService();
    }

    private void startCheckVerionService() {
        HashMap<String, String> myParams = new HashMap<>();
        myParams.put("os_type", "1");
        String data = Base64.encodeToString(new Gson().toJson(myParams).getBytes(), android.util.Base64.DEFAULT);
        String token = SPUtils.getString(this, "requestToken", "");
        String encryptSign = EncryptUtils.getSha1(data + token + EncryptUtils.KEY);
        String url = API.APP_VERSION + "?sign=" + encryptSign;
        HttpParams params = new HttpParams();
        params.put("data", data);
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .setRequestUrl(url)
                .setService(VersionService.class);
        CustomVersionDialogActivity.customVersionDialogIndex = 1;
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        AllenChecker.startVersionCheck(this, builder.build());
    }

    /**
     * 获取本地软件版本号
     */
    private int getLocalVersionCode() {
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void findViews() {
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_broadcast = (RadioButton) findViewById(R.id.rb_broadcast);
        rb_reporter = (RadioButton) findViewById(R.id.rb_reporter);
        rb_news = (RadioButton) findViewById(R.id.rb_news);
        rb_mine = (RadioButton) findViewById(R.id.rb_mine);
        rb_reporter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        dropFake = (DropFake) findViewById(R.id.unread_number_tip);
        supportFragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(mainFragment);
        fragments.add(mainBroadcastFragment);
        fragments.add(grownFragment);
        fragments.add(tabFragment);
        fragments.add(mineFragment);
        radiogroup.setOnCheckedChangeListener(this);
        radiogroup.check(R.id.rb_home);

    }

    /**
     * 设置首页选中
     */
    public void checkMainHome() {
        rb_home.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        if ((index == 2 || index == 3 || index == 4) && TextUtils.isEmpty(MyApplication.user_id)) {
            startActivity(new Intent(this, LoginMainActivity.class));
            radiogroup.check(this.checkedId);
        } else {
            Fragment to = fragments.get(index);
            if (showingFragment != to) {
                showingFragment = to;
                if (!to.isAdded()) {
                    if (from != null && !from.isHidden()) {
                        supportFragmentManager.beginTransaction().hide(from).commitAllowingStateLoss();
                    }
                    if (to != null) {
                        supportFragmentManager.beginTransaction().add(R.id.framelayout, to).commitAllowingStateLoss();
                    }
                } else {
                    if (from != null && !from.isHidden()) {
                        supportFragmentManager.beginTransaction().hide(from).commitAllowingStateLoss();
                    }
                    if (to != null) {
                        supportFragmentManager.beginTransaction().show(to).commitAllowingStateLoss();
                    }
                }
                showingFragment = fragments.get(index);
                from = showingFragment;
            }
            this.checkedId = checkedId;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isEnterMain = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK_BETTER) {
            radiogroup.check(R.id.rb_broadcast);

        } else if (resultCode == RESULT_OK_HOME_PAGE) {
            radiogroup.check(R.id.rb_broadcast);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出学图", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            finish();
            AppManager.getInstance().finishAllActivity();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        //解注册消息接收者
        EventBus.getDefault().unregister(this);
        registerObservers(false);
        isEnterMain = false;
        super.onDestroy();
    }

    /**
     * =============================以下是网易IM相关=========================================
     */
    private Observer<StatusCode> statusCodeObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            if (status.wontAutoLogin()) {
                clearUserData();
                tokenOutShow();
            }
        }
    };

    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            refreshMessages(unreadNum);
        }
    };

    private void registerObservers(boolean register) {
        try {
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeReceiveMessage(messageReceiverObserver, register);
            AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
            authServiceObserver.observeOnlineStatus(statusCodeObserver, register);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (NIMClient.getService(MsgService.class) != null) {
                int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                refreshMessages(unreadNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //IM无法执行自动重新登录的话，清除用户信息
    private void clearUserData() {
        //退出清除token
        AccountUtils.clearAllAcountData(this);
        HashSet<String> tagSet = new HashSet<>();
        JPushInterface.setTags(this, tagSet, null);
        JPushInterface.setAlias(this, "", null);
        SPUtils.putString(this, "phone", "");
        SPUtils.putString(this, "password", "");
        SPUtils.putString(this, "user_id", "");
        SPUtils.putString(this, "status", "");
        SPUtils.putString(this, "user_organize_id", "");
        SPUtils.putString(this, "user_organize_name", "");
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        config.edit().remove("password").remove("user_id").remove("status").remove("accid").remove("options").remove("token").apply();
        SPUtils.putString(this, "status", "");
        MyApplication.user_id = null;
        MyApplication.status = null;
    }

    private void tokenOutShow() {
        try {
            Activity topActivity;
            if (AppManager.getInstance().getTopActivity() != null) {
                topActivity = AppManager.getInstance().getTopActivity();
            } else {
                topActivity = MainActivity.this;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(topActivity).
                    setMessage("登录信息已失效，请重新登录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getInstance().finishAllActivity();
                            recreate();
                            Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onShowMessageFragmentEvent(ShowMessageFragmentEvent showMessageFragmentEvent) {
    }

    @Subscribe
    public void onUpdateTotalUnreadMessageCountEvent(UpdateTotalUnreadMessageCountEvent event) {
        int totalUnread = event.getTotalUnread();
        refreshMessages(totalUnread);
    }

    @Subscribe
    public void logoutHideNoReadMessge(HideMainNoRead noRead) {
        dropFake.setVisibility(View.GONE);
    }

    private void refreshMessages(int unreadNum) {
        Log.i("MainActivity", unreadNum + "");
        if (unreadNum == 0) {
            dropFake.setVisibility(View.GONE);
        } else {
            dropFake.setVisibility(View.VISIBLE);
        }
        if (unreadNum > 99) {
            dropFake.setText("99+");
        } else {
            dropFake.setText(unreadNum + "");
            Log.i("MainActivity dropFake", unreadNum + "");
        }
    }
}
