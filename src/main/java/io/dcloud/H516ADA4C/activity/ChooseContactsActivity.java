/*
 * Lists the current user's saved registration entries, keeps one of them marked as the default,
 * and hands a chosen entry back to the caller as the "apply" result. onResume and pull-to-refresh
 * both reset page to 1 and fetch the whole list. The success handler refills list, which is the
 * same object SwipeAdapter shows, and checkDefault then either refreshes the view or asks the
 * server to make the first entry the default. Setting a default finishes the screen with that
 * entry, and a confirmed delete reloads the list half a second later. onDestroy cancels pending
 * requests for all three endpoints.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.SwipeAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.UserApply;
import io.dcloud.H516ADA4C.bean.UserApplyList;
import io.dcloud.H516ADA4C.helper.SwipeItemLayout;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseContactsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvRightTitle)
    TextView tvRightTitle;
    /**
     * The adapter holds this same list object, so the code changes it in place with clear and
     * addAll rather than reassigning it, and the adapter sees each change after a notify.
     */
    private List<UserApplyList> list = new ArrayList<>();
    private int page = 1;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ll_nodata)
    LinearLayout llNodata;
    /**
     * When it is not null, both the back arrow and the back key return it under "apply" before
     * finishing.
     */
    private UserApplyList currentApply;
    SwipeAdapter sadapter;
    private int size = 10;
    private RecyclerView lv = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_information);
        ButterKnife.bind(this);
        tvTitle.setText("选择联系人");
        tvRightTitle.setText("添加");
        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;//下拉刷新从第一页开始刷新
                //请求网络，得到数据
                MyApplication application = (MyApplication) getApplication();
                String user_id = application.user_id;
                requestUserApplyList(user_id);
            }
        });
        //Recycleview配置
        lv = (RecyclerView) findViewById(R.id.lv);
        sadapter = new SwipeAdapter(this, list);
        lv.setAdapter(sadapter);
        lv.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        lv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and again whenever the screen comes back into view, for
        // example after RegistrationInformationAddActivity closes. Resetting page here makes the
        // new fetch replace the list instead of appending to it.
        page = 1;
        MyApplication application = (MyApplication) getApplication();
        String user_id = application.user_id;
        requestUserApplyList(user_id);

    }

    private void requestUserApplyList(String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        // Integer.MAX_VALUE is sent as the text "2147483647", so the server returns every entry in
        // a single page.
        params.put("size", Integer.MAX_VALUE + "");//一次取出全部数据
        VolleyUtils.newPost(API.USERAPPLY_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(s);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the body is not JSON, the spinner stops and the list that is already
                    // shown stays as it was.
                    srl.setRefreshing(false);
                    return;
                }
                // A body that is not JSON ends the handler above, so jsonObject is set whenever the
                // else branch runs.
                if ("0".equals(errcode)) {
                    UserApply userApply = new Gson().fromJson(s, UserApply.class);
                    // Page 1 replaces the list contents, while any later page would be appended
                    // after the existing entries.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(userApply.getList());
                    //界面显示
                    checkDefault(list);
                } else {
                    // A non-zero errcode shows the server's errmsg and leaves the list untouched.
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ChooseContactsActivity.this, errmsg);
                }
                // The spinner stops after either branch, and error() stops it as well when the
                // network request fails.
                srl.setRefreshing(false);
            }

            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * An empty or null list refreshes the adapter and shows the no-data layout. If any entry has
     * is_default "1", the view refreshes and the placeholder hides. Otherwise the first entry goes
     * to requestSetDefault without a refresh here, and on success the screen closes with it. For
     * example, entries with is_default "0" and "0" send the first entry's apply_id to
     * USERAPPLY_SET.
     */
    private void checkDefault(List<UserApplyList> list) {
        if(list==null||list.size()==0){
            sadapter.notifyDataSetChanged();//提示适配器更新
            showData(false);
            return;
        }
        //找出默认报名信息
        boolean checkDefault=false;
        for (UserApplyList applyList : list) {
            String is_default = applyList.getIs_default();
            // Comparing against the literal "1" means a null is_default counts as not default.
            if ("1".equals(is_default)) {
                checkDefault=true;
                sadapter.notifyDataSetChanged();//提示适配器更新
                showData(true);
                break;
            }
        }
        //没有默认报名信息时候
        if(checkDefault==false){
            //把列表第一条设置为默认报名信息
            UserApplyList applyList = list.get(0);
            requestSetDefault(applyList);
        }
    }

    /**
     * Only the no-data layout changes visibility; the RecyclerView is left as it is.
     */
    private void showData(boolean b) {
        if (b) {
            llNodata.setVisibility(View.GONE);
        } else {
            llNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 0 is returned at once as the result, with no server call. Any other position is
     * first made the default on the server, and requestSetDefault finishes the screen when that
     * succeeds.
     */
    public void setDefaultAddress(int adapterPosition, UserApplyList applyList) {
        if (adapterPosition == 0) {//第一条直接作为结果返回
            // The launching intent is reused as the result data, so any extras it arrived with go
            // back to the caller too.
            Intent intent = getIntent();
            intent.putExtra("apply", applyList);
            setResult(Activity.RESULT_OK, intent);
            finish();//点击回退
        } else {
            requestSetDefault(applyList);
        }
    }

    /**
     * Only the positive button sends the delete, taking the user id from MyApplication at the
     * moment it is clicked; both buttons dismiss the dialog.
     */
    public void deleteInfo(final UserApplyList apply) {
        new AlertDialog.Builder(ChooseContactsActivity.this).setMessage("你要删除这条报名信息吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //请求服务器，删除信息
                        MyApplication application = (MyApplication) getApplication();
                        String user_id = application.user_id;
                        String apply_id = apply.getApply_id();
                        requestDeleteUserApply(user_id, apply_id);
                        dialog.dismiss();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void requestSetDefault(final UserApplyList applyList) {
        HashMap<String, String> params = new HashMap<>();
        MyApplication application = (MyApplication) this.getApplication();
        //设置请求参数，用户id是必须得
        params.put("user_id", application.user_id);
        //设置默认报名信息必须得报名信息id
        params.put("apply_id", applyList.getApply_id());
        VolleyUtils.newPost(API.USERAPPLY_SET, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(s);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON returns silently and leaves the screen open.
                    return;
                }
                if ("0".equals(errcode)) {
                    Toast.makeText(ChooseContactsActivity.this, "设置默认报名信息成功", Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    intent.putExtra("apply", applyList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();//点击回退
                } else {//如果出错？更新数据失败
                    // The "msg" and "errmsg" fields are shown one after the other as two separate
                    // messages.
                    String msg = jsonObject.optString("msg");
                    MsgUtils.showMsg(ChooseContactsActivity.this, msg);
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ChooseContactsActivity.this, errmsg);
                }
            }
        });
    }

    private void requestDeleteUserApply(String user_id, String apply_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("apply_id", apply_id);
        VolleyUtils.newPost(API.USERAPPLY_DELETE, params, null, new VolleyStrListener() {
            @Override
            public void success(String s) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(s);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if ("0".equals(errcode)) {
                    Toast.makeText(ChooseContactsActivity.this, "报名信息删除成功", Toast.LENGTH_SHORT).show();
                    // After the toast, onResume is called directly 500 ms later, which resets page
                    // and fetches the list again so the deleted row disappears.
                    lv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResume();
                        }
                    }, 500);
                } else {//如果出错？更新数据失败
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(ChooseContactsActivity.this, errmsg);
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.tvRightTitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (currentApply != null) {
                    Intent intent = getIntent();
                    intent.putExtra("apply", currentApply);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();//点击回退
                break;
            case R.id.tvRightTitle:
                // The add screen gets setDefault true only when no entries exist, so the first
                // entry created becomes the default; otherwise it gets false.
                if (list != null && list.size() != 0) {
                    Intent intent = new Intent(ChooseContactsActivity.this, RegistrationInformationAddActivity.class);
                    intent.putExtra("setDefault", false);
                    startActivity(intent);
                } else {//第一条报名信息默认设置为默认报名信息
                    Intent intent = new Intent(ChooseContactsActivity.this, RegistrationInformationAddActivity.class);
                    intent.putExtra("setDefault", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The back key mirrors the back arrow: it returns currentApply if set and finishes. It
        // then returns false instead of passing the event on, while any other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentApply != null) {
                Intent intent = getIntent();
                intent.putExtra("apply", currentApply);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();//点击回退
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        // Requests still pending for the list, set-default and delete endpoints are cancelled
        // before the activity is torn down.
        VolleyUtils.cancel(API.USERAPPLY_LISTS);
        VolleyUtils.cancel(API.USERAPPLY_SET);
        VolleyUtils.cancel(API.USERAPPLY_DELETE);
        super.onDestroy();
    }
}
