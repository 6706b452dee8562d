/*
 * Lets the user pick a media source from a server list, either to switch the main screen's current
 * area or, in competition-report mode, to hand the chosen entry back to the caller as an activity
 * result. onCreate reads the intent, builds the views, creates the location manager and requests
 * the list. Each location callback sends a second request whose first result fills the header's
 * located entry. The isCompetitionReport flag picks, at every step, between the
 * AreaList/ChoseMediaAdapter pair and the CompetionArea/ChoseCompetionMediaAdapter pair, and the
 * side bar, text filter and pull-to-refresh all act on whichever list the flag selects.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.netease.nim.uikit.common.util.Util;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ChoseCompetionMediaAdapter;
import io.dcloud.H516ADA4C.adapter.ChoseMediaAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.Area;
import io.dcloud.H516ADA4C.bean.AreaList;
import io.dcloud.H516ADA4C.bean.AreaPositon;
import io.dcloud.H516ADA4C.bean.CompetionArea;
import io.dcloud.H516ADA4C.bean.CompetionAreaMedia;
import io.dcloud.H516ADA4C.event.RefreshMainInfo;
import io.dcloud.H516ADA4C.util.AreaListComparator;
import io.dcloud.H516ADA4C.util.CharacterParser;
import io.dcloud.H516ADA4C.util.CompetionListComparator;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ClearEditText;
import io.dcloud.H516ADA4C.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择媒体页面
 * 页面头部显示定位到的媒体源
 */
public class ChooseMediaActivity extends BaseActivity implements NimLocationManager.NimLocationListener {
    private static final int RESULT_CODE_AREA = 10;
    private CharacterParser characterParser;
    /**
     * Full sorted list in normal mode; filterData filters from it, and onRefresh treats null as
     * "the list never loaded".
     */
    private List<AreaList> areaLists;
    /**
     * Full sorted list in competition mode, filled by requestAreaList and used as filterData's
     * source.
     */
    private List<CompetionArea> competionLists;
    private ChoseMediaAdapter adapter;
    private ClearEditText mClearEditText;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private AreaListComparator pinyinComparator;
    private CompetionListComparator competionListComparator;
    private Dialog loadDialog;
    TextView tvTitle;//定位地址
    TextView tvCurrentMedia, tv_current_lable;// 当前选中的媒体源
    private NimLocationManager locationManager;
    private View view_head;
    /**
     * First entry of the position lookup in normal mode; tapping the header's located row posts it
     * to the main screen.
     */
    private AreaList locationArea;//定位的媒体源
    /**
     * From the intent; when true the back arrow is hidden and onKeyDown swallows the back key, so
     * the user has to pick an entry.
     */
    private boolean isAutoJump;
    private ImageView iv_back;
    private LinearLayout llNetError;
    private LinearLayout line_media_empty, line_no_location_root, ll_data_root, line_location_media;//定位的媒体源
    private TextView tv_location_media;//定位的媒体源名称
    private SwipeRefreshLayout sr_media;//刷新
    private ChoseCompetionMediaAdapter competionMediaAdapter;
    private String goodsId;

