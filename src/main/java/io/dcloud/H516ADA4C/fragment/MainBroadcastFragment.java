/*
 * Shows a tab strip over a ViewPager of five broadcast list and ranking pages, and a publish
 * button that fades and shrinks away or comes back as the pages scroll or the tab changes. Each
 * page gets this fragment as its RecyclerviewScrollListener, so its scrolling calls
 * showFloatButton or hideFloatButton here. Tapping publish posts the user id to the server to
 * check whether the profile is complete. If it is not, a dialog leads to the personal information
 * screen. If it is and the stored user_organize_id equals MyApplication.organ_id, NewBroadActivity
 * opens; otherwise the organization's name is fetched and a switch dialog saves organ_id, posts
 * CutMedialEvent and then opens the editor. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroy.
 */
package io.dcloud.H516ADA4C.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.NewBroadActivity;
import io.dcloud.H516ADA4C.activity.PersonBroadcastListActivity;
import io.dcloud.H516ADA4C.activity.PersonalInformationActivity;
import io.dcloud.H516ADA4C.adapter.MainBroadcastPagerAdpter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.event.BlackMethod;
import io.dcloud.H516ADA4C.event.CutMedialEvent;
import io.dcloud.H516ADA4C.listener.RecyclerviewScrollListener;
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
 * 串台播报主界面
 */

