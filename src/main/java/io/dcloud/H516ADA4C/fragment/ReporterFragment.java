/*
 * Builds the reporter tab, which shows the user's identity, a carousel of latest broadcasts, a
 * broadcast ranking and a paged school ranking. requestAll fires four independent Volley POSTs,
 * one after another. It runs from onResume, from swipe-to-refresh and on each RefreshRepoter bus
 * event. The user-info reply decides the layout: status "2" shows the user's own broadcasts
 * through a further request, and any other status shows the join prompt and the year-fee lookup on
 * tap. Each reply's list is parsed and applied only when its errcode is "0". Scrolling the outer
 * view to its bottom loads the next school page, and onDestroy cancels pending requests by tag and
 * drops the bus subscription.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.viewpagerindicator.CirclePageIndicator;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadcastWorldActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MineBroadCastActivity;
import io.dcloud.H516ADA4C.activity.MyRightsActivity;
import io.dcloud.H516ADA4C.activity.NewBroadActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.adapter.BroadCastMineAdapter;
import io.dcloud.H516ADA4C.adapter.BroadMonthAdapter;
import io.dcloud.H516ADA4C.adapter.BroadSchoolAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.MineBroadCastBean;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.BroadcastSchool;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.RefreshRepoter;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.RxBus;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ObservableScrollView;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 记者页面
 */
public class ReporterFragment extends Fragment implements View.OnClickListener {

    /**
     * Pager of latest-broadcast cards; initView narrows it so neighbouring cards peek in at the
     * sides.
     */
    private ViewPager vpBroadcast;
    private CirclePageIndicator circleIndicator;
    private ListView lvBro;
    TextView emptyView;
    private TextView tvUserName, tvReportIdentity;
    private RadioGroup rgBro;
    /**
     * One NewBroadcastFragment per latest broadcast. FragAdapter keeps this same list instance, so
     * requestNewBroad clears and refills it in place and the pager sees the change after
     * notifyDataSetChanged.
     */
    private List<NewBroadcastFragment> newBroFrgList = new ArrayList<>();
    private FragAdapter fragAdapter;
    /**
     * Sent as the ranking request's "type" parameter and also handed to BroadMonthAdapter; only
     * the radio-group listener changes it.
     */
    private int type = 2; //1 最新 2 本月 3 上月
    private ImageView ivUserAvatar, ivBgAvatar, ivReportIdentityBig, ivReportIdentitySmall, ivSchoolDown;
    private LinearLayout llMyBroMore, llBroMore, llMyBroRoot, llSmallReportDisplayRoot, llNoBroRoot, llNewBroParenRoot, llReportData, spinKit, llNetError;
    private FrameLayout flRoot;
    private VpSwipeRefreshLayout srRefresh;
    private RelativeLayout rlRoot;
    RelativeLayout rlBar;
    private XRecyclerView recycleBroadcast;
    private BroadCastMineAdapter mineAdapter;
    /**
     * Backing list of mineAdapter; getMyBroadCast clears and refills it in place so the adapter's
     * reference stays valid.
     */
    private List<BroadcastBean> mDatas = new ArrayList<>();
    /**
     * Null until the first user-info reply with errcode "0". While null, onResume and
     * pull-to-refresh reload even without a network, and the identity click handlers do nothing.
     */
    private UserInfo userInfo;

    private RecyclerView rvSchoolBro;
    /**
     * One-based page of the school ranking. requestAll resets it to 1 and the bottom-scroll
     * listener increments it; page 1 replaces the list and later pages append to it.
     */
    private int pageSchool = 1;
    private int sizeSchool = 10;
    /**
     * True from the moment a school request starts until its success callback. The scroll listener
     * checks it so the stream of ACTION_MOVE events at the bottom starts at most one page request
     * at a time.
     */
    private boolean isRequestSchool = false;
    private BroadSchoolAdapter schoolAdapter;
    private ObservableScrollView svRoot;
    private TextView emptySchoolView;

