/*
 * Drives the home screen: it settles which organization id to load, taken from preferences, from a
 * device location lookup or from a choice made in ChooseMediaActivity. It then sends a batch of
 * independent POST requests and fills a banner carousel, up to two rows of menu icons, up to two
 * headline rows and a floor list from the MainAllInfo reply. The organ_id field is mirrored into
 * SPUtils and the static MyApplication fields, and the static currentArea is handed to the chooser
 * screen. The first-run guide waits until both the main-info and organization-info replies
 * succeed, which the two isRequest flags coordinate. EventBus events re-trigger loading, and
 * onDestroy unregisters and cancels each endpoint through VolleyUtils.
 */
package io.dcloud.H516ADA4C.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.AdvertiseDetailActivity;
import io.dcloud.H516ADA4C.activity.ChooseMediaActivity;
import io.dcloud.H516ADA4C.activity.CompetionReportDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.HeadLineActivity;
import io.dcloud.H516ADA4C.activity.HeadLineAllActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductReportInfoActivity;
import io.dcloud.H516ADA4C.activity.ReportMemberActivity;
import io.dcloud.H516ADA4C.adapter.FloorAdpater;
import io.dcloud.H516ADA4C.adapter.MainMenuAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.bean.MainAllInfo;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.CutMedialEvent;
import io.dcloud.H516ADA4C.event.RefreshBroadcast;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.RefreshMainInfo;
import io.dcloud.H516ADA4C.event.RefreshOrder;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.MaxRecyclerView;
import io.dcloud.H516ADA4C.view.guideview.Controller;
import io.dcloud.H516ADA4C.view.guideview.HighLight;
import io.dcloud.H516ADA4C.view.guideview.NewbieGuide;
import io.dcloud.H516ADA4C.view.guideview.OnGuideChangedListener;
import io.dcloud.H516ADA4C.view.guideview.OnPageChangedListener;
import io.dcloud.H516ADA4C.view.mzviewpage.MZBannerView;
import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZHolderCreator;
import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NimLocationListener so that onLocationChanged receives the fix started in
 * initGaodeLocation. The first fix becomes an area lookup, and that lookup starts the full page
 * load.
 */
