/*
 * Home page of the app: it settles which organization ("organ") the page belongs to, loads that
 * organization's content over HTTP and shows it in a banner, two curated lists, a rotating
 * broadcast ticker and a headline line. initData either reuses a saved organ_id or finds one
 * through device location or a manual pick screen. It then fires the content requests together
 * through requestInfoByOrganizeId; their Volley callbacks replace the shared lists and switch
 * section visibility. The two curated-list responses are joined through the requestTimes counter
 * and a Handler message. A Timer posts Handler messages that cycle the broadcast titles, and
 * onDestroy stops the timer, location updates and pending requests.
 */
package io.dcloud.H516ADA4C.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hys.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.AdvertiseDetailActivity;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.activity.BroadcastWorldActivity;
import io.dcloud.H516ADA4C.activity.ChooseMediaActivity;
import io.dcloud.H516ADA4C.activity.HeadLineActivity;
import io.dcloud.H516ADA4C.activity.HeadLineAllActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.adapter.BannerIndicatorAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.bean.BannerList;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.HeadLine;
import io.dcloud.H516ADA4C.bean.HeadLineList;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.event.BusinessIndex;
import io.dcloud.H516ADA4C.event.RefreshMainInfo;
import io.dcloud.H516ADA4C.event.RefreshRepoter;
import io.dcloud.H516ADA4C.event.UpdateBetterFragmentEvent;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.RxBus;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.SizeUtils;
import io.dcloud.H516ADA4C.util.SpaceItemDecoration;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.MyScrollView;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements NimLocationManager.NimLocationListener {
    /**
     * Holds the banner; showDate hides it when the server returns no banner entries, while the
     * rest of the page stays visible.
     */
    @BindView(R.id.fr_banner)
    FrameLayout fr_banner;
    /**
     * Pull-to-refresh wrapper; most request callbacks call setRefreshing(false) on it when they
     * finish, whether they succeed or fail.
     */
    @BindView(R.id.srl)
    VpSwipeRefreshLayout srMain;
    /**
     * Shows activeList through activeAdapter; its enclosing section llActiveRoot is shown or
     * hidden by the MSG_COURSE_LINES handler branch.
     */
    @BindView(R.id.rv_hot_division)
    RecyclerView rvActiveLesson;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_banner_title)
    TextView tvBannerTitle;
    @BindView(R.id.tv_chosen_paper)
    TextView tvChooseMedia;
    @BindView(R.id.iv_headinfo)
    ImageView ivHeadInfo;
    @BindView(R.id.iv_broad)
    ImageView iVBroad;
    /**
     * Shows parlorList through parlorAdapter; its section llParlorRoot is toggled by the same
     * handler branch as the activity list.
     */
    @BindView(R.id.rv_education_headline)
    RecyclerView rvParlor;
    @BindView(R.id.line_active_root)
    LinearLayout llActiveMore;
    /**
     * Horizontal title strip that replaces the banner's built-in indicator (the banner uses
     * NOT_INDICATOR); onPageSelected marks one item selected per page change.
     */
    @BindView(R.id.rv_banner_indicator)
    RecyclerView rvBannerIndicator;

    @BindView(R.id.line_parole_root)
    LinearLayout llParlorMore;
    /**
     * Error/empty layout: netWorkError makes it visible and hides the scroll view, and
     * networkSuccess reverses both.
     */
    @BindView(R.id.ll_home_page_empty)
    LinearLayout llNoDataRoot;
    @BindView(R.id.rl_network_error)
    RelativeLayout rlNetworkError;
    /**
     * Main scrolling content; hidden by netWorkError and shown again by networkSuccess.
     */
    @BindView(R.id.myScrollView)
    MyScrollView svRoot;
    @BindView(R.id.line_bro_center_root)
    LinearLayout llHeadTsRoot;
    @BindView(R.id.ll_report_head_line)
    LinearLayout llBroRoot;
    @BindView(R.id.ll_headline)
    LinearLayout llHeadLine;

    @BindView(R.id.ll_parlor)
    LinearLayout llParlorRoot;
    @BindView(R.id.ll_course)
    LinearLayout llActiveRoot;
    /**
     * Title half of the broadcast ticker; each timer tick sets it from broadTopList at
     * currentReportIndex, wrapped in 《》.
     */
    @BindView(R.id.ts_report_title)
    TextSwitcher tsReportTitle;
    /**
     * Author half of the broadcast ticker, updated in the same handler step as tsReportTitle so
     * the two stay paired.
     */
    @BindView(R.id.ts_report_author)
    TextSwitcher tsReportAuthor;
    /**
     * Initial loading view; hidden by networkSuccess and by either callback of
     * requestOrganInfoById.
     */
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    /**
     * Shows only the first headline's title; the other headlines fetched are not displayed here.
     */
    @BindView(R.id.ts_head_title)
    TextSwitcher tsHeadTitle;
    @BindView(R.id.line_broad_root)
    LinearLayout llBroTsRoot;
    @BindView(R.id.iv_head)
    ImageView ivHeadInfos;
    @BindView(R.id.iv_broad_right)
    ImageView ivBroInfos;
    /**
     * Shown only when both curated lists come back empty after both responses are counted.
     */
    @BindView(R.id.ll_home_bottom_nodata)
    LinearLayout llNoActiveData;
    @BindView(R.id.ll_home_page_has_data)
    LinearLayout llHomePageHasData;

    private Gson gson;
    /**
     * Activity entries from HOME_HAND_PICK type "1"; the response replaces the whole reference,
     * and the adapter and handler read this field directly, treating null as empty.
     */
    private List<ParlorBean.ProleList> activeList = new ArrayList<>();
    /**
     * Entries from HOME_HAND_PICK type "2"; replaced whole by each response and read by
     * ParlorAdapter and ParlorHolder.
     */
    private List<ParlorBean.ProleList> parlorList = new ArrayList<>();
    /**
     * Latest headline list; only index 0 is used, for the ticker text and for the click on
     * llHeadTsRoot.
     */
    private List<HeadLineList> headTopList = new ArrayList<>();
    /**
     * Broadcasts from NOW_MONTH_BRO (up to six requested); cycled by the message-17 handler branch
     * and read by jumpBroadDetailActivity at currentReportIndex.
     */
    private List<BroadcastBean> broadTopList = new ArrayList<>();
    /**
     * Organization key sent with every content request; it comes from SharedPreferences, a
     * RefreshMainInfo event, the organ info response or the location lookup, and the later writer
     * wins.
     */
    private String organ_id;
    /**
     * At most one ticker timer runs: requestBroadTopSix cancels the previous one before it
     * schedules another, and onDestroy cancels the last.
     */
    private Timer scrollAnimationTimer;
    /**
     * Banner entries of the latest BANNER response; initBanner builds images and titles from it,
     * and the click listener indexes into it by position.
     */
    private BannerList[] bannerList;
    /**
     * Index of the broadcast on screen; the handler advances it modulo the list size and a fresh
     * broadcast list resets it to 0.
     */
    private int currentReportIndex = 0;
    private ParlorAdapter parlorAdapter;
    private ActiveLessonAdapter activeAdapter;
    /**
     * Message code for "one curated-list response arrived"; the message-17 ticker code is written
     * as a literal instead.
     */
    private static final int MSG_COURSE_LINES = 18;
    /**
     * Number of banner pages, at least 1, used as the modulus when banner page positions are
     * mapped onto indicator and title indexes.
     */
    private int count;
    /**
     * Last banner position passed to onPageSelected, kept so the previous indicator item can be
     * deselected on the next change.
     */
    private int lastSelectedPosition;
    private OnBannerListener onBannerListener;
    private BannerIndicatorAdapter bannerIndicatorAdapter;
    private LinearLayoutManager bannerIndicatorLayout;
    private NimLocationManager locationManager;
    private double myLongitude;
    private double myLatitude;
    /**
     * Request code for every start of ChooseMediaActivity in this class.
     */
    private static final int REQUEST_CODE_AREA = 10;
    private static final int RESULT_CODE_AREA = 10;
    /**
     * Area last adopted (from the organ info response, the location lookup or a RefreshMainInfo
     * event); null until one arrives, and several click paths refuse to act while it is null.
     */
    private AreaList currentArea;
    /**
     * First location fix that was acted on; once it is set, onLocationChanged ignores later fixes.
     */
    private NimLocation currentLocation;
    /**
     * Counts curated-list responses so the handler updates section visibility only after both the
     * activity and the parlor responses are in.
     */
    private int requestTimes = 0;
    /**
     * Read by pull-to-refresh when offline: once any request has succeeded, an offline refresh
     * only stops the spinner and shows a toast instead of re-requesting.
     */
    private boolean isRequestSuccess = false;//网络是否请求成功过

    /**
     * Runs on the thread that built the fragment, normally the main thread, so the Timer's
     * background thread can post UI updates through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticker tick: moves to the next broadcast and updates both switchers; an empty list
            // leaves them unchanged.
            if (msg.what == 17) {
                if (broadTopList.size() > 0) {
                    // With three broadcasts the index goes 0→1→2→3, and 3 is past the last index
                    // 2, so it wraps to 0. Because the timer's first run has no delay, the first
                    // tick already moves from 0 to 1.
                    currentReportIndex++;
                    if (currentReportIndex > broadTopList.size() - 1) {
                        currentReportIndex = 0;
                    }
                    BroadcastBean reportBean = broadTopList.get(currentReportIndex);
                    tsReportTitle.setText("《" + reportBean.getTitle() + "》");
                    tsReportAuthor.setText(reportBean.getUser_realname());
                }

            } else if (msg.what == MSG_COURSE_LINES) {
                // Each of the two curated-list callbacks adds 1 before it posts this message. The
                // first arrival leaves requestTimes at 1, which is odd, so nothing happens; the
                // second makes it 2, which is even, so the counter is reset and visibility is
                // decided from both lists.
                if (requestTimes % 2 == 0) {//当两个接口都请求完成时
                    requestTimes = 0;
                    // Both lists empty: one "no data" block replaces both sections; otherwise each
                    // section is shown on its own according to whether its list has items.
                    if ((parlorList == null || parlorList.size() == 0) && (activeList == null || activeList.size() == 0)) {
                        llNoActiveData.setVisibility(View.VISIBLE);
                        llParlorRoot.setVisibility(View.GONE);
                        llActiveRoot.setVisibility(View.GONE);
                    } else {
                        llNoActiveData.setVisibility(View.GONE);

                        if (parlorList == null || parlorList.size() == 0) {
                            llParlorRoot.setVisibility(View.GONE);
                        } else {
                            llParlorRoot.setVisibility(View.VISIBLE);
                        }

                        if (activeList == null || activeList.size() == 0) {
                            llActiveRoot.setVisibility(View.GONE);
                        } else {
                            llActiveRoot.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the lists, organ_id and
        // the timer survive while the views are recreated and rebound in onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds every @BindView field to this tree,
        // and initData and bindListener depend on that in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        ButterKnife.bind(this, view);
        // The guard stops a double registration when onCreateView runs again on the retained
        // instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before bindListener because it creates the adapters and Gson that the
        // request callbacks use, and it may already start requests.
        initData();
        bindListener();

    }


    /**
     * Wires both list adapters, then chooses how to find the organization: a missing or "000"
     * saved id starts the location path, and any other id loads content and organ info straight
     * away.
     */
    private void initData() {
        parlorAdapter = new ParlorAdapter();
        rvParlor.setAdapter(parlorAdapter);
        rvParlor.addItemDecoration(new SpaceItemDecoration(2, 30));
        rvParlor.setLayoutManager(new LinearLayoutManager(getContext()));


        /**
         * 活动课程
         */
        activeAdapter = new ActiveLessonAdapter();
        rvActiveLesson.setAdapter(activeAdapter);
        rvActiveLesson.setLayoutManager(new LinearLayoutManager(getContext()));

        srMain.setColorSchemeResources(R.color.mainColor);
        gson = new Gson();
        // Empty default when nothing was saved, which sends the flow into the location branch
        // below.
        organ_id = SPUtils.getString(getActivity(), "organ_id", "");

        if (TextUtils.isEmpty(organ_id) || organ_id.equals("000")) {


            // From Android 6.0 (API 23) location permission is granted at runtime, so preLocation
            // checks it first; on older versions it was granted at install and location starts
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                preLocation();
            } else {
                initGaodeLocation();
            }
        } else {
            // Content and organ info are requested in parallel with the saved id; the organ info
            // response may then replace currentArea and organ_id.
            requestInfoByOrganizeId();
            requestOrganInfoById();
        }

    }

    /**
     * EventBus subscriber for an area chosen elsewhere: it adopts the area, saves its id for the
     * next launch, publishes it through MyApplication and reloads the whole page.
     */
    @Subscribe
    public void refreshAll(RefreshMainInfo refreshMain) {
        currentArea = refreshMain.area;
        organ_id = currentArea.getArea_organ_id();
        String organ_name = currentArea.getOrgan_name();
        String area_name = currentArea.getArea_name();
        // Persisting here means the next launch takes the saved-id branch of initData instead of
        // locating again.
        SPUtils.putString(getActivity(), "organ_id", organ_id);

        MyApplication.organ_id = organ_id;
        MyApplication.organ_name = organ_name;
        MyApplication.area_name = area_name;
        // Tells the other fragment to reload for the new organization before this page's own
        // requests go out.
        EventBus.getDefault().post(new UpdateBetterFragmentEvent());
        requestMainAll();//选的地区来请求数据
    }

    /**
     * Attaches refresh and click handlers and gives the three TextSwitchers their view factories;
     * this must happen before the first ticker tick calls setText on them.
     */
    private void bindListener() {
        /**
         * 下拉刷新
         */
        srMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches go through requestMainAll; when no area has been adopted yet,
                // requestOrganInfoById is also called directly so an area can be resolved.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    if (currentArea != null) {
                        requestMainAll();//选的地区来请求数据
                    } else {
                        requestMainAll();
                        requestOrganInfoById();
                    }
                } else {//在无网络联接的情况下
                    // Offline after an earlier success: the shown content is kept and only the
                    // spinner and a toast react. Offline before any success: the requests still go
                    // out, and their error callbacks show the error layout.
                    if (isRequestSuccess) {
                        srMain.setRefreshing(false);
                        ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));

                    } else {
                        if (currentArea != null) {
                            requestMainAll();//选的地区来请求数据
                        } else {
                            requestMainAll();
                            requestOrganInfoById();
                        }
                    }


                }

            }
        });

        // A TextSwitcher calls this factory to build the two TextViews it alternates between, so
        // each switcher's style (size 19 for the title, 14 for the author and the headline) is
        // fixed here.
        tsReportTitle.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new TextView(getActivity());
                tv.setTextColor(getResources().getColor(R.color.color_black_333333));
                tv.setPadding(0, 0, 14, 0);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                // 设置文字大小
                tv.setTextSize(19);

                return tv;
            }
        });
        tsReportAuthor.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new TextView(getActivity());
                tv.setTextColor(getResources().getColor(R.color.color_999999));
                tv.setPadding(0, 0, 14, 0);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                // 设置文字大小
                tv.setTextSize(14);
                return tv;
            }
        });
        tsHeadTitle.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = new TextView(getActivity());
                tv.setTextColor(getResources().getColor(R.color.color_black_333333));
                tv.setPadding(0, 0, 14, 0);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                // 设置文字大小
                tv.setTextSize(14);

                return tv;
            }
        });
        // Opens the broadcast currently shown in the ticker rather than the first one.
        llBroTsRoot.setOnClickListener(new View.OnClickListener() {//包裹广播的线性布局
            @Override
            public void onClick(View v) {
                jumpBroadDetailActivity();//跳转到广播详情界面
            }
        });
        // The headline line opens the detail of the first headline, with that item's own organ_id
        // and edu_id; it does nothing if no headlines were loaded.
        llHeadTsRoot.setOnClickListener(new View.OnClickListener() {//包裹头条的线性布局
            @Override
            public void onClick(View v) {
                if (headTopList != null && headTopList.size() > 0) {
                    HeadLineList headBean = headTopList.get(0);
                    Intent intent = new Intent(getActivity(), HeadLineActivity.class);
                    String organ_id = headBean.getOrgan_id();
                    String edu_id = headBean.getEdu_id();
                    intent.putExtra("organ_id", organ_id);
                    intent.putExtra("edu_id", edu_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 跳转到广播详情界面
     */
    private void jumpBroadDetailActivity() {
        // The index check covers a list replaced by a shorter one between ticks, since
        // currentReportIndex is reset only after a new list is stored.
        if (broadTopList != null && broadTopList.size() > 0 && currentReportIndex <= broadTopList.size() - 1) {
            BroadcastBean currentBean = broadTopList.get(currentReportIndex);
            if (currentBean != null) {
                Intent intent = new Intent(getActivity(), BroadCastDetailActivity.class);
                intent.putExtra("user_id", MyApplication.user_id);
                intent.putExtra("broadcast_id", currentBean.getBroadcast_id());//广播id
                startActivity(intent);
            }
        }
    }


    /**
     * Without fine-location permission it goes straight to the manual pick screen with isAutoJump
     * set instead of asking for the permission; with it granted, location starts.
     */
    private void preLocation() {
        int checkFineLocation = ContextCompat.checkSelfPermission(MyApplication.context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkFineLocation != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
            intent.putExtra("currentArea", currentArea);//传当前选中的媒体
            intent.putExtra("isAutoJump", true);//标记为自动跳转
            startActivityForResult(intent, REQUEST_CODE_AREA);
        } else {
            initGaodeLocation();
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * 请求第二条分类精选内容
     */
    private void requestParlor() {
        // Curated list type "2"; on success it feeds parlorList and takes part in the two-response
        // join with requestActiveLesson.
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("type", "2");//其他
        VolleyUtils.newPost(API.HOME_HAND_PICK, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        networkSuccess();
                        ParlorBean hotZone = gson.fromJson(response, ParlorBean.class);
                        // The list reference is swapped before the adapter is told, so the adapter
                        // reads the new list. A null list counts as 0 items in getItemCount and
                        // in the handler's checks.
                        parlorList = hotZone.getList();
                        parlorAdapter.notifyDataSetChanged();
                        // The increment must come before the message is sent, because the handler
                        // checks the counter's parity when it handles the message.
                        requestTimes++;
                        handler.sendEmptyMessage(MSG_COURSE_LINES);
                    } else {
                        // A non-zero errcode shows the server's hint and error messages as two
                        // toasts and leaves parlorList and requestTimes unchanged.
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("hintmsg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(getContext(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success and the JSON-failure paths, so the spinner stops
                // even when the body cannot be parsed.
                srMain.setRefreshing(false);
            }

            @Override
            public void error(VolleyError error) {
                // A failed parlor request stops the spinner but does not switch to the error
                // layout; the banner and activity requests do that.
                super.error(error);
                srMain.setRefreshing(false);
            }
        });

    }

    /**
     * Asks for four headlines; a successful response with no items hides the headline row, and any
     * items show the first title.
     */
    private void requestHeadLinTopFour() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("size", "4");
        VolleyUtils.newPost(API.EDUCATION_LISTS, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        HeadLine headLine = gson.fromJson(response, HeadLine.class);
                        headTopList = headLine.getList();
                        if (headTopList == null || headTopList.size() == 0) {
                            llHeadLine.setVisibility(View.GONE);
                        } else {
                            tsHeadTitle.setText(headTopList.get(0).getEdu_title());
                            llHeadLine.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page 1 with six broadcasts for the organization and the logged-in user; the sort
     * parameters are passed through as given.
     */
    private void requestBroadTopSix() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("size", "6");
        params.put("sort_key", "1");
        params.put("sort_rule", "1");
        params.put("organ_id", organ_id);
        params.put("user_id", MyApplication.user_id);

        VolleyUtils.newPost(API.NOW_MONTH_BRO, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // The TypeToken keeps the generic List<BroadcastBean> type so Gson can
                        // build typed elements from the "list" array.
                        Type type = new TypeToken<List<BroadcastBean>>() {
                        }.getType();
                        String list = jsonObject.getString("list");
                        broadTopList = new Gson().fromJson(list, type);
                        if (broadTopList == null || broadTopList.size() == 0) {
                            llBroRoot.setVisibility(View.GONE);
                        } else {
                            llBroRoot.setVisibility(View.VISIBLE);
                        }
                        // Reset before the new timer starts, so the handler never indexes a new,
                        // shorter list with a position left from the old one.
                        currentReportIndex = 0;
                        // Cancelling first prevents two timers from posting ticks together, which
                        // would advance the ticker twice every period.
                        if (scrollAnimationTimer != null) {
                            scrollAnimationTimer.cancel();
                        }
                        /**
                         * 启动定时轮播任务
                         */
                        scrollAnimationTimer = new Timer();
                        // First run at 0 ms and then every 3000 ms; each run only posts message 17
                        // so that the views are touched on the handler's thread.
                        scrollAnimationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(17);
                            }
                        }, 0, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Banner request; it also acts as the main signal of page health, because its error callback
     * switches to the error layout.
     */
    private void requestBanner() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        VolleyUtils.newPost(API.BANNER, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Marks the page loaded before parsing; a successful errcode counts as
                        // success even if the banner list turns out empty.
                        networkSuccess();
                        io.dcloud.H516ADA4C.bean.Banner banner = gson.fromJson(response, io.dcloud.H516ADA4C.bean.Banner.class);
                        bannerList = gson.fromJson(response, io.dcloud.H516ADA4C.bean.Banner.class).getList();

                        // No banners hide only the banner frame; otherwise the frame is shown and
                        // initBanner rebuilds pages, indicator and click handling from bannerList.
                        if (bannerList == null || bannerList.length == 0) {
                            showDate(false);

                        } else {
                            showDate(true);
                            initBanner();
                        }

                    } else {
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("hintmsg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(getContext(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                srMain.setRefreshing(false);
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // A failed banner request replaces the whole page with the error layout even if
                // other requests succeed.
                netWorkError();
                srMain.setRefreshing(false);
            }
        });
    }

    /**
     * 展示数据
     *
     * @param hasBanner
     */
    private void showDate(boolean hasBanner) {
        // Both branches make llHomePageHasData visible; only the banner frame depends on whether
        // banners exist.
        if (hasBanner) {//如果有数据
            fr_banner.setVisibility(View.VISIBLE);
            llHomePageHasData.setVisibility(View.VISIBLE);
        } else {//如果无数据
            fr_banner.setVisibility(View.GONE);
            llHomePageHasData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 网络错误
     */
    private void netWorkError() {
        // Shows llNoDataRoot and hides both the network-error block and the scroll view, so the
        // user sees only that layout until networkSuccess runs.
        llNoDataRoot.setVisibility(View.VISIBLE);
        rlNetworkError.setVisibility(View.GONE);
        svRoot.setVisibility(View.GONE);
        srMain.setRefreshing(false);
    }

    /**
     * 网络请求成功
     */
    private void networkSuccess() {
        // Reverses netWorkError and hides the loading view; several success callbacks call this,
        // so it must stay safe to repeat.
        isRequestSuccess = true;
        spinKit.setVisibility(View.GONE);
        llNoDataRoot.setVisibility(View.GONE);
        rlNetworkError.setVisibility(View.GONE);
        svRoot.setVisibility(View.VISIBLE);
        // The function guide is triggered only when the host is MainActivity; under another host
        // this step is skipped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).flagFunctionGuide();//功能引导
        }
        srMain.setRefreshing(false);
    }

    /**
     * Rebuilds the banner from bannerList; it does nothing while the fragment has no Context,
     * which protects against callbacks arriving after detach.
     */
    private void initBanner() {


        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        Context context = getContext();
        if (context != null) {
            // Full screen width with a 2:1 aspect ratio, so a 1080-pixel-wide screen gives a
            // 1080×540 banner.
            layoutParams.width = SizeUtils.getScreenWidthInPixles(context);
            layoutParams.height = layoutParams.width / 2;
            banner.setLayoutParams(layoutParams);

            ArrayList<String> imgs = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            for (BannerList list : bannerList) {
                String banner_path = list.getBanner_path();
                imgs.add(banner_path);
                String banner_linkurl = list.getBanner_linkurl();
                String banner_title = list.getBanner_title();
                titles.add(banner_title);
            }


            // Placeholder entries make count at least 1, so the modulo arithmetic in
            // onPageSelected never divides by zero; the image loader skips the empty path.
            if (imgs.size() == 0) {
                imgs.add("");
            }
            if (titles.size() == 0) {
                titles.add("");
            }

            count = imgs.size();
            banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
            bannerIndicatorAdapter = new BannerIndicatorAdapter(getContext(), titles);
            rvBannerIndicator.setAdapter(bannerIndicatorAdapter);
            bannerIndicatorLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvBannerIndicator.setLayoutManager(bannerIndicatorLayout);
            // Picasso loads each page with a default placeholder; empty paths are skipped so the
            // view keeps its current content.
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    if (!TextUtils.isEmpty((String) path)) {
                        Picasso.with(context).load((String) path).placeholder(R.drawable.default_picture).into(imageView);
                    }
                }
            });
            banner.setImages(imgs);


            // Reset together with the new page listener so deselection starts from position 0 of
            // the new banner.
            lastSelectedPosition = 0;
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int _position) {
                    if (bannerList == null || bannerList.length == 0) return;
                    // Banner positions run from 0 to count+1 with the real pages at 1..count;
                    // (pos-1+count)%count maps them onto indicator indexes. With count 3: 1→0,
                    // 3→2, 0→2, 4→0. The null checks skip indicator items that are not laid out.
                    if (bannerIndicatorLayout.findViewByPosition(((lastSelectedPosition - 1) + count) % count) != null) {
                        bannerIndicatorLayout.findViewByPosition(((lastSelectedPosition - 1) + count) % count).findViewById(R.id.v_indicator).setSelected(false);
                    }
                    if (bannerIndicatorLayout.findViewByPosition(((_position - 1) + count) % count) != null) {
                        bannerIndicatorLayout.findViewByPosition(((_position - 1) + count) % count).findViewById(R.id.v_indicator).setSelected(true);
                    }
                    lastSelectedPosition = _position;

                    // Same mapping for the title: edge position 0 shows the last title and a
                    // position past count shows the first. With count 3, position 0 becomes 3
                    // (titles[2]) and position 4 becomes 1 (titles[0]).
                    if (_position == 0) {
                        _position = count;
                    }
                    if (_position > count) {
                        _position = 1;
                    }

                    tvBannerTitle.setText(titles.get(_position - 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            if (count == 0) {
                onBannerListener = null;
            } else {
                onBannerListener = new OnBannerListener() {//轮播图点击
                    @Override
                    public void OnBannerClick(int position) {
                        // The guard covers a click that lands while bannerList has been replaced
                        // by an empty response.
                        if (bannerList == null || bannerList.length == 0) return;

                        BannerList bannerList1 = bannerList[position];
                        String offline_type = bannerList1.getOffline_type();
                        String banner_linkurl = bannerList1.getBanner_linkurl();
                        String url = bannerList1.getUrl();


                        try {
                            // offline_type selects the target. 7 opens the headline detail with
                            // the banner link as edu_id; 1 to 6 reach the product detail (7 was
                            // already taken); 99 opens the web advert; any other number does
                            // nothing. A non-numeric value throws and is caught below.
                            int type = Integer.parseInt(offline_type);
                            if (type == 7) {//如果是头条详情
                                Intent intent = new Intent(getActivity(), HeadLineActivity.class);
                                intent.putExtra("organ_id", MyApplication.organ_id);//媒体id
                                intent.putExtra("edu_id", banner_linkurl);//头条id
                                startActivity(intent);
                                return;
                            } else if (1 <= type && type <= 7) {//跳转
                                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                                intent.putExtra("goods_id", banner_linkurl);
                                intent.putExtra("type", offline_type);
                                startActivityForResult(intent, 1);
                                return;
                            } else if (type == 99) {//跳转到网页的广告页面
                                Intent intent = new Intent(getActivity(), AdvertiseDetailActivity.class);
                                intent.putExtra("detailUrl", url);
                                startActivity(intent);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                };
            }
            banner.setOnBannerListener(onBannerListener);
            banner.start();
        }
    }

    /**
     * One ButterKnife handler for the clickable views; the view id picks the action, and grouped
     * ids share one case.
     */
    @OnClick({R.id.ll_choose_paper, R.id.iv_refresh, R.id.ll_headline, R.id.line_active_root, R.id.line_parole_root, R.id.ll_report_head_line, R.id.iv_headinfo, R.id.iv_head, R.id.iv_broad, R.id.iv_broad_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_paper:
                Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
                intent.putExtra("currentArea", currentArea);//传当前选中的媒体
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.iv_refresh:
                // Shows the spinner at once and reloads one second later with the id of
                // currentArea; without an area it only shows a toast.
                srMain.setRefreshing(true);
                srMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentArea == null) {
                            ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.organization_failed));
                        } else {
                            organ_id = currentArea.getArea_organ_id();
                            requestInfoByOrganizeId();
                        }
                    }
                }, 1000);

                break;
            case R.id.ll_headline:
            case R.id.iv_headinfo:
            case R.id.iv_head:


                // The full headline list needs an adopted area, so the click is refused with a
                // toast while currentArea is null.
                if (currentArea == null) {
                    ToastUtils.getInstance().show(getActivity(), getResources().getString(R.string.organization_failed));
                    return;
                }
                Intent intent1 = new Intent(getContext(), HeadLineAllActivity.class);
                String organ_id = currentArea.getArea_organ_id();
                intent1.putExtra("organ_id", organ_id);
                startActivity(intent1);
                break;
            case R.id.ll_report_head_line:
            case R.id.iv_broad:
            case R.id.iv_broad_right:
                // The broadcast list is open only to a logged-in user; a null user_id sends the
                // user to login instead.
                if (MyApplication.user_id == null) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    return;
                }
                Intent intent2 = new Intent(getContext(), BroadcastWorldActivity.class);
                intent2.putExtra("organ_id", this.organ_id);
                startActivity(intent2);

                break;
            case R.id.line_active_root://如果是活动
                gotoBetterFragment(0);

                break;
            case R.id.line_parole_root://如果是沙龙
                gotoBetterFragment(2);
                break;
        }

    }

    /**
     * Host must be MainActivity, or the cast throws ClassCastException. It switches the bottom
     * tab, then posts BusinessIndex on RxBus so the receiver opens sub-page 0 for activities or 2
     * for salons.
     */
    private void gotoBetterFragment(int index) {
        MainActivity activity = (MainActivity) getActivity();
        activity.radiogroup.check(R.id.rb_better);
        RxBus.getInstance().post(new BusinessIndex(index));
    }

    /**
     * Autoplay follows visibility: it starts in onStart and stops in onStop so the banner does not
     * scroll while the page is hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }


    /**
     * Results from ChooseMediaActivity and ProductDetailActivity are not read here; this override
     * only forwards to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 主页的刷新全部
     */
    private void requestMainAll() {
        // Full reload: content, organization info, and a RefreshRepoter event on RxBus for its
        // other listeners; anything thrown while the requests are set up is caught and logged.
        try {
            requestInfoByOrganizeId();
            requestOrganInfoById();
            RxBus.getInstance().post(new RefreshRepoter());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据组织id请求组织信息
     */
    private void requestOrganInfoById() {
        // Resolves the organization record for organ_id; on success it adopts the first area
        // returned but does not reload content, which its callers request separately.
        HashMap<String, String> params = new HashMap<>();
        params.put("area_organ_id", organ_id);
        VolleyUtils.newPost(API.AREA_MANUAL_CHOOSE, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                Log.i("seege", "success: " + response + "  " + organ_id);
                // The loading view is hidden whichever way the response goes, including a parse
                // failure.
                if (spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                // Stays null if the body is not JSON, so a malformed response matches no branch
                // and changes nothing beyond the loading view.
                String errcode = null;
                try {
                    errcode = new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Area area = new Gson().fromJson(response, Area.class);
                    List<AreaList> list = area.getList();
                    // No matching area opens the pick screen in auto-jump mode, and the current
                    // page content is left as it is.
                    if (list == null || list.size() <= 0) {
                        Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
                        intent.putExtra("currentArea", currentArea);//传当前选中的媒体
                        intent.putExtra("isAutoJump", true);//标记为自动跳转
                        startActivityForResult(intent, REQUEST_CODE_AREA);
                    } else {
                        // The first area becomes current; its id is saved, published through
                        // MyApplication and shown as the selector's label.
                        currentArea = list.get(0);
                        organ_id = currentArea.getArea_organ_id();
                        String organ_name = currentArea.getOrgan_name();
                        String area_name = currentArea.getArea_name();
                        SPUtils.putString(getActivity(), "organ_id", organ_id);

                        MyApplication.organ_id = organ_id;
                        MyApplication.organ_name = organ_name;
                        MyApplication.area_name = area_name;

                        tvChooseMedia.setText(organ_name);
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                netWorkError();
                if (spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 根据组织id请求数据
     */
    private void requestInfoByOrganizeId() {
        // Starts five independent requests that finish in any order; only the activity and parlor
        // responses are coordinated, through requestTimes.
        requestBanner();
        requestActiveLesson();
        requestParlor();
        requestBroadTopSix();
        requestHeadLinTopFour();
    }

    /**
     * 请求活动课程
     */
    private void requestActiveLesson() {

        // Curated list type "1", the counterpart of requestParlor; it shares the requestTimes join
        // and the MSG_COURSE_LINES handling.
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("type", "1");//活动
        VolleyUtils.newPost(API.HOME_HAND_PICK, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        networkSuccess();
                        ParlorBean hotZone = gson.fromJson(response, ParlorBean.class);
                        activeList = hotZone.getList();
                        activeAdapter.notifyDataSetChanged();
                        requestTimes++;
                        handler.sendEmptyMessage(MSG_COURSE_LINES);
                    } else {
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("hintmsg");
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(getContext(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                srMain.setRefreshing(false);
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Unlike the parlor request, a failure here switches the page to the error layout.
                netWorkError();
                srMain.setRefreshing(false);
            }
        });
    }

    /**
     * 根据经纬度获取媒体信息，并请求首页数据
     */
    private void requestAreaByLongitudeAndLatitude(double longitude, double latitude) {
        // Coordinates are sent as plain decimal strings; a longitude of 120.15 becomes "120.15".
        HashMap<String, String> params = new HashMap<>();
        params.put("lng", longitude + "");
        params.put("lat", latitude + "");
        VolleyUtils.newPost(API.AREA_BL, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // Called before the body is parsed, so any successful HTTP response clears the
                // error and loading views, even one that leads to the pick screen.
                networkSuccess();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Area area = new Gson().fromJson(response, Area.class);
                        List<AreaList> list = area.getList();
                        // An empty area list and a non-zero errcode both fall back to the manual
                        // pick screen; only a non-empty list adopts an area and loads content.
                        if (list == null || list.size() == 0) {
                            Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
                            intent.putExtra("currentArea", currentArea);//传当前选中的媒体
                            intent.putExtra("isAutoJump", true);//标记为自动跳转
                            startActivityForResult(intent, REQUEST_CODE_AREA);
                        } else {
                            currentArea = list.get(0);
                            organ_id = currentArea.getArea_organ_id();
                            String area_organ_id = currentArea.getArea_organ_id();
                            String organ_name = currentArea.getOrgan_name();
                            String area_name = currentArea.getArea_name();
                            SPUtils.putString(getActivity(), "organ_id", currentArea.getArea_organ_id());

                            // Content is loaded only while the fragment is attached; if it is
                            // detached, the area is still kept in currentArea and the id saved,
                            // but nothing else happens.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                SPUtils.putString(getActivity(), "organ_id", area_organ_id);
                                organ_id = area_organ_id;

                                MyApplication.organ_id = area_organ_id;
                                MyApplication.organ_name = organ_name;
                                MyApplication.area_name = area_name;

                                tvChooseMedia.setText(organ_name);

                                requestInfoByOrganizeId();
                            }
                        }

                    } else {
                        // Opens the pick screen first, then shows the server's hint and error
                        // texts through MsgUtils.
                        Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
                        intent.putExtra("currentArea", currentArea);//传当前选中的媒体
                        intent.putExtra("isAutoJump", true);//标记为自动跳转
                        startActivityForResult(intent, REQUEST_CODE_AREA);
                        String msg = jsonObject.optString("hintmsg");
                        MsgUtils.showMsg(getContext(), msg);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                netWorkError();
            }
        });
    }


    /**
     * Tears down everything that can outlive the view: the EventBus subscription, the ticker
     * timer, pending tick messages, location updates and requests for each endpoint constant
     * listed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (scrollAnimationTimer != null) {
            scrollAnimationTimer.cancel();
        }
        // Removing queued message 17 stops a tick posted just before the cancel from touching the
        // views after destroy.
        handler.removeMessages(17);
        if (locationManager != null) {
            locationManager.deactive();
        }
        VolleyUtils.cancel(API.BANNER);
        VolleyUtils.cancel(API.EDUCATION);
        VolleyUtils.cancel(API.HOT_ZONE);
        VolleyUtils.cancel(API.AREA_BL);
        VolleyUtils.cancel(API.EDUCATION_LISTS);
        VolleyUtils.cancel(API.NOW_MONTH_BRO);
        VolleyUtils.cancel(API.AREA_MANUAL_CHOOSE);
        VolleyUtils.cancel(API.HOME_HAND_PICK);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 启动定位
     */
    private void initGaodeLocation() {
        // With location services off it goes straight to the manual pick screen instead of waiting
        // for a fix that would not come.
        if (!NimLocationManager.isLocationEnable(MyApplication.context)) {
            Intent intent = new Intent(getContext(), ChooseMediaActivity.class);
            intent.putExtra("currentArea", currentArea);//传当前选中的媒体
            intent.putExtra("isAutoJump", true);//标记为自动跳转
            startActivityForResult(intent, REQUEST_CODE_AREA);
            return;
        }
        // This fragment is the listener, so fixes arrive in onLocationChanged; the manager is kept
        // so onDestroy can deactivate it.
        locationManager = new NimLocationManager(getActivity(), this);
        if (locationManager != null) {
            locationManager.activate();
        }
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        // Only the first non-null fix triggers the area lookup; later fixes are ignored because
        // currentLocation is set right after the request.
        if (location != null && currentLocation == null) {
            myLongitude = location.getLongitude();
            myLatitude = location.getLatitude();
            requestAreaByLongitudeAndLatitude(myLongitude, myLatitude);
            currentLocation = location;
        }
    }


    /**
     * Binds activeList items; it reads the fragment field at bind time, so a new list takes effect
     * with notifyDataSetChanged.
     */
    class ActiveLessonAdapter extends RecyclerView.Adapter<ActiveHolder> {

        @Override
        public ActiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(getContext(), R.layout.hot_division_item, null);
            return new ActiveHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ActiveHolder holder, int position) {
            ParlorBean.ProleList hot = activeList.get(position);
            String goodsName = hot.getGoods_name();
            String status = hot.getStatus();
            holder.tvHotItemName.setText(goodsName);
            holder.tvStatus.setText(status);
            // The status text sets the style: "报名中" gets the teal frame, "已结束" gray with gray
            // text, and any other status pink with pink text.
            if (status.equals("报名中")) {

                holder.tvStatus.setBackgroundResource(R.drawable.background_yuanjiao_stroke_teal_status);
            } else if (status.equals("已结束")) {
                holder.tvStatus.setBackgroundResource(R.drawable.background_yuanjiao_stroke_gray_status);
                holder.tvStatus.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                holder.tvStatus.setBackgroundResource(R.drawable.background_yuanjiao_stroke_pink_status);
                holder.tvStatus.setTextColor(getResources().getColor(R.color.pink));
            }
            // Price display: type "0" with "0.00" shows "免费" and hides the currency unit; type "1"
            // shows "小记者权益" with no unit; otherwise the raw price is shown with the unit.
            if ("0".equals(hot.getPrice_type())) {
                if ("0.00".equals(hot.getPrice())) {
                    holder.tv_price.setText("免费");
                    holder.tv_dollors.setVisibility(View.GONE);
                } else {
                    holder.tv_price.setText(hot.getPrice());
                    holder.tv_dollors.setVisibility(View.VISIBLE);
                }
            } else if ("1".equals(hot.getPrice_type())) {
                holder.tv_price.setText("小记者权益");
                holder.tv_dollors.setVisibility(View.GONE);
            } else {
                holder.tv_price.setText(hot.getPrice());
                holder.tv_dollors.setVisibility(View.VISIBLE);
            }


            String img_url = hot.getMajor_img();
            Picasso.with(getContext()).load(img_url).placeholder(R.drawable.default_picture).into(holder.ivHotZone);
        }

        /**
         * A null list reports zero items, so a response without a list clears the section without
         * an exception.
         */
        @Override
        public int getItemCount() {
            return activeList == null ? 0 : activeList.size();
        }
    }

    /**
     * Row view for an activity; the click is handled by the holder itself, which looks the item up
     * again by adapter position.
     */
    class ActiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_unit)
        TextView tv_dollors;
        @BindView(R.id.iv_hot_zone)
        ImageView ivHotZone;
        @BindView(R.id.tv_hot_item_name)
        TextView tvHotItemName;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_price)
        TextView tv_price;

        ActiveHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition is -1 (NO_POSITION) while a layout is pending, so negative
            // positions are rejected as well.
            if (activeList == null || adapterPosition < 0 || adapterPosition > activeList.size() - 1) {
                return;
            }
            ParlorBean.ProleList hot;
            hot = activeList.get(adapterPosition);
            //获取字段信息
            String offline_type = hot.getOffline_type();
            String goods_id = hot.getGoods_id();

            // Items without offline_type are not opened; otherwise the product detail starts with
            // the goods id and that type.
            if (!TextUtils.isEmpty(offline_type)) {
                //跳转到详情界面
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("goods_id", goods_id);//课程id
                intent.putExtra("type", offline_type);
                startActivityForResult(intent, 1);
            }

        }
    }

    /**
     * Row view for a parlor item; unlike the activity row it opens the detail even if offline_type
     * is empty.
     */
    class ParlorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_education_headline_item)
        RoundedImageView ivEducationHeadlineItem;
        @BindView(R.id.tv_prole_title)
        TextView tv_description;

        ParlorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Positions outside the current list, such as -1 during a pending layout, are ignored
            // so a click never reads a stale index.
            if (parlorList == null || adapterPosition < 0 || adapterPosition > parlorList.size() - 1) {
                return;
            }
            ParlorBean.ProleList prloe = parlorList.get(adapterPosition);
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("goods_id", prloe.getGoods_id());//课程id
            intent.putExtra("type", prloe.getOffline_type());
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Binds parlorList items with a title and a rounded image; the null list handling is the same
     * as in ActiveLessonAdapter.
     */
    class ParlorAdapter extends RecyclerView.Adapter<ParlorHolder> {

        @Override
        public ParlorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the row's layout parameters
            // are resolved but the RecyclerView adds the row itself.
            return new ParlorHolder(LayoutInflater.from(getActivity()).inflate(R.layout.parole_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ParlorHolder holder, int position) {
            ParlorBean.ProleList prloe = parlorList.get(position);
            holder.tv_description.setText(prloe.getGoods_name());
            Picasso.with(getContext()).load(prloe.getMajor_img()).placeholder(R.drawable.default_picture_small).into(holder.ivEducationHeadlineItem);

        }

        @Override
        public int getItemCount() {
            return parlorList == null ? 0 : parlorList.size();
        }
    }


}