public class MainBroadcastFragment extends BaseFragment implements RecyclerviewScrollListener {
    @BindView(R.id.ivPublishBroadcast)
    ImageView ivPublishBroadcast;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.vp_broadcast)
    ViewPager vpBroadcast;
    @BindView(R.id.tv_my_broadcast)
    TextView tvMyBroadcast;
    /**
     * Page types passed to each page's newInstance; the tabs are built in the order 1 to 5, so
     * these values also match tab positions 0 to 4.
     */
    public final static int NEWWMONTH = 1;
    public final static int NOWMNOHT = 2;
    public final static int PERSON_RANK = 3;
    public final static int SCHOLLRANK = 4;
    public final static int LASTMONTH = 5;
    /**
     * Kept as fields so that a dialog still on screen is dismissed before a new one is built,
     * instead of stacking two of the same dialog.
     */
    private Dialog chooseMedialDialog,finihsUserinfoDialog;//选择媒体
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when the view is rebuilt, and EventBus
        // throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.frg_main_broadcast, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs the views that ButterKnife bound
        // there.
        initBroadcastFragment();
        ivPublishBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //强制每个写播报的用户都填写完信息
                String user_organize_id = SPUtils.getString(getActivity(), "user_organize_id", "");
                // The organization id is read on every tap, with "" if none is stored, and is
                // carried through the server checks to pick between the direct editor and the
                // switch dialog.
                requestNeedFinishUserInfo(user_organize_id);
            }
        });
        tvMyBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonBroadcastListActivity.class));
            }
        });
    }

    /**
     * 初始化页卡
     */
    private void initBroadcastFragment() {
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();
        MonthBroadcastFragment newBroadcastFragment = MonthBroadcastFragment.newInstance(NEWWMONTH);
        // Each page is given this fragment as its scroll listener, so any page's scrolling drives
        // the single publish button.
        newBroadcastFragment.setScrollListener(this);
        mTitles.add("最新播报");
        mFragments.add(newBroadcastFragment);


        MonthBroadcastFragment nowBroadcastFragment = MonthBroadcastFragment.newInstance(NOWMNOHT);
        nowBroadcastFragment.setScrollListener(this);
        mFragments.add(nowBroadcastFragment);
        mTitles.add("本月排行");


        MyBroadcastRankFragment myBroadcastRankFragment = MyBroadcastRankFragment.newInstance(PERSON_RANK);
        myBroadcastRankFragment.setScrollListener(this);
        mFragments.add(myBroadcastRankFragment);
        mTitles.add("个人排行");

        NewSchoolBroadcastRankFragment newSchoolBroadcastRankFragment = NewSchoolBroadcastRankFragment.newInstance(SCHOLLRANK);
        newSchoolBroadcastRankFragment.setScrollListener(this);
        mFragments.add(newSchoolBroadcastRankFragment);
        mTitles.add("学校排行");

        MonthBroadcastFragment lastBroadcastFragment = MonthBroadcastFragment.newInstance(LASTMONTH);
        lastBroadcastFragment.setScrollListener(this);
        mFragments.add(lastBroadcastFragment);
        mTitles.add("上月排行");


        // Keeps one page on each side of the current one alive, so swiping to a neighbour does not
        // rebuild it.
        vpBroadcast.setOffscreenPageLimit(1);
        vpBroadcast.setAdapter(new MainBroadcastPagerAdpter(getActivity().getSupportFragmentManager(), mFragments, mTitles));
        // Tab labels come from the adapter's page titles, so mTitles must stay in the same order
        // as mFragments.
        tablayout.setupWithViewPager(vpBroadcast);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A page scrolled earlier may have hidden the button, so every tab change brings
                // it back.
                showFABAnimation(ivPublishBroadcast);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * The index is zero-based in tab order; for example, 2 selects the personal ranking page and 4
     * selects last month's ranking.
     */
    public void setSelectViewPager(int index) {
        vpBroadcast.setCurrentItem(index);
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the fragment no longer receives events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showFloatButton() {
        showFABAnimation(ivPublishBroadcast);
    }

    @Override
    public void hideFloatButton() {
        hideFABAnimation(ivPublishBroadcast);
    }


    /**
     * Only end values are given, so the animator starts from the view's current alpha and scale
     * and reaches 1 in 200 ms; a half-finished hide therefore reverses smoothly.
     */
    public void showFABAnimation(View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1.0f);

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(200L).start();

    }

    /**
     * Takes alpha and both scales to 0 in 200 ms; the view keeps its place in the layout.
     */
    public void hideFABAnimation(View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0.f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0.f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(200L).start();

    }

    @Subscribe
    public void blackMethod(BlackMethod blackMethod) {
        //接收到EventBus通知
    }


    /**
     * Builds the switch dialog, whose message names the current MyApplication.organ_name and the
     * user's own organization, userAreaName.
     */
    private void cutMedialDialog(final String organize_id, String userAreaName) {
        if (null != chooseMedialDialog && chooseMedialDialog.isShowing()) {
            chooseMedialDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("切换");
        builder.setTitle(R.string.cut_area);
        // This message replaces the one set when the builder was created.
        builder.setMessage("您当前所在“" + MyApplication.organ_name + "”,请切换回“" + userAreaName + "”再发播报?");
        builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), R.string.cut_success, Toast.LENGTH_SHORT).show();
                // The chosen id is stored under "organ_id" before the event is posted, so
                // subscribers that read the stored value see the new organization.
                SPUtils.putString(getActivity(), "organ_id", organize_id);
                EventBus.getDefault().post(new CutMedialEvent());
                Intent intent = new Intent(getActivity(), NewBroadActivity.class);
                // broadType 1 is the same extra used on the direct publish path, so both paths
                // open the editor the same way.
                intent.putExtra("broadType", 1);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //返回原栏目
                chooseMedialDialog.dismiss();

            }
        });
        chooseMedialDialog = builder.create();
        chooseMedialDialog.show();
    }

    /**
     * POSTs area_organ_id and, when errcode is "0", uses the first entry of the parsed Area list
     * for the dialog's organization name.
     */
    private void requestOrganInfoById(final String organ_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("area_organ_id", organ_id);
        VolleyUtils.newPost(API.AREA_MANUAL_CHOOSE, params, null, new VolleyStrListener() {
            @Override
            public void success(String result) {
                String errcode = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If the response is not valid JSON, errcode stays null, the "0" comparison
                    // fails and no dialog appears.
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    Area area = new Gson().fromJson(result, Area.class);
                    List<AreaList> list = area.getList();
                    // An empty or missing list shows nothing, and a null getActivity means the
                    // fragment is detached, so no dialog is built with a null context.
                    if (null != list && list.size() > 0 && null != getActivity()) {
                        AreaList currentArea = list.get(0);
                        //选择媒体之后的弹出框
                        cutMedialDialog(organ_id, currentArea.getOrgan_name());
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                // Failures are left to the VolleyStrListener default handling; nothing is shown
                // here.
                super.error(error);
            }
        });
    }
    /**
     * Without an error override, a failed request leaves the tap with no visible result beyond
     * what VolleyStrListener does by default.
     */
    private void requestNeedFinishUserInfo(final String user_organize_id){
        HashMap<String,String> params=new HashMap<>();
        params.put("user_id",MyApplication.user_id);
        VolleyUtils.newPost(API.CHECK_IS_FINISH_USERINFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String errcode=jsonObject.optString("errcode");
                    jsonObject.optString("is_reporter");
                    String user_info=jsonObject.optString("user_info");
                    // Only errcode "0" goes on; any other code ends silently. Within it, user_info
                    // "0" means the profile is incomplete.
                    if("0".equals(errcode)){
                        if("0".equals(user_info)){
                            //未完善信息
                           dialogFinihsUserInfo();
                        }else{
                            //完善信息
                            if(user_organize_id.equals(MyApplication.organ_id)){
                                // The ids match, so the user is already in their own organization
                                // and the editor opens without a switch.
                                Intent intent = new Intent(getActivity(), NewBroadActivity.class);
                                intent.putExtra("broadType", 1);
                                startActivity(intent);
                            }else{
                                //选择媒体栏目
                               requestOrganInfoById(user_organize_id);
                            }
                        }
                    }

                }catch (Exception e){
                    // Any failure, including bad JSON or a null field in the comparison above, is
                    // only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    private void dialogFinihsUserInfo(){

        if (null != finihsUserinfoDialog && finihsUserinfoDialog.isShowing()) {
            finihsUserinfoDialog.dismiss();
        }
        // The dialog has only a positive button; it can be closed with the back key or by touching
        // outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.please_fill_userinfo_write_broadcast);
        builder.setPositiveButton(R.string.now_complete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getActivity(), PersonalInformationActivity.class);
                startActivity(intent);
                dialog.dismiss();
             }
        });
        finihsUserinfoDialog = builder.create();
        finihsUserinfoDialog.setCanceledOnTouchOutside(true);
        finihsUserinfoDialog.setCancelable(true);

        finihsUserinfoDialog.show();

    }

}