    /**
     * Backing list of schoolAdapter, shared by every adapter instance requestSchoolBro installs.
     */
    private List<BroadcastSchool> broadcastSchoolList = new ArrayList<>();

    /**
     * Last parsed ranking list; its size decides whether the "more" link is shown.
     */
    private List<BroadcastBean> broadcastBeanList = new ArrayList<>();
    private TextView tvReportTitle;
    /**
     * Kept so onDestroy can unsubscribe; stays null if subscribing threw.
     */
    private Subscription refreshSubscription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_repoter, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // View lookup needs getView(), which is only set after onCreateView. bindClick uses fields
        // assigned by initView, so the order of these calls matters. No data is loaded here; the
        // first load comes from onResume.
        super.onActivityCreated(savedInstanceState);
        initView();
        bindClick();
        registerRxBus();
    }


    /**
     * The four requests are not chained. requestUserInfo only starts its call, so the others are
     * sent before user info arrives. Resetting pageSchool first makes the school request ask for
     * page 1, which replaces the list instead of appending to it.
     */
    private void requestAll() {
        pageSchool = 1;
        requestUserInfo();//先请求到UserInfo才能判断是否是小记者加载我的列表
        requestNewBroad();
        requestNowMontBro();
        requestSchoolBro();
    }


    /**
     * Caches every view once. The remaining steps configure the school list, the carousel width
     * and the initial focus.
     */
    private void initView() {
        vpBroadcast = ((ViewPager) getView().findViewById(R.id.vp_broadcast));
        circleIndicator = ((CirclePageIndicator) getView().findViewById(R.id.circleIndicator));
        lvBro = ((ListView) getView().findViewById(R.id.lv_bro));
        rgBro = ((RadioGroup) getView().findViewById(R.id.rg_bro));
        rvSchoolBro = ((RecyclerView) getView().findViewById(R.id.lv_school_bro));

        ivUserAvatar = ((ImageView) getView().findViewById(R.id.iv_avatar));
        tvUserName = ((TextView) getView().findViewById(R.id.tv_author_name));
        tvReportIdentity = ((TextView) getView().findViewById(R.id.tv_indenty));
        ivBgAvatar = ((ImageView) getView().findViewById(R.id.iv_bg_avatar));
        llBroMore = ((LinearLayout) getView().findViewById(R.id.line_bro_more));

        ivReportIdentityBig = ((ImageView) getView().findViewById(R.id.iv_report_identity_big));
        ivReportIdentitySmall = ((ImageView) getView().findViewById(R.id.iv_report_identity_small));

        recycleBroadcast = ((XRecyclerView) getView().findViewById(R.id.recycle_broadcast));

        flRoot = (FrameLayout) getView().findViewById(R.id.fl_root);

        llMyBroRoot = (LinearLayout) getView().findViewById(R.id.line_my_broad_root);
        llSmallReportDisplayRoot = ((LinearLayout) getView().findViewById(R.id.line_small_repoter_display));
        rlRoot = ((RelativeLayout) getView().findViewById(R.id.rlv_root));
        llNoBroRoot = ((LinearLayout) getView().findViewById(R.id.line_no_broadcast_root));
        llNewBroParenRoot = ((LinearLayout) getView().findViewById(R.id.line_new_broad_parent_root));

        srRefresh = ((VpSwipeRefreshLayout) getView().findViewById(R.id.sr_refresh));

        // Placeholder avatar shown until initUserInfo loads the real one.
        ImageUtils.showCircleImageLocal(getContext(), R.drawable.default_picture, ivUserAvatar);

        llMyBroMore = ((LinearLayout) getView().findViewById(R.id.line_my_more));
        emptyView = ((TextView) getView().findViewById(R.id.tv_no_bro));

        rlBar = ((RelativeLayout) getView().findViewById(R.id.rl_bar));
        // The lists sit inside the outer scroll view. Making them unfocusable keeps them from
        // taking focus when they fill, and the root below takes focus instead.
        lvBro.setFocusable(false);

        emptySchoolView = ((TextView) getView().findViewById(R.id.tv_no_schol_rank));
        ivSchoolDown = ((ImageView) getView().findViewById(R.id.iv_school_down));
        tvReportTitle = ((TextView) getView().findViewById(R.id.tv_report_title));

        llReportData = ((LinearLayout) getView().findViewById(R.id.ll_report_data));
        spinKit = ((LinearLayout) getView().findViewById(R.id.spin_kit));
        llNetError = ((LinearLayout) getView().findViewById(R.id.ll_net_error));

        rvSchoolBro.setFocusable(false);
        svRoot = ((ObservableScrollView) getView().findViewById(R.id.sv_root));

        // The adapter wraps broadcastSchoolList directly, so in-place changes show after
        // notifyDataSetChanged.
        schoolAdapter = new BroadSchoolAdapter(getActivity(), broadcastSchoolList);
        rvSchoolBro.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSchoolBro.setAdapter(schoolAdapter);

        // Carousel width is the screen width minus 80dp; for example, 1080px at density 3 gives
        // 1080 − 240 = 840px. The offscreen limit keeps two pages on each side of the current one
        // alive.
        ViewGroup.LayoutParams layoutParams = vpBroadcast.getLayoutParams();
        layoutParams.width = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(80);
        vpBroadcast.setLayoutParams(layoutParams);
        vpBroadcast.setOffscreenPageLimit(2);

        // Focus is requested on the root so that no nested list holds focus when the page first
        // appears.
        flRoot.setFocusable(true);
        flRoot.setFocusableInTouchMode(true);
        flRoot.requestFocus();
    }

    private void bindClick() {

        // Any checked change re-requests the ranking. An id not listed below leaves type as it was
        // and still triggers the request.
        rgBro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_now_month:
                        type = 2;
                        break;

                    case R.id.rb_new:
                        type = 1;
                        break;

                    case R.id.rb_last_month:
                        type = 3;
                        break;
                }
                requestNowMontBro();
            }
        });

        // The empty view of "my broadcasts" opens the screen for writing a new broadcast.
        llNoBroRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewBroadActivity.class));
            }
        });

        // These views route to this fragment's onClick switch.
        ivReportIdentitySmall.setOnClickListener(this);
        ivReportIdentityBig.setOnClickListener(this);
        llBroMore.setOnClickListener(this);

        // When connected, everything reloads. When offline, it still reloads if no user info has
        // been loaded yet; otherwise it stops the spinner at once and shows the network-error
        // toast, so the page keeps its current data.
        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    requestAll();
                } else {
                    if (userInfo == null) {
                        requestAll();
                    } else {
                        srRefresh.setRefreshing(false);
                        ToastUtils.getInstance().show(getActivity(), ReporterFragment.this.getString(R.string.net_error));
                    }
                }

            }
        });

        rlRoot.setOnClickListener(this);
        llSmallReportDisplayRoot.setOnClickListener(this);

        // Returns false so the scroll view still handles the gesture itself; this listener only
        // watches for the bottom.
        svRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Reaching the top is only logged.
                        int scrollY = svRoot.getScrollY();
                        if (scrollY <= 0) {
                            System.out.println("已经滑动到屏幕顶部");
                        }

                        // The bottom is reached when the content height ≤ viewport height +
                        // scrollY. For example, content 3000, viewport 1800 and scrollY 1200 gives
                        // 3000 ≤ 3000 and loads the next page, while scrollY 1100 gives 2900 and
                        // does not.
                        int contentViewMeasuredHeight = svRoot.getChildAt(0).getMeasuredHeight();
                        int svMeasuredHeight = svRoot.getScrollY();
                        int svHeight = svRoot.getHeight();

                        // 滑动到底部时加载下一页学校排行
                        if (contentViewMeasuredHeight <= (svHeight + svMeasuredHeight)) {
                            if (!isRequestSchool) {
                                pageSchool++;
                                requestSchoolBro();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Scroll distance over which the title bar fades in: the header picture height minus the
        // combined status and title bar height.
        final int height = getResources().getDimensionPixelSize(R.dimen.product_pic_height) - getResources().getDimensionPixelSize(R.dimen.status_bar_plus_title_bar_height);

        svRoot.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Bar background and title text share one alpha: 0 above the top, 255 once y
                // reaches height, and linear in between. For example, height 400 and y 100 gives
                // (int)(255.0 × 100 / 400) = 63.
                if (y < 0) {
                    rlBar.setBackgroundColor(Color.argb((int) 0, 67, 197, 255));
                    tvReportTitle.setTextColor(Color.argb((int) 0, 255, 255, 255));
                } else if (y < height) {
                    rlBar.setBackgroundColor(Color.argb((int) (255.0 * y / height), 67, 197, 255));
                    tvReportTitle.setTextColor(Color.argb((int) (255.0 * y / height), 255, 255, 255));
                } else {
                    rlBar.setBackgroundColor(Color.argb((int) 255, 67, 197, 255));
                    tvReportTitle.setTextColor(Color.argb((int) 255, 255, 255, 255));
                }
            }
        });
    }


    /**
     * 注册RxBus
     */
    private void registerRxBus() {
        //订阅事件源
        try {
            // The subscription is dropped in onDestroy, so a RefreshRepoter event runs requestAll
            // only while this fragment lives.
            refreshSubscription = RxBus.getInstance()
                    .toObserverable(RefreshRepoter.class)
                    .subscribe(new Action1<RefreshRepoter>() {
                        // Runs a full reload, page reset included, for every RefreshRepoter event
                        // posted on the bus.
                        @Override
                        public void call(RefreshRepoter refreshRepoter) {
                            requestAll();
                        }
                    });
        } catch (Exception e) {
            // A failure here is only printed; refreshSubscription then stays null, which onDestroy
            // checks for.
            e.printStackTrace();
        }

    }

    /**
     * 我的列表显示，不刷新
     */
    private void requestMyBroadcast() {
        // Called each time a status "2" user-info reply arrives, so the adapter and layout manager
        // are rebuilt every time over the same mDatas. Pull-refresh inside the list is turned off,
        // leaving the outer refresh layout to reload the page. The "more" link is shown and wired
        // only here.
        mineAdapter = new BroadCastMineAdapter(getActivity(), mDatas);
        recycleBroadcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleBroadcast.setAdapter(mineAdapter);
        // Passes this mode string to the adapter as is.
        mineAdapter.setbroadType("reporterFragType");
        recycleBroadcast.setPullRefreshEnabled(false);
        llMyBroMore.setVisibility(View.VISIBLE);
        llMyBroMore.setOnClickListener(this);
        getMyBroadCast();
    }

    private void getMyBroadCast() {
        HashMap<String, String> params = new HashMap<>();
        // Fetches only the first six of the user's broadcasts; further ones are reached through
        // the "more" link.
        params.put("user_id", MyApplication.user_id);
        params.put("page", "1");
        params.put("size", "6");
        VolleyUtils.newPost(API.BROADCAST_MINE, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    // An empty or unparsable reply leaves mDatas unchanged, because the exception
                    // is only printed.
                    if (response != null && response.length() > 0) {
                        MineBroadCastBean mineBroadCastBean = new Gson().fromJson(response, MineBroadCastBean.class);
                        if (mineBroadCastBean != null && "0".equals(mineBroadCastBean.getErrcode())) {
                            if (mDatas == null) {
                                mDatas = new ArrayList<>();
                                mDatas.addAll(mineBroadCastBean.getList());
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }
                            } else {
                                // Clears and refills rather than reassigning, so mineAdapter keeps
                                // seeing the same list.
                                mDatas.clear();
                                mDatas.addAll(mineBroadCastBean.getList());
                            }
                            mineAdapter.notifyDataSetChanged();
                            // After the update, XRecyclerView shows llNoBroRoot in place of the
                            // list when mDatas is empty.
                            recycleBroadcast.setEmptyView(llNoBroRoot);


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // A failed request leaves the previously shown broadcasts as they were.
                super.error(error);
            }
        });
    }


    /**
     * 用户信息
     */
    private void requestUserInfo() {
        // Without a user id no request is made, so neither callback runs to switch panels or stop
        // the refresh spinner.
        if (MyApplication.user_id != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", MyApplication.user_id);
            VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyListener() {
                @Override
                public void success(String response) {
                    // Any successful HTTP reply swaps the loader for the data panel and stops the
                    // spinner, even when errcode is not "0". userInfo is replaced only on errcode
                    // "0".
                    showHaveDataView();
                    srRefresh.setRefreshing(false);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");

                        if ("0".equals(errcode)) {
                            // The whole reply is mapped onto UserInfo, so its user fields are read
                            // from the top level of the JSON.
                            userInfo = new Gson().fromJson(response, UserInfo.class);
                            initUserInfo();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    srRefresh.setRefreshing(false);
                    // A failed user-info request replaces the whole content area with the
                    // network-error panel.
                    showNetErrorView();
                }
            });
        }
    }


    /**
     * 展示信息
     */
    private void showHaveDataView() {
        // Loader, data panel and error panel are kept mutually exclusive; this shows the data
        // panel. Each check makes repeated calls harmless.
        if (spinKit.getVisibility() == View.VISIBLE) {
            spinKit.setVisibility(View.GONE);
        }

        if (llReportData.getVisibility() == View.GONE) {
            llReportData.setVisibility(View.VISIBLE);
        }

        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
    }

    /**
     * 展示网络错误
     */
    private void showNetErrorView() {
        // Counterpart of showHaveDataView: hides the loader and data panel and shows the error
        // panel.
        if (spinKit.getVisibility() == View.VISIBLE) {
            spinKit.setVisibility(View.GONE);
        }

        if (llReportData.getVisibility() == View.VISIBLE) {
            llReportData.setVisibility(View.GONE);
        }

        if (llNetError.getVisibility() == View.GONE) {
            llNetError.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Copies the server's user id and status into MyApplication and preferences for other screens.
     * It then fills the header and picks the layout: status "2" shows the reporter number and the
     * user's own list, and any other status shows the join prompt. MainActivity is told which of
     * the two applies.
     */
    private void initUserInfo() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUser_headimg_url())) {
                // The header background is the avatar itself, center-cropped and blurred with
                // radius 25; with no avatar URL the background is left unchanged.
                Glide.with(this).load(userInfo.getUser_headimg_url())
                        .bitmapTransform(new BlurTransformation(getActivity(), 25), new CenterCrop(getActivity())).into(ivBgAvatar);
            }
            SPUtils.putString(getActivity(), "status", userInfo.getStatus());
            if (TextUtils.isEmpty(userInfo.getUser_headimg_url())) {
                ImageUtils.showCircleImageLocal(getContext(), R.drawable.mine_avatar_girl, ivUserAvatar);
            } else {
                ImageUtils.loadCircleImageFromInternet(getContext(), userInfo.getUser_headimg_url(), ivUserAvatar);
            }
            // Overwrites the global user id with the one from the server reply.
            MyApplication.user_id = userInfo.getUser_id();
            MyApplication.status = userInfo.getStatus();
            tvUserName.setText(userInfo.getUser_nick_name());

            String status = userInfo.getStatus();//状态 2小记者
            MyApplication.status = status; //先设置状态
            SPUtils.putString(getContext(),"status",status);
            tvReportIdentity.setVisibility(View.VISIBLE);

            MainActivity mainActivity = (MainActivity) getActivity();
            if ("2".equals(status)) {
                // The reporter number from the reply is appended to the label.
                tvReportIdentity.setText("小记者ID" + userInfo.getReporter_no());
                ivReportIdentityBig.setImageResource(R.drawable.lreporter_icon_identity);
                llMyBroRoot.setVisibility(View.VISIBLE);
                llSmallReportDisplayRoot.setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    mainActivity.changeReportButton();
                }

                requestMyBroadcast();//加载我的记者列表

            } else {

                noReporterView();
                mainActivity.changeReportToNoReport();
            }
        }
    }


    /**
     * Layout for users who are not reporters: hides "my broadcasts", shows the join banner, and
     * sets the no-identity text and icon.
     */
    private void noReporterView() {
        try {
            llMyBroRoot.setVisibility(View.GONE);
            llSmallReportDisplayRoot.setVisibility(View.VISIBLE);//没有记者的时候展示页面
            tvReportIdentity.setText(R.string.you_no_reporter);
            ivReportIdentityBig.setImageResource(R.drawable.lreporter_icon_noidentity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 请求最新的新闻
     */
    private void requestNewBroad() {
        // Asks for page 1 with size 5, so the carousel holds at most five cards.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("size", "5");
        params.put("user_id", MyApplication.user_id);
        params.put("organ_id", MyApplication.organ_id);
        VolleyUtils.newPost(API.NOW_MONTH_BRO, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");

                    if ("0".equals(errcode)) {
                        Type type = new TypeToken<List<BroadcastBean>>() {
                        }.getType();
                        String list = jsonObject.getString("list");
                        List<BroadcastBean> broadcastBeanList = new Gson().fromJson(list, type);
                        // The fragments are rebuilt from scratch; each one receives its bean under
                        // the "broad" argument.
                        newBroFrgList.clear();
                        for (BroadcastBean broadcastBean : broadcastBeanList) {
                            NewBroadcastFragment broadcastFragment = new NewBroadcastFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("broad", broadcastBean);
                            broadcastFragment.setArguments(bundle);
                            newBroFrgList.add(broadcastFragment);
                        }

                        if (newBroFrgList != null && newBroFrgList.size() != 0) {
                            llNewBroParenRoot.setVisibility(View.VISIBLE);
                        } else {
                            llNewBroParenRoot.setVisibility(View.GONE);
                        }

                        // The first reply creates the adapter and binds the indicator, and later
                        // replies only notify. getItemPosition returning POSITION_NONE makes the
                        // pager drop its old pages and rebuild them from the refilled list. If the
                        // activity is already gone, no adapter is created.
                        if (fragAdapter == null) {
                            if (getActivity() != null) {
                                // The adapter uses the activity's fragment manager, not this
                                // fragment's child manager.
                                fragAdapter = new FragAdapter(getActivity().getSupportFragmentManager(), newBroFrgList);
                                vpBroadcast.setAdapter(fragAdapter);
                                circleIndicator.setViewPager(vpBroadcast);
                            }

                        } else {
                            fragAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 请求记者排行
     */
    private void requestNowMontBro() {

        // Six ranking entries for the current type and organ.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("size", "6");
        params.put("organ_id", MyApplication.organ_id);

        VolleyUtils.newPost(API.BROADCAST_RANKING_LIST, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");

                    if ("0".equals(errcode)) {
                        // The empty view is attached once a valid reply arrives, so the "no data"
                        // text appears only after loading.
                        lvBro.setEmptyView(emptyView);
                        Type typelist = new TypeToken<List<BroadcastBean>>() {
                        }.getType();
                        String list = jsonObject.getString("list");
                        // Each reply replaces the stored list and installs a fresh
                        // BroadMonthAdapter carrying the current type.
                        broadcastBeanList = new Gson().fromJson(list, typelist);
                        lvBro.setAdapter(new BroadMonthAdapter(getActivity(), broadcastBeanList, type));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when errcode is not "0" or parsing failed, using the last stored list.
                // An empty list hides "more"; a non-empty or null list shows it.
                if (broadcastBeanList != null && broadcastBeanList.size() == 0) {
                    llBroMore.setVisibility(View.GONE);
                } else {
                    llBroMore.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 请求学校排行榜
     */
    private void requestSchoolBro() {
        // Blocks further page requests from the scroll listener until this one succeeds.
        isRequestSchool = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageSchool + "");
        params.put("size", sizeSchool + "");
        params.put("organ_id", MyApplication.organ_id);
        VolleyUtils.newPost(API.BROADCAST_SCHOOL, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // Cleared before parsing, so the next bottom scroll can request a page even if
                // this reply turns out to be invalid.
                isRequestSchool = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String errcode = jsonObject.optString("errcode");

                    if ("0".equals(errcode)) {
                        Type typelist = new TypeToken<List<BroadcastSchool>>() {
                        }.getType();
                        String list = jsonObject.getString("list");
                        List<BroadcastSchool> schooList = new Gson().fromJson(list, typelist);

                        //请求到数据了
                        if (schooList != null && schooList.size() > 0) {
                            ivSchoolDown.setVisibility(View.VISIBLE);
                            emptySchoolView.setVisibility(View.GONE);

                            // Page 1 replaces the contents and installs a fresh adapter over the
                            // same shared list.
                            if (pageSchool == 1) {
                                broadcastSchoolList.clear();//第一次请求请空界面
                                broadcastSchoolList.addAll(schooList);
                                schoolAdapter = new BroadSchoolAdapter(getActivity(), broadcastSchoolList);
                                rvSchoolBro.setAdapter(schoolAdapter);
                            } else {

                                // Later pages append to what is already shown.
                                broadcastSchoolList.addAll(schooList);
                            }

                        } else {
                            // An empty page 1 clears the list.
                            if (pageSchool == 1 && schooList != null && schooList.size() == 0) {
                                broadcastSchoolList.clear();
                            }//第一次请求为空，清空界面。

                            //不是第一次请求，则加载完数据
                            if (pageSchool > 1) {
                                if (broadcastSchoolList != null && broadcastSchoolList.size() > 0) {
                                    Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // An empty first page shows the empty text and hides the arrow.
                                broadcastSchoolList.clear();

                                emptySchoolView.setVisibility(View.VISIBLE);
                                ivSchoolDown.setVisibility(View.GONE);

                            }
                        }

                        schoolAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notifies again after the try block, so the list is redrawn even when the JSON
                // could not be read.
                schoolAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The identity areas share one rule, and nothing happens while userInfo is null. Status
        // "2" opens MyRightsActivity with the UserInfo extra, and "1" does nothing. Any other
        // status looks up the reporter year-fee package.
        switch (v.getId()) {
            case R.id.rlv_root:
            case R.id.line_small_repoter_display:
            case R.id.iv_report_identity_small:
                if (userInfo != null) {
                    String status = userInfo.getStatus();
                    if ("2".equals(status)) {//“2”代表小记者
                        Intent intent = new Intent(getContext(), MyRightsActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        startActivity(intent);
                    } else if ("1".equals(status)) {
                    } else {
                        requestSmallReportYear();
                    }
                }
                break;

            // Same status rule as the identity banner above.
            case R.id.iv_avatar:
                if (userInfo != null) {
                    String status = userInfo.getStatus();
                    if ("2".equals(status)) {
                        Intent intent = new Intent(getContext(), MyRightsActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        startActivity(intent);
                    } else if ("1".equals(status)) {
                    } else {
                        requestSmallReportYear();
                    }
                }
                break;

            case R.id.iv_report_identity_big:
                if (userInfo != null) {
                    String status = userInfo.getStatus();
                    if ("2".equals(status)) {
                        Intent intent = new Intent(getContext(), MyRightsActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        startActivity(intent);
                    } else if ("1".equals(status)) {
                    } else {
                        requestSmallReportYear();
                    }
                }
                break;

            // This link is only registered by requestMyBroadcast, so it responds only after the
            // reporter layout has loaded.
            case R.id.line_my_more:
                startActivity(new Intent(getActivity(), MineBroadCastActivity.class));
                break;

            case R.id.line_bro_more:
                startActivity(new Intent(getActivity(), BroadcastWorldActivity.class));
                break;

        }
    }

    /**
     * 请求小记者年费
     */
    private void requestSmallReportYear() {
        // Asks for the first package of type "1" for the current organ.
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        params.put("type", "1");
        params.put("page", "1");
        params.put("size", "1");

        // The parameters are serialized to JSON and Base64-encoded with the DEFAULT flag, which
        // inserts line breaks. They are then sent as the single "data" form field.
        String data = android.util.Base64.encodeToString(new Gson().toJson(params).getBytes(), android.util.Base64.DEFAULT);
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("data", data);

        // The timestamp is in seconds. The token is the SHA-1 of data + timestamp +
        // EncryptUtils.KEY, and both token and timestamp go in the query string, so the receiver
        // can recompute the hash from the same inputs.
        long timestamp = System.currentTimeMillis() / 1000;
        String ACCESS_TOKEN = EncryptUtils.getSha1(data + timestamp + EncryptUtils.KEY);
        String url = API.MAIN_PARLOR + "?access_token=" + ACCESS_TOKEN + "&timestamp=" + timestamp;
        // Tagged like the others, so onDestroy cancels it before its reply reaches a detached fragment.
        VolleyUtils.post(url, API.MAIN_PARLOR, paramsData, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // Both stay null when the reply is not valid JSON, and then neither branch below
                // runs.
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("0".equals(errcode)) {
                    // Opens the product page for the first returned package, passing its goods id
                    // and offline type.
                    ParlorBean headLine = new Gson().fromJson(response, ParlorBean.class);
                    List<ParlorBean.ProleList> lists = headLine.getList();

                    if (lists != null && lists.size() > 0) {
                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        intent.putExtra("goods_id", lists.get(0).getGoods_id());
                        intent.putExtra("type", lists.get(0).getOffline_type());
                        startActivity(intent);
                    } else {
                        // With no package available, a notice explains that joining is not
                        // possible; both of its buttons only dismiss it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle("温馨提示")
                                .setMessage("您选择的媒体并没有发布记者年费包，无法申请成为小记者");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else if (jsonObject != null) {
                    // Both the hint message and the error message are shown, one after the other.
                    String msg = jsonObject.optString("hintmsg");
                    MsgUtils.showMsg(getContext(), msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getContext(), errmsg);
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });

    }




    /**
     * Pager adapter over a list it shares with the fragment rather than copying it; the items are
     * expected to be Fragment instances.
     */
    public class FragAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;
        private List list;


        public FragAdapter(FragmentManager fm, List list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one, so each page keeps the
            // arguments set in requestNewBroad.
            Fragment fragment = (Fragment) list.get(position);
            return fragment;
        }

        @Override
        public int getCount() {

            // A null list counts as zero pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }




        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 刷新时重建所有页面
            return POSITION_NONE;
        }



        //手动更新数据时使用
        public void setFragments(ArrayList<Fragment> fragments) {
            // Returns early on a null argument. Otherwise it removes each current fragment from
            // the manager in one commit, appends the given ones to the shared list and notifies
            // the pager.
            if (list != null || fm != null) {
                if (fragments == null)
                    return;
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    Fragment fragment = (Fragment) list.get(i);
                    ft.remove(fragment);
                }
                ft.commit();
                list.addAll(fragments);
                notifyDataSetChanged();
            }

        }

    }



    /**
     * Also the first load after creation. With user info already shown, it reloads only when
     * connected, so going offline keeps the current content instead of switching to the error
     * panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        // resume时刷新数据
        if (userInfo == null) {
            requestAll();
        } else {
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                requestAll();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cancels pending requests by their endpoint tags so no reply reaches this fragment after
        // destruction, then ends the bus subscription.
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        VolleyUtils.cancel(API.NOW_MONTH_BRO);
        VolleyUtils.cancel(API.BROADCAST_RANKING_LIST);
        VolleyUtils.cancel(API.BROADCAST_SCHOOL);
        VolleyUtils.cancel(API.MAIN_PARLOR);
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
