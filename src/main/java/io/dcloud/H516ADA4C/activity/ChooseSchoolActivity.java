/*
 * Shows a searchable, letter-indexed list of schools fetched from the server and returns the
 * picked school to the calling screen. onCreate wires the views and listeners, then posts the
 * school-list request. The success callback parses the list and tags each school with the first
 * letter of its pinyin name. It then sorts the list and builds the adapter that the side bar,
 * search box and item clicks all rely on. The schooListBeans field and the adapter stay null until
 * a successful response, and pull-to-refresh or a failed request toggles between the data view and
 * the network-error view.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ChoseSchoolAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.SchooListBean;
import io.dcloud.H516ADA4C.util.CharacterParser;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.SchooListComparator;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ClearEditText;
import io.dcloud.H516ADA4C.view.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry point for picking a school; the result carries the school name and id back to whoever
 * started it.
 */
public class ChooseSchoolActivity extends BaseActivity {

    TextView tvTitle;
    private ImageView iv_back;

    private ChoseSchoolAdapter adapter;

    private ClearEditText mClearEditText;

    private ListView sortListView;

    private LinearLayout line_school_empty;

    //汉字转换成拼音的类
    private CharacterParser characterParser;

    //根据拼音来排列ListView里面的数据类
    private SchooListComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    /**
     * Full list from the last successful response, sorted by sort letter; null before that, and
     * the source that filterData searches.
     */
    private List<SchooListBean> schooListBeans;

    private SwipeRefreshLayout sr_refresh; // 下拉刷新
    private LinearLayout ll_data_view;
    private LinearLayout llNetError;

