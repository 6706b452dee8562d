/*
 * Shows the competition area for the goods id passed in the starting intent. On create it posts a
 * competition-info request. A successful reply is stored in comBean, which sets up the bottom
 * buttons and chains a zone-list request; that request fills a ViewPager with one
 * CompetitionGradeFragment per zone, behind a leading "全部" page. A Timer cycles score prompts
 * every 3 seconds through a main-thread Handler into a TextSwitcher. Further requests decide
 * whether the bottom button uploads a work or runs the apply flow, and EventBus events stop the
 * refresh spinner or switch the buttons to the applied state.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.CompetitionPagerAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.bean.CompetitionAreaBean;
import io.dcloud.H516ADA4C.event.CloseCompetitionSwipRefreshLaoyut;
import io.dcloud.H516ADA4C.event.PublicCompetionWorkSuccess;
import io.dcloud.H516ADA4C.event.RefreshCompetionArea;
import io.dcloud.H516ADA4C.fragment.CompetitionGradeFragment;
import io.dcloud.H516ADA4C.util.ShareUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大赛专区界面
 */
public class CompetitionAreaActivity extends AppCompatActivity {
    /**
     * ButterKnife.bind in onCreate fills the BindView fields, so they stay null until then;
     * initView and bindListener run after binding for that reason.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvRightTitle)
    TextView tvMyCompetition;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_no_report_root)
    LinearLayout llNoReportRoot;
    @BindView(R.id.tv_com_share)
    TextView tvComShare;
    /**
     * Tapping this row starts a WeChat share, but only once comBean has been loaded.
     */
    @BindView(R.id.ll_share_root)
    LinearLayout llShreRoot;
    /**
     * The bottom bar stays hidden from initView until initBtnView runs after a successful info
     * reply.
     */
    @BindView(R.id.ll_bottom)
    LinearLayout cvBottom;
    @BindView(R.id.tv_competition_rule)
    TextView tvRule;
    @BindView(R.id.vp_competition)
    ViewPager mViewPager;
    @BindView(R.id.tv_no_report)
    TextView tvNoReport;
    @BindView(R.id.iv_competition_cover)
    ImageView ivComCover;
    /**
     * The score prompt banner; closeCoverView hides it and shrinks the toolbar back to title
     * height.
     */
    @BindView(R.id.rv_score_root)
    RelativeLayout rvScoreRoot;
    @BindView(R.id.tv_switch_score)
    TextSwitcher tvSwitchScore;
    @BindView(R.id.iv_close_score)
    ImageView ivCloseScore;
    @BindView(R.id.srl_com)
    SwipeRefreshLayout srlCom;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolBar;


    /**
     * The timer sends this message code to handler, which ignores any other code.
     */
    private static final int COMPETITIONCODE = 1001;
    /**
     * Set only by a successful competition-info reply and null before that; most click paths and
     * shareDialog read it.
     */
    private ApplyCompetionBean comBean;
    /**
     * Copied from comBean in initBtnView, so a non-empty value also means comBean is loaded; the
     * my-works click does nothing while it is empty.
     */
    private String competitionId;
    private String goodsId;
    /**
     * Index into msg_lists of the next prompt to show; the timer advances it and wraps it back to
     * 0.
     */
    private int scorePosition = 0;
    private Timer scoreTimer;
    /**
     * Written on the Timer thread and read by handler on the main thread to update the switcher
     * text.
     */
    private String converScoreName;
    private IWXAPI api;
    /**
     * Pages in the same order the adapter shows them, so the refresh listener can map the current
     * item index to its fragment.
     */
    private   ArrayList<CompetitionGradeFragment> mFragments;


