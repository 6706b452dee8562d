/*
 * Shows the user's benefit cards in a swipeable pager once the server confirms their reporter
 * status. requestUserStatus posts the user id, stores reporter_status and reads the cached user
 * info. Status "1" or "2" leads through requestRight to requestMyRights; any other status shows
 * the no-rights panel. The rights response is parsed with Gson into myRightsList, and
 * fillViewpager inflates one card view per entry into viewList. YearlyCardAdapter and the page
 * listener then fill those views by index, so both lists must stay the same length. Three panels
 * (network error, no data, cards) are switched by netError and showNoRightsView.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.MyRights;
import io.dcloud.H516ADA4C.bean.MyRightsList;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.viewpagerindicator.MyCirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRightsActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_report_no)
    TextView tv_report_no;
    @BindView(R.id.indicator)
    MyCirclePageIndicator indicator;
    @BindView(R.id.vp_yearly_card)
    ViewPager vpYearlyCard;
    /**
     * Shown once in initView; each completion path of the requests dismisses it.
     */
    private Dialog loadDialog;
    /**
     * Null until the first successful rights response; getCount reports 0 pages while it is null.
     */
    private List<MyRightsList> myRightsList;
    /**
     * Rebuilt by fillViewpager and indexed in step with myRightsList.
     */
    private List<View> viewList;
    private YearlyCardAdapter adapter;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.ll_myrights_nodata)
    LinearLayout llMyrightsNodata;
    @BindView(R.id.ll_rights_full)
    LinearLayout llRightFull;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout srRefresh;
    /**
     * reporter_status from the status check. Only "1" and "2" allow the rights request.
     */
    private String report_status;
    /**
     * Parsed from the cached "myUserInfo" JSON on each successful status check. A null value tells
     * the refresh handler the status check has not succeeded yet.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rights);
        ButterKnife.bind(this);
        initView();
        requestUserStatus();
    }

    private void initView() {
        adapter = new YearlyCardAdapter();
        vpYearlyCard.setAdapter(adapter);
        vpYearlyCard.setPageTransformer(true, transformer);
        // ViewPager raises limits below 1 to 1, so one card on each side of the current one stays
        // attached.
        vpYearlyCard.setOffscreenPageLimit(0);
        indicator.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_15));
        indicator.setViewPager(vpYearlyCard);
        // Kept hidden until fillViewpager knows how many cards there are.
        indicator.setVisibility(View.GONE);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();
        // With a network, refresh reruns the first step that is missing. No user info means the
        // status check runs again. An empty status just stops the spinner. A status other than "1"
        // or "2" shows the no-rights panel, and otherwise the rights list is fetched again.
        // Offline, the request is still tried if no list has loaded yet, so its error path can
        // show the error panel. Otherwise the spinner stops and a toast is shown.
        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(MyRightsActivity.this)) {
                    if (userInfo == null) {
                        requestUserStatus();
                    } else {
                        if (TextUtils.isEmpty(report_status)) {
                            srRefresh.setRefreshing(false);
                            return;
                        }
                        if (!"1".equals(report_status) && !"2".equals(report_status)) {
                            srRefresh.setRefreshing(false);
                            showNoRightsView(false);
                        } else {
                            requestRight();
                        }
                    }
                } else {
                    if (myRightsList == null) {
                        requestMyRights(MyApplication.user_id);
                    } else {
                        srRefresh.setRefreshing(false);
                        showNetErrorToast();
                    }
                }
            }
        });
    }

    /**
     * Fills the nickname and reporter number header when user info is cached, then fetches the
     * rights for the logged-in user.
     */
    private void requestRight() {
        if (userInfo != null) {
            tv_nickname.setText(userInfo.getUser_nick_name());
            tv_report_no.setText("小记者ID:" + userInfo.getReporter_no());
        }
        String user_id = MyApplication.user_id;
        requestMyRights(user_id);
    }

    /**
     * 根据用户ID请求权益接口
     */
    private void requestMyRights(String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        VolleyUtils.newPost(API.EQUITIES_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                try {
                    // Spinner and dialog are stopped before parsing, so they clear even when the
                    // body is not valid JSON; a JSONException is only printed.
                    srRefresh.setRefreshing(false);
                    loadDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(s);
                    String errcode = jsonObject.optString("errcode");
                    // An errcode of "0" means success; any other value skips the card update and
                    // shows the server's errmsg.
                    if ("0".equals(errcode)) {
                        Gson gson = new Gson();
                        MyRights myRights = gson.fromJson(s.toString(), MyRights.class);
                        myRightsList = myRights.getList();
                        // Example: three cards give three views and a visible indicator, while an
                        // empty or missing list shows the no-data panel.
                        if ((myRightsList != null && myRightsList.size() > 0)) {
                            llNetError.setVisibility(View.GONE);
                            llRightFull.setVisibility(View.VISIBLE);
                            // Must run before notifyDataSetChanged, because instantiateItem reads
                            // viewList by position as soon as pages are rebuilt.
                            fillViewpager();
                            adapter.notifyDataSetChanged();
                            //有权益的情况下
                            showNoRightsView(true);
                        } else {
                            showNoRightsView(false);
                        }
                    } else {
                        // On a server error both the error panel and the card panel are hidden;
                        // the no-data panel keeps its current state.
                        llNetError.setVisibility(View.GONE);
                        llRightFull.setVisibility(View.GONE);
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(MyRightsActivity.this, errmsg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                netError();
            }
        });
    }

    /**
     * 网络异常后处理
     */
    private void netError() {
        // Stops both loading indicators and leaves only the network-error panel visible.
        loadDialog.dismiss();
        srRefresh.setRefreshing(false);
        llNetError.setVisibility(View.VISIBLE);
        llMyrightsNodata.setVisibility(View.GONE);
        llRightFull.setVisibility(View.GONE);
    }

    /**
     * 显示View
     */
    private void showNoRightsView(boolean isShow) {
        // False shows only the no-data panel and true shows only the card panel; both hide the
        // error panel and stop the loading indicators. Each view is changed only when it is not
        // already in the target state.
        loadDialog.dismiss();
        srRefresh.setRefreshing(false);
        if (!isShow) {
            if (llMyrightsNodata.getVisibility() == View.GONE) {
                llMyrightsNodata.setVisibility(View.VISIBLE);
            }
            if (llRightFull.getVisibility() == View.VISIBLE) {
                llRightFull.setVisibility(View.GONE);
            }
            if (llNetError.getVisibility() == View.VISIBLE) {
                llNetError.setVisibility(View.GONE);
            }
        } else {
            if (llMyrightsNodata.getVisibility() == View.VISIBLE) {
                llMyrightsNodata.setVisibility(View.GONE);
            }
            if (llRightFull.getVisibility() == View.GONE) {
                llRightFull.setVisibility(View.VISIBLE);
            }
            if (llNetError.getVisibility() == View.VISIBLE) {
                llNetError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space in the layout for a single card.
     * Views are only inflated here; their text is filled by the adapter and the page listener.
     */
    private void fillViewpager() {
        if (myRightsList != null && myRightsList.size() != 0) {
            if (myRightsList.size() == 1) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            viewList = new ArrayList<>();
            for (MyRightsList list : myRightsList) {
                View view = View.inflate(this, R.layout.yearly_card_my_rights, null);
                viewList.add(view);
            }
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Serves the views made in fillViewpager instead of inflating one per page, so position n
     * always uses viewList.get(n).
     */
    class YearlyCardAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MyRightsList rightsList = myRightsList.get(position);
            String url = rightsList.getUrl();
            String equity_card_name = rightsList.getEquity_card_name();
            String equity_start_time = rightsList.getEquity_start_time();
            String equity_end_time = rightsList.getEquity_end_time();
            View view = viewList.get(position);
            ((TextView) view.findViewById(R.id.tv_card_name)).setText(equity_card_name);
            // When getEquity_times_use is "0", the text shows the total count, or is hidden when
            // times_infinite is "1". Otherwise it shows the remaining count, e.g. remain "4" gives
            // "权益次数：4次".
            if (rightsList.getEquity_times_use().equals("0")) {
                String equityCardTotal = rightsList.getEquity_times_total();
                if ("1".equals(rightsList.getTimes_infinite())){
                    view.findViewById(R.id.tv_times).setVisibility(View.INVISIBLE);
                }else {
                    ((TextView) view.findViewById(R.id.tv_times)).setText("权益次数:"+equityCardTotal+"次");
                }

            } else {
                String rightsReming = rightsList.getEquity_times_remain();
                ((TextView) view.findViewById(R.id.tv_times)).setText("权益次数：" + rightsReming + "次");
            }
            String startTime = DateUtils.translateYearMonth(equity_start_time);
            String endTime = DateUtils.translateYearMonth(equity_end_time);
            ((TextView) view.findViewById(R.id.tv_began)).setText("" + startTime);
            ((TextView) view.findViewById(R.id.tv_end)).setText("" + endTime);
            // The same pre-inflated view object is added each time this position is instantiated.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a refresh with new
            // data redraws all cards.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return myRightsList == null ? 0 : myRightsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shrinks pages by their distance from the centre. At position ±1 the width is 0.93 and the
     * height 0.77 of full size, and the centred page is unscaled.
     */
    private ViewPager.PageTransformer transformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setScaleX(1 - Math.abs(position) * 0.07f);
            page.setScaleY(1 - Math.abs(position) * 0.23f);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop so card text is only rewritten while the activity is
        // visible.
        vpYearlyCard.addOnPageChangeListener(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        vpYearlyCard.removeOnPageChangeListener(listener);
    }

    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Refills the newly selected card from its list entry with the same rules as
        // instantiateItem. The remaining-count text uses the "剩余N次" form, e.g. remain "4" gives
        // "剩余4次".
        @Override
        public void onPageSelected(int position) {
            MyRightsList rightsList = myRightsList.get(position);
            String url = rightsList.getUrl();
            String equity_card_name = rightsList.getEquity_card_name();
            String equity_start_time = rightsList.getEquity_start_time();
            String equity_end_time = rightsList.getEquity_end_time();
            View view = viewList.get(position);
            ((TextView) view.findViewById(R.id.tv_card_name)).setText(equity_card_name);
            if (rightsList.getEquity_times_use().equals("0")) {
                String equityCardTotal = rightsList.getEquity_times_total();
                if ("1".equals(rightsList.getTimes_infinite())){
                    view.findViewById(R.id.tv_times).setVisibility(View.INVISIBLE);
                }else {
                    ((TextView) view.findViewById(R.id.tv_times)).setText("权益次数:"+equityCardTotal+"次");
                }
            } else {
                String rightsReming = rightsList.getEquity_times_remain();
                ((TextView) view.findViewById(R.id.tv_times)).setText("剩余" + rightsReming + "次");
            }
            String startTime = DateUtils.translateYearMonth(equity_start_time);
            String endTime = DateUtils.translateYearMonth(equity_end_time);
            ((TextView) view.findViewById(R.id.tv_began)).setText(startTime);
            ((TextView) view.findViewById(R.id.tv_end)).setText(endTime);
        }
    };

    /**
     * 检测用户信息是否完整
     */
    private void requestUserStatus() {
        // Both this check and the rights request send only the global user id.
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params,null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Stored so a later pull-to-refresh can decide between the no-rights panel
                        // and a new rights request without calling this endpoint again.
                        report_status = jsonObject.optString("reporter_status");
                        //获取用户信息
                        String userStr = SPUtils.getString(MyRightsActivity.this, "myUserInfo", "");
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(userStr, UserInfo.class);
                        if ("1".equals(report_status) || "2".equals(report_status)) {
                            requestRight();
                        } else {
                            showNoRightsView(false);
                        }
                    } else {
                        // A non-zero errcode shows the error panel, then the server's errmsg.
                        netError();
                        MsgUtils.showMsg(MyRightsActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    // Any exception, including bad JSON or Gson failures, falls back to the
                    // network-error panel.
                    e.printStackTrace();
                    netError();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                netError();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending requests for both endpoints are cancelled before the activity is torn down.
        VolleyUtils.cancel(API.EQUITIES_LISTS);
        VolleyUtils.cancel(API.CHECK_IS_FINISH_USERINFO);
        super.onDestroy();
    }
}
