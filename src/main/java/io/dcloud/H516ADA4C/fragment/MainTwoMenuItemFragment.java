/*
 * Shows one category's list of items, fetched by POST from API.MAIN_PARLOR in pages of ten and
 * filtered by the application's organ id. getInstance stores the category id in the arguments, and
 * onViewCreated reads it, wires the adapter and the two loading gestures, creates gson and makes
 * the first request. Swipe-to-refresh and the update event reset page to 1, while scrolling to the
 * end advances it. Each reply either replaces the rows (page 1) or appends to them, then switches
 * the no-data and network-error panels. The page each request was sent for is kept so that replies
 * to outdated pages can be ignored.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ActiveIntroduceAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.event.UpdateBetterFragmentEvent;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainTwoMenuItemFragment extends Fragment {
    @BindView(R.id.rv_business_city)
    XRecyclerView rv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ll_business_city_nodata)
    LinearLayout llBusinessCityNodata;
    @BindView(R.id.spin_kit)
    LinearLayout spinKit;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;

    private ActiveIntroduceAdpater adapter;
    /**
     * Rows are cleared and appended in place, never reassigned. The adapter is built from this
     * list in onViewCreated and notified after each accepted reply, and netError checks it to
     * choose between a panel and a toast.
     */
    private List<ParlorBean.ProleList> goodsMallLists = new ArrayList<>();
    /**
     * Page currently wanted, starting at 1. Load-more raises it by one, refresh and the update
     * event set it back to 1, and a failed request for a later page lowers it again.
     */
    private int page=1;
    private int size = 10;
    private static String CARDKEY = "id";
    private Gson gson;
    private static final int RESULT_CODE_GROUP = 102;
    /**
     * Sent as cat_id with every request. It stays 0 when the fragment has no arguments.
     */
    private int cardId;

    /**
     * The type passed in is stored under CARDKEY and read back into cardId in onViewCreated,
     * before the first request is sent.
     */
    public static MainTwoMenuItemFragment getInstance(int type) {
        MainTwoMenuItemFragment fra = new MainTwoMenuItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CARDKEY, type);
        fra.setArguments(bundle);
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_city,container,false);
        ButterKnife.bind(this,view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists. Such an event is ignored (gson is still null); onViewCreated makes the first
        // request itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        VolleyUtils.cancel(API.MAIN_PARLOR);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUpdateBetterFragmentEvent(UpdateBetterFragmentEvent event) {
        if (gson == null) {
            return;
        }
        // With page 1 the reply clears the old rows, so the list reloads from the start.
        page = 1;
        preRequestMall();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ActiveIntroduceAdpater(getActivity(),goodsMallLists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        srl.setColorSchemeResources(R.color.mainColor,R.color.pink);
        // Pulling down is handled by the surrounding SwipeRefreshLayout, which is why the
        // XRecyclerView's own onRefresh is left empty.
        rv.setPullRefreshEnabled(false);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                size = 10;
                preRequestMall();
            }
        });

        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request and rolled back on a network error, so the
                // next load-more asks for the same page again.
                page ++;
                preRequestMall();
            }
        });
        if (getArguments() != null) {
            cardId = getArguments().getInt(CARDKEY);
        }
        // Page 1 makes the first reply replace the list rather than append to it.
        page = 1;
        // gson is set only here, so the event handler treats a non-null gson as a sign that the
        // view and adapter exist.
        gson = new Gson();
        preRequestMall();
    }

    private void preRequestMall() {
        // organ_id is read from MyApplication on every call, so a changed value is used by the
        // next request.
        String organ_id = MyApplication.organ_id;
        requestActive(organ_id);
    }

    private void requestActive(String area_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", area_id);
        params.put("cat_id",  ""+cardId);
        params.put("page", ""+page);
        params.put("size", ""+size);
        // requestPage keeps the page this request was sent for, and the callbacks compare it with
        // the current page. Example: page 3 is requested, then a refresh sets page to 1 before the
        // reply arrives. Since 3 > 1 the reply is dropped. A page-1 reply that arrives after page
        // has moved to 2 is still accepted (1 <= 2), and it clears the list.
        final int requestPage = page;
        VolleyUtils.newPost(API.MAIN_PARLOR, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                if (spinKit.getVisibility() == View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                try {
                    srl.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // A nonzero errcode or an outdated page leaves the rows untouched.
                    // loadMoreComplete below still runs, so the footer stops loading.
                    if ("0".equals(errcode) && requestPage <= page) {
                        if (llNetError.getVisibility() == View.VISIBLE) {
                            llNetError.setVisibility(View.GONE);
                        }
                        ParlorBean headLine = gson.fromJson(response, ParlorBean.class);
                        if (requestPage == 1)
                            goodsMallLists.clear();
                        List<ParlorBean.ProleList> lists = headLine.getList();
                        if (lists != null)
                            goodsMallLists.addAll(lists);
                        // The no-data panel appears only for an empty first page. An empty later
                        // page just keeps the rows already shown.
                        if (requestPage == 1 && (goodsMallLists == null || goodsMallLists.size() == 0)) {
                            llBusinessCityNodata.setVisibility(View.VISIBLE);
                        } else {
                            llBusinessCityNodata.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    rv.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // The rollback applies only if no refresh or further load-more has changed page
                // since sending, and never below 1. Example: page 2 fails while page is still 2,
                // so page drops back to 1.
                if (page == requestPage && page > 1) {
                    page--;
                }
                netError();
                rv.loadMoreComplete();
            }
        });
    }

    /**
     * With no rows on screen the full error panel replaces the list. Otherwise a toast is shown
     * and the existing rows stay. The no-data panel is hidden in both cases so the two panels
     * never show together.
     */
    private void netError() {
        if (spinKit.getVisibility() == View.VISIBLE) {
            spinKit.setVisibility(View.GONE);
        }
        srl.setRefreshing(false);
        if (goodsMallLists == null || goodsMallLists.size() == 0) {
            if (llNetError.getVisibility() == View.GONE) {
                llNetError.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));
        }
        if (llBusinessCityNodata.getVisibility() == View.VISIBLE) {
            llBusinessCityNodata.setVisibility(View.GONE);
        }
    }

}
