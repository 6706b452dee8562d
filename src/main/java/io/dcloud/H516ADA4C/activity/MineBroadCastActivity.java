/*
 * Shows the broadcasts of the user whose id is in MyApplication.user_id as a paged list, with a
 * swipe-to-refresh header, a load-more footer and two statistic counters. initView creates the
 * shared list mDatas, hands it to BroadCastMineAdapter, then requests page 1. getMyBroadCast posts
 * user_id, page and size to API.BROADCAST_MINE. Its callback then replaces or extends mDatas
 * depending on the page and refreshes the adapter. Refresh, load-more and both callbacks share the
 * field page, and the callbacks read it to decide whether to clear the list or step back after a
 * failure.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.BroadCastMineAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.MineBroadCastBean;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的广播
 */
public class MineBroadCastActivity extends BaseActivity {

    @BindView(R.id.iv_broadcast_bg)
    ImageView ivBroadcastBg;
    @BindView(R.id.tv_article_count)
    TextView tvArticleCount;
    @BindView(R.id.recycle_broadcast)
    XRecyclerView recycleBroadcast;
    @BindView(R.id.refresh_delete_ppt)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.iv_broadcast_publish)
    ImageView ivBroadcastPublish;

    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionbarBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.tvactionbar_save)
    TextView tvactionbarSave;

    @BindView(R.id.rl_actionbar_main)
    RelativeLayout rlActionbarMain;
    @BindView(R.id.ll_actionbar)
    LinearLayout llActionbar;
    @BindView(R.id.broadcast_times)
    TextView broadcastTimes;
    @BindView(R.id.broadcast_publictimes)
    TextView broadcastPublictimes;

    /**
     * Sent as the size parameter, so each request asks for ten items per page; it is a String
     * because the request parameters travel in a String map.
     */
    private static final String PAGE_SIZE = "10";
    @BindView(R.id.ll_no_bro)
    LinearLayout ll_no_bro;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    /**
     * Current 1-based page number, 0 only until the first getDataFromServer call sets it to 1;
     * refresh resets it to 1, load-more raises it and a failed load-more can lower it again.
     */
    private int page = 0;
    private BroadCastMineAdapter mineAdapter;
    /**
     * Created and shown in initView; showHaveDataView and showNetErrorView each dismiss it if it
     * is still showing.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_minebroadcast_main);
        // Binding must follow setContentView because the generated binding looks views up in the
        // inflated layout; until it runs every @BindView field is null.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvActionbarTitle.setText(getResources().getString(R.string.title_broadcast_mine));
        tvActionbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvactionbarSave.setVisibility(View.INVISIBLE);


        loadingDialog = LoadingDialogUtil.getLoadingDialog(MineBroadCastActivity.this);
        loadingDialog.show();
        // Must exist before initSwipeRefreshAndXrecycleView, which passes this same instance to
        // the adapter; afterwards it is only cleared and appended to, never reassigned.
        mDatas = new ArrayList<>();


        //初始化控件
        initSwipeRefreshAndXrecycleView();
        //从服务器获取数据
        getDataFromServer();
    }

    /**
     * Holds every loaded page in order; showNetErrorView checks whether it is empty to decide
     * whether to show the network-error layout.
     */
    private List<BroadcastBean> mDatas;

    /**
     * Both ids are routed here by the generated binding; coming back from NewBroadActivity
     * triggers onResume, which reloads page 1.
     */
    @OnClick({R.id.iv_actionbar_back, R.id.iv_broadcast_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_broadcast_publish:
                Intent intent = new Intent(MineBroadCastActivity.this, NewBroadActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts over from the first page; called from initView and from every onResume.
     */
    private void getDataFromServer() {
        page = 1;
        getMyBroadCast();
    }

    private void initSwipeRefreshAndXrecycleView() {

        swipeRefresh.setColorSchemeResources(R.color.mainColor);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getMyBroadCast();
            }
        });

        mineAdapter = new BroadCastMineAdapter(this, mDatas);
        recycleBroadcast.setLoadingMoreProgressStyle(-1);
        LinearLayoutManager manager = new LinearLayoutManager(MineBroadCastActivity.this);
        recycleBroadcast.setLayoutManager(manager);
        recycleBroadcast.setAdapter(mineAdapter);
        recycleBroadcast.setEmptyView(ll_no_bro);
        // Pull-to-refresh is handled by the surrounding SwipeRefreshLayout, so the XRecyclerView's
        // own onRefresh below stays empty and only its load-more footer is used.
        recycleBroadcast.setPullRefreshEnabled(false);
        recycleBroadcast.setLoadingMoreEnabled(true);

        recycleBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent. If the request fails, the error
                // callback steps it back, so the next load-more retries the same page.
                page++;
                getMyBroadCast();
                // Called as soon as the request is queued, without waiting for the response; the
                // success callback calls it again once data arrives.
                recycleBroadcast.loadMoreComplete();
            }
        });
    }

    private void getMyBroadCast() {

        HashMap<String, String> params = new HashMap<>();
        String user_id = MyApplication.user_id;
        params.put("user_id", user_id);
        params.put("page", page + "");
        // Snapshot of the page this request asks for, so the error callback can tell whether page
        // has moved on. Example: load-more sends page 3, then a swipe refresh sets page to 1
        // before the failure arrives; page is 1, not 3, so the error callback leaves it alone.
        final int requestedPage = page;
        params.put("size", PAGE_SIZE);
        VolleyUtils.newPost(API.BROADCAST_MINE, params, null, new VolleyListener() {
            @Override
            public void success(String response) {
                // A null or empty body skips parsing but still falls through to the adapter
                // refresh and the spinner resets below.
                if (response != null && response.length() > 0) {
                    showHaveDataView();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        // Any errcode other than "0" leaves mDatas and the counters unchanged.
                        if ("0".equals(errcode)) {
                            Gson gson = new Gson();
                            MineBroadCastBean mineBroadCastBean = gson.fromJson(response, MineBroadCastBean.class);
                            // Checks the field page as it stands when the response arrives, not
                            // requestedPage: page 1 replaces the list, higher pages are appended.
                            if (page == 1) {
                                mDatas.clear();
                            }
                            if (mineBroadCastBean.getList() != null && mineBroadCastBean.getList().size() > 0) {
                                for (BroadcastBean listBean : mineBroadCastBean.getList()) {
                                    mDatas.add(listBean);
                                }
                            } else {
                                // Reached when a page after the first comes back empty or without
                                // a list; the toast shows the load_success string, while an empty
                                // first page just leaves the list cleared.
                                if (page > 1 && (mineBroadCastBean.getList() == null || mineBroadCastBean.getList().size() == 0)) {
                                    ToastUtils.getInstance().show(MineBroadCastActivity.this,getResources().getString(R.string.load_success));
                                }
                            }

                            MineBroadCastBean.StatisticBean statistic = mineBroadCastBean.getStatistic();
                            if (statistic != null) {
                                // The first counter is padded with a space on both sides, the
                                // second only on the left.
                                broadcastTimes.setText(" " + statistic.getBroadcast_times() + " ");
                                broadcastPublictimes.setText(" " + statistic.getBroadcast_public_times());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every success callback, including empty bodies and non-zero errcodes, so
                // the refresh spinner and load-more footer are reset each time.
                mineAdapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);   //刷新控件
                recycleBroadcast.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Undoes the onLoadMore increment only for pages above 1 and only if nothing has
                // changed page since. Example: load-more moves page from 2 to 3 and the request
                // fails; page equals requestedPage 3, so it drops back to 2 and the next load-more
                // asks for 3 again.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                }
                showNetErrorView();
                showNetError();

            }
        });
    }

    /**
     * Called for any non-empty response before errcode is checked, so even a non-zero errcode
     * hides the loading dialog and the network-error layout.
     */
    private void showHaveDataView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        swipeRefresh.setRefreshing(false); //刷新控件
        // Makes the no-broadcast layout visible again after showNetErrorView hid it; it is also
        // registered as the recycler's empty view.
        if (ll_no_bro.getVisibility() == View.GONE) {
            ll_no_bro.setVisibility(View.VISIBLE);
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty-list layout and shows the network-error layout only when nothing is loaded
     * yet, so a failed load-more keeps the items already on screen.
     */
    private void showNetErrorView() {
        swipeRefresh.setRefreshing(false); //刷新控件
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (ll_no_bro.getVisibility() == View.VISIBLE) {
            ll_no_bro.setVisibility(View.GONE);
        }
        //判断默认页是否显示
        if (llNetError.getVisibility() == View.GONE && (mDatas == null || mDatas.size() <= 0)) {
            llNetError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on first display this repeats the request initView made;
        // on later resumes it reloads from page 1, and the response clears any extra pages from
        // mDatas.
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks VolleyUtils to cancel using the same API.BROADCAST_MINE key that getMyBroadCast
        // posts to.
        VolleyUtils.cancel(API.BROADCAST_MINE);
    }
}