    /**
     * Result code used both when a school is picked and when the user backs out, so callers cannot
     * tell the two apart by code alone.
     */
    private static final int RESULT_CODE_AREA = 1002;
    private Dialog loadDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_school);
        initViews();
        bindClick();
        // The loading dialog shown in initViews is dismissed only in this request's success or
        // error callback.
        requestScoolListInfo();
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        characterParser = CharacterParser.getInstance();
        tvTitle = (TextView) findViewById(R.id.tv_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // 无数据
        line_school_empty = (LinearLayout) findViewById(R.id.line_school_empty);

        pinyinComparator = new SchooListComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in this TextView while the user drags over it.
        sideBar.setTextView(dialog);

        ll_data_view = (LinearLayout) findViewById(R.id.ll_data_view);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        sr_refresh = (SwipeRefreshLayout) findViewById(R.id.sr_refresh);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);

        tvTitle.setText(R.string.choose_school);
        loadDialog.show();

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // Maps the touched letter to the first row whose sort letter matches, for
                        // example "B" jumps to the first school tagged B; -1 means no school has
                        // that letter, so the list stays put.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                } catch (Exception e) {
                    // Also reached if the adapter has not been built yet because no data has
                    // loaded.
                    e.printStackTrace();
                }
            }
        });

        //listview下拉刷新事件监听
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a connection the list is simply reloaded.
                if (NetworkUtil.isNetworkConnected(ChooseSchoolActivity.this)) {
                    requestScoolListInfo();
                } else {
                    // Offline with nothing loaded yet, the request is sent anyway so its error
                    // callback shows the network-error view; offline with data already shown, the
                    // spinner stops and the current list is kept.
                    if (schooListBeans == null) {
                        requestScoolListInfo();
                    } else {
                        sr_refresh.setRefreshing(false);
                        showNetErrorToast();
                    }
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's item rather than schooListBeans, so the position matches the
                // filtered list the user is looking at.
                SchooListBean area = (SchooListBean) adapter.getItem(position);
                // Writes into the intent that started this screen and returns it as the result,
                // with the id turned into a string.
                Intent intent = getIntent();
                intent.putExtra("schoolName", area.getSchool_name());
                intent.putExtra("schoolId", area.getOrgan_school_id() + "");
                setResult(RESULT_CODE_AREA, intent);
                finish();
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when row 0 is visible and its top edge sits at
                // the list's top, so swiping down inside a scrolled list scrolls it instead of
                // refreshing.
                if (ll_data_view.getVisibility() == View.VISIBLE) {
                    boolean enable = false;
                    if (sortListView != null && sortListView.getChildCount() > 0) {
                        boolean firstItemVisible = sortListView.getFirstVisiblePosition() == 0;
                        boolean topOfFirstItemVisible = sortListView.getChildAt(0).getTop() == 0;
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    sr_refresh.setEnabled(enable);
                } else {
                    // While the error view is showing, refresh stays enabled so the user can pull
                    // to retry.
                    sr_refresh.setEnabled(true);
                }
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
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        try {
            List<SchooListBean> filterDateList = new ArrayList<SchooListBean>();

            // An empty query uses schooListBeans itself, so the sort below reorders the shared
            // list in place and the full list is restored.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = schooListBeans;
            } else {
                filterDateList.clear();
                for (SchooListBean sortModel : schooListBeans) {
                    String name = sortModel.getSchool_name();
                    // A school matches if the query appears anywhere in its name or if the query
                    // begins its pinyin spelling; for example "bei" matches a name whose pinyin is
                    // "beijing...", though the Chinese text does not contain it.
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            //根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // Any exception, including one from a null list before loading, is caught and printed,
            // and the displayed list is left as it was.
            adapter.updateListView(filterDateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestScoolListInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organ_id", MyApplication.organ_id);
        // An empty keyword is sent, so the server returns the whole list and all filtering is done
        // on the device.
        params.put("keywords", "");
        VolleyUtils.newPost(API.SCHOOL_LIST, params, null, new VolleyStrListener() {

            @Override
            public void success(String response) {

                try {
                    loadDialog.dismiss();
                    // Any response, even one with a non-zero errcode, hides the error view and
                    // shows the data view.
                    llNetError.setVisibility(View.GONE);
                    ll_data_view.setVisibility(View.VISIBLE);
                    sr_refresh.setRefreshing(false);

                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Set only here, so the "no school" view appears only after the server
                        // reports success with an empty list.
                        sortListView.setEmptyView(line_school_empty);  // 服务器无数据

                        // The "list" field is read as a string and parsed into beans; a missing
                        // field leaves schooListBeans null and the adapter is not rebuilt.
                        String list = jsonObject.optString("list");
                        Type type = new TypeToken<List<SchooListBean>>() {
                        }.getType();
                        schooListBeans = new Gson().fromJson(list, type);

                        if (schooListBeans != null) {
                            for (int i = 0; i < schooListBeans.size(); i++) {
                                SchooListBean areaBean = schooListBeans.get(i);
                                //汉字转换成拼音
                                String sortString = characterParser.getSelling(areaBean.getSchool_name()).substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    areaBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    // Names whose pinyin does not start with a Latin letter, such
                                    // as ones beginning with a digit, are grouped under "#".
                                    areaBean.setSortLetters("#");
                                }
                                schooListBeans.set(i, areaBean);
                            }

                            // 根据a-z进行排序源数据
                            Collections.sort(schooListBeans, pinyinComparator);
                            // A new adapter is built on every successful load, replacing the one
                            // the side bar and click handlers use.
                            adapter = new ChoseSchoolAdapter(ChooseSchoolActivity.this, schooListBeans);
                            sortListView.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                // Failure swaps the data view for the network-error view and stops the refresh
                // spinner.
                llNetError.setVisibility(View.VISIBLE);
                ll_data_view.setVisibility(View.GONE);
                sr_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result is set after super.onBackPressed with no intent extras, so no school is sent
        // back on this path.
        setResult(RESULT_CODE_AREA);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending school-list requests before the views are torn down.
        VolleyUtils.cancel(API.SCHOOL_LIST);
        super.onDestroy();
    }
}
