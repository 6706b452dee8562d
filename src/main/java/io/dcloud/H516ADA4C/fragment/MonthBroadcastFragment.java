/*
 * Shows one paged list of broadcasts, chosen by the "type" argument, with empty and network-error
 * states, a personal-rank banner for type 5, and float-button hide/show on scroll.
 * requestNowMontBro posts page, size, organ, user and type. The reply is parsed as a
 * BroadcastPersonalRankBean: page 1 replaces broadcastBeans, later pages append, and page then
 * advances. broadcastBeans is the list the adapter reads, so every change is followed by
 * notifyDataSetChanged. A RefreshBroadcast event restarts from page 1. A RefreshBroadcastItem
 * event refetches a single broadcast and swaps it into the list in place.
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
import io.dcloud.H516ADA4C.adapter.NewNowBroadcastAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.BroadcastPersonalRankBean;
import io.dcloud.H516ADA4C.event.RefreshBroadcast;
import io.dcloud.H516ADA4C.event.RefreshBroadcastItem;
import io.dcloud.H516ADA4C.listener.RecyclerviewScrollListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthBroadcastFragment extends BaseFragment{
    private static final String ARG_TYPE = "type";

    /**
     * XRecyclerView supplies load-more at the bottom; pull-to-refresh comes from the surrounding
     * SwipeRefreshLayout.
     */
    XRecyclerView rvBroadcast;
    SwipeRefreshLayout srlBroadcast;

    View view;

    /**
     * Defaults to 1 until onActivityCreated reads the argument; it is sent with each request and
     * picks the adapter layout and empty-state text.
     */
    private int type = 1;
    /**
     * 1-based number of the next page to fetch; it is reset to 1 on any refresh and incremented
     * after each successful response.
     */
    private int page = 1;
    /**
     * Static, so every instance requests 20 items per page.
     */
    private static   int size = 20;

    private NewNowBroadcastAdpater adpater;

    /**
     * Handed to the adapter by reference, so it must be mutated in place rather than reassigned.
     */
    private List<BroadcastBean> broadcastBeans = new ArrayList<>();
    private LinearLayout llNetError;

    private LinearLayout ll_no_bro;
    private TextView tvNoDataFirst,tvNoDataSecond;

    private RecyclerviewScrollListener scrollListener;

    public void setScrollListener(RecyclerviewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    TextView tvMyRank;

    /**
     * Whether the float button is currently shown, so show/hide fire only on a change rather than
     * on every scroll-state callback.
     */
    private boolean visible = true;

    public static MonthBroadcastFragment newInstance(int type) {
        MonthBroadcastFragment fragment = new MonthBroadcastFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated, and EventBus
        // registration happens only on the first inflation. This matches the single unregister in
        // onDestroy.
        if (view == null) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.frg_main_new_bro, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created without them fails here.
        type = getArguments().getInt(ARG_TYPE);
        rvBroadcast = (XRecyclerView) getView().findViewById(R.id.rvBroadcast);
        srlBroadcast = (SwipeRefreshLayout) getView().findViewById(R.id.srl_broadcast);
        srlBroadcast.setColorSchemeResources(R.color.mainColor);

        llNetError = (LinearLayout) getView().findViewById(R.id.ll_net_error);
        ll_no_bro = (LinearLayout) getView().findViewById(R.id.ll_no_bro);
        tvNoDataFirst = (TextView) getView().findViewById(R.id.tv_no_data_first);
        tvNoDataSecond = (TextView)getView().findViewById(R.id.tv_no_data_second);

        tvMyRank = (TextView)getView().findViewById(R.id.tvMyRank);

        // Only type 5 (last month, going by its texts) shows the rank banner, stretched to full
        // screen width in a bundled font.
        if(type==5){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tvMyRank.getLayoutParams();
            params.width= ScreenUtil.screenWidth;
            tvMyRank.setLayoutParams(params);
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LT_11440.ttf");
            tvMyRank.setTypeface(typeFace);
            tvMyRank.setVisibility(View.VISIBLE);
        }else{
            tvMyRank.setVisibility(View.GONE);
        }
        // Types other than 1, 2 and 5 keep the layout's default empty-state text.
        if (type==1){
            tvNoDataFirst.setText(R.string.new_month_no_data_first);
            tvNoDataSecond.setText(R.string.new_month_no_data_second);
        }else if(type==2){
            tvNoDataFirst.setText(R.string.now_broadcast_no_data_display_first);
            tvNoDataSecond.setText(R.string.now_broadcast_no_data_display_second);
        }else if(type==5){
            tvNoDataFirst.setText(R.string.last_month_no_data_first);
            tvNoDataSecond.setText(R.string.last_month_no_data_second);
        }

        adpater = new NewNowBroadcastAdpater(getActivity(), broadcastBeans,type);
        rvBroadcast.setLoadingMoreProgressStyle(-1);
        rvBroadcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvBroadcast.setAdapter(adpater);
        // XRecyclerView's own pull-refresh is off so it does not compete with SwipeRefreshLayout;
        // only its load-more is used.
        rvBroadcast.setPullRefreshEnabled(false);
        rvBroadcast.setLoadingMoreEnabled(true);
        srlBroadcast.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                requestNowMontBro();
            }
        });
        rvBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                requestNowMontBro();
            }
            @Override
            public void onLoadMore() {
                // Load-more does not touch page; page already points past the last page loaded.
                requestNowMontBro();
            }
        });
        page=1;
        requestNowMontBro();

        rvBroadcast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state (dragging or settling) hides the button, and returning to
                // idle shows it again.
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&!visible){
                    if(scrollListener!=null){
                        scrollListener.showFloatButton();
                    }
                    visible = true;
                }else if(newState!=RecyclerView.SCROLL_STATE_IDLE&&visible){
                    if(scrollListener!=null){
                        scrollListener.hideFloatButton();
                    }
                    visible = false;
                }
            }
        });
    }

    private void requestNowMontBro(){
        HashMap<String, String> params = new HashMap<>();
        // Values are sent as strings; organ_id and user_id come from global application state.
        params.put("page",""+page);
        params.put("size",""+size);
        params.put("organ_id",MyApplication.organ_id);
        params.put("user_id",MyApplication.user_id);
        params.put("type",""+type);

        VolleyUtils.newPost(API.BROADCAST_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Every indicator stops before parsing, whatever the result; a non-"0" errcode
                    // then changes nothing, and page does not advance.
                    srlBroadcast.setRefreshing(false);
                    rvBroadcast.refreshComplete();
                    rvBroadcast.loadMoreComplete();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        BroadcastPersonalRankBean mineBroadCastBean= new Gson().fromJson(response,BroadcastPersonalRankBean.class);

                        // Banner text is set for any type, but only type 5 makes it visible. For
                        // example, broadcast_times "0" gives the "no publish last month" text, and
                        // rank "3" gives "NO.3".
                        if(mineBroadCastBean!=null&&tvMyRank!=null&&mineBroadCastBean.getStatistic_info()!=null){
                            if(type==5){
                                tvMyRank.setVisibility(View.VISIBLE);
                            }
                            String rank = mineBroadCastBean.getStatistic_info().getRank();
                            String publishTime = mineBroadCastBean.getStatistic_info().getBroadcast_times();
                            if("0".equals(publishTime)){
                                tvMyRank.setText(R.string.your_last_month_no_publish);
                            }else{
                                tvMyRank.setText("您的播报最佳排名是: NO."+rank);
                            }
                        }else{
                            tvMyRank.setVisibility(View.GONE);
                        }

                        // An empty page 1 clears the list and shows the no-data view. An empty
                        // later page only hides the error view and keeps what is loaded.
                        if(mineBroadCastBean==null||mineBroadCastBean.getList()==null||mineBroadCastBean.getList().size()<=0){
                            if(page==1){
                                broadcastBeans.clear();
                                ll_no_bro.setVisibility(View.VISIBLE);
                                llNetError.setVisibility(View.GONE);
                            }else{
                                llNetError.setVisibility(View.GONE);
                            }
                        }else{
                            // Page 1 replaces the list so a refresh drops stale items; later pages
                            // append.
                            if(page==1){
                                broadcastBeans.clear();
                                broadcastBeans.addAll(mineBroadCastBean.getList());
                            }else{
                                broadcastBeans.addAll(mineBroadCastBean.getList());
                            }
                            ll_no_bro.setVisibility(View.GONE);
                            llNetError.setVisibility(View.GONE);
                        }
                        adpater.notifyDataSetChanged();
                        // Advances even after an empty page: if page 3 returns nothing, the next
                        // load-more asks for page 4.
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is handled like a network failure.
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
    @Subscribe
    public void changeBroadcsatDataRefresh(RefreshBroadcastItem broadcastItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("broadcast_id", broadcastItem.broadcastId);
        params.put("type", "" + type);
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.SINGLE_BROADCAST_DETAIL_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        BroadcastBean broadcastSingleBean = new Gson().fromJson(response, BroadcastBean.class);
                        if (broadcastSingleBean != null && broadcastBeans != null) {
                            for (int i = 0; i < broadcastBeans.size(); i++) {
                                BroadcastBean broadcastBean = broadcastBeans.get(i);

                                if(broadcastBean.getBroadcast_id().equals(broadcastSingleBean.getBroadcast_id())){
                                    broadcastBeans.set(i,broadcastSingleBean);
                                    adpater.notifyDataSetChanged();
                                    break;
                                }
                            }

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

    private void netError() {
        srlBroadcast.setRefreshing(false);
        rvBroadcast.refreshComplete();
        rvBroadcast.loadMoreComplete();
        // The full error view appears only when nothing is loaded on page 1, that is before the
        // first success or after a refresh that emptied the list. Otherwise a toast is shown and
        // the current items stay.
        if (page == 1&&(broadcastBeans==null||broadcastBeans.size()==0)) {
            llNetError.setVisibility(View.VISIBLE);
            ll_no_bro.setVisibility(View.GONE);
            tvMyRank.setVisibility(View.GONE);
        } else {
            showNetErrorToast();
        }
    }

    @Subscribe
    public void refresh(RefreshBroadcast broadcast) {
        // Resetting page first makes the response replace the list instead of appending to it.
        page = 1;
        requestNowMontBro();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks VolleyUtils to cancel requests for the ranking-list and single-detail endpoints,
        // then unregisters from EventBus to match the registration in onCreateView.
        VolleyUtils.cancel(API.BROADCAST_RANKING_LIST);
        VolleyUtils.cancel(API.SINGLE_BROADCAST_DETAIL_INFO);
        EventBus.getDefault().unregister(this);
    }
}
