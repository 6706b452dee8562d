/*
 * Lists competition works for one contest zone and contest id, both passed through getInstance, in
 * an XRecyclerView that pages 20 items at a time. The view, the adapter, the EventBus registration
 * and the first request are all set up once, on the first onCreateView. Only load-more is enabled
 * in the list itself. Page 1 is reloaded by a RefreshCompetionArea event or by calling
 * refreCompetitionByCompetitinoId. Every response posts CloseCompetitionSwipRefreshLaoyut so that
 * an outer refresh indicator can stop, and mDatas is shared with the adapter.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.GradeRecyclerAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.CompetitionAreaBean;
import io.dcloud.H516ADA4C.bean.CompetitionAreaList;
import io.dcloud.H516ADA4C.event.CloseCompetitionSwipRefreshLaoyut;
import io.dcloud.H516ADA4C.event.RefreshCompetionArea;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大赛的年级作品列表
 */
public class CompetitionGradeFragment extends Fragment {

    private static final String COMPETITION_INFO = "competition_info";
    private static final String COMPETITIONID = "competitionid";

    /**
     * Kept across view re-creation so the list and its data are built only once.
     */
    View viewRoot;

    private XRecyclerView mRecyclerView;
    private List<CompetitionAreaList.CompetitionBean> mDatas = new ArrayList<>();
    private GradeRecyclerAdapter adapter;

    private CompetitionAreaBean.OrganListsBean listBean;

    private int page = 1;
    private LinearLayout llNoData;
    public static final String NO_COMPETITION = "";// 无大赛时候的大赛id
    public static final String NO_COMPETITION_ID = "-1001";// 无大赛时候的大赛id
    private static final int SIZE = 20;

    /**
     * Read from the arguments and sent with every request; because it is public, a caller can
     * change it before asking for a reload.
     */
    public String competitionId;

    /**
     * 是否添加过空布局
     */
    private boolean isAddEmptyView = false;

    /**
     * Puts the zone bean (which must be Serializable) and the contest id into the arguments that
     * onCreate reads back.
     */
    public static CompetitionGradeFragment getInstance(CompetitionAreaBean.OrganListsBean listBean, String competitionId) {
        CompetitionGradeFragment fra = new CompetitionGradeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COMPETITION_INFO, listBean);
        bundle.putString(COMPETITIONID, competitionId);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes arguments exist, as getInstance sets them; a null zone bean leaves
        // requestCompetitionAreaList doing nothing.
        listBean = (CompetitionAreaBean.OrganListsBean) bundle.getSerializable(COMPETITION_INFO);
        competitionId = bundle.getString(COMPETITIONID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens only on the first call, matching the single unregister in
        // onDestroy, since EventBus throws if the same subscriber registers twice.
        if (null == viewRoot) {
            EventBus.getDefault().register(this);
            viewRoot = inflater.inflate(R.layout.competition_fragment, container, false);
            mRecyclerView = (XRecyclerView) viewRoot.findViewById(R.id.recyclerview);
            llNoData = (LinearLayout) viewRoot.findViewById(R.id.ll_no_competion_works);
            page = 1;
            mRecyclerView.setLoadingMoreProgressStyle(-1);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Pull-to-refresh is off, so the empty onRefresh is never needed; page 1 is reloaded
            // only through the event or the public method below.
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(true);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // The page is advanced first and rolled back on failure, so a failed load-more
                    // retries the same page next time.
                    page++;
                    requestCompetitionAreaList();
                }
            });
            adapter = new GradeRecyclerAdapter(getActivity(), mDatas);
            mRecyclerView.setAdapter(adapter);
            requestCompetitionAreaList();
        }
        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 刷新请求最新一期
     */
    @Subscribe
    public void refreshCompetitionList(RefreshCompetionArea refreshCompetion) {
        page = 1;
        requestCompetitionAreaList();
    }

    /**
     * 通过传入的大赛ID请求对应的数据
     */
    public void refreCompetitionByCompetitinoId() {
        // Starts again from page 1 using whatever competitionId currently holds.
        page = 1;
        requestCompetitionAreaList();
    }

    private void requestCompetitionAreaList() {
        if (null != listBean) {
            HashMap<String, String> params = new HashMap<>();
            params.put("contest_zone_id", listBean.getContest_zone_id());
            params.put("contest_id", competitionId);
            params.put("organ_id", MyApplication.organ_id);
            params.put("size", SIZE + "");
            params.put("page", page + "");
            VolleyUtils.newPost(API.COMPETITION_LIST_INFO, params, null, new VolleyStrListener() {
                @Override
                public void success(String response) {
                    try {
                        // Posted before parsing, so the outer indicator stops on any response,
                        // even an error code.
                        EventBus.getDefault().post(new CloseCompetitionSwipRefreshLaoyut());
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        if ("0".equals(errcode)) {
                            // The whole response is parsed into CompetitionAreaList, while errcode
                            // was read separately with JSONObject.
                            CompetitionAreaList areaList = new Gson().fromJson(response, CompetitionAreaList.class);
                            // Page 1 replaces the rows and passes the contest id to the adapter;
                            // later pages only append.
                            if (page == 1) {
                                mDatas.clear();
                                if (null != areaList) {
                                    mDatas.addAll(areaList.getLists());
                                } else {
                                    mDatas = new ArrayList<>();
                                }
                                adapter.setContestId(competitionId);
                            } else if (null != areaList) {
                                mDatas.addAll(areaList.getLists());
                            }
                            mRecyclerView.refreshComplete();
                            mRecyclerView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                            // The no-data layout is attached only after the first successful load,
                            // so it doesn't show while that first request is still pending.
                            if (!isAddEmptyView) {
                                isAddEmptyView = true;
                                mRecyclerView.setEmptyView(llNoData);
                            }
                        } else if (null != jsonObject) {
                            String errmsg = jsonObject.optString("errmsg");
                            // A non-zero errcode shows the server's errmsg and stops both
                            // spinners.
                            if (page > 1) {
                                page--;
                            }
                            mRecyclerView.refreshComplete();
                            mRecyclerView.loadMoreComplete();
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    // The close event is posted and the page rolled back, so a failure on page 3
                    // returns to page 2 and the next load-more asks for page 3 again.
                    EventBus.getDefault().post(new CloseCompetitionSwipRefreshLaoyut());
                    if (page > 1) {
                        page--;
                    }
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    super.error(error);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending list requests by their API constant and removes the EventBus
        // subscription before the fragment is destroyed.
        VolleyUtils.cancel(API.COMPETITION_LIST_INFO);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