public class MainFragment extends BaseFragment implements NimLocationManager.NimLocationListener {
    @BindView(R.id.banner_normal)
    MZBannerView mNormalBanner;
    @BindView(R.id.ll_choose_paper)
    LinearLayout llChoosePaper;
    @BindView(R.id.tv_chosen_paper)
    TextView tvChooseMedia;
    @BindView(R.id.srlMain)
    SwipeRefreshLayout srlMain;
    @BindView(R.id.ll_headline)
    LinearLayout llHeadRoot;
    @BindView(R.id.ll_head_first)
    LinearLayout llHeadFirst;
    @BindView(R.id.tvHeadFirst)
    TextView tvHeadFirst;
    @BindView(R.id.ll_head_second)
    LinearLayout llHeadSecond;
    @BindView(R.id.tvHeadSecond)
    TextView tvHeadSecond;
    @BindView(R.id.llMainRoot)
    LinearLayout llMainRoot;
    @BindView(R.id.spin_kit)
    LinearLayout llLoading;
    @BindView(R.id.ivReportCenter)
    ImageView ivReportCenter;
    @BindView(R.id.iv_no_banner_default)
    ImageView ivNoBannerDefault;
    @BindView(R.id.rvFloor)
    MaxRecyclerView rvFloor;
    @BindView(R.id.llMainMenuRoot)
    LinearLayout llMainMenuRoot;
    @BindView(R.id.llMemberRoot)
    LinearLayout llMemberRoot;
    @BindView(R.id.rvMainMenuSecond)
    RecyclerView rvMainMenuSecond;
    @BindView(R.id.rvMainMenuFirst)
    RecyclerView rvMainMenuFirst;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_choose_media)
    LinearLayout ll_choose_media;
    @BindView(R.id.ll_floor_root)
    LinearLayout llFloorRoot;
    /**
     * Kept so that a later call to dialogFinihsUserInfo can dismiss a dialog that is still showing
     * before it builds a new one.
     */
    private AlertDialog finihsUserinfoDialog;
    /**
     * Coordinates of the first location fix, written only in onLocationChanged.
     */
    private double myLatitude;
    private double myLongitude;
    /**
     * Icons per menu row, and also the index where the icon list is split between the first and
     * second rows.
     */
    private static final int MENULINENUMBER = 5;//main_menu列数
    /**
     * Cap on icons shown across both rows; icons from index 10 onward are dropped.
     */
    private static final int MENUMAXNUMBER = 10;//main_menu个数
    /**
     * Request code used for every launch of ChooseMediaActivity from this fragment, whether from a
     * user tap or an automatic redirect.
     */
    private static final int REQUEST_CODE_AREA = 10;//选择区域
    /**
     * Static, so the value outlives this instance and is shared with any other. It is written by
     * refreshAll, requestOrganInfoById and requestAreaByLongitudeAndLatitude. While it is still
     * null, a tap on the headline root does nothing and the chooser receives a null extra.
     */
    public static AreaList currentArea = null;//切换的区域对象
    private MainMenuAdpater menuFirstAdpater, menuSecondAdapter;
    private FloorAdpater floorAdpater;
    /**
     * Owned here and handed to the adapters once in initData. Replies refill them in place with
     * clear and addAll, so the adapters keep the same list references and only need
     * notifyDataSetChanged.
     */
    private List<MainAllInfo.IconListBean> menuListFirst = new ArrayList<>(), menuListSecond = new ArrayList<>();
    private List<MainAllInfo.FloorListBean> floor_list = new ArrayList<>();
    private NimLocationManager locationManager;
    /**
     * Set after the first usable fix and assigned nowhere else, so later fixes never start another
     * area lookup.
     */
    private NimLocation currentLocation;
    private List<MainAllInfo.BannerListBean> bannerList = new ArrayList<>();
    /**
     * Last parsed MainAllInfo. While it is null, a network error shows the full error page instead
     * of a toast, and flagGuide will not start the guide.
     */
    private MainAllInfo allInfo;
    /**
     * Organization id sent with the main-info and area requests. It is read when each request is
     * built, so it has to be set before requestAllInfo runs.
     */
    private String organ_id;
    /**
     * Set when the organization lookup succeeds with a non-empty list. Whichever of the two
     * replies arrives second sees the other flag already true and calls flagGuide.
     */
    private boolean isRequestOrganizeInfo = false;
    private boolean isRequestMainInfo = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view comes from home_fragment; every @BindView field below refers to an id inside
        // it.
        View view = inflater.inflate(R.layout.home_fragment, null);
        // EventBus throws if the same subscriber is registered twice. onCreateView can run again
        // when the view is recreated, while unregistering happens only in onDestroy, so the
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must come before the return, because onViewCreated and the listeners it installs
        // touch the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main content stays hidden until haveDataView runs on a successful main-info reply.
        // The loading layout is shown instead by initData.
        llMainRoot.setVisibility(View.GONE);
        // initData builds the adapters and starts the first request, so the adapters exist before
        // any reply can call notifyDataSetChanged.
        initData();
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner autoplay follows the fragment lifecycle: it is resumed here and paused in
        // onPause.
        mNormalBanner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mNormalBanner.pause();
    }

    private void initData() {
        //初始化ReclerView
        LinearLayoutManager floorManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFloor.setLayoutManager(floorManager);
        floorAdpater = new FloorAdpater(getActivity(), floor_list);
        rvFloor.setAdapter(floorAdpater);

        //初始化main菜单
        LinearLayoutManager menuManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMainMenuFirst.setLayoutManager(menuManager);
        menuFirstAdpater = new MainMenuAdpater(getActivity(), menuListFirst);
        rvMainMenuFirst.setAdapter(menuFirstAdpater);

        //初始化main菜单最底一行
        LinearLayoutManager menuSecondManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMainMenuSecond.setLayoutManager(menuSecondManager);
        menuSecondAdapter = new MainMenuAdpater(getActivity(), menuListSecond);
        rvMainMenuSecond.setAdapter(menuSecondAdapter);

        // Volley delivers its callbacks on the main thread, so the loading layout made visible on
        // the next line is shown before any reply can hide it.
        requestReaptInfo();
        llLoading.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void cutMedial(CutMedialEvent event) {
        requestReaptInfo();
    }

    //验证按机构查询，是否存在
    private void requestReaptInfo() {
        // Anything other than an empty value or "000" is taken as usable and goes straight to the
        // full page load. Those two values instead start location, or the chooser when location
        // cannot be used.
        organ_id = SPUtils.getString(getActivity(), "organ_id", "");
        if (TextUtils.isEmpty(organ_id) || organ_id.equals("000")) {//区域有效性查询，如果组织id为000或不存在，则重新定位并查询区域，如果存在则查询区域主页信息
            // Runtime location permission exists only from API 23, so older devices go straight to
            // the location provider.
            if (Build.VERSION.SDK_INT >= 23) {
                preLocation();
            } else {
                initGaodeLocation();
            }
        } else {
            requestAllInfo();
        }
    }

    private void bindListener() {
        // Pull-to-refresh reloads everything for the current organ_id. The spinner is stopped only
        // in the requestOrganInfoById callbacks, on both success and error.
        srlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAllInfo();
            }
        });

        llMemberRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReportMemberActivity.class));
            }
        });
    }

    @OnClick({R.id.ll_head_root, R.id.ll_choose_paper})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_paper://媒体选择
                Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
                intent.putExtra("currentArea", currentArea);
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.ll_head_root://标题根布局跳转全部头条页面
                if (currentArea != null) {
                    //展示全部的头条
                    Intent intentAllHead = new Intent(getContext(), HeadLineAllActivity.class);
                    // This local variable hides the field and takes the id from currentArea, so
                    // the screen gets the selected area's id even if the field holds a different
                    // one.
                    String organ_id = currentArea.getArea_organ_id();
                    intentAllHead.putExtra("organ_id", organ_id);
                    startActivity(intentAllHead);
                }
                break;
            default:
                break;
        }
    }

    //选择区域后刷新首页信息
    @Subscribe
    public void refreshAll(RefreshMainInfo refreshMain) {
        currentArea = refreshMain.area;
        organ_id = currentArea.getArea_organ_id();
        String organ_name = currentArea.getOrgan_name();
        String area_name = currentArea.getArea_name();

        SPUtils.putString(getActivity(), "organ_id", organ_id);
        MyApplication.organ_id = organ_id;
        MyApplication.organ_name = organ_name;
        MyApplication.area_name = area_name;
        //刷新学报消息
        EventBus.getDefault().post(new RefreshBroadcast());
        requestAllInfo();
    }

    //手动绑定组织id(传到后台用户id对应的组织id)
    private void flagBindOrganizeId() {
        String userOrganizeId = SPUtils.getString(getActivity(), "user_organize_id", "");
        if (!TextUtils.isEmpty(userOrganizeId)) {
            if ("0".equals(userOrganizeId) || "000".equals(userOrganizeId)) {//本地保存的组织id无效时才做绑定
                bindUserOrganizeId(MyApplication.user_id, organ_id);
            }
        }
    }

    /**
     * Sends the user id and organization id. Only errcode "0" records organizeId locally. Any
     * other code, a parse failure or a network error leaves the stored value as it was, so
     * flagBindOrganizeId tries again on the next full load.
     */
    private void bindUserOrganizeId(String userId, String organizeId) {
        HashMap<String, String> params = new HashMap();
        params.put("user_id", userId);
        params.put("organ_id", organizeId);
        VolleyUtils.newPost(API.BIND_ORGANIZE_ID, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        SPUtils.putString(getActivity(), "user_organize_id", organizeId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does not request the permission here. Without it, the user is sent to the chooser with
     * isAutoJump set; with it, location starts.
     */
    private void preLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
            intent.putExtra("currentArea", currentArea);
            intent.putExtra("isAutoJump", true);
            startActivityForResult(intent, REQUEST_CODE_AREA);
        } else {
            initGaodeLocation();
        }
    }

    /**
     * When location services are off, the user is sent to the chooser in the same way as when
     * permission is missing. Otherwise a manager is created with this fragment as listener and
     * activated. Results arrive in onLocationChanged, and onDestroy deactivates the manager held
     * in the field.
     */
    private void initGaodeLocation() {
        //验证定位是否可用
        if (!NimLocationManager.isLocationEnable(getActivity())) {
            Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
            intent.putExtra("currentArea", currentArea);
            intent.putExtra("isAutoJump", true);
            startActivityForResult(intent, REQUEST_CODE_AREA);
        } else {//添加定位监听
            locationManager = new NimLocationManager(getActivity(), this);
            if (locationManager != null) {
                locationManager.activate();
            }
        }

    }


    /**
     * Sends five requests at once without waiting on each other, so their replies can arrive in
     * any order. That is why the guide uses the two flags instead of relying on call order. Each
     * request reads organ_id and MyApplication.user_id at this moment.
     */
    private void requestAllInfo() {
        requestMainInfo();
        requestNeedFinishUserInfo();
        flagBindOrganizeId();
        requestOrganInfoById();
        saveUserInfo();
    }

    //根据组织id查询当前区域名
    private void requestOrganInfoById() {
        HashMap<String, String> params = new HashMap();
        params.put("area_organ_id", organ_id);
        VolleyUtils.newPost(API.AREA_MANUAL_CHOOSE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                srlMain.setRefreshing(false);
                // Starts as null, so a reply that is not JSON fails the "0" check below and is
                // ignored.
                String errcode = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Area area = new Gson().fromJson(response, Area.class);
                    List<AreaList> list = area.getList();
                    if (list != null && list.size() > 0) {
                        // Only the first entry is used; any other entries in the list are ignored.
                        currentArea = list.get(0);
                        organ_id = currentArea.getArea_organ_id();
                        String organ_name = currentArea.getOrgan_name();
                        String area_name = currentArea.getArea_name();

                        SPUtils.putString(getActivity(), "organ_id", organ_id);
                        // The display name is stored here and read back by other code under this
                        // key. refreshAll and the location lookup do not write it.
                        SPUtils.putString(getActivity(), "user_organize_name", organ_name);

                        MyApplication.organ_id = organ_id;
                        MyApplication.organ_name = organ_name;
                        MyApplication.area_name = area_name;

                        tvChooseMedia.setText(organ_name);
                        // The flag is set before the other flag is checked. If the main-info reply
                        // is already in, this call starts the guide; otherwise that reply will.
                        isRequestOrganizeInfo = true;
                        if (isRequestMainInfo) {
                            flagGuide();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
                        intent.putExtra("currentArea", currentArea);
                        intent.putExtra("isAutoJump", true);
                        startActivityForResult(intent, REQUEST_CODE_AREA);
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srlMain.setRefreshing(false);
            }
        });
    }

    //检查是否完成了用户资料
    private void requestNeedFinishUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    String is_reporter = jsonObject.optString("is_reporter");//是否是儿童记者
                    String user_info = jsonObject.optString("user_info");//是否完善儿童资料
                    if ("0".equals(errcode)) {
                        if ("1".equals(is_reporter) && "0".equals(user_info)) {
                            dialogFinihsUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a dialog that can only be left through its single button, which opens
     * ProductReportInfoActivity. The later setMessage call decides the text that is displayed.
     */
    private void dialogFinihsUserInfo() {
        if (finihsUserinfoDialog != null && finihsUserinfoDialog.isShowing()) {
            finihsUserinfoDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.report_info_display);
        builder.setMessage(R.string.children_userinfo_no_complete_display);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ProductReportInfoActivity.class);
                // Passes 0 as the int extra isReportYear to the report info screen.
                intent.putExtra("isReportYear", 0);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        finihsUserinfoDialog = builder.create();
        // Both calls together stop the dialog from closing on a touch outside or on the back key.
        finihsUserinfoDialog.setCanceledOnTouchOutside(false);
        finihsUserinfoDialog.setCancelable(false);
        finihsUserinfoDialog.show();
    }

    /**
     * 请求所有的信息，包含：轮播图，菜单，滚动头条，文章
     */
    private void requestMainInfo() {
        HashMap<String, String> params = new HashMap();
        params.put("organ_id", organ_id);
        // The loading layout is hidden on the first reply, whether it succeeds or fails. The data
        // then decides which of three states is shown: content, the no-data layout or the
        // network-error layout.
        VolleyUtils.newPost(API.MAIN_ALL_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {//加载完毕后，隐藏加载图片
                    llLoading.setVisibility(View.GONE);
                }
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                    // These two events are posted whenever the reply parses as JSON, even when
                    // errcode is not "0".
                    EventBus.getDefault().post(new RefreshGroupMessage());
                    EventBus.getDefault().post(new RefreshOrder());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing failed, errcode and jsonObject are both null, so neither branch runs
                // and the reply is dropped without a message.
                if ("0".equals(errcode)) {
                    try {
                        // Content is made visible before Gson parses the reply. If the result is
                        // null, the else branch below hides it again in favour of the no-data
                        // layout.
                        haveDataView();
                        allInfo = new Gson().fromJson(response, MainAllInfo.class);
                        if (allInfo != null) {
                            if (allInfo.getBanner_list() != null && allInfo.getBanner_list().size() > 0) {//轮播图和默认图的状态
                                mNormalBanner.setVisibility(View.VISIBLE);
                                ivNoBannerDefault.setVisibility(View.GONE);
                                bannerList.clear();
                                bannerList.addAll(allInfo.getBanner_list());
                                // A single banner is shown without looping, and two or more
                                // banners loop.
                                if (bannerList.size() == 1) {
                                    //只有一张图时不循环
                                    mNormalBanner.setmIsCanLoop(false);
                                } else {
                                    mNormalBanner.setmIsCanLoop(true);
                                }
                                mNormalBanner.setIndicatorVisible(false);
                                // The creator builds one BannerViewHolderAdpater per page, and
                                // each page binds one BannerListBean.
                                mNormalBanner.setPages(bannerList, new MZHolderCreator<BannerViewHolderAdpater>() {
                                    @Override
                                    public BannerViewHolderAdpater createViewHolder() {
                                        return new BannerViewHolderAdpater();
                                    }
                                });
                            } else {
                                ivNoBannerDefault.setVisibility(View.VISIBLE);
                                mNormalBanner.setVisibility(View.GONE);
                            }
                            //开始轮播
                            mNormalBanner.start();

                            if (allInfo.getIcon_list() != null && allInfo.getIcon_list().size() > 0) {//菜单的状态
                               int menuSize = allInfo.getIcon_list().size();
                                // Row layout by icon count. Three icons give one row split into 4
                                // columns, and five give one row of 5. Seven icons fill row one
                                // with indexes 0 to 4 and row two with 5 and 6, both at 5 columns.
                                // Twelve icons fill row two with indexes 5 to 9, and indexes 10
                                // and 11 are not shown.
                                if (menuSize <= MENULINENUMBER) {//menu一行展示
                                    rvMainMenuFirst.setVisibility(View.VISIBLE);
                                    rvMainMenuSecond.setVisibility(View.GONE);
                                    menuListFirst.clear();
                                    menuListFirst.addAll(allInfo.getIcon_list());
                                    // Up to 4 icons share 4 columns and exactly 5 share 5 columns.
                                    menuFirstAdpater.setDivide(menuSize<=4?4:5);
                                    menuFirstAdpater.notifyDataSetChanged();
                                } else if (menuSize > MENULINENUMBER && menuSize <= MENUMAXNUMBER) {//menu两行展示
                                    rvMainMenuFirst.setVisibility(View.VISIBLE);
                                    rvMainMenuSecond.setVisibility(View.VISIBLE);
                                    menuListFirst.clear();
                                    menuListFirst.addAll(allInfo.getIcon_list().subList(0, MENULINENUMBER));
                                    menuFirstAdpater.setDivide(MENULINENUMBER);
                                    menuFirstAdpater.notifyDataSetChanged();
                                    menuListSecond.clear();
                                    // subList is a view over the reply's list, and addAll copies
                                    // its elements into the adapter-owned list.
                                    menuListSecond.addAll(allInfo.getIcon_list().subList(MENULINENUMBER, menuSize));
                                    menuSecondAdapter.setDivide(MENULINENUMBER);
                                    menuSecondAdapter.notifyDataSetChanged();
                                } else {//menu多于两行截取展示
                                    rvMainMenuFirst.setVisibility(View.VISIBLE);
                                    rvMainMenuSecond.setVisibility(View.VISIBLE);
                                    menuListFirst.clear();
                                    menuListFirst.addAll(allInfo.getIcon_list().subList(0, MENULINENUMBER));
                                    menuFirstAdpater.setDivide(MENULINENUMBER);
                                    menuFirstAdpater.notifyDataSetChanged();

                                    menuListSecond.clear();
                                    menuListSecond.addAll(allInfo.getIcon_list().subList(MENULINENUMBER, MENUMAXNUMBER));
                                    menuSecondAdapter.setDivide(MENULINENUMBER);
                                    menuSecondAdapter.notifyDataSetChanged();
                                }
                            } else {//移除menu
                                rvMainMenuFirst.setVisibility(View.GONE);
                                rvMainMenuSecond.setVisibility(View.GONE);
                            }


                            // Only the first one or two titles are shown, and further entries are
                            // ignored. One entry hides the second row and fills only the first.
                            if (allInfo.getEdu_list() != null && allInfo.getEdu_list().size() > 0) {
                                llHeadRoot.setVisibility(View.VISIBLE);
                                if (allInfo.getEdu_list().size() == 1) {
                                    tvHeadSecond.setVisibility(View.VISIBLE);
                                    tvHeadFirst.setText(allInfo.getEdu_list().get(0).getEdu_title());
                                    llHeadFirst.setVisibility(View.VISIBLE);
                                    llHeadSecond.setVisibility(View.GONE);
                                } else {
                                    llHeadFirst.setVisibility(View.VISIBLE);
                                    llHeadSecond.setVisibility(View.VISIBLE);
                                    tvHeadFirst.setText(allInfo.getEdu_list().get(0).getEdu_title());
                                    tvHeadSecond.setText(allInfo.getEdu_list().get(1).getEdu_title());
                                }
                            } else {
                                llHeadRoot.setVisibility(View.GONE);
                            }

                            // Floors replace the previous contents in place, and an empty or
                            // missing list hides the whole floor section.
                            if (allInfo.getFloor_list() != null && allInfo.getFloor_list().size() > 0) {//文章的状态
                                llFloorRoot.setVisibility(View.VISIBLE);
                                floor_list.clear();
                                floor_list.addAll(allInfo.getFloor_list());
                                floorAdpater.notifyDataSetChanged();
                            } else {//移除文章展示列表
                                llFloorRoot.setVisibility(View.GONE);
                            }

                        } else {//数据为null的情况
                            ll_no_data.setVisibility(View.VISIBLE);
                            llMainRoot.setVisibility(View.GONE);
                            llNetError.setVisibility(View.GONE);
                        }
                        // The flag is set even when the parsed result is null. flagGuide checks
                        // allInfo before showing anything.
                        isRequestMainInfo = true;
                        if (isRequestOrganizeInfo) {
                            flagGuide();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(getActivity(), errmsg);
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {//如果网络异常加载完毕后，隐藏加载图片
                    llLoading.setVisibility(View.GONE);
                }
                // On a first-load failure, with nothing yet parsed, the error page replaces the
                // content. Once data has been shown, the content stays and only a toast appears.
                if (allInfo == null) {
                    showNetErrorView();
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    //首次进入时展示功能引导
    private void flagGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isHaveGuide = SPUtils.getBoolean(getActivity(), "functionGuide", false);
                if (allInfo != null && !isHaveGuide && isActive) {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // The activity is asked to switch to its home page before the guide is
                        // laid over it.
                        mainActivity.checkMainHome();
                    }
                    SPUtils.putBoolean(getActivity(), "functionGuide", true);
                    if (allInfo.getIcon_list() != null && allInfo.getIcon_list().size() > 0) {
                        // With menu icons present, the guide has three pages highlighting the
                        // media chooser, the member entry and the menu area. Removing the guide
                        // hands control to MainActivity.mainGuide.
                        NewbieGuide.with(MainFragment.this).setLabel("xuetuGuide1")
                                .setOnGuideChangedListener(new OnGuideChangedListener() {
                                    @Override
                                    public void onShowed(Controller controller) {

                                    }

                                    @Override
                                    public void onRemoved(Controller controller) {
                                        if (getActivity() instanceof MainActivity) {
                                            MainActivity mainActivity = (MainActivity) getActivity();
                                            mainActivity.mainGuide();
                                        }
                                    }
                                })
                                .setOnPageChangedListener(new OnPageChangedListener() {
                                    @Override
                                    public void onPageChanged(int page) {

                                    }


                                })
                                .alwaysShow(true)
                                .addHighLight(ll_choose_media, HighLight.Type.ROUND_RECTANGLE, 20, getResources().getDimensionPixelOffset(R.dimen.dp_30))
                                .setLayoutRes(R.layout.guide_media)
                                .asPage()
                                .addHighLight(llMemberRoot, HighLight.Type.RECTANGLE, 0, getResources().getDimensionPixelOffset(R.dimen.dp_60))
                                .setLayoutRes(R.layout.guide_member)
                                .asPage()
                                .addHighLight(llMainMenuRoot, HighLight.Type.RECTANGLE, 0, -getResources().getDimensionPixelOffset(R.dimen.dp_90))
                                .setLayoutRes(R.layout.guide_menu)
                                .asPage()
                                .show();
                    } else {
                        // With no icons the menu rows are hidden, so this variant leaves out the
                        // menu page and keeps the same first two pages and removal callback.
                        NewbieGuide.with(MainFragment.this).setLabel("xuetuGuide1")
                                .setOnGuideChangedListener(new OnGuideChangedListener() {
                                    @Override
                                    public void onShowed(Controller controller) {

                                    }

                                    @Override
                                    public void onRemoved(Controller controller) {
                                        if (getActivity() instanceof MainActivity) {
                                            MainActivity mainActivity = (MainActivity) getActivity();
                                            mainActivity.mainGuide();
                                        }
                                    }
                                })
                                .setOnPageChangedListener(new OnPageChangedListener() {
                                    @Override
                                    public void onPageChanged(int page) {

                                    }


                                })
                                .alwaysShow(true)
                                .addHighLight(ll_choose_media, HighLight.Type.ROUND_RECTANGLE, 20, getResources().getDimensionPixelOffset(R.dimen.dp_30))
                                .setLayoutRes(R.layout.guide_media)
                                .asPage()
                                .addHighLight(llMemberRoot, HighLight.Type.RECTANGLE, 0, getResources().getDimensionPixelOffset(R.dimen.dp_60))
                                .setLayoutRes(R.layout.guide_member)
                                .asPage()
                                .show();
                    }

                }
            }
        }, 200);
    }

    /**
     * On errcode "0" the parsed UserInfo is written to preferences again as JSON under
     * "myUserInfo". Its status is stored in preferences and in MyApplication.status. Failures
     * leave both values as they were.
     */
    private void saveUserInfo() {
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        if (userInfo != null) {
                            SPUtils.putString(getActivity(), "myUserInfo", new Gson().toJson(userInfo));
                            SPUtils.putString(getActivity(), "status", userInfo.getStatus());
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

    /**
     * Each view is null-checked and changed only when it is in the opposite state: the error
     * layout is shown while the content and no-data layouts are hidden.
     */
    private void showNetErrorView() {
        if (llNetError != null && llNetError.getVisibility() == View.GONE) {
            llNetError.setVisibility(View.VISIBLE);
        }
        if (llMainRoot != null && llMainRoot.getVisibility() == View.VISIBLE) {
            llMainRoot.setVisibility(View.GONE);
        }
        if (ll_no_data != null && ll_no_data.getVisibility() == View.VISIBLE) {
            ll_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Opposite of showNetErrorView: the content is shown while the error and no-data layouts are
     * hidden.
     */
    private void haveDataView() {
        if (llNetError != null && llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        if (llMainRoot != null && llMainRoot.getVisibility() == View.GONE) {
            llMainRoot.setVisibility(View.VISIBLE);
        }
        if (ll_no_data != null && ll_no_data.getVisibility() == View.VISIBLE) {
            ll_no_data.setVisibility(View.GONE);
        }
    }

    //====================================================活动报告跳转前查询报名状态
    private void checkUserinIsReport(final String goodsId) {
        HashMap<String, String> params = new HashMap();
        params.put("goods_id", goodsId);
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.COMPETION_INFOS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        ApplyCompetionBean applyCompetionBean = new Gson().fromJson(response, ApplyCompetionBean.class);
                        checkApplyCompetionJumpCondition(applyCompetionBean, goodsId);
                    } else {
                        if (jsonObject != null) {
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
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

    /**
     * Chooses the screen from is_apply: "1" opens CompetitionAreaActivity, and any other value,
     * including null, opens the report detail screen. Both get goods_id, and a null bean starts
     * nothing.
     */
    private void checkApplyCompetionJumpCondition(ApplyCompetionBean applyCompetionBean, String goodsId) {
        if (applyCompetionBean != null) {
            String apply_status = applyCompetionBean.getIs_apply();
            Intent intent = new Intent();
            intent.putExtra("goods_id", goodsId);
            if ("1".equals(apply_status)) {
                intent.setClass(getActivity(), CompetitionAreaActivity.class);
            } else {
                intent.setClass(getActivity(), CompetionReportDetailActivity.class);
            }
            startActivity(intent);
        }
    }

    //===============================================根据经纬度获取区域信息
    private void requestAreaByLongitudeAndLatitude(double myLongitude, double myLatitude) {
        HashMap<String, String> params = new HashMap();
        params.put("lng", "" + myLongitude);
        params.put("lat", "" + myLatitude);
        VolleyUtils.newPost(API.AREA_BL, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Area area = new Gson().fromJson(response, Area.class);
                        List<AreaList> list = area.getList();
                        if (list != null && list.size() != 0) {
                            currentArea = list.get(0);
                            String area_organ_id = currentArea.getArea_organ_id();
                            String organ_name = currentArea.getOrgan_name();
                            String area_name = currentArea.getArea_name();

                            SPUtils.putString(getActivity(), "organ_id", area_organ_id);

                            organ_id = area_organ_id;
                            MyApplication.organ_id = area_organ_id;
                            MyApplication.organ_name = organ_name;
                            MyApplication.area_name = area_name;

                            tvChooseMedia.setText(organ_name);
                            requestAllInfo();
                        } else {
                            Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
                            intent.putExtra("currentArea", currentArea);
                            intent.putExtra("isAutoJump", true);
                            startActivityForResult(intent, REQUEST_CODE_AREA);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), ChooseMediaActivity.class);
                        intent.putExtra("currentArea", currentArea);
                        intent.putExtra("isAutoJump", true);
                        startActivityForResult(intent, REQUEST_CODE_AREA);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(getActivity(), errmsg);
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

    @Override
    public void onLocationChanged(NimLocation location) {
        if (location != null && currentLocation == null) {
            myLongitude = location.getLongitude();
            myLatitude = location.getLatitude();
            requestAreaByLongitudeAndLatitude(myLongitude, myLatitude);
            currentLocation = location;
        }
    }

    /**
     * Returns the chosen-media TextView rather than its parent layout, so a caller gets only the
     * text's bounds.
     */
    public View getMediaRootView() {
        return tvChooseMedia;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.deactive();
        }
        VolleyUtils.cancel(API.MAIN_ALL_INFO);//首页信息查询
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);//查询用户信息
        VolleyUtils.cancel(API.BIND_ORGANIZE_ID);//绑定组织id
        VolleyUtils.cancel(API.AREA_MANUAL_CHOOSE);//区域信息查询
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);//检查儿童信息是否完善
        VolleyUtils.cancel(API.MAIN_ALL_INFO);//首页查询信息
        VolleyUtils.cancel(API.COMPETION_INFOS);//报名信息查询
        VolleyUtils.cancel(API.AREA_BL);//经纬度区域查询
        super.onDestroy();
    }

    //===================轮播图适配器类
    public class BannerViewHolderAdpater implements MZViewHolder<MainAllInfo.BannerListBean> {
        private ImageView mImageView;
        private TextView tvBannerName;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            tvBannerName = view.findViewById(R.id.tv_banner_name);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final MainAllInfo.BannerListBean bannerBean) {
            if (bannerBean != null) {
                // Picasso rejects an empty path string but accepts a null one and shows the
                // placeholder, so an empty path is mapped to null.
                Picasso.with(context)
                        .load(TextUtils.isEmpty(bannerBean.getBanner_path()) ? null : bannerBean.getBanner_path())
                        .placeholder(R.drawable.default_picture)
                        .into(mImageView);
                tvBannerName.setText(bannerBean.getBanner_title());
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String offline_type = bannerBean.getOffline_type();
                        // banner_linkurl is used as the target id: an edu id for type 7, a goods
                        // id for types 1 to 6 and 8.
                        String banner_id = bannerBean.getBanner_linkurl();
                        String url = bannerBean.getUrl();
                        // Branch order matters here: type 7 is tested before the 1 to 7 range, so
                        // the product branch only ever receives types 1 to 6. A value outside 1 to
                        // 8 and not 99 makes a tap do nothing, as does a missing or non-numeric type.
                        int type;
                        try {
                            type = Integer.parseInt(offline_type);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (type == 7) {//头条
                            Intent intent = new Intent(context, HeadLineActivity.class);
                            intent.putExtra("organ_id", MyApplication.organ_id);
                            intent.putExtra("edu_id", banner_id);
                            context.startActivity(intent);
                        } else if (type >= 1 && type <= 7) {//头条除外
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("goods_id", banner_id);
                            // The raw type string is passed unchanged, so the detail screen
                            // receives text such as "3", not an int.
                            intent.putExtra("type", offline_type);
                            context.startActivity(intent);
                        } else if (type == 99) {//图文广告
                            Intent intent = new Intent(context, AdvertiseDetailActivity.class);
                            intent.putExtra("detailUrl", url);
                            context.startActivity(intent);
                        } else if (type == 8) {//活动报告
                            checkUserinIsReport(banner_id);
                        }

                    }
                });
            }
        }
    }
}
