/*
 * Loads a paged list from API.MAIN_PARLOR for the current organisation and the type passed in the
 * arguments. The results go into goodsMallLists, which backs the adapter. Swipe-to-refresh resets
 * page to 1 and load-more increments it, and both go through requestMall. Its callbacks clear the
 * list for page 1, append for later pages, and roll page back when a later page fails. The same
 * callbacks switch the spinner, the empty view and the network-error view.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ActiveIntroduceAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of BetterFragment: the current organisation's goods of one type (argument "type": "2",
 * "3" or "4"), from MAIN_PARLOR, paged, listed with ActiveIntroduceAdpater.
 */
public class MallFragment extends BaseFragment {
    @BindView(R.id.rv_business_city)
    XRecyclerView rv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ll_business_city_nodata)
    LinearLayout llBusinessCityNodata;
    @BindView(R.id.ll_business_city_hasdata)
    LinearLayout llBusinessCityHasData;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;

    private ActiveIntroduceAdpater adapter;
    /**
     * Owned by this fragment and shared with the adapter by reference. It is changed in place,
     * followed by notifyDataSetChanged, and is never replaced.
     */
    private List<ParlorBean.ProleList> goodsMallLists = new ArrayList<>();
    /**
     * Next page to request, counted from 1. Each page asks for size (10) items.
     */
    private int page = 1;
    private int size = 10;
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, type stays null.
            type = getArguments().getString("type");
        }
        adapter = new ActiveIntroduceAdpater(getActivity(), goodsMallLists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list's own pull-to-refresh is off, so refresh comes only from the SwipeRefreshLayout
        // and the onRefresh below is left empty.
        rv.setPullRefreshEnabled(false);
        srl.setColorSchemeResources(R.color.mainColor, R.color.pink);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestMall();
            }
        });
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                requestMall();
            }
        });
        page = 1;
        requestMall();
    }

    @Override
    public void onDestroy() {
        // Cancels pending MAIN_PARLOR requests before the fragment and its views go away.
        VolleyUtils.cancel(API.MAIN_PARLOR);
        super.onDestroy();
    }

    private void requestMall() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        params.put("type", type);
        params.put("page", "" + page);
        params.put("size", "" + size);
        // Captured so the callback acts on the page this request asked for, even if page changed
        // before the reply arrived. Example: load-more sets page to 3, then a refresh sets it to
        // 1. The late reply for page 3 appends rather than clears, and the rollback checks below
        // do nothing because page is no longer 3.
        final int requestedPage = page;
        VolleyUtils.newPost(API.MAIN_PARLOR, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                spinKit.setVisibility(View.GONE);
                srl.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.optString("errcode"))) {
                        llNetError.setVisibility(View.GONE);
                        ParlorBean parlor = new Gson().fromJson(response, ParlorBean.class);
                        // Page 1 replaces the list; later pages append to it.
                        if (requestedPage == 1) {
                            goodsMallLists.clear();
                        }
                        if (parlor.getList() != null) {
                            goodsMallLists.addAll(parlor.getList());
                        }
                        llBusinessCityNodata.setVisibility(goodsMallLists.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    } else if (page == requestedPage && page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every reply, including one that fails to parse, so the load-more
                // footer always stops.
                rv.loadMoreComplete();
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                spinKit.setVisibility(View.GONE);
                srl.setRefreshing(false);
                rv.loadMoreComplete();
                if (page == requestedPage && page > 1) {
                    page--;
                }
                // With nothing listed yet, the full-page error view replaces the content. With
                // items already shown, they stay and only a toast appears.
                if (goodsMallLists.size() == 0) {
                    llNetError.setVisibility(View.VISIBLE);
                    llBusinessCityNodata.setVisibility(View.GONE);
                } else {
                    showNetErrorToast();
                }
            }
        });
    }
}
