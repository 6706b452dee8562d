/*
 * Shows the current user's uploaded works for one competition as a paged list with pull-to-refresh
 * and load-more. onCreate builds the views, reads the competition id, upload permission and goods
 * id from the intent, wires listeners and loads page 1. Each request posts the user, contest, page
 * size 20 and current page. A successful reply replaces the list on page 1 and appends on later
 * pages, while failures show the error layout only if nothing is listed yet. Two EventBus events
 * reload from page 1, and onDestroy unregisters and cancels pending requests.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.MyCompetionWorkAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.MyCompetionWorkBean;
import io.dcloud.H516ADA4C.event.RefreshMyCompetion;
import io.dcloud.H516ADA4C.event.RefreshMyCompetition;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CompetitionMyWorkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvRight, tvTotalUpdate;
    private LinearLayout llNoCompetionWorks, llBroRoot, llNetError;
    private Button btnUploadWork;
    private XRecyclerView myRecycleView;
    private MyCompetionWorkAdapter adapter;
    /**
     * Shared with the adapter, so the adapter shows whatever this list holds after
     * notifyDataSetChanged.
     */
    private List<MyCompetionWorkBean.CompetionWorkBean> myCompetionList = new ArrayList<>();
    private Dialog loadDialog;
    private String competitionId;
    /**
     * One-based page number of the most recent request; it is read again when the response
     * arrives.
     */
    private int page;
    private final int PER_SIZE = 20;
    /**
     * Stays false when the intent lacks can_upload, so uploads are blocked by default.
     */
    private boolean isCanUpload = false;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_competion_work);
        EventBus.getDefault().register(this);
        initView();
        setListener();
        // Runs after initView, so competitionId has already been read from the intent when page 1
        // is requested.
        requestFirstCompetionWorks();
    }

    private void initView() {
        ivBack = (ImageView) this.findViewById(io.dcloud.H516ADA4C.R.id.iv_actionbar_back);
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_actionbar_title);
        tvRight = (TextView) this.findViewById(R.id.tvactionbar_save);
        tvTotalUpdate = (TextView) this.findViewById(R.id.tv_total_update);
        llBroRoot = (LinearLayout) this.findViewById(R.id.ll_bro_root);
        myRecycleView = (XRecyclerView) this.findViewById(R.id.xrecycleview);
        adapter = new MyCompetionWorkAdapter(this, myCompetionList);
        myRecycleView.setAdapter(adapter);
        myRecycleView.setLoadingMoreProgressStyle(-1);
        myRecycleView.setLayoutManager(new LinearLayoutManager(this));
        myRecycleView.setPullRefreshEnabled(true);
        myRecycleView.setLoadingMoreEnabled(true);
        tvTitle.setText(getResources().getString(R.string.my_work));
        tvRight.setText(getResources().getString(R.string.upload_work));
        llNoCompetionWorks = (LinearLayout) this.findViewById(R.id.ll_no_competion_works);
        btnUploadWork = (Button) this.findViewById(R.id.btn_upload_competion_work);
        llNetError = (LinearLayout) this.findViewById(R.id.ll_net_error);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        // Shown until the first response or failure; both showHaveDataView and showNetErrorView
        // dismiss it.
        loadDialog.show();
        competitionId = getIntent().getStringExtra("competition_id");
        isCanUpload = getIntent().getBooleanExtra("can_upload", false);
        goodsId = getIntent().getStringExtra("goods_id");
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnUploadWork.setOnClickListener(this);
        myRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestFirstCompetionWorks();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request and rolled back by the error callback if
                // the request fails, so the next load-more asks for the same page again.
                page++;
                requestMyCompetionWorks();
            }
        });
    }

    /**
     * Resetting page to 1 makes the success handler clear the list before adding rows, so a
     * refresh never keeps stale entries.
     */
    public void requestFirstCompetionWorks() {
        page = 1;
        requestMyCompetionWorks();
    }

    /**
     * Delivered through the EventBus registration made in onCreate, and reloads the list from the
     * first page.
     */
    @Subscribe
    public void refreshMyCompetition(RefreshMyCompetition event) {
        requestFirstCompetionWorks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_competion_work:
            // The empty-state button and the action bar's right text share one branch.
            case R.id.tvactionbar_save:
                if (isCanUpload) {
                    Intent intent = new Intent(this, NewBroadActivity.class);
                    // The competition id and goods id are forwarded unchanged, so the upload
                    // screen works on the same competition shown here.
                    intent.putExtra("broadType", 2);
                    intent.putExtra("competition_id", competitionId);
                    intent.putExtra("goods_id", goodsId);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.upload_beyond_max_limit, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    private void requestMyCompetionWorks() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("contest_id", competitionId);
        // Sends the size as a string, 20 rows per page.
        params.put("size", PER_SIZE + "");
        params.put("page", page + "");
        VolleyUtils.newPost(API.MY_COMPETION_WORK, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        // optString turns a numeric errcode of 0 into "0", so the check works
                        // whether the server sends a number or a string.
                        if ("0".equals(errcode)) {
                            showHaveDataView();
                            Gson gson = new Gson();
                            MyCompetionWorkBean myCompetionWorkBean = gson.fromJson(response, MyCompetionWorkBean.class);
                            String totalUploaded = myCompetionWorkBean.getTotal_uploaded();
                            List<MyCompetionWorkBean.CompetionWorkBean> competitionWorksList = myCompetionWorkBean.getLists();
                            // page is read when the reply arrives. For example, a page 1 reply
                            // replaces the list, while a page 3 reply with 20 rows grows a 40-row
                            // list to 60.
                            if (page == 1) {
                                myCompetionList.clear();
                            }
                            // A missing or empty lists array adds nothing, so on load-more the
                            // existing rows stay as they are.
                            if (competitionWorksList != null && competitionWorksList.size() > 0) {
                                myCompetionList.addAll(competitionWorksList);
                            }
                            if (myCompetionList != null && myCompetionList.size() > 0) {
                                // A null total_uploaded is shown as 0. The count is shown only
                                // when there is at least one work, and the header row is hidden
                                // otherwise.
                                tvTotalUpdate.setText(getString(R.string.totalupdate_left) + (totalUploaded == null ? "0" : totalUploaded) + getString(R.string.totalupdate_right));
                                llBroRoot.setVisibility(View.VISIBLE);
                            } else {
                                llBroRoot.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Both msg and errmsg are shown one after the other. optString returns
                            // an empty string for a missing key.
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(CompetitionMyWorkActivity.this, msg);
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(CompetitionMyWorkActivity.this, errmsg);
                            showNetErrorView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNetErrorView();
                    }
                } else {
                    showNetErrorView();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Rolls back the load-more increment but never goes below page 1, so a failed
                // first load still retries page 1.
                if (page > 1) {
                    page--;
                }
                showNetErrorView();
            }
        });
    }

    private void showHaveDataView() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
        // Registers the no-works layout as the list's empty view only after a successful reply, so
        // it does not appear while the first load is still running.
        myRecycleView.setEmptyView(llNoCompetionWorks);
        // Both spinners are ended because this handler cannot tell whether a refresh or a
        // load-more started the request.
        myRecycleView.loadMoreComplete();
        myRecycleView.refreshComplete();
    }

    private void showNetErrorView() {
        showNetErrorToast();
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // The error layout appears only when no works are listed, so a failed load-more keeps
        // earlier rows on screen and shows just the toast.
        if (llNetError.getVisibility() == View.GONE && myCompetionList != null && myCompetionList.size() == 0) {
            llNetError.setVisibility(View.VISIBLE);
        }
        myRecycleView.refreshComplete();
        myRecycleView.loadMoreComplete();
    }

    @Subscribe
    public void sendBeansSuccess(RefreshMyCompetion event) {
        requestFirstCompetionWorks();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels requests made under the same API key that newPost used, after unregistering so
        // no event triggers a new request.
        VolleyUtils.cancel(API.MY_COMPETION_WORK);
        super.onDestroy();
    }
}
