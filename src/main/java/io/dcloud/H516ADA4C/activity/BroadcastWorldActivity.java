/*
 * Shows a paged broadcast ranking list with three tabs, plus the current user's submission count
 * and best rank. onCreate finds the views, wires the listeners and then sends two independent
 * POSTs: the ranking list, built from the shared type and page fields, and the personal
 * statistics. A tab change or swipe-to-refresh resets page to 1 and reloads, while scrolling to
 * the end raises page and appends. A successful list reply is merged into BeanList, the list
 * object the adapter was given, followed by notifyDataSetChanged. A RefreshRepoter event on RxBus
 * reruns both requests, and the subscription and pending requests are released in onDestroy.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.BroadWordAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.event.RefreshRepoter;
import io.dcloud.H516ADA4C.util.RxBus;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

//我的播报-播报世界
public class BroadcastWorldActivity extends BaseActivity {

    /**
     * Sent as the size parameter of each ranking-list request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Same object handed to BroadWordAdapter in initData; after creation it is only changed in
     * place with clear and addAll.
     */
    private List<BroadcastBean> BeanList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private XRecyclerView lv_bro;
    private RadioGroup rg_bro;
    private TextView tv_my_broadcast;
    /**
     * Tab selector sent as the type parameter and passed to the adapter; starts at 2, the value
     * the rb_now_month button maps to.
     */
    private int type = 2;//1.周新榜  2.月本地日  3.上月周
    /**
     * 1-based page of the list: reset to 1 on a tab change or swipe refresh, raised by load-more
     * and lowered again when a request fails.
     */
    private int page = 1;
    private BroadWordAdapter broadMonthAdapter;
    private TextView tvMonthSubmit;
    private TextView tvBestRanking;
    private TextView tvBestRankingFlag;
    private ImageView iv_back;
    private TextView title;
    private TextView btnRight;
    private LinearLayout emptyView;
    private LinearLayout llNetError;
    private TextView tv_title;
    /**
     * Current RxBus subscription, replaced on each onResume and released in onDestroy.
     */
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before initData and bindListener use them, and both
        // requests need the adapter in place before their callbacks arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_world);
        initView();
        initData();
        bindListener();
        requestNowMontBro();
        requestMyDetailStatisticBro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRxBus();
    }

    /**
     * Each event reloads the list with whatever type and page currently hold, and reloads the user
     * statistics.
     */
    private void registerRxBus() {
        try {
            // Subscribes again on every onResume; the previous listener is dropped first so one
            // RefreshRepoter event triggers both requests only once.
            if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
                refreshSubscription.unsubscribe();
            }
            refreshSubscription = RxBus.getInstance().toObserverable(RefreshRepoter.class).subscribe(new Action1<RefreshRepoter>() {
                @Override
                public void call(RefreshRepoter refreshRepoter) {
                    requestNowMontBro();
                    requestMyDetailStatisticBro();
                }
            });
        } catch (Exception e) {
            // A failure while subscribing is only logged, and the activity then runs without
            // refresh events.
            e.printStackTrace();
        }
    }

    /**
     * Two refresh paths are set up: SwipeRefreshLayout handles pull-to-refresh, while
     * XRecyclerView's own pull refresh is turned off and only its load-more footer is used.
     */
    private void initData() {
        title.setText(R.string.my_broadcast);
        BeanList = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the success handler sees page 1 and clears the old
                // rows instead of appending.
                page = 1;
                requestNowMontBro();
            }
        });
        lv_bro.setLayoutManager(new LinearLayoutManager(this));
        broadMonthAdapter = new BroadWordAdapter(this, BeanList);
        lv_bro.setAdapter(broadMonthAdapter);
        lv_bro.setPullRefreshEnabled(false);
        lv_bro.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Stops any swipe spinner so only the load-more footer shows; the two flags are
                // set again on each load.
                swipeRefreshLayout.setRefreshing(false);
                lv_bro.setPullRefreshEnabled(false);
                lv_bro.setLoadingMoreEnabled(true);
                // The page number is raised before the request is sent and rolled back if the
                // request fails, so the same page is asked for on the next attempt.
                page++;
                requestNowMontBro();
                // The request is asynchronous, so this hides the footer right after sending; the
                // success handler calls loadMoreComplete again when data arrives.
                lv_bro.loadMoreComplete();
            }

        });
    }



    private void bindListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tab change sets type and the button colors, then reloads from page 1 with the swipe
        // spinner shown; the old rows stay until a successful reply clears them.
        rg_bro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_new://周新榜
                        type = 1;
                        setRadioButtonTextColorStatus(1);
                        break;
                    case R.id.rb_now_month://月本地日
                        type = 2;
                        setRadioButtonTextColorStatus(2);
                        break;
                    case R.id.rb_last_month://上月周
                        type = 3;
                        setRadioButtonTextColorStatus(3);
                        break;
                }
                page = 1;
                swipeRefreshLayout.setRefreshing(true);
                requestNowMontBro();

            }
        });
        // The my-broadcast entry stays only when MyApplication.status is exactly "2"; a null
        // status also hides it.
        if (!"2".equals(MyApplication.status)) tv_my_broadcast.setVisibility(View.GONE);
        tv_my_broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BroadcastWorldActivity.this, MineBroadCastActivity.class));
            }
        });
    }

    private void initView() {
        lv_bro = (XRecyclerView) findViewById(R.id.lv_bro);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rg_bro = (RadioGroup) findViewById(R.id.rg_bro);
        tv_my_broadcast = (TextView) findViewById(R.id.tv_my_broadcast);
        tvMonthSubmit = (TextView) findViewById(R.id.tv_month_submit_number);
        tvBestRanking = (TextView) findViewById(R.id.tv_best_rank);
        tvBestRankingFlag = (TextView) findViewById(R.id.tv_best_rank_flag);
        iv_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        title = (TextView) findViewById(R.id.tv_actionbar_title);
        btnRight = (TextView) findViewById(R.id.tvactionbar_save);
        // INVISIBLE hides the right action-bar button but keeps its space in the layout.
        btnRight.setVisibility(View.INVISIBLE);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_bro);
        // Registered as the list's empty view; showHaveDataView and showNetErrorView also change
        // its visibility directly.
        lv_bro.setEmptyView(emptyView);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);

    }

    //获取本月本地日播报, 上月日播报, 本周排行
    private void requestNowMontBro() {
        // Example: after picking rb_new and loading more twice, this sends type=1, page=3,
        // size=20.
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        params.put("type", type + "");
        params.put("page", page + "");
        params.put("size", PAGE_SIZE + "");
        params.put("sort_key", "1");
        params.put("sort_rule", "1");
        VolleyUtils.newPost(API.BROADCAST_RANKING_LIST, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // Runs before parsing, so any HTTP success hides the network-error view, even when
                // errcode is not "0".
                showHaveDataView();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Clearing only here, after a good reply for page 1, keeps the old rows
                        // visible during a tab switch or refresh; later pages append.
                        if (page == 1 && BeanList != null && BeanList.size() > 0) BeanList.clear();
                        Type gsontype = new TypeToken<List<BroadcastBean>>() {
                        }.getType();
                        // getString throws JSONException when list is missing, which skips the add
                        // and falls through to the cleanup below.
                        String list = jsonObject.getString("list");
                        Gson gson = new Gson();
                        final List<BroadcastBean> broadcastBeanList = gson.fromJson(list, gsontype);
                        BeanList.addAll(broadcastBeanList);
                        // The adapter gets the tab type together with that tab's data, so rows are
                        // laid out for the type they were fetched with.
                        broadMonthAdapter.setItemType(type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every successful reply, parsed or not, so the swipe spinner and the
                // footer stop.
                swipeRefreshLayout.setRefreshing(false);
                lv_bro.loadMoreComplete();
                broadMonthAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Rolls back the load-more increment; page 1 is left as is.
                if (page > 1) page--;
                showNetError();
                // The error layout appears only when no rows are loaded, so a failed load-more
                // keeps the existing list on screen.
                showNetErrorView();
            }
        });
    }
    //有网络时
    private void showHaveDataView() {
        swipeRefreshLayout.setRefreshing(false);
        // Shows the empty view again if a previous network error hid it.
        if (emptyView.getVisibility() == View.GONE) emptyView.setVisibility(View.VISIBLE);
        if (llNetError.getVisibility() == View.VISIBLE) llNetError.setVisibility(View.GONE);

    }

    //无网络时
    private void showNetErrorView() {
        swipeRefreshLayout.setRefreshing(false);
        // Hides the empty view so it doesn't overlap the error layout.
        if (emptyView.getVisibility() == View.VISIBLE) emptyView.setVisibility(View.GONE);
        if (llNetError.getVisibility() == View.GONE &&
                (BeanList == null || BeanList.size() <= 0))
            llNetError.setVisibility(View.VISIBLE);

    }

    //根据不同的类型修改radiobutton文字的颜色
    private void setRadioButtonTextColorStatus(int viewId) {
        // Resets all three buttons to the unselected color, then whitens the one for viewId, using
        // the same 1–3 numbering as type; any other value leaves all three unselected.
        RadioButton rbNowMonth = (RadioButton) findViewById(R.id.rb_now_month);
        RadioButton rbNew = (RadioButton) findViewById(R.id.rb_new);
        RadioButton rbLastMonth = (RadioButton) findViewById(R.id.rb_last_month);
        rbNowMonth.setTextColor(getResources().getColor(R.color.color_43c5ff));
        rbNew.setTextColor(getResources().getColor(R.color.color_43c5ff));
        rbLastMonth.setTextColor(getResources().getColor(R.color.color_43c5ff));
        switch (viewId) {
            case 1:
                rbNew.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                rbNowMonth.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                rbLastMonth.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    //获取已提交播报的数量，个人历史最佳名次
    private void requestMyDetailStatisticBro() {
        // Independent of type and page; fetched in onCreate and again on each refresh event.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.BROADCAST_RANKING, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // An empty body leaves the previous numbers on screen.
                if (response == null || response.length() <= 0) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        String presentmonth = jsonObject.optString("presentmonth");
                        String bestrank = jsonObject.optString("bestrank");
                        tvMonthSubmit.setText(" " + presentmonth + " ");
                        // A count of "0" hides the flag and shows the no-ranking text in white;
                        // otherwise, for example, presentmonth "3" and bestrank "5" show " 3 " and
                        // "NO.5" in yellow with the flag visible.
                        if ("0".equals(presentmonth)) {
                            tvBestRankingFlag.setVisibility(View.GONE);
                            tvBestRanking.setText(getResources().getString(R.string.no_ranking));
                            tvBestRanking.setTextColor(getResources().getColor(R.color.color_ffffff));
                        } else {
                            tvBestRankingFlag.setVisibility(View.VISIBLE);
                            tvBestRanking.setText("NO." + bestrank);
                            tvBestRanking.setTextColor(getResources().getColor(R.color.yellow));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Unlike the list request, a failure here changes no layout, so the old values
                // remain.
                showNetError();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Since onPause doesn't release it, the subscription stays active while another screen
        // such as MineBroadCastActivity is on top, and it is only dropped here.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        // Cancels using the same API constants the two requests were posted with.
        VolleyUtils.cancel(API.BROADCAST_RANKING_LIST);
        VolleyUtils.cancel(API.BROADCAST_RANKING);
    }

}
