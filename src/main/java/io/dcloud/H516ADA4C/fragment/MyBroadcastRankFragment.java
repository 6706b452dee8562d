/*
 * Shows a paged list of broadcast-ranking entries plus a banner with the user's own rank and
 * upload count, loaded from API.BROADCAST_LIST for the type passed through newInstance.
 * onActivityCreated binds the views, wires the listeners and makes the first request. Swipe
 * refresh, the list's load-more footer and a RefreshBroadcast event on EventBus all lead to
 * requestMyBroadcastRank. The shared page counter decides whether a response replaces or extends
 * broadcastBeans, which the adapter reads directly. netError picks a full-screen error or a toast
 * depending on whether rows are already listed, and scrolling shows or hides a floating button
 * through an optional listener.
 */
package io.dcloud.H516ADA4C.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.MyRankBroadcastAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.BroadcastPersonalRankBean;
import io.dcloud.H516ADA4C.event.RefreshBroadcast;
import io.dcloud.H516ADA4C.listener.RecyclerviewScrollListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Description:上传播报排名
 */
public class MyBroadcastRankFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";//上传排名加载类型


    /**
     * Next page to request, 1-based; reset to 1 for a refresh and advanced only after a response
     * with errcode "0", so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size sent with every request; it is static, so all instances share it.
     */
    private static int size = 20;
    XRecyclerView rvBroadcast;
    SwipeRefreshLayout srlBroadcast;
    TextView tvMyRank;
    View view;
    private LinearLayout llNetError;
    private LinearLayout ll_no_bro;
    private TextView tvNoDataFirst;
    private TextView tvNoDataSecond;
    /**
     * Optional and may stay null, in which case scroll changes only update the visible flag.
     */
    private RecyclerviewScrollListener scrollListener;
    /**
     * Handed by reference to the adapter, so clearing or appending here and then calling
     * notifyDataSetChanged is how the list on screen changes.
     */
    private List<BroadcastBean> broadcastBeans = new ArrayList<>();

    private MyRankBroadcastAdpater adpater;


    /**
     * Ranking type sent to the server; the default 1 is overwritten from the arguments in
     * onActivityCreated.
     */
    private int type = 1;

    /**
     * Stores type in the argument bundle so it survives fragment recreation; onActivityCreated
     * reads it back with getArguments(), which fails on a fragment created without arguments.
     */
    public static MyBroadcastRankFragment newInstance(int type) {
        MyBroadcastRankFragment fragment = new MyBroadcastRankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    public void setScrollListener(RecyclerviewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so inflation and the EventBus registration
        // happen once per instance; a second register of the same subscriber would throw, and
        // onDestroy undoes this one.
        if (view == null) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.frg_main_new_bro, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type = getArguments().getInt(ARG_TYPE);
        rvBroadcast = (XRecyclerView) getView().findViewById(R.id.rvBroadcast);
        srlBroadcast = (SwipeRefreshLayout) getView().findViewById(R.id.srl_broadcast);
        srlBroadcast.setColorSchemeResources(R.color.mainColor);
        llNetError= (LinearLayout) getView().findViewById(R.id.ll_net_error);
        ll_no_bro= (LinearLayout) getView().findViewById(R.id.ll_no_bro);
        tvNoDataFirst = (TextView) getView().findViewById(R.id.tv_no_data_first);
        tvNoDataSecond = (TextView) getView().findViewById(R.id.tv_no_data_second);
        tvNoDataFirst.setText(R.string.new_month_no_data_first);
        tvNoDataSecond.setText(R.string.new_month_no_data_second);
        tvMyRank = (TextView) getView().findViewById(R.id.tvMyRank);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMyRank.getLayoutParams();
        // Stretches the rank banner to the full screen width reported by ScreenUtil.
        params.width = ScreenUtil.screenWidth;
        tvMyRank.setLayoutParams(params);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LT_11440.ttf");
        tvMyRank.setTypeface(typeFace);
        adpater = new MyRankBroadcastAdpater(getActivity(), broadcastBeans);
        rvBroadcast.setLoadingMoreProgressStyle(-1);
        rvBroadcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvBroadcast.setAdapter(adpater);
        // Pull-to-refresh comes from the surrounding SwipeRefreshLayout, so the list's own is
        // turned off and only its load-more footer is used.
        rvBroadcast.setPullRefreshEnabled(false);
        rvBroadcast.setLoadingMoreEnabled(true);
        srlBroadcast.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestMyBroadcastRank();
            }
        });
        rvBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestMyBroadcastRank();
            }

            @Override
            public void onLoadMore() {
                // No reset here: page already points past the last page received, e.g. 3 after
                // pages 1 and 2 have loaded.
                requestMyBroadcastRank();
            }
        });

        rvBroadcast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // visible makes each change fire once: the first non-idle state hides the button
                // and the return to idle shows it, so repeated dragging or settling states don't
                // call the listener again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && visible) {
                    if (scrollListener != null) {
                        scrollListener.hideFloatButton();
                    }
                    visible = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !visible) {
                    if (scrollListener != null) {
                        scrollListener.showFloatButton();
                    }
                    visible = true;
                }
            }
        });

        // First load, made only after the views and listeners exist, since the response handler
        // uses them.
        page = 1;
        requestMyBroadcastRank();
    }
    /**
     * Starts true, matching a floating button that is shown before any scrolling.
     */
    private boolean visible = true;

    //我要上传排名--排名
    private void requestMyBroadcastRank() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id", MyApplication.user_id);
        params.put("type", type + "");

        VolleyUtils.newPost(API.BROADCAST_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Both loading indicators are stopped before parsing, so they end even when
                    // errcode is not "0" or parsing throws.
                    srlBroadcast.setRefreshing(false);
                    rvBroadcast.refreshComplete();//刷新
                    rvBroadcast.loadMoreComplete();//加载更多
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    // Any other errcode leaves the list, the views and page unchanged.
                    if ("0".equals(errcode)) {
                        BroadcastPersonalRankBean mineBroadCastBean = new Gson().fromJson(response, BroadcastPersonalRankBean.class);
                        if (mineBroadCastBean != null && mineBroadCastBean.getList() != null && mineBroadCastBean.getList().size() > 0) {
                            // Page 1 replaces the rows so a refresh doesn't duplicate them; later
                            // pages append.
                            if (page == 1) {
                                broadcastBeans.clear();
                                broadcastBeans.addAll(mineBroadCastBean.getList());
                            } else {
                                broadcastBeans.addAll(mineBroadCastBean.getList());
                            }
                            tvMyRank.setVisibility(View.VISIBLE);
                            ll_no_bro.setVisibility(View.GONE);
                            llNetError.setVisibility(View.GONE);

                        } else {//暂无数据

                            // An empty page hides the banner; only on page 1 is the list also
                            // cleared and the empty-state view shown, while an empty later page
                            // keeps the rows already loaded.
                            tvMyRank.setVisibility(View.GONE);
                            if (page == 1) {
                                broadcastBeans.clear();
                                ll_no_bro.setVisibility(View.VISIBLE);
                                llNetError.setVisibility(View.GONE);

                            } else {
                                llNetError.setVisibility(View.GONE);

                            }
                        }

                        BroadcastPersonalRankBean.StatisticInfoBean statistic = null;
                        if (mineBroadCastBean!=null){
                            statistic = mineBroadCastBean.getStatistic_info();
                        }
                        if (mineBroadCastBean.getStatistic_info() != null) {
                            String publishTime = mineBroadCastBean.getStatistic_info().getBroadcast_times();
                            String rank = mineBroadCastBean.getStatistic_info().getRank();
                            // A count of "0" shows the fixed not-yet-published text; otherwise,
                            // e.g., rank 5 with 12 uploads fills in NO.5 and 12 in the sentence.
                            if (!"0".equals(publishTime)) {
                                tvMyRank.setText("当前排名: NO." + rank + "  您当前共上传了" + publishTime + "篇播报" + "，加油！");
                            } else {
                                tvMyRank.setText(R.string.your_not_publish);
                            }
                        }
                        adpater.notifyDataSetChanged();
                        // Advances even when the page came back empty, so the next load-more asks
                        // for the following page.
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled the same way as a network failure.
                    netError();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                netError();

            }
        });
    }

    private void netError() {
        srlBroadcast.setRefreshing(false);
        rvBroadcast.refreshComplete();//刷新
        rvBroadcast.loadMoreComplete();//加载更多
        // The full-screen error appears only when nothing is listed; e.g. a failed refresh after
        // page was reset to 1, with rows still in the list, falls through to the toast and keeps
        // those rows.
        if (page == 1 && (broadcastBeans == null || broadcastBeans.size() == 0)) {//无网络是否显示
            llNetError.setVisibility(View.VISIBLE);
            ll_no_bro.setVisibility(View.GONE);
            tvMyRank.setVisibility(View.GONE);
        } else {
            showNetErrorToast();
        }
    }

    @Subscribe
    public void refresh(RefreshBroadcast broadcast) {
        page = 1;
        requestMyBroadcastRank();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyUtils.cancel(API.BROADCAST_MINE);
        // Pairs with the one-time registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
