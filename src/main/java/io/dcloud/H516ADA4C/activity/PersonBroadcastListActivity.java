/*
 * Shows a paged list of one user's broadcasts: the signed-in user's own list, or another user's
 * list when an "otherusierid" extra is passed. onCreate registers with EventBus and binds views.
 * initView then sets up the header and empty-state texts, and initSwipeRefreshAndXrecycleView
 * loads page 1 through getMyBroadCast, which pull-to-refresh, load-more and RefreshBroadcast
 * events all reuse. The shared page counter and the mDatas list tie those calls together: page 1
 * clears the list, and each successful response that leaves the list non-empty advances the page.
 * The publish button runs server checks for profile completeness and then an organisation match
 * before opening NewBroadActivity, and RefreshBroadcastItem events replace a single list item in
 * place.
 */
package io.dcloud.H516ADA4C.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.BroadCastMineAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.bean.MineBroadCastBean;
import io.dcloud.H516ADA4C.event.CutMedialEvent;
import io.dcloud.H516ADA4C.event.RefreshBroadcast;
import io.dcloud.H516ADA4C.event.RefreshBroadcastItem;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.SPUtils;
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
 * @description:播报列表 我的播报和他人的播报通用
 */
public class PersonBroadcastListActivity extends BaseActivity {

    @BindView(R.id.recycle_broadcast)
    XRecyclerView recycleBroadcast;
    @BindView(R.id.iv_back)
    ImageView ivActionbarBack;
    @BindView(R.id.tv_title)
    TextView tvActionbarTitle;
    @BindView(R.id.ll_no_bro)
    LinearLayout ll_no_bro;
    @BindView(R.id.tv_no_data_first)
    TextView tvNoDataFirst;
    @BindView(R.id.tv_no_data_second)
    TextView tvNoDataSecond;
    @BindView(R.id.iv_broadcast_publish)
    ImageView ivBroadcastPublish;    //右边按钮图片
    /**
     * Sent as the "size" parameter of every list request; it is kept as a String so it goes into
     * the params map directly.
     */
    private static final String PAGE_SIZE = "10";
    private BroadCastMineAdapter mineAdapter;
    /**
     * Backing list shared with mineAdapter. getMyBroadCast clears it for page 1 and appends later
     * pages, and changeBroadcsatDataRefresh replaces single entries; each change is followed by
     * notifyDataSetChanged.
     */
    private List<BroadcastBean> mDatas;
    private Dialog finihsUserinfoDialog;//弹窗
    private Dialog loadingDialog; // 进度条
    /**
     * Next page to request. It is reset to 1 before a fresh load and incremented after each
     * successful response that leaves mDatas non-empty.
     */
    private int page = 1;
    /**
     * Header with the broadcast counts; it is added to the list only when viewing one's own
     * broadcasts.
     */
    private View viewHead;
    TextView tvBroadcastTotal;//头部总播报条数
    TextView tvBroadcastPublic;//头部公开播报的条数

    private int totalBroadcastTimes;
    private int publicBroadcastTimes;
    private Dialog chooseMedialDialog;