    /**
     * Created while the activity is constructed on the main thread, so its messages run there; the
     * Timer thread cannot touch views and posts through it instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COMPETITIONCODE) {
                // TextSwitcher.setText swaps to the spare view made by the factory, so each prompt
                // replaces the last.
                tvSwitchScore.setText(converScoreName);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competition_area_activity);
        // Needed so the Subscribe methods below receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Binding must come before initView and bindListener, since both use the bound views at
        // once.
        ButterKnife.bind(this);
        initView();
        bindListener();
    }

    private void initView() {

        setSupportActionBar(toolbar);
        //注册微信分享
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        cvBottom.setVisibility(View.GONE);
        goodsId = getIntent().getStringExtra("goods_id");
        tvTitle.setText(R.string.competition_area);
        // My works stays hidden until the user is known to have applied (haveReportView).
        tvMyCompetition.setVisibility(View.GONE);
        tvMyCompetition.setText(R.string.my_product);
        //请求参赛数据
        requestCompetitionInfo(goodsId);
        // TextSwitcher calls this factory for each of its two child views: orange 12sp text, up to
        // two lines, ellipsized at the end.
        tvSwitchScore.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(CompetitionAreaActivity.this);
                tv.setTextColor(getResources().getColor(R.color.color_999999));
                tv.setMaxLines(2);
                tv.setPadding(0, 0, ScreenUtil.dip2px(30), 0);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTextColor(getResources().getColor(R.color.color_ff8c00));
                return tv;
            }
        });
    }

    private void bindListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCloseScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCoverView();
            }
        });

        //点击分享到微信
        llShreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(comBean!=null)
                shareDialog();
            }
        });


        tvMyCompetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The can_upload flag: not applied gives false; limit "0" means no limit, so true;
                // limit 3 with 2 uploaded gives true, with 3 uploaded false. Integer.parseInt
                // throws NumberFormatException if either count is null or not numeric.
                if (!TextUtils.isEmpty(competitionId)) {
                    boolean isCanUpload = false;
                    //判断是否能够上传
                    if ("1".equals(comBean.getIs_apply())) {
                        int uploadLimitNumber = Integer.parseInt(comBean.getOpus_up_limit());
                        int uploadNumber = Integer.parseInt(comBean.getUploaded_num());
                        if (uploadLimitNumber == 0) {
                            isCanUpload = true;
                        } else {
                            if (uploadNumber < uploadLimitNumber) {
                                isCanUpload = true;
                            } else {
                                isCanUpload = false;
                            }
                        }
                    }

                    Intent intent = new Intent(CompetitionAreaActivity.this, CompetitionMyWorkActivity.class);
                    intent.putExtra("competition_id", competitionId);
                    intent.putExtra("goods_id", goodsId);
                    intent.putExtra("can_upload", isCanUpload);
                    startActivity(intent);
                }


            }
        });

        // Guarded because a tap can come before the info reply arrives.
        llNoReportRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(comBean==null){
                    return;
                }
                // Applied users may upload when the limit is 0 or not yet reached; for example,
                // limit 5 with 5 uploaded shows the beyond-limit toast instead of opening the
                // editor.
                if ("1".equals(comBean.getIs_apply())) {
                    int uploadLimitNumber = Integer.parseInt(comBean.getOpus_up_limit());
                    int uploadNumber = Integer.parseInt(comBean.getUploaded_num());
                    if (uploadLimitNumber == 0) {
                        jumpNewBroadActivity();
                    } else {
                        if (uploadNumber >= uploadLimitNumber) {
                            Toast.makeText(CompetitionAreaActivity.this, R.string.upload_beyond_max_limit, Toast.LENGTH_SHORT).show();
                        } else {
                            jumpNewBroadActivity();
                        }
                    }
                } else {
                    //未报名时检查报名情况
                    checkApplyCompetion();
                }
            }
        });

        srlCom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取当前是在哪一页
                if (mFragments!=null && mFragments.size() > 0 && mViewPager.getCurrentItem() <= mFragments.size() - 1) {
                    CompetitionGradeFragment currentFragment = mFragments.get(mViewPager.getCurrentItem());
                    currentFragment.refreCompetitionByCompetitinoId();
                } else {
                    srlCom.setRefreshing(false);
                }

            }
        });

        //当toolbar关闭的时候禁用掉以免滑动冲突
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 with the app bar fully expanded and negative as it
                // collapses, so pull-to-refresh is only enabled at the top and a downward drag
                // expands the bar first.
                if (verticalOffset >= 0) {
                    srlCom.setEnabled(true);
                } else {
                    srlCom.setEnabled(false);
                }
            }
        });

        // A cover tap opens the report detail screen with isCompetiitonRule set to true.
        ivComCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("isCompetiitonRule", true);
                intent.setClass(CompetitionAreaActivity.this, CompetionReportDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * EventBus calls this on the posting thread by default, so the spinner call assumes the event
     * is posted from the main thread.
     */
    @Subscribe
    public void closeSwiperRefreshLayout(CloseCompetitionSwipRefreshLaoyut closeCompetitionSwipRefreshLaoyut) {
        srlCom.setRefreshing(false);
    }

