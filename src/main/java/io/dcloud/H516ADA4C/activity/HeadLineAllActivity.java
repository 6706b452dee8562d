/*
 * Lists the headlines of one organisation in pages of ten, reading organ_id from the launching
 * Intent and posting it with page and size to the list endpoint. The first item of page 1 goes
 * into a separate header view at the top of the XRecyclerView and is removed from the list. The
 * remaining items and all later pages go into headLineList, which EducationAdapter renders.
 * Swipe-to-refresh resets page to 1, load-more increments it, and a failed load moves it back;
 * tapping the header or any row opens HeadLineActivity with that item's organ_id and edu_id.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.HeadLine;
import io.dcloud.H516ADA4C.bean.HeadLineList;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadLineAllActivity extends BaseActivity {
    private String organ_id;
    /**
     * Backing list for EducationAdapter; it is cleared only when a page-1 response succeeds and is
     * otherwise only appended to.
     */
    private List<HeadLineList> headLineList = new ArrayList<>();
    @BindView(R.id.rv_education_head_line_all)
    XRecyclerView rvEducationHeadLineAll;
    /**
     * 1-based page number sent to the server; it stays at least 1 because the error path only
     * lowers it when it is above 1.
     */
    private int page = 1;
    private int size = 10;
    private Gson gson;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    private Dialog loadDialog;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Header row for the lead item of page 1; hidden until a page-1 response contains at least one
     * item.
     */
    View headView;
    private EducationAdapter educationHeadLineAdapter;
    private ImageView iv_head_img;
    private TextView tv_head_name;
    private TextView tv_head_time;
    private TextView tv_parise;
    private TextView tv_look;
    /**
     * Item shown in the header; it stays null until the first page-1 success, so header taps
     * before then do nothing.
     */
    HeadLineList headBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_line_all);
        ButterKnife.bind(this);
        tvTitle.setText("头条");
        organ_id = getIntent().getStringExtra("organ_id");
        // Pull-to-refresh is left to the surrounding SwipeRefreshLayout, so the XRecyclerView's
        // own refresh is turned off and its onRefresh callback stays empty.
        rvEducationHeadLineAll.setPullRefreshEnabled(false);
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestHeadLine(organ_id);
            }
        });

        //添加头布局
        headView = View.inflate(HeadLineAllActivity.this,R.layout.head_head_item,null);
        // View.inflate with a null parent gives the header no layout params, so full screen width
        // is set here to make it span the list.
        headView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        iv_head_img = (ImageView) headView.findViewById(R.id.iv_head_img);
        tv_head_name = (TextView) headView.findViewById(R.id.tv_head_name);
        tv_head_time  = (TextView) headView.findViewById(R.id.tv_head_time);
        tv_parise  = (TextView) headView.findViewById(R.id.tv_parise);
        tv_look  = (TextView) headView.findViewById(R.id.tv_look);
        headView.setVisibility(View.GONE);

        rvEducationHeadLineAll.addHeaderView(headView);
        rvEducationHeadLineAll.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // page is increased before the request and rolled back if it fails, so the next
                // load-more asks for the same page again.
                page++;
                requestHeadLine(organ_id);
            }
        });
        educationHeadLineAdapter = new EducationAdapter();
        rvEducationHeadLineAll.setAdapter(educationHeadLineAdapter);
        rvEducationHeadLineAll.setLayoutManager(new LinearLayoutManager(this));
        gson = new Gson();
        requestHeadLine(organ_id);
        // The dialog is created but never shown in this class; the callbacks only dismiss it.
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headBean!=null){
                    Intent intent = new Intent(HeadLineAllActivity.this,HeadLineActivity.class);
                    String organ_id = headBean.getOrgan_id();
                    String edu_id = headBean.getEdu_id();
                    intent.putExtra("organ_id", organ_id);
                    intent.putExtra("edu_id", edu_id);
                    startActivity(intent);//页面跳转
                }

            }
        });
    }

    private void requestHeadLine(String organ_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", organ_id);
        params.put("page", page + "");
        params.put("size", size + "");
        VolleyUtils.newPost(API.EDUCATION_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    srl.setRefreshing(false);
                    // Any HTTP success, even one with an error errcode, shows the list again and
                    // hides the error layout.
                    llNetError.setVisibility(View.GONE);
                    rvEducationHeadLineAll.setVisibility(View.VISIBLE);
                    loadDialog.dismiss();
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing failed, errcode and jsonObject stay null and neither branch runs.
                if ("0".equals(errcode)) {
                    HeadLine headLine = gson.fromJson(response, HeadLine.class);
                    List<HeadLineList> list = headLine.getList();

                    // Example with size 10: a page-1 response of 10 items puts item 0 in the
                    // header and 9 rows in the list; a page-2 response then appends its 10 items,
                    // giving 19 rows.
                    if (page == 1) {
                        headLineList.clear();
                        // An empty page 1 hides the header and leaves the list empty.
                        if (list.size()>0){
                            headView.setVisibility(View.VISIBLE);
                            //填充头部数据
                            headBean = list.get(0);
                            tv_head_name.setText(headBean.getEdu_title());
                            Picasso.with(HeadLineAllActivity.this).load(headBean.getEdu_path()).placeholder(R.drawable.default_picture_small).into(iv_head_img);
                            //去掉头数据
                            list.remove(0);
                            // The remaining header fields read headBean, which the removal above
                            // leaves intact.
                            tv_head_time.setText(headBean.getCreate_time());
                            tv_parise.setText(headBean.getEdu_praise());
                            tv_look.setText(headBean.getEdu_hits());
                        }else {
                            headView.setVisibility(View.GONE);
                        }
                    }
                    // notifyDataSetChanged rebinds every row, not only the newly appended range.
                    headLineList.addAll(list);
                    educationHeadLineAdapter.notifyDataSetChanged();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(HeadLineAllActivity.this, errmsg);
                }
                // Reached on every success path, so the load-more footer stops even when errcode
                // is non-zero or the body failed to parse.
                rvEducationHeadLineAll.loadMoreComplete();


            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // Example: a failed page-3 load sets page back to 2; a failed page-1 load leaves
                // page at 1.
                if (page > 1) page--;
                srl.setRefreshing(false);

                // Any failed load, including a load-more, hides the whole list behind the
                // network-error layout.
                llNetError.setVisibility(View.VISIBLE);
                rvEducationHeadLineAll.setVisibility(View.GONE);
                loadDialog.dismiss();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    class EducationAdapter extends RecyclerView.Adapter<EducationHolder> {

        @Override
        public EducationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new EducationHolder(View.inflate(HeadLineAllActivity.this, R.layout.head_line_item, null));
        }

        @Override
        public void onBindViewHolder(EducationHolder holder, int position) {
            // position indexes headLineList directly, and that list no longer holds the header
            // item.
            final HeadLineList head = headLineList.get(position);
            String edu_title = head.getEdu_title();
            head.getEdu_subtitle();
            String edu_path = head.getEdu_path();
            Picasso.with(HeadLineAllActivity.this).load(edu_path).placeholder(R.drawable.default_picture_small).into(holder.ivEducationHeadlineItem);
            holder.tvEducationHeadlineItemTitle.setText(edu_title);
            holder.tv_head_time.setText(head.getCreate_time());
            holder.tv_parise.setText(head.getEdu_praise());
            holder.tv_look.setText(head.getEdu_hits());

            // A new listener is set on every bind, so a recycled row opens the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HeadLineAllActivity.this, HeadLineActivity.class);
                    String organ_id = head.getOrgan_id();
                    String edu_id = head.getEdu_id();
                    intent.putExtra("organ_id", organ_id);
                    intent.putExtra("edu_id", edu_id);
                    startActivity(intent);//页面跳转

                }
            });
        }

        @Override
        public int getItemCount() {
            return headLineList == null ? 0 : headLineList.size();
        }
    }

    /**
     * Its row views are bound by the generated HeadLineAllActivity$EducationHolder_ViewBinding
     * when the constructor calls ButterKnife.bind.
     */
    class EducationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_education_headline_item)
        ImageView ivEducationHeadlineItem;
        @BindView(R.id.tv_education_headline_item_title)
        TextView tvEducationHeadlineItemTitle;
        @BindView(R.id.tv_head_time)
        TextView tv_head_time;
        @BindView(R.id.tv_parise)
        TextView tv_parise;
        @BindView(R.id.tv_look)
        TextView tv_look;
        EducationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending list requests by their API key when the screen is destroyed.
        VolleyUtils.cancel(API.EDUCATION_LISTS);
        super.onDestroy();
    }
}