    /**
     * When no extra is given, initView sets otherUserId to the signed-in user's id, so
     * getMyBroadCast can compare it with MyApplication.user_id to choose request type 1 or 2.
     */
    private String otherUserId, otherUserName;

    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_broad_activity);
        // Registration is undone in onDestroy; refreshAll and changeBroadcsatDataRefresh are the
        // subscribers that depend on it.
        EventBus.getDefault().register(this);
        // Binding must happen before initView, which reads the bound views straight away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A missing or empty user id extra means the signed-in user's own list.
        otherUserId = getIntent().getStringExtra("otherusierid");
        otherUserName = getIntent().getStringExtra("otherusername");
        tvActionbarTitle.setText("我的播报");//先默认我的播报标题

        viewHead = LayoutInflater.from(this).inflate(R.layout.my_bro_head, null);
        // The header is inflated without a parent, so it gets explicit params: the full screen
        // width and a fixed dp_144 height.
        ViewGroup.LayoutParams headParams = new LinearLayout.LayoutParams(ScreenUtil.screenWidth,
                getResources().getDimensionPixelOffset(R.dimen.dp_144));
        viewHead.setLayoutParams(headParams);
        tvBroadcastTotal = (TextView) viewHead.findViewById(R.id.tvBroadcastTotal);
        tvBroadcastPublic = (TextView) viewHead.findViewById(R.id.tvBroadcastPublic);
        // The header stays hidden until showView finds data.
        viewHead.setVisibility(View.GONE);

        tvNoDataFirst.setText("没有发布播报");
        // Own-list branch: the publish button stays visible, the header is attached, and
        // otherUserId is replaced so list requests send the signed-in id.
        if (TextUtils.isEmpty(otherUserId)) {
            tvNoDataSecond.setVisibility(View.VISIBLE);
            tvNoDataSecond.setText("快去发布第一批播报吧");
            recycleBroadcast.addHeaderView(viewHead);

            otherUserId = MyApplication.user_id;
        } else {//查看他人播报
            // Other-user branch: the header is never attached, publishing is hidden, and the title
            // uses the passed name.
            tvNoDataSecond.setVisibility(View.GONE);
            ivBroadcastPublish.setVisibility(View.GONE);
            tvActionbarTitle.setText(otherUserName+"的播报");
        }

        loadingDialog = LoadingDialogUtil.getLoadingDialog(this);
        // Shown before the first request; it is dismissed in getMyBroadCast's success callback or
        // in showNetErrorView on failure.
        loadingDialog.show();
        // Must exist before initSwipeRefreshAndXrecycleView hands it to the adapter.
        mDatas = new ArrayList<>();
        initSwipeRefreshAndXrecycleView();

    }

    @OnClick({R.id.iv_back, R.id.iv_broadcast_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_broadcast_publish://右边的写播报按钮
                writeBroadcast();
                break;
        }
    }

    //============================================================================判断本人是否可以写播报
    public void writeBroadcast() {
        // Reads the stored home organisation id, defaulting to an empty string;
        // requestNeedFinishUserInfo later compares it with the current MyApplication.organ_id.
        String user_organize_id = SPUtils.getString(this, "user_organize_id", "");
        requestNeedFinishUserInfo(user_organize_id);
    }

    /**
     * 检查用户是否完善信息，再决定直接写播报或切换地区
     *
     * @param user_organize_id 用户所属单位id
     */
    private void requestNeedFinishUserInfo(final String user_organize_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        // Only errcode "0" acts. A user_info of "0" opens the profile-completion dialog; otherwise
        // matching organisation ids go straight to NewBroadActivity, and a mismatch looks up the
        // home area first. Any other errcode, or a parse failure, does nothing.
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    jsonObject.optString("is_reporter");
                    String user_info = jsonObject.optString("user_info");//本人信息是否完善
                    if ("0".equals(errcode)) {
                        if ("0".equals(user_info)) {
                            dialogFinihsUserInfo();
                        } else {// 比较用户所属单位id与当前所在单位id
                            if (user_organize_id.equals(MyApplication.organ_id)) {
                                Intent intent = new Intent(PersonBroadcastListActivity.this, NewBroadActivity.class);
                                intent.putExtra("broadType", 1);
                                startActivity(intent);
                            } else {
                                //切换地区当前播报
                                requestOrganInfoById(user_organize_id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void dialogFinihsUserInfo() {
        // Any previous dialog is closed before the field is replaced, so only one completion
        // prompt is on screen.
        if (finihsUserinfoDialog != null && finihsUserinfoDialog.isShowing()) {
            finihsUserinfoDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.please_fill_userinfo_write_broadcast);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PersonBroadcastListActivity.this, PersonalInformationActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // There is only a positive button, so the user can decline by tapping outside or pressing
        // back, which both cancelling flags allow.
        finihsUserinfoDialog = builder.create();
        finihsUserinfoDialog.setCanceledOnTouchOutside(true);
        finihsUserinfoDialog.setCancelable(true);
        finihsUserinfoDialog.show();
    }


    //============================================================================判断本人是否可以写播报，跟随着地区发生改变

    /**
     * 获取用户所属单位的地区信息，并弹出切换地区对话框
     */
    private void requestOrganInfoById(final String organ_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("area_organ_id", organ_id);
        // On errcode "0", the first AreaList entry supplies the home organisation name for the
        // switch dialog. A malformed body leaves errcode null and skips parsing, and a null or
        // empty list shows nothing.
        VolleyUtils.newPost(API.AREA_MANUAL_CHOOSE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                String errcode = null;
                try {
                    errcode = new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Area area = new Gson().fromJson(response, Area.class);
                    List<AreaList> list = area.getList();
                    if (list != null && list.size() > 0) {
                        AreaList currentArea = list.get(0);
                        cutMedialDialog(organ_id, currentArea.getOrgan_name());
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    /**
     * 切换地区播报
     */
    private void cutMedialDialog(final String organize_id, String userAreaName) {
        // Any open switch dialog is replaced rather than stacked.
        if (chooseMedialDialog != null && chooseMedialDialog.isShowing()) {
            chooseMedialDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonBroadcastListActivity.this)
                .setMessage("切换");
        builder.setTitle(R.string.cut_area);
        builder.setMessage("您当前所在“" + MyApplication.organ_name + "”,请切换回“" + userAreaName + "”再发播报?");

        // Confirming stores organize_id under "organ_id", posts CutMedialEvent for other
        // subscribers, and then opens the same NewBroadActivity screen with broadType 1 as the
        // direct path in requestNeedFinishUserInfo.
        builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PersonBroadcastListActivity.this, R.string.cut_success, Toast.LENGTH_SHORT).show();
                SPUtils.putString(PersonBroadcastListActivity.this, "organ_id", organize_id);
                EventBus.getDefault().post(new CutMedialEvent());
                Intent intent = new Intent(PersonBroadcastListActivity.this, NewBroadActivity.class);
                intent.putExtra("broadType", 1);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field already holds this dialog, because it is assigned before show is
                // called.
                chooseMedialDialog.dismiss();
            }
        });
        chooseMedialDialog = builder.create();
        chooseMedialDialog.show();
    }


    /**
     * 从第一页重新加载数据
     */
    private void getDataFromServer() {
        // Resetting to 1 makes getMyBroadCast clear mDatas before adding the response.
        page = 1;
        getMyBroadCast();
    }

    // 收到刷新事件后，从服务器重新加载播报列表
    @Subscribe
    public void refreshAll(RefreshBroadcast broadcastItem) {
        getDataFromServer();
    }


    /**
     * Whether the publish button is currently shown. It lets the animation run only on a switch
     * between idle and scrolling rather than on every state callback.
     */
    private boolean  visible = true ;
    private void initSwipeRefreshAndXrecycleView() {
        mineAdapter = new BroadCastMineAdapter(this, mDatas,false);
        recycleBroadcast.setLoadingMoreProgressStyle(-1);
        recycleBroadcast.setLayoutManager(new LinearLayoutManager(this));
        recycleBroadcast.setAdapter(mineAdapter);

        recycleBroadcast.setPullRefreshEnabled(true);
        recycleBroadcast.setLoadingMoreEnabled(true);
        recycleBroadcast.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; load-more uses the page that the previous
                // successful response already advanced.
                page = 1;
                getMyBroadCast();
            }

            @Override
            public void onLoadMore() {
                getMyBroadCast();
            }
        });

        recycleBroadcast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // State 0 is RecyclerView's idle state; dragging or settling counts as scrolling.
                // For example, drag then settle then idle hides the button once on the drag, skips
                // settle because visible is already false, and shows it again at idle.
                if (newState == 0 ) {//不滑动状态

                    if (!visible) {

                        showFABAnimation(ivBroadcastPublish);

                        visible = true;
                    }
                } else if (newState != 0) {//滚动状态

                    if (visible) {

                        hideFABAnimation(ivBroadcastPublish);

                        visible = false;
                    }
                }
            }
        });


        // The first load is started only after the adapter and listeners are in place.
        getDataFromServer();
    }

    /**
     * 从服务器端获取数据并显示更新
     */
    private void getMyBroadCast() {
        String type = "";
        // Type 1 asks for one's own list and type 2 for someone else's. user_id names whose list
        // is fetched, and user_id_is_like always carries the viewer's id.
        if (MyApplication.user_id.equals(otherUserId)){
            type = "1";//自己的播报
        }else {
            type = "2"; // 他人的播报
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", otherUserId); // 查谁的播报，这里就传谁的ID
        params.put("type",type);
        params.put("user_id_is_like", MyApplication.user_id);
        params.put("page", page + "");
        params.put("size", PAGE_SIZE);

        VolleyUtils.newPost(API.BROADCAST_MINE, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    // The loading dialog and both list indicators are stopped before parsing, so
                    // they stop even when the body is malformed or errcode is non-zero.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    recycleBroadcast.loadMoreComplete();
                    recycleBroadcast.refreshComplete();

                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        MineBroadCastBean mineBroadCastBean = new Gson().fromJson(response, MineBroadCastBean.class);

                        //  如果是第1页，就清空数据集合
                        if (page == 1) {
                            mDatas.clear();
                        }

                        if (mineBroadCastBean.getList() != null && mineBroadCastBean.getList().size() > 0) {
                            mDatas.addAll(mineBroadCastBean.getList());
                        } else {
                            // An empty batch beyond page 1 shows the load_success toast. An empty
                            // first page instead leads showView to the empty state.
                            if (page > 1 && mineBroadCastBean.getList().size() == 0) {//已加载到最后一页，弹出提示
                                ToastUtils.getInstance().show(PersonBroadcastListActivity.this, getResources().getString(R.string.load_success));
                            }
                        }

                        if (mineBroadCastBean.getStatistic() != null) {
                            // parseInt throws on non-numeric counts; the catch below swallows the
                            // exception, and notifyDataSetChanged and showView are then skipped
                            // for this response.
                            totalBroadcastTimes = Integer.parseInt(mineBroadCastBean.getStatistic().getBroadcast_times());
                            publicBroadcastTimes = Integer.parseInt(mineBroadCastBean.getStatistic().getBroadcast_public_times());
                            initBroadcastTimesViewData();
                        }

                        mineAdapter.notifyDataSetChanged();
                        showView();
                        // 页码 + 1
                        if (mDatas != null && mDatas.size() > 0) {
                            // For example, a first response with 10 items moves page to 2, so the
                            // next onLoadMore requests page 2.
                            page++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // A failed request gets the error view or a toast, depending on what is already
                // loaded.
                showNetErrorView();
            }
        });
    }


    private void showView() {
        // The empty state appears only when page is still 1 and the list is empty, which happens
        // when the first load returned nothing, since page was not advanced.
        if (page == 1 && (mDatas == null || mDatas.size() == 0)) {
            ll_no_bro.setVisibility(View.VISIBLE);
            viewHead.setVisibility(View.GONE);
        } else {
            ll_no_bro.setVisibility(View.GONE);
            viewHead.setVisibility(View.VISIBLE);
        }
        // Every successful response hides the network-error view, so a retry that works clears it.
        llNetError.setVisibility(View.GONE);
    }

    /**
     * 初始化总播报，公开播报数据
     */
    private void initBroadcastTimesViewData() {
        // The counts shown come from the statistic block parsed in getMyBroadCast.
        tvBroadcastTotal.setText("您一共写了" + totalBroadcastTimes + "篇播报");
        tvBroadcastPublic.setText("其中公开了" + publicBroadcastTimes + "篇");
    }

    /**
     * 重新获取单条播报，替换列表中对应的条目
     */
    @Subscribe
    public void changeBroadcsatDataRefresh(RefreshBroadcastItem broadcastItem) {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the broadcast's details with type "1" and the signed-in user's id, whichever
        // list is being shown.
        params.put("broadcast_id", broadcastItem.broadcastId);
        params.put("type", "1");
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.SINGLE_BROADCAST_DETAIL_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        BroadcastBean broadcastSingleBean = new Gson().fromJson(response, BroadcastBean.class);
                        if (broadcastSingleBean != null && mDatas != null) {
                            // Items are matched by broadcast_id. The first match is replaced and
                            // the loop returns; with no match the list stays unchanged.
                            for (int i = 0; i < mDatas.size(); i++) {
                                BroadcastBean broadcastBean = mDatas.get(i);
                                if (broadcastBean.getBroadcast_id().equals(broadcastSingleBean.getBroadcast_id())) {
                                    mDatas.set(i, broadcastSingleBean);
                                    mineAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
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
     * 网络请求失败时的界面处理
     */
    private void showNetErrorView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // With nothing loaded, the full-page error view replaces the empty-state view. With items
        // already shown, only a toast appears and the list stays visible.
        if ((page == 1 && mDatas == null) || mDatas.size() == 0) {  //本地无数据情况，显示网络错误界面
            llNetError.setVisibility(View.VISIBLE);
            ll_no_bro.setVisibility(View.GONE);
        } else {                                                    //本地有数据情况，提示网络错误
            showNetErrorToast();
        }
        // Both indicators are stopped so the user can pull again to retry.
        recycleBroadcast.loadMoreComplete();
        recycleBroadcast.refreshComplete();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示动画
     */
    public void showFABAnimation(View view) {
        // Animates alpha and both scales back to 1 over 200 ms; hideFABAnimation runs the reverse
        // to 0. Together they fade and shrink the publish button while the list scrolls.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(200).start();
    }


    /**
     * 隐藏动画
     */
    public void hideFABAnimation(View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(200).start();
    }


    @Override
    protected void onDestroy() {
        // Dialogs are closed first so that no dialog window outlives the activity.
        headenDialog();
        // Pending list and detail requests are cancelled by tag so their callbacks do not touch
        // released views. The profile and area requests are cancelled the same way.
        VolleyUtils.cancel(API.BROADCAST_MINE);
        VolleyUtils.cancel(API.SINGLE_BROADCAST_DETAIL_INFO);
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);
        VolleyUtils.cancel(API.AREA_MANUAL_CHOOSE);
        // Balances the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void headenDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (finihsUserinfoDialog != null && finihsUserinfoDialog.isShowing()) {
            finihsUserinfoDialog.dismiss();
        }
        if (chooseMedialDialog != null && chooseMedialDialog.isShowing()) {
            chooseMedialDialog.dismiss();
        }
    }

}
