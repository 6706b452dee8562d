/*
 * Shows a paged broadcast ranking list for the organization in MyApplication.organ_id, filtered by
 * a type int passed through getInstance. initData sets up an XRecyclerView with a fresh list and
 * adapter and loads page 1. After that, pull-to-refresh resets page to 1 and load-more increments
 * it, and both call requestNowMontBro. That request posts the page with a size of 20. On success
 * the parsed beans are merged into BeanList; on failure an error layout is shown, and the shared
 * page counter is the only paging state.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.BroadWordAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全园播报
 */

public class BroadcastFragment extends Fragment {

    /**
     * Argument key under which getInstance stores the type; onActivityCreated reads it back.
     */
    private static final String BROADCAST_TYPE = "broadcoast_type";
    private static final int PAGE_SIZE = 20;
    private View rootView;
    private XRecyclerView mRvBroadcast;
    /**
     * Holds the rows and is handed to the adapter, so it is changed in place and then refreshed
     * with notifyDataSetChanged.
     */
    private List<BroadcastBean> BeanList;
    private BroadWordAdapter broadMonthAdapter;
    /**
     * The default of 2 is overwritten in onActivityCreated by the value from the arguments.
     */
    private int type = 2;
    private LinearLayout emptyView;
    private LinearLayout llNetError;
    private int page =1;

    /**
     * Stores the type in the arguments bundle, which onActivityCreated reads without a null check,
     * so the fragment must be created through this factory.
     */
    public static BroadcastFragment getInstance(int type){
        BroadcastFragment fra = new BroadcastFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BROADCAST_TYPE,type);
        fra.setArguments(bundle);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction, so on re-creation it is detached from its old
        // parent, because a View can have only one parent and adding it to the new container would
        // throw IllegalStateException; the child views are looked up only on the first inflate.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.broadcast_fragment, container, false);
            mRvBroadcast = rootView.findViewById(R.id.rv_broadcast);
            emptyView = rootView.findViewById(R.id.ll_no_bro);
            llNetError = rootView.findViewById(R.id.ll_net_error);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs on every activity creation, so each pass replaces BeanList and the adapter
        // and restarts from page 1.
        type = getArguments().getInt(BROADCAST_TYPE);
        initData();
    }

    private void initData() {
        BeanList = new ArrayList<>();
        mRvBroadcast.setLayoutManager(new LinearLayoutManager(getActivity()));
        broadMonthAdapter = new BroadWordAdapter(getActivity(), BeanList);
        mRvBroadcast.setAdapter(broadMonthAdapter);

        mRvBroadcast.setPullRefreshEnabled(true);
        mRvBroadcast.setLoadingMoreEnabled(true);
        mRvBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes success clear BeanList before adding, so the
                // refreshed rows replace the old ones instead of being appended.
                page =1;
                requestNowMontBro();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is rolled back on a network error, so a
                // failed load-more retries that page on the next attempt.
                page++;
                requestNowMontBro();
            }
        });
        page =1;
        requestNowMontBro();
    }

    /**
     * Sends the current page and a size of 20 as strings (page 3 becomes "3"), with sort_key and
     * sort_rule always "1".
     */
    private void requestNowMontBro() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        params.put("type",type+"");
        params.put("page",""+page);
        params.put("size",PAGE_SIZE+"");
        params.put("sort_key","1");
        params.put("sort_rule","1");
        VolleyUtils.newPost(API.BROADCAST_RANKING_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // Both spinners are stopped and the error layout hidden before parsing, so
                    // they stop even when errcode is non-zero or parsing throws.
                    showHaveDataView();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Only the first page clears; later pages append, so page 2 adds rows 21
                        // to 40 after the first 20.
                        if (page == 1 && BeanList != null){
                            BeanList.clear();
                        }
                        Type gsontype = new TypeToken<List<BroadcastBean>>(){}.getType();
                        // The "list" field holds JSON array text, and the TypeToken keeps the
                        // element type BroadcastBean when Gson parses it.
                        String list = jsonObject.getString("list");
                        List<BroadcastBean> broadcastBeanList = new Gson().fromJson(list, gsontype);
                        BeanList.addAll(broadcastBeanList);
                        // The empty layout appears only when the first page has zero rows; an
                        // empty later page just means there is nothing more to load.
                        if (page == 1&&broadcastBeanList.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                        broadMonthAdapter.setItemType(type);
                    }
                    // Also runs when errcode is non-zero, in which case BeanList is unchanged.
                    broadMonthAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                if (page > 1) {
                    page--;
                }
                showNetErrorView();
            }
        });
    }

    private void showHaveDataView() {
        if(llNetError.getVisibility() == View.VISIBLE){
            llNetError.setVisibility(View.GONE);
        }
        mRvBroadcast.loadMoreComplete();
        mRvBroadcast.refreshComplete();
    }

    private void showNetErrorView() {
        mRvBroadcast.loadMoreComplete();
        mRvBroadcast.refreshComplete();
        // The error layout replaces the empty layout only when nothing is loaded, so rows already
        // shown stay visible after a failed load-more.
        if(emptyView.getVisibility() == View.VISIBLE){
            emptyView.setVisibility(View.GONE);
        }
        if(llNetError.getVisibility()==View.GONE&&(BeanList==null||BeanList.size()<=0)){
            llNetError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same API constant used in newPost, so pending ranking requests can be
        // cancelled once the fragment is gone.
        VolleyUtils.cancel(API.BROADCAST_RANKING_LIST);
    }
}
