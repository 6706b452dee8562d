/*
 * Shows a paged list of report items for the organization in MyApplication.organ_id, under a
 * banner carousel that is added as the list header. onCreate inflates that header, sets up the
 * list and its listeners, and sends the banner request and the first page request while a loading
 * dialog shows. Pull-to-refresh on the swipe layout resets page to 1 and reloads both. Load-more
 * fetches only the next list page. A banner tap is routed by its offline_type to a headline,
 * product, web or competition screen. The competition case first asks the server whether the user
 * has already applied.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ActiveIntroduceAdpater;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.bean.Banner;
import io.dcloud.H516ADA4C.bean.MainAllInfo;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.mzviewpage.MZBannerView;
import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZHolderCreator;
import io.dcloud.H516ADA4C.view.mzviewpage.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportMemberActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvRightTitle)
    TextView tvRightTitle;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.srl_report_center)
    SwipeRefreshLayout srlReportCenter;
    @BindView(R.id.rvMember)
    XRecyclerView rvMember;
    View viewHead;
    private List<ParlorBean.ProleList> goodsMallLists = new ArrayList<>();
    private ActiveIntroduceAdpater adpater;
    /**
     * Page number for the next list request. It starts at 1, is reset to 1 on refresh, and
     * advances only after a successful reply, so a failed load-more retries the same page.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private static int size = 20;
    /**
     * Keeps the banner header from being added to the list a second time when banners reload on
     * refresh.
     */
    private boolean isAddHeadView = false;
    private Dialog loadDialog;
    MZBannerView mNormalBanner;

    /**
     * Replaced as a whole by each successful banner reply; it is null until the first one.
     */
    private List<MainAllInfo.BannerListBean> bannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report_member);
        ButterKnife.bind(this);
        viewHead = LayoutInflater.from(this).inflate(R.layout.report_banner,null);
        mNormalBanner = (MZBannerView) viewHead.findViewById(R.id.banner_normal);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        tvTitle.setText(R.string.report_dot_center);
        tvRightTitle.setText(R.string.my_power_card);
        initRecycerView();
        requestAllInfo();
        bindListener();
        // Only the banner callbacks dismiss this dialog; the list request never touches it.
        loadDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel runs only while the screen is in front: it is started here and paused in
        // onPause.
        mNormalBanner.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNormalBanner.pause();//暂停轮播
    }

    /**
     * Both requests go out together and each handles its own reply, so one can fail without
     * blocking the other.
     */
    private void requestAllInfo() {

        requestBanner();
        requestReportActive();


    }

    private void bindListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 我的权益卡页面
                Intent intent = new Intent(ReportMemberActivity.this,MyRightsActivity.class);
                ReportMemberActivity. this.startActivity(new Intent(intent));
            }
        });
    }

    private void initRecycerView() {
        adpater = new ActiveIntroduceAdpater(this,goodsMallLists);
        rvMember.setLoadingMoreProgressStyle(-1);//设置旋转
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        rvMember.setAdapter(adpater);
        rvMember.setPullRefreshEnabled(false); //禁止下拉刷新
        rvMember.setLoadingMoreEnabled(true); //可以上拉刷新
        // Pull-down is handled by this outer layout because the list's own pull-refresh is
        // disabled. Every refresh path sets page to 1 first, so the list reply clears the old
        // items instead of appending to them.
        srlReportCenter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestAllInfo();
            }
        });
        rvMember.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestAllInfo();
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the current page, which the last successful reply has already
                // advanced. Banners are not reloaded here.
                requestReportActive();
            }
        });
    }

    /**
     * 请求轮播图数据
     */
    private void requestBanner() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        params.put("pos", "3");
        VolleyUtils.newPost(API.BANNER, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                loadDialog.dismiss();
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any reply that reaches success hides the network-error view and shows the
                // header, even when errcode is not "0".
                llNetError.setVisibility(View.GONE);
                viewHead.setVisibility(View.VISIBLE);
                if ("0".equals(errcode)) {
                    // The response is parsed a second time, with the app's shared Gson, into
                    // Banner; its list feeds initBanner.
                    Banner banner = MyApplication.getInstances().gson.fromJson(response, Banner.class);
                    bannerList = banner.getList();
                    initBanner();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ReportMemberActivity.this, errmsg);
                }

            }
            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                // The full-screen error view appears only when no list items are loaded yet. Once
                // items are on screen, a toast is used instead so the list stays visible.
                if (null == goodsMallLists || goodsMallLists.size() ==0){
                    llNetError.setVisibility(View.VISIBLE);
                    viewHead.setVisibility(View.GONE);
                }else{
                    showNetErrorToast();
                }
            }
        });

    }
    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // A missing or empty banner list hides the header instead of showing an empty carousel.
        if (bannerList != null && bannerList.size()>0){
            if (bannerList.size() == 1 ){
                mNormalBanner.setmIsCanLoop(false); //只有一张图时，无循环
            }else{
                mNormalBanner.setmIsCanLoop(true); //多张图时，有循环
            }
            mNormalBanner.setIndicatorVisible(false);//不显示指示器
            mNormalBanner.setPages(bannerList, new MZHolderCreator<BannerPaddingViewHolder>() {
                @Override
                public BannerPaddingViewHolder createViewHolder() {
                    return new BannerPaddingViewHolder();
                }
            });
            if (!isAddHeadView){
                isAddHeadView = true;
                rvMember.addHeaderView(viewHead);
            }
            mNormalBanner.start();//开始轮播
            viewHead.setVisibility(View.VISIBLE);
        }else{
            viewHead.setVisibility(View.GONE);
        }
    }
    /**
     *
     * Banner的布局Holder
     *
     */
    public class BannerPaddingViewHolder implements MZViewHolder<MainAllInfo.BannerListBean> {

        /**
         * These views are created once in createView and reused by onBind for the page being
         * bound.
         */
        private ImageView mImageView;
        private TextView tvBannerName;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            tvBannerName = (TextView) view.findViewById(R.id.tv_banner_name);
            return view;
        }

        @Override
        public void onBind(Context context, int position, final MainAllInfo.BannerListBean bannerBean) {
            if (bannerBean != null) {
                // An empty path is passed as null, so no image is fetched and the placeholder
                // drawable stays in place.
                Picasso.with(context).load(TextUtils.isEmpty(bannerBean.getBanner_path()) ? null : bannerBean.getBanner_path()).placeholder(R.drawable.default_picture).into(mImageView);//设置banner图片
                tvBannerName.setText(bannerBean.getBanner_title());//设置banner图的标题
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击轮播图传数据到具体的详情页面
                        String offline_type = bannerBean.getOffline_type();
                        // banner_linkurl is used as an id (the goods id or edu_id) for the target
                        // screen, not as a web address; the web case uses getUrl instead.
                        String banner_id = bannerBean.getBanner_linkurl();
                        String url = bannerBean.getUrl();
                        // parseInt throws on a null or non-numeric offline_type; such a click is
                        // ignored.
                        int type;
                        try {
                            type = Integer.parseInt(offline_type);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Type 7 is tested first, so the product range below in effect covers 1 to
                        // 6. For example, offline_type "3" opens the product detail with goods_id
                        // set to banner_linkurl and type "3". "8" runs the competition check, and
                        // values such as 0 or 100 do nothing.
                        if (type == 7) {// 头条
                            Intent intent = new Intent(context, HeadLineActivity.class);
                            intent.putExtra("organ_id", MyApplication.organ_id);
                            intent.putExtra("edu_id", banner_id);
                            context.startActivity(intent);
                        } else if (type >= 1&& type <= 7) {
                            // 到商品详情
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("goods_id", banner_id);
                            intent.putExtra("type", offline_type);
                            context.startActivity(intent);
                        } else if (type == 99) {
                            // 跳转到网页详情
                            Intent intent = new Intent(context, AdvertiseDetailActivity.class);
                            intent.putExtra("detailUrl",url);
                            context.startActivity(intent);
                        } else if (type == 8) {
                            // 竞技场
                            checkUserinIsReport(banner_id);
                        }
                    }
                });
            }
        }
    }
    //检测用户 是否有报名
    private void checkUserinIsReport(final String goodsId) {
        // Posts the goods, organ and user ids to the competition-info endpoint. With errcode "0"
        // the parsed bean picks the next screen; otherwise errmsg is shown as a toast. A network
        // error adds nothing beyond the base listener.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("goods_id", goodsId);
        hashMap.put("organ_id",MyApplication.organ_id);
        hashMap.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.COMPETION_INFOS, hashMap, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
               try{
                   JSONObject jsonObject = new JSONObject(response);
                   String errcode = jsonObject.optString("errcode");
                   if ("0".equals(errcode)) {
                       ApplyCompetionBean applyCompetionBean = new Gson().fromJson(response, ApplyCompetionBean.class);
                       checkApplyCompetionJumpCondition(applyCompetionBean,goodsId);
                   } else if (jsonObject != null) {
                       String errmsg = jsonObject.optString("errmsg");
                       Toast.makeText(ReportMemberActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                   }
               }catch (JSONException e){
                   e.printStackTrace();
               }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);

            }
        });
    }
    private void checkApplyCompetionJumpCondition(ApplyCompetionBean applyCompetionBean, String goodsId) {
        // A null bean starts no screen. Both targets get the same goods_id, and a null is_apply
        // falls through to the report-detail screen.
        if (applyCompetionBean != null){
            /**
            * if 1：已提交该场活动信息
            * else  去报名
            */
            String apply_status = applyCompetionBean.getIs_apply();
            Intent intent = new Intent();
            intent.putExtra("goods_id",goodsId);
            if ("1".equals(apply_status)) {
                intent.setClass(this,CompetitionAreaActivity.class);
            }else{
                intent.setClass(this,CompetionReportDetailActivity.class);
            }
            startActivity(intent);
        }
    }

  private   void requestReportActive() {
      // Requests one page of size items. For example, a first reply with 20 items on page 1 clears
      // the list, adds them, hides the empty view and moves page to 2; the next load-more then
      // asks for page 2 and appends its items.
      HashMap<String, String> params = new HashMap<>();
      params.put("page",page+"");
      params.put("size",size+"");
      params.put("organ_id",MyApplication.organ_id);
      VolleyUtils.newPost(API.REPORT_MEMBER_LIST, params, null, new VolleyStrListener() {
          @Override
          public void success(String response) {
              try {
                  // All three spinners stop before parsing, so they end even when the JSON parsing
                  // throws.
                  rvMember.loadMoreComplete();
                  rvMember.refreshComplete();
                  srlReportCenter.setRefreshing(false);
                  JSONObject jsonObject = new JSONObject(response);
                  String errcode = jsonObject.optString("errcode");
                  if ("0".equals(errcode)) {
                      ParlorBean headLine = MyApplication.getInstances().gson.fromJson(response,ParlorBean.class);
                      // Page 1 replaces the content; later pages append to it.
                      if (page == 1){
                          goodsMallLists.clear();
                      }
                      List<ParlorBean.ProleList> lists = headLine.getList();
                      if (lists != null){
                          goodsMallLists.addAll(lists);
                      }
                      // The empty view is updated only for the first page, so an empty later page
                      // keeps the items already shown.
                      if (page == 1){
                          if (null == goodsMallLists || goodsMallLists.size() == 0){
                              llNoData.setVisibility(View.VISIBLE);
                          }else{
                              llNoData.setVisibility(View.GONE);
                          }
                      }
                      // A reply with a non-zero errcode skips this block, leaving page and list
                      // unchanged and showing no message.
                      page ++;
                      adpater.notifyDataSetChanged();
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          @Override
          public void error(VolleyError error) {
              super.error(error);
              // A failure stops the spinners without touching page, so the next scroll or refresh
              // asks for the same page.
              rvMember.refreshComplete();
              rvMember.loadMoreComplete();
              srlReportCenter.setRefreshing(false);
          }
      });

    }

    @Override
    protected void onDestroy() {
        // Cancels all three endpoints this screen posts to.
        VolleyUtils.cancel(API.REPORT_MEMBER_LIST);
        VolleyUtils.cancel(API.COMPETION_INFOS);
        VolleyUtils.cancel(API.BANNER);
        super.onDestroy();
    }
}