    /**
     * Opens NewBroadActivity with broadType 2 plus the competition and goods ids.
     */
    private void jumpNewBroadActivity() {
        Intent uploadIntent = new Intent(CompetitionAreaActivity.this, NewBroadActivity.class);
        uploadIntent.putExtra("broadType", 2);
        uploadIntent.putExtra("competition_id", competitionId);
        uploadIntent.putExtra("goods_id", goodsId);
        startActivity(uploadIntent);
    }

    /**
     * Resets the toolbar to title_bar_height and hides the score banner. It runs on the close tap,
     * when the zone list is null, and when there are no score messages.
     */
    private void closeCoverView() {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.title_bar_height);
        toolbar.setLayoutParams(params);
        rvScoreRoot.setVisibility(View.GONE);
    }


    /**
     * 请求参赛信息
     *
     * @param goodsId 商品id
     */
    private void requestCompetitionInfo(String goodsId) {
        // organ_id and user_id come from static fields on MyApplication.
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id", MyApplication.user_id);

        VolleyUtils.newPost(API.COMPETION_INFOS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // errcode "0" marks success: the whole reply is parsed into
                    // ApplyCompetionBean, then initBtnView builds the rest. Any other code shows
                    // errmsg as a toast, and the bottom bar stays hidden.
                    if ("0".equals(errcode)) {
                        comBean = new Gson().fromJson(response, ApplyCompetionBean.class);
                        initBtnView();
                    } else {
                        if (jsonObject != null) {
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(CompetitionAreaActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only logged, so the screen keeps its initial, mostly
                    // empty state.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // Failures are left to the base VolleyStrListener handling.
                super.error(error);
            }
        });

    }

    /**
     * 检查申请参赛
     */
    private void checkApplyCompetion() {
        // If RichUtils.isMyReport is true, the user profile is checked over the network. Otherwise
        // the report info form opens, carrying comBean and both ids.
        if (RichUtils.isMyReport(this)) {
            checkUserIsFinishInfo();
        } else {
            Intent intent = new Intent(CompetitionAreaActivity.this, CompetitionReportInfoActivity.class);
            intent.putExtra("competition_id", comBean.getContest_id());
            intent.putExtra("competition_bean", comBean);
            intent.putExtra("goods_id", goodsId);
            startActivity(intent);
        }

    }

    /**
     * 当没有报名参赛的时候，报名参赛弹出框
     */
    private void showNoCompetionDialog() {
        // setMessage replaces any earlier message, so only the not-joined text is shown; the
        // dialog closes on the button, on back, or on an outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.report_info_display);
        builder.setMessage(R.string.dear_report_your_no_competition);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * 请求大赛分区列表信息
     */
    private void requestCompetitionList(String competitionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contest_id", competitionId);
        params.put("organ_id", MyApplication.organ_id);
        VolleyUtils.newPost(API.COMPETITION_AREA_LIST, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // A non-"0" errcode is dropped silently and no pages are created.
                    if ("0".equals(errcode)) {
                        CompetitionAreaBean areaBean = new Gson().fromJson(response, CompetitionAreaBean.class);
                        // A null organ_lists gives a single placeholder page and collapses the
                        // banner. A non-null list, even an empty one, goes to loadHaveData.
                        if (areaBean.getOrgan_lists() == null) {
                            loadNoData(competitionId);
                            closeCoverView();
                        } else {
                            loadHaveData(areaBean, competitionId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    /**
     * 大赛区域有数据的情况
     *
     * @param areaBean      区域bean
     * @param competitionId 参赛ID
     */
    private void loadHaveData(CompetitionAreaBean areaBean, String competitionId) {
        // Page 0 is a synthetic "全部" zone with an empty zone id, followed by one page per zone
        // with titles kept in parallel. For example, zones A and B give 3 pages titled 全部, A, B
        // with tabs shown; zero zones give one page with tabs hidden.
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        mTitles.add("全部");
        //插入“全部”标签数据
        CompetitionAreaBean.OrganListsBean listsBean = new CompetitionAreaBean.OrganListsBean();
        listsBean.setContest_zone_id("");
        listsBean.setName("全部");
        mFragments.add(CompetitionGradeFragment.getInstance(listsBean, competitionId));
        for (CompetitionAreaBean.OrganListsBean organListsBean : areaBean.getOrgan_lists()) {
            mFragments.add(CompetitionGradeFragment.getInstance(organListsBean, competitionId));
            mTitles.add(organListsBean.getName());
        }
        if (areaBean.getOrgan_lists().size() == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new CompetitionPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        // The tab labels come from the adapter, which holds mTitles.
        tabLayout.setupWithViewPager(mViewPager);
        //设置大赛封面图
        if (areaBean != null) {
            if (areaBean.getPic_url() != null && areaBean.getPic_url().size() > 0) {
                // Only the first picture URL is used, with default_picture shown while it loads.
                Picasso.with(this).load(areaBean.getPic_url().get(0).getImg_url()).placeholder(R.drawable.default_picture).into(ivComCover);
            }
        }
        //设置大赛得分
        if (scoreTimer != null) {
            // Cancelling the old timer stops a reload from running two timers at once.
            scoreTimer.cancel();
        }
        if (areaBean.getMsg_lists() == null || areaBean.getMsg_lists().size() <= 0) {
            //列表中没有得分数据时，收起得分提示
            closeCoverView();
        } else {
            rvScoreRoot.setVisibility(View.VISIBLE);
            scoreTimer = new Timer();
            // Runs at once and then every 3000 ms on the Timer thread. With 3 messages it shows
            // indices 0, 1, 2, then wraps to 0.
            scoreTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    converScoreName = areaBean.getMsg_lists().get(scorePosition).getPrompt_info();
                    scorePosition++;
                    if (scorePosition > areaBean.getMsg_lists().size() - 1) {
                        scorePosition = 0;
                    }
                    handler.sendEmptyMessage(COMPETITIONCODE);
                }
            }, 0, 3000);
        }
    }

    /**
     * 大赛区域没有数据的情况
     *
     * @param competitionId 参赛ID
     */
    private void loadNoData(String competitionId) {
        // There is a single page whose zone id is CompetitionGradeFragment.NO_COMPETITION_ID and
        // whose name is empty; tabs are hidden because there is nothing to switch between.
        tabLayout.setVisibility(View.GONE);
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        mTitles.add("全部");
        //插入“全部”标签数据
        CompetitionAreaBean.OrganListsBean listsBean = new CompetitionAreaBean.OrganListsBean();
        listsBean.setContest_zone_id(CompetitionGradeFragment.NO_COMPETITION_ID);
        listsBean.setName("");
        mFragments.add(CompetitionGradeFragment.getInstance(listsBean, competitionId));

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new CompetitionPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        tabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Tab titles parallel to mFragments; only loadHaveData and loadNoData assign them.
     */
    List<String> mTitles;

    /**
     * 检查当前用户信息是否完善
     */
    private void checkUserIsFinishInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        // On errcode "0", user_info "0" (incomplete profile) opens the completion dialog.
        // Otherwise is_join "1" triggers automatic registration, and any other value shows the
        // not-joined dialog. Other errcodes do nothing.
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    String user_info = jsonObject.optString("user_info");
                    if ("0".equals(errcode)) {
                        if ("0".equals(user_info)) {
                            //未完善弹出对话框
                            dialogFinihsUserInfo();
                        } else {
                            //已完善 查看是否此用户已经参赛
                            if ("1".equals(comBean.getIs_join())) {
                                //参赛跳转链接
                                requestReportCompetition();
                            } else {
                                //提示未参赛
                                showNoCompetionDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求自动报名，成功后跳转到参赛成功页面
     */
    private void requestReportCompetition() {
        HashMap<String, String> params = new HashMap<>();
        params.put("contest_id", comBean.getContest_id());
        params.put("user_id", MyApplication.user_id);
        // On success, opens the success screen with jumpType "1" and finishes this activity, so
        // back does not return here; on failure, errmsg is shown as a toast.
        VolleyUtils.newPost(API.COMPETITION_IS_REPORT_AUTO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Intent intent = new Intent(CompetitionAreaActivity.this, CompetitionWorkSuccessActivity.class);
                        intent.putExtra("jumpType", "1");
                        intent.putExtra("goods_id", goodsId);
                        intent.putExtra("competition_id", comBean.getContest_id());
                        startActivity(intent);
                        finish();
                    } else {
                        if (jsonObject != null) {
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(CompetitionAreaActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    /**
     * 提示完善用户信息的弹出框
     */
    private void dialogFinihsUserInfo() {
        // The second setMessage replaces the first. The positive button opens
        // ProductReportInfoActivity with isReportYear 1 before dismissing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.report_info_display);
        builder.setMessage(R.string.children_userinfo_no_complete_display);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CompetitionAreaActivity.this, ProductReportInfoActivity.class);
                intent.putExtra("isReportYear", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * 初始化按钮的样式根据我是否参赛
     */
    private void initBtnView() {
        // Sets competitionId first, since the zone request and the upload intents read it. Applied
        // users get upload styling; others see the default apply button with my works hidden. The
        // bottom bar then appears, and the zone list is requested.
        competitionId = comBean.getContest_id();
        if ("1".equals(comBean.getIs_apply())) {
            haveReportView();
        } else {
            llNoReportRoot.setVisibility(View.VISIBLE);
            tvMyCompetition.setVisibility(View.GONE);
        }
        cvBottom.setVisibility(View.VISIBLE);
        //请求大赛分区列表
        requestCompetitionList(competitionId);
    }

    /**
     * Relabels the bottom button as upload and adds a left icon. setBounds is required because
     * setCompoundDrawables draws using the drawable's current bounds rather than its intrinsic
     * size.
     */
    private void haveReportView() {
        llNoReportRoot.setVisibility(View.VISIBLE);
        tvNoReport.setText(R.string.upload_competition);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.toolbar_icon_unload);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tvNoReport.setCompoundDrawables(drawableLeft, null, null, null);
        tvMyCompetition.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void close(PublicCompetionWorkSuccess competionWorkSuccess) {
        haveReportView();
    }

    @Subscribe
    public void refreshCompetition(RefreshCompetionArea refreshCompetion) {
        competitionId = comBean.getContest_id();
        comBean.setIs_apply("1");
        if ("1".equals(comBean.getIs_apply())) {
            haveReportView();
        } else {
            llNoReportRoot.setVisibility(View.VISIBLE);
            tvMyCompetition.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the share title, URL and picture from comBean, and prefixes the organ name with "来自".
     * The picture is fetched on a worker thread, and the WeChat share runs on the UI thread
     * anchored at tvComShare.
     */
    private void shareDialog() {

        final String goods_name = comBean.getSharetitle();
        final String urlshare = comBean.getShareurl();
        final String img_url = comBean.getShare_pic();
        final String organ_name = "来自" + comBean.getOrgan_name();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap getbitmap = ShareUtils.getbitmap(img_url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.showShareThroughWeChat(api,CompetitionAreaActivity.this,tvComShare,goods_name,organ_name,urlshare,img_url,getbitmap);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new prompt messages from reaching handler after the views are
        // gone.
        if (scoreTimer != null) {
            scoreTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        // Cancels pending requests for each endpoint used here, so their callbacks do not run
        // after the activity is destroyed.
        VolleyUtils.cancel(API.COMPETION_INFOS);
        VolleyUtils.cancel(API.COMPETITION_AREA_LIST);
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);
        VolleyUtils.cancel(API.COMPETITION_IS_REPORT_AUTO);
        super.onDestroy();
    }
}
