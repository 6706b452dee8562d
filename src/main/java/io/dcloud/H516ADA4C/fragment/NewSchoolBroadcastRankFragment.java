/*
 * Shows a paged ranking of schools by broadcasts, with a banner giving the user's own school rank,
 * loaded from the broadcast list endpoint. onActivityCreated finds the views, attaches the
 * listeners and makes the first request. Swipe-to-refresh, the list's own refresh and load-more,
 * and a RefreshBroadcast event on the default EventBus all go through requestSchoolBro. The page
 * field is shared by all of them: refreshes reset it to 1, and each response with errcode "0"
 * advances it, so page 1 replaces the list and later pages append to it. Failed requests and parse
 * errors go to netError, which chooses between the full error layout and a toast.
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

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.BroadSchoolAdapter;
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

public class NewSchoolBroadcastRankFragment extends BaseFragment {
    View view;
    SwipeRefreshLayout srlBroadcast;
    XRecyclerView rvBroadcast;
    TextView tvMyRank;
    /**
     * Bundle key under which newInstance stores the ranking type; onActivityCreated reads it back.
     */
    private static final String ARG_TYPE = "type";
    /**
     * Next page to request, starting at 1; refreshes set it back to 1 and each errcode "0"
     * response advances it.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent as the "size" parameter.
     */
    private static int size = 20;
    /**
     * The adapter holds this same list, so it is changed in place (clear/addAll) and then
     * notifyDataSetChanged is called, never replaced.
     */
    private List<BroadcastBean> broadcastSchoolList = new ArrayList<>();
    private BroadSchoolAdapter adpater;
    private LinearLayout llNetError;
    private LinearLayout ll_no_bro;
    private TextView tvNoDataFirst, tvNoDataSecond;
    private int distance;
    private RecyclerviewScrollListener scrollListener;
    private int type = 1;// ranking type sent with the request
    /**
     * Whether the floating button is currently shown, so show and hide fire only on a change of
     * state rather than on every scroll event.
     */
    private boolean visible = true;

    /**
     * onActivityCreated reads the type from getArguments() with no null check, so the fragment
     * needs to be built here for its arguments to exist.
     */
    public static NewSchoolBroadcastRankFragment newInstance(int type) {
        NewSchoolBroadcastRankFragment fragment = new NewSchoolBroadcastRankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public NewSchoolBroadcastRankFragment() {
        // Required empty public constructor
    }

    /**
     * Optional; the scroll callback checks for null before each call, so leaving it unset only
     * means no float-button changes.
     */
    public void setScrollListener(RecyclerviewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so when the fragment's view is created again it
        // reuses it; registering inside this branch means the EventBus registration happens once,
        // matching the single unregister in onDestroy.
        if (view == null) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.frg_main_new_bro, container, false);
        }
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Overrides the default type of 1 with the value passed to newInstance; it is later sent
        // as the "type" parameter.
        type = getArguments().getInt(ARG_TYPE);
        srlBroadcast = getView().findViewById(R.id.srl_broadcast);
        srlBroadcast.setColorSchemeResources(R.color.mainColor);
        adpater = new BroadSchoolAdapter(getActivity(), broadcastSchoolList);
        rvBroadcast = getView().findViewById(R.id.rvBroadcast);
        tvMyRank = getView().findViewById(R.id.tvMyRank);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LT_11440.ttf");
        tvMyRank.setTypeface(typeFace);
        llNetError = getView().findViewById(R.id.ll_net_error);
        ll_no_bro = getView().findViewById(R.id.ll_no_bro);
        tvNoDataFirst = getView().findViewById(R.id.tv_no_data_first);
        tvNoDataSecond = getView().findViewById(R.id.tv_no_data_second);
        tvNoDataFirst.setText(R.string.current_no_school_rank);

        tvNoDataSecond.setText(R.string.last_month_no_data_second);
        rvBroadcast.setLoadingMoreProgressStyle(-1);

        rvBroadcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvBroadcast.setAdapter(adpater);
        // The list's own pull-to-refresh is off, so refreshes come from the SwipeRefreshLayout;
        // the list's onRefresh below still resets the page in the same way.
        rvBroadcast.setPullRefreshEnabled(false);
        rvBroadcast.setLoadingMoreEnabled(true);
        srlBroadcast.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 first makes the response replace the list instead of appending to
                // it.
                page = 1;
                requestSchoolBro();
            }
        });
        rvBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestSchoolBro();
            }

            @Override
            public void onLoadMore() {
                // No reset here: page has already been advanced by the last successful response,
                // so this asks for the following page.
                requestSchoolBro();
            }
        });
        rvBroadcast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The button is shown only when scrolling settles to idle while hidden, and hidden
                // on the first non-idle state while shown; dragging and then settling keeps it
                // hidden until the list goes idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !visible) {
                    if (scrollListener != null)
                        scrollListener.showFloatButton();
                    visible = true;
                } else if (newState != RecyclerView.SCROLL_STATE_IDLE && visible) {
                    if (scrollListener != null)
                        scrollListener.hideFloatButton();
                    visible = false;
                }
            }
        });
        page = 1;
        // Initial load of the first page.
        requestSchoolBro();
    }


    /**
     * All parameters are sent as strings; organ_id and user_id come from static fields on
     * MyApplication. The callbacks read page when the response arrives, not when it was sent.
     */
    private void requestSchoolBro() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id", MyApplication.user_id);
        params.put("type", type + "");
        VolleyUtils.newPost(API.BROADCAST_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // All three loading indicators are stopped before parsing, so they stop even
                    // when the errcode is not "0" or parsing throws.
                    srlBroadcast.setRefreshing(false);
                    rvBroadcast.refreshComplete();
                    rvBroadcast.loadMoreComplete();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // For any other errcode nothing else changes: the list, the page and the error
                    // layouts stay as they were.
                    if ("0".equals(errcode)) {
                        Gson gson = new Gson();
                        BroadcastPersonalRankBean mineBroadCastBean = gson.fromJson(response, BroadcastPersonalRankBean.class);
                        // The rank banner is hidden when the statistics block is missing or
                        // broadcast_times is "0"; otherwise it shows the rank, for example rank
                        // "5" with broadcast_times "12" shows the banner ending in "NO.5".
                        if (mineBroadCastBean != null && tvMyRank != null && mineBroadCastBean.getStatistic_info() != null) {
                            String rank = mineBroadCastBean.getStatistic_info().getRank();
                            String publishTime = mineBroadCastBean.getStatistic_info().getBroadcast_times();
                            if (("0").equals(publishTime)) {
                                if (tvMyRank != null) {
                                    tvMyRank.setVisibility(View.GONE);
                                }
                            } else {
                                tvMyRank.setText("您所在的学校当前排名: NO." + rank);
                                if (tvMyRank != null) {
                                    tvMyRank.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (tvMyRank != null) {
                                tvMyRank.setVisibility(View.GONE);
                            }
                        }

                        // A non-empty page replaces the list when page is 1 and otherwise appends,
                        // then hides both the empty and error layouts. An empty page 1 clears the
                        // list and shows the empty layout, while an empty later page leaves the
                        // list unchanged.
                        if (mineBroadCastBean != null && mineBroadCastBean.getList() != null && mineBroadCastBean.getList().size() > 0) {
                            if (page == 1) {
                                broadcastSchoolList.clear();
                                broadcastSchoolList.addAll(mineBroadCastBean.getList());
                            } else {
                                broadcastSchoolList.addAll(mineBroadCastBean.getList());
                            }
                            ll_no_bro.setVisibility(View.GONE);
                            llNetError.setVisibility(View.GONE);
                        } else {
                            if (page == 1) {
                                broadcastSchoolList.clear();
                                ll_no_bro.setVisibility(View.VISIBLE);
                                llNetError.setVisibility(View.GONE);
                            }
                        }
                        // Advances after every errcode "0" response, empty ones included; after an
                        // empty page 3, the next load-more asks for page 4.
                        page++;
                        adpater.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Stops the loading indicators. The full-screen error layout appears only on page 1 with an
     * empty list; otherwise the loaded rows stay and a toast is shown, so a failed load-more on
     * page 3 keeps the list intact.
     */
    private void netError() {
        srlBroadcast.setRefreshing(false);
        rvBroadcast.refreshComplete();
        rvBroadcast.loadMoreComplete();
        //网络异常
        if (page == 1 && (broadcastSchoolList == null || broadcastSchoolList.size() == 0)) {
            llNetError.setVisibility(View.VISIBLE);
            ll_no_bro.setVisibility(View.GONE);
        } else {
            showNetErrorToast();
        }
    }

    /**
     * Called through the default EventBus when a RefreshBroadcast is posted; it reloads from page
     * 1.
     */
    @Subscribe
    public void refresh(RefreshBroadcast broadcast) {
        page = 1;
        requestSchoolBro();
    }

    /**
     * Unregistering here pairs with the one registration made in onCreateView, and the VolleyUtils
     * call cancels requests under the API.BROADCAST_SCHOOL tag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VolleyUtils.cancel(API.BROADCAST_SCHOOL);
    }
}