    /**
     * Read in initData; listeners read it when their events fire, so it holds by the time any
     * click, filter or response arrives.
     */
    private boolean isCompetitionReport = false;
    /**
     * First entry of the position lookup in competition mode; returned to the caller when the
     * located row is tapped.
     */
    private CompetionArea compeitonBean;//定位的媒体源

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_media);
        // initViews must come before initData, because initData writes into header views that
        // initViews inflates.
        initViews();
        initData();
        initLocaton();
        bindClick();
        // Runs after initData because the request reads isCompetitionReport and goodsId.
        requestAreaList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates are started on each resume and stopped in onPause, so they run only
        // while the screen is in front.
        if (locationManager != null)
            locationManager.activate();
        // GPS state is checked again on each resume because the user may come back from the
        // settings screen opened by the no-location bar.
        gpsView();
    }

    /**
     * The enable-GPS prompt is always hidden in competition mode; otherwise it shows only while
     * GPS is off.
     */
    private void gpsView() {
        if (isCompetitionReport) {
            line_no_location_root.setVisibility(View.GONE);
        } else {
            if (Util.isGspOpen(this))
                line_no_location_root.setVisibility(View.GONE);
            else
                line_no_location_root.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){

        // Paired with unregister in onDestroy; registering needs at least one @Subscribe method,
        // which updateMedia provides.
        EventBus.getDefault().register(this);
        // Inflated without a parent because it is added to the list as a header view below.
        view_head = LayoutInflater.from(this).inflate(R.layout.ll_media_head, null);
        characterParser = CharacterParser.getInstance();

        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvCurrentMedia = (TextView) view_head.findViewById(R.id.tv_current_media);
        tv_current_lable = (TextView) view_head.findViewById(R.id.tv_current_lable);
        tv_location_media = (TextView) view_head.findViewById(R.id.tv_location_media);
        line_location_media = (LinearLayout) view_head.findViewById(R.id.line_location_media);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        line_no_location_root = (LinearLayout) findViewById(R.id.line_no_location_root);
        line_media_empty = (LinearLayout) findViewById(R.id.line_media_empty);
        pinyinComparator = new AreaListComparator();
        competionListComparator = new CompetionListComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sr_media = (SwipeRefreshLayout) findViewById(R.id.sr_media);
        ll_data_root = (LinearLayout) findViewById(R.id.ll_data_root);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        sideBar.setTextView(dialog);
        // Shown at once and dismissed by hideLoadingDialog when the list request succeeds, or by
        // the error handler.
        loadDialog = LoadingDialogUtil.getLoadingDialog(ChooseMediaActivity.this,
                false);
        loadDialog.show();

        // Maps a touched letter to the first adapter position in that section; -1 means no entry
        // has that letter, so the list does not move.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (isCompetitionReport) {
                    if (competionMediaAdapter != null) {
                        int position = competionMediaAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                } else {

                    if(adapter != null) {
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                }
            }
        });
        // Added before any adapter is set; the adapter only arrives later, in the request
        // callback.
        sortListView.addHeaderView(view_head);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header view, so list positions are one ahead of adapter
                // indexes: tapping the first organization gives position 1 and reads getItem(0).
                if (position > 0) {
                    try {
                        if (isCompetitionReport) {
                            // Competition mode returns the entry under "organize" with
                            // RESULT_MEDIA_CODE and closes, without opening any screen.
                            CompetionArea listsBeans = (CompetionArea) competionMediaAdapter.getItem(position - 1);
                            if (listsBeans != null) {
                                Intent intent = new Intent();
                                intent.putExtra("organize", listsBeans);
                                setResult(CompetitionReportInfoActivity.RESULT_MEDIA_CODE, intent);
                                finish();
                            } else {
                                Toast.makeText(ChooseMediaActivity.this,"媒体数据有误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AreaList area = (AreaList) adapter.getItem(position - 1);
                            if (area != null) {
                                if (!isCompetitionReport) {
                                    // Normal mode tells subscribers about the new area through
                                    // EventBus, then brings up MainActivity before finishing.
                                    EventBus.getDefault().post(new RefreshMainInfo(area));
                                    startActivity(new Intent(ChooseMediaActivity.this, MainActivity.class));
                                }
                                finish();
                            } else {
                                Toast.makeText(ChooseMediaActivity.this,"媒体数据有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters again on every keystroke, clearing included, so deleting the text brings
                // back the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Receives String events on EventBus; the body does nothing.
     */
    @Subscribe
    public void updateMedia(String message) {

    }
    private void initData() {
        // The caller's current area, if given, is shown in the header as "当前：" plus organization
        // and area name, for example "当前：X-Y".
        AreaList currentArea = this.getIntent().getParcelableExtra("currentArea");
        isAutoJump = this.getIntent().getBooleanExtra("isAutoJump", false);
        goodsId = getIntent().getStringExtra("goods_id");
        isCompetitionReport = getIntent().getBooleanExtra("isCompetitionReport", false);
        if (currentArea != null) {
            String area_name = currentArea.getArea_name();
            String organ_name = currentArea.getOrgan_name();
            tvCurrentMedia.setText("当前：" + organ_name + "-" + area_name);
            tvCurrentMedia.setVisibility(View.VISIBLE);
            tv_current_lable.setVisibility(View.VISIBLE);
        } else {
            tvCurrentMedia.setVisibility(View.GONE);
            tv_current_lable.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the arrow's space in the title bar while hiding it.
        if (isAutoJump) {
            iv_back.setVisibility(View.INVISIBLE);
        }
    }

    private void initLocaton() {
        locationManager = new NimLocationManager(this, this);
    }

    /**
     * Sends the coordinates as decimal strings through string concatenation, for example 116.4
     * becomes "116.4".
     */
    private void requestOrangeByPosition(double lng, double lat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lng", lng + "");
        params.put("lat", lat + "");

        VolleyUtils.newPost(API.GET_ORANGENAME_BYPOSITION, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    String errcode = new JSONObject(response).optString("errcode");
                    // Only errcode "0" is parsed; any other code leaves the located row hidden.
                    if ("0".equals(errcode)) {
                        // The same endpoint's response is read into a different bean per mode, and
                        // only the first entry is kept as the located media.
                        if (isCompetitionReport) {
                            CompetionAreaMedia competionAreaMedia = new Gson().fromJson(response, CompetionAreaMedia.class);
                            List<CompetionArea> lists = competionAreaMedia.getLists();
                            if (lists != null && lists.size() > 0) {
                                compeitonBean = lists.get(0);
                                tv_location_media.setText(compeitonBean.getOrgan_name());
                                line_location_media.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AreaPositon areaPosition = new Gson().fromJson(response, AreaPositon.class);
                            List<AreaList> areaLocationList = areaPosition.getList();
                            if (areaLocationList != null && areaLocationList.size() > 0) {
                                // 选择定位媒体源刷新
                                locationArea = areaLocationList.get(0);
                                tv_location_media.setText(locationArea.getOrgan_name());
                                line_location_media.setVisibility(View.VISIBLE);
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
                // A failed lookup only shows a toast; the main list and its views stay as they
                // are.
                showNetErrorToast();
            }
        });

    }

    private void bindClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        line_no_location_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the settings screen returns, onResume calls gpsView, which hides this bar
                // if GPS is now on.
                Util.openGPS(ChooseMediaActivity.this);
            }
        });

        line_location_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locationArea is set only outside competition mode; in competition mode the
                // located entry is held in compeitonBean, so each mode checks its own field.
                if (isCompetitionReport ? compeitonBean != null : locationArea != null) {
                    if (isCompetitionReport) {
                        Intent intent = new Intent();
                        intent.putExtra("organize", compeitonBean);
                        setResult(CompetitionReportInfoActivity.RESULT_MEDIA_CODE, intent);
                    } else {
                        EventBus.getDefault().post(new RefreshMainInfo(locationArea));
                        startActivity(new Intent(ChooseMediaActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    Toast.makeText(ChooseMediaActivity.this,"媒体数据有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Online, a refresh reloads the list. Offline with no list loaded yet, it still sends the
        // request so the error handler can show the net-error layout. Offline with data, it stops
        // the spinner and shows a toast, keeping the current list.
        sr_media.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(ChooseMediaActivity.this)) {
                    gpsView();
                    requestAreaList();
                } else {
                    if (areaLists == null) {
                        gpsView();
                        requestAreaList();
                    } else {
                        sr_media.setRefreshing(false);
                        showNetErrorToast();
                    }
                }
            }
        });
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the list is visible, pull-to-refresh is enabled only when the list is
                // scrolled fully to the top, so dragging down mid-list scrolls the list instead of
                // refreshing.
                if (ll_data_root.getVisibility() == View.VISIBLE) {
                    boolean enable = false;
                    if (sortListView != null && sortListView.getChildCount() > 0) {
                        // check if the first item of the list is visible
                        boolean firstItemVisible = sortListView.getFirstVisiblePosition() == 0;
                        // check if the top of the first item is visible
                        boolean topOfFirstItemVisible = sortListView.getChildAt(0).getTop() == 0;
                        // enabling or disabling the refresh layout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    sr_media.setEnabled(enable);
                } else {
                    // With the net-error layout showing, refresh always stays enabled so the user
                    // can retry.
                    sr_media.setEnabled(true);
                }
            }
        });
    }

    /**
     * Empty input shows the whole list; otherwise an entry is kept if its organ name contains the
     * input or getSelling of that name starts with it. The result is re-sorted and pushed into the
     * current adapter. Exceptions thrown here, such as from typing before the list has loaded, are
     * caught and printed.
     */
    private void filterData(String filterStr) {

        if (isCompetitionReport) {
            try {
                List<CompetionArea> filterDateList = new ArrayList<CompetionArea>();
                if (TextUtils.isEmpty(filterStr)) {
                    // Points at the master list itself instead of a copy, so the sort below
                    // reorders the stored list in place.
                    filterDateList = competionLists;
                } else {
                    filterDateList.clear();
                    for (CompetionArea sortModel : competionLists) {
                        String name = sortModel.getOrgan_name();
                        // Matching is case-sensitive: the plain test is a substring search, while
                        // the pinyin test only matches at the start.
                        if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                            filterDateList.add(sortModel);
                        }
                    }
                }

                // 根据a-z进行排序

                Collections.sort(filterDateList, competionListComparator);
                competionMediaAdapter.updateListView(filterDateList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                List<AreaList> filterDateList = new ArrayList<AreaList>();
                if (TextUtils.isEmpty(filterStr)) {
                    filterDateList = areaLists;
                } else {
                    filterDateList.clear();
                    for (AreaList sortModel : areaLists) {
                        String name = sortModel.getOrgan_name();
                        if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                            filterDateList.add(sortModel);
                        }
                    }
                }

                // 根据a-z进行排序
                Collections.sort(filterDateList, pinyinComparator);
                adapter.updateListView(filterDateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取区域列表
     */
    private void requestAreaList() {
        // Competition mode asks for the media of one goods_id. Normal mode asks for page 1 with
        // size Integer.MAX_VALUE, 2147483647, so every area comes back in one page.
        HashMap<String, String> params = new HashMap<String, String>();
        if (isCompetitionReport) {
            params.put("goods_id", goodsId);
        } else {
            params.put("page", "1");
            params.put("size", Integer.MAX_VALUE + "");
        }
        // The endpoint is chosen by mode. Both use the same success and error handling, which show
        // the data layout and hide the net-error layout before parsing.
        VolleyUtils.newPost(isCompetitionReport ? API.COMPETITION_MEDIA_INFO : API.AREA_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // The spinner is stopped first, whatever the parse outcome.
                sr_media.setRefreshing(false);
                try {
                    hideLoadingDialog();
                    llNetError.setVisibility(View.GONE);
                    ll_data_root.setVisibility(View.VISIBLE);
                    String errcode = new JSONObject(response).optString("errcode");
                    if ("0".equals(errcode)) {
                        if (isCompetitionReport) {
                            // The empty layout shows in place of the list when the adapter has no
                            // items.
                            sortListView.setEmptyView(line_media_empty);
                            CompetionAreaMedia competionAreaMedia = new Gson().fromJson(response, CompetionAreaMedia.class);
                            competionLists = competionAreaMedia.getLists();
                            // 汉字转换成拼音
                            for (int i = 0; i < competionLists.size(); i++) {
                                // Each entry's section letter is the first character of its name's
                                // pinyin, uppercased. For example, "shanghai" gives "S", while a
                                // name whose pinyin starts with a digit or symbol, such as "1",
                                // goes under "#".
                                CompetionArea areaBean = competionLists.get(i);
                                String pinyin = characterParser.getSelling(areaBean.getOrgan_name());
                                // An empty name gives an empty pinyin, and substring(0, 1) then
                                // throws; the outer catch dismisses the dialog, and no new adapter
                                // is set.
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    areaBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    areaBean.setSortLetters("#");
                                }
                                competionLists.set(i, areaBean);
                            }
                            // Sorting happens before the adapter is built, so section positions
                            // from getPositionForSection match the rows shown.
                            Collections.sort(competionLists, competionListComparator);
                            // Each load builds a new adapter and stores it in the field, which the
                            // side bar, item clicks and filterData all read.
                            competionMediaAdapter = new ChoseCompetionMediaAdapter(ChooseMediaActivity.this, competionLists);
                            sortListView.setAdapter(competionMediaAdapter);
                            competionMediaAdapter.notifyDataSetChanged();
                        } else {
                            // The normal-mode branch repeats the same pinyin and section-letter
                            // steps for AreaList items and ChoseMediaAdapter.
                            sortListView.setEmptyView(line_media_empty);
                            Area area = new Gson().fromJson(response, Area.class);
                            areaLists = area.getList();
                            // 汉字转换成拼音
                            for (int i = 0; i < areaLists.size(); i++) {
                                AreaList areaBean = areaLists.get(i);
                                String pinyin = characterParser.getSelling(areaBean.getOrgan_name());
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    areaBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    areaBean.setSortLetters("#");
                                }
                                areaLists.set(i, areaBean);
                            }
                            Collections.sort(areaLists, pinyinComparator);
                            adapter = new ChoseMediaAdapter(ChooseMediaActivity.this, areaLists);
                            sortListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    // Parse or view errors still close the loading dialog, so the screen never
                    // stays blocked.
                    hideLoadingDialog();
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                try {
                    // On a network failure, the list area is swapped for the net-error layout and
                    // the refresh spinner is stopped.
                    loadDialog.dismiss();
                    llNetError.setVisibility(View.VISIBLE);
                    ll_data_root.setVisibility(View.GONE);
                    sr_media.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        // A callback with a city name updates the title and sends a position lookup, and each such
        // callback while active sends a new one. A callback without a city shows the failure text
        // instead.
        if (location != null) {
            if (!TextUtils.isEmpty(location.getCityName())) {
                tvTitle.setText("当前地区 -" + location.getCityName());
                requestOrangeByPosition(location.getLongitude(), location.getLatitude());
            } else {
                tvTitle.setText(this.getResources().getString(R.string.currentlocation_failed));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false when auto-jumped leaves the back key unhandled here, so the activity is
        // not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAutoJump) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void hideLoadingDialog() {
        // Checked because the dialog may already be closed by an earlier callback.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null)
            locationManager.deactive();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels pending requests for these two URLs so their callbacks do not run against the
        // destroyed activity.
        VolleyUtils.cancel(API.AREA_LISTS);
        VolleyUtils.cancel(API.GET_ORANGENAME_BYPOSITION);
        hideLoadingDialog();
        // Deactivates again in case onPause did not stop updates first.
        if (locationManager != null) locationManager.deactive();
        super.onDestroy();
    }
}
