/*
 * Shows the signed-in user's schedule as a paged list and lets each row open a product detail
 * screen or a chat. onCreate binds views, installs the adapter and both refresh paths, then
 * requests the first page. Swipe-to-refresh resets page to 1, and scrolling to the end advances
 * it. Each request posts user_id, page and size; on success the returned items are appended to
 * list, which the adapter reads directly, and list is cleared first when page 1 is loaded. A
 * failed request steps page back and swaps the list for the network-error view.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.NimUIKit;
import com.recker.flyshapeimageview.ShapeImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.MySchedule;
import io.dcloud.H516ADA4C.bean.MyScheduleList;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.SizeUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScheduleActivity extends BaseActivity {

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_schedule)
    XRecyclerView rvSchedule;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    @BindView(R.id.ll_schedule_empty)
    LinearLayout llScheduleEmpty;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private Dialog loadDialog;
    private ScheduleAdapter adapter;
    /**
     * Rows currently shown. The adapter and the click handler both index into it, and successful
     * responses append to it in page order.
     */
    private List<MyScheduleList> list = new ArrayList<>();
    private ArrayList<ArrayList<MyScheduleList>> all = new ArrayList<>();
    /**
     * One-based page number sent with each request. It goes up on load-more, back to 1 on swipe
     * refresh, and down by one when a request past page 1 fails.
     */
    private long page = 1;
    /**
     * Page size sent to the server. showRecyclerViewFooter compares the list length against the
     * same number, 10, written out literally.
     */
    private int size = 10;
    private LinearLayoutManager linearLayoutManager;
    private String lastDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        // Binding must come before initView, because initView writes to tvTitle.
        ButterKnife.bind(this);
        initView();
        adapter = new ScheduleAdapter();
        rvSchedule.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this);
        rvSchedule.setLayoutManager(linearLayoutManager);
        srl.setColorSchemeResources(R.color.mainColor, R.color.pink);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //如果下拉刷新 从第一页开始获取
                page = 1;
                // The id is read from the application instance; no check for a missing id is made
                // before requesting.
                MyApplication application = (MyApplication) getApplication();
                String user_id = application.user_id;
                requestMySchedule(user_id);
            }
        });
        rvSchedule.setPullRefreshEnabled(false);//关闭列表自带的下拉刷新
        rvSchedule.setLoadingMoreEnabled(true);
        rvSchedule.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request and is lowered if the request fails,
                // so the next load-more asks for the same page again.
                page++;
                MyApplication application = (MyApplication) getApplication();
                String user_id = application.user_id;
                requestMySchedule(user_id);
            }
        });
        MyApplication application = (MyApplication) getApplication();
        String user_id = application.user_id;
        // Initial load of page 1. The loading dialog opened in initView stays up until this
        // request succeeds or fails.
        requestMySchedule(user_id);
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.my_schedule));
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();//显示等待对话框
    }

    /**
     * Posts to API.ITINERARY_LISTS using the current value of page, so callers must set page
     * before calling. Both callbacks update this activity's views.
     */
    private void requestMySchedule(String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", "" + page);
        params.put("size", "" + size);
        VolleyUtils.newPost(API.ITINERARY_LISTS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    // The spinner, dialog and error view are reset before parsing, so they are
                    // cleared even when the body is not valid JSON.
                    srl.setRefreshing(false);//结束刷新动画
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();// 取消等待框
                    }
                    llNetError.setVisibility(View.GONE);//隐藏没有网络视图
                    rvSchedule.setVisibility(View.VISIBLE);
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");//状态码
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(errcode)) {
                    if (srl.isRefreshing()) {
                        list.clear();
                    }
                    // A first-page response replaces the rows instead of appending, so a swipe
                    // refresh does not duplicate earlier pages.
                    if (page == 1) {//第一页 清空集合
                        list.clear();
                    }
                    // The whole response is parsed a second time, by Gson into MySchedule, and its
                    // list is appended. For example, after page 2 of 10 rows, list holds 20.
                    MySchedule mySchedule = new Gson().fromJson(response, MySchedule.class);
                    list.addAll(mySchedule.getList());
                    // ivLeft is shown only when there is at least one row.
                    if (list != null && list.size() > 0) {
                        ivLeft.setVisibility(View.VISIBLE);
                    }else {
                        ivLeft.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // Passing false lets a short list hide the load-more footer; see
                    // showRecyclerViewFooter.
                    showRecyclerViewFooter(false);
                    // The empty view is set after each successful load, so a zero-row result shows
                    // llScheduleEmpty.
                    rvSchedule.setEmptyView(llScheduleEmpty);//设置空视图
                } else {
                    if (jsonObject != null) {
                        String errmsg = jsonObject.optString("errmsg");
                        MsgUtils.showMsg(MyScheduleActivity.this, errmsg);
                    }
                }
                // Runs for every success response, including non-zero error codes, so the list
                // stops its load-more indicator and can trigger the next load.
                rvSchedule.loadMoreComplete();//关闭加载更多的视图

            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // The check keeps page at 1 or above, so a failed first load or refresh leaves it
                // at 1.
                if (page > 1) page--;
                srl.setRefreshing(false);//结束刷新动画
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();// 取消等待框
                }
                // The whole list is hidden on any failure, including a failed load-more, leaving
                // only the error view.
                llNetError.setVisibility(View.VISIBLE);
                rvSchedule.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows or hides the load-more footer by changing the list's bottom margin. A negative margin
     * the size of 48 dp pushes the footer out of view, and a zero margin brings it back.
     */
    private void showRecyclerViewFooter(boolean isLoadMore) {
        if (isLoadMore) {//加载更多
            // Positions are offset by one for a header row, as the click handler's minus one also
            // assumes. With 10 rows, list.size() is the last data row and list.size() + 1 is the
            // footer.
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
            if (lastVisibleItemPosition == list.size() && viewByPosition != null) {
                // Copies width and height from the current layout params, then zeroes every
                // margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvSchedule.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);//显示出来
                rvSchedule.setLayoutParams(layoutParams);
            }
            if (lastVisibleItemPosition == list.size() + 1 && viewByPosition != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvSchedule.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);//显示出来
                rvSchedule.setLayoutParams(layoutParams);
            }
        } else {
            // Only a list of at most 10 rows, one page or less, can hide the footer; with more
            // rows it is left as it is.
            if (list.size() <= 10) {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                View viewByPosition = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                // The footer is hidden only when it is the last laid-out view, which happens when
                // the rows do not fill the screen.
                if (viewByPosition instanceof LoadingMoreFooter) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rvSchedule.getLayoutParams());
                    // The value dip2Px returns for 48 is negated and used as the bottom margin.
                    int bottom = -SizeUtils.dip2Px(this, 48.0F);
                    layoutParams.setMargins(0, 0, 0, bottom);//隐藏
                    rvSchedule.setLayoutParams(layoutParams);//隐藏了加载更多的视图
                }
                if (lastVisibleItemPosition != list.size() + 1 && lastVisibleItemPosition != list.size()
                        && lastVisibleItemPosition != list.size() - 1 || viewByPosition == null) {
                }
            }
        }
    }

    /**
     * Only the back icon is routed here; it closes the activity.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {

        @Override
        public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout params from XML are not
            // applied.
            View inflate = View.inflate(MyScheduleActivity.this, R.layout.schedule_item, null);
            ScheduleHolder holder = new ScheduleHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(ScheduleHolder holder, int position) {
            MyScheduleList myScheduleList = list.get(position);
            String goods_name = myScheduleList.getGoods_name();
            String course_start_time = myScheduleList.getCourse_start_time();
            String activity_address = myScheduleList.getActivity_address();
            holder.tvScheduleName.setText(goods_name);
            // course_start_time must contain a space. The part after the first space, the time in
            // a "yyyy-MM-dd HH:mm:ss" value, is shown; a value with no space throws here.
            holder.tvScheduleTime.setText("时间：" + " " + course_start_time.split(" ")[1]);
            holder.tvScheduleLocation.setText("地点：" + " " + activity_address);
            String group_type = myScheduleList.getGroup_type();
            // Group type 1 labels the button as an activity group and 2 as a reception room. Any
            // other value leaves whatever text the button already had.
            if ("1".equals(group_type)) {
                holder.btGotoChatGroup.setText("活动群");
            } else if ("2".equals(group_type)) {
                holder.btGotoChatGroup.setText("会客厅");
            }
            String goods_img = myScheduleList.getGoods_img();
            // An empty image URL loads the bundled default picture. The same drawable is the
            // placeholder while a URL downloads.
            if (TextUtils.isEmpty(goods_img)) {
                Picasso.with(MyScheduleActivity.this).load(R.drawable.default_picture_small).placeholder(R.drawable.default_picture_small).into(holder.rivScheduleItemSub);
            } else {
                Picasso.with(MyScheduleActivity.this).load(goods_img).placeholder(R.drawable.default_picture_small).into(holder.rivScheduleItemSub);
            }
            // Uses the same pattern the splits rely on. The first parse result is discarded; the
            // second sets the calendar.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dayOfWeekStr = "";
            try {
                simpleDateFormat.parse(course_start_time);
                Calendar instance = Calendar.getInstance();
                instance.setTime(simpleDateFormat.parse(course_start_time));//指定时间初始化日历
                instance.get(Calendar.DAY_OF_WEEK);
                int dayForWeek = 0;
                // Calendar numbers days from Sunday = 1 to Saturday = 7. This maps them to Monday
                // = 1 through Sunday = 7, so 1 becomes 7 and 4 (Wednesday) becomes 3.
                if (instance.get(Calendar.DAY_OF_WEEK) == 1) {
                    dayForWeek = 7;
                } else {
                    dayForWeek = instance.get(Calendar.DAY_OF_WEEK) - 1;
                }
                switch (dayForWeek) {
                    case 1:
                        dayOfWeekStr = "周一";
                        break;
                    case 2:
                        dayOfWeekStr = "周二";
                        break;
                    case 3:
                        dayOfWeekStr = "周三";
                        break;
                    case 4:
                        dayOfWeekStr = "周四";
                        break;
                    case 5:
                        dayOfWeekStr = "周五";
                        break;
                    case 6:
                        dayOfWeekStr = "周六";
                        break;
                    case 7:
                        dayOfWeekStr = "周日";
                        break;
                    default:
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Shows the part before the first space (the date), followed by the weekday label.
            holder.tvScheduleDay.setText(course_start_time.split(" ")[0] + " " + dayOfWeekStr);

        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Holds one row's views and handles clicks on both the row and its chat button through a
     * single listener.
     */
    class ScheduleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_schedule_day)
        TextView tvScheduleDay;
        @BindView(R.id.riv_schedule_item_sub)
        ShapeImageView rivScheduleItemSub;
        @BindView(R.id.tv_schedule_name)
        TextView tvScheduleName;
        @BindView(R.id.tv_schedule_time)
        TextView tvScheduleTime;
        @BindView(R.id.tv_schedule_location)
        TextView tvScheduleLocation;
        @BindView(R.id.bt_goto_chat_group)
        Button btGotoChatGroup;
        @BindView(R.id.v_divider)
        View vDivider;

        ScheduleHolder(View itemView) {
            super(itemView);
            // Binding runs first so btGotoChatGroup is set before its listener is attached.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            btGotoChatGroup.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Subtracts one for the header row counted before the data. Positions outside list are
            // ignored, such as the footer, or NO_POSITION (-1), which becomes -2.
            int position = adapterPosition - 1;
            if (position < 0 || position >= list.size()) {
                return;
            }
            MyScheduleList myScheduleList = list.get(position);
            String goods_name = myScheduleList.getGoods_name();
            String offline_type = myScheduleList.getOffline_type();
            String goods_id = myScheduleList.getGoods_id();
            if (v.getId() == R.id.bt_goto_chat_group) {
                // Both a user id and a stored token are required before opening a chat. If either
                // is missing, a login prompt is shown and the handler stops.
                String user_id = MyApplication.user_id;
                if (TextUtils.isEmpty(user_id)) {
                    Toast.makeText(MyScheduleActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                String token = SPUtils.getString(MyScheduleActivity.this, "token", null);
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(MyScheduleActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                String im_id = myScheduleList.getIm_id();
                String group_type = myScheduleList.getGroup_type();
                // Type 1 opens a team session and type 2 a chat room, both keyed by im_id; other
                // types do nothing.
                if ("1".equals(group_type)) {
                    NimUIKit.startTeamSession(MyScheduleActivity.this, im_id);//进入群聊详情
                } else if ("2".equals(group_type)) {
                    ChatRoomActivity.start(MyScheduleActivity.this, im_id, null);
                }


            } else {
                // Any click other than on the chat button opens the product detail, passing
                // goods_id and offline_type as the type extra.
                Intent intent = new Intent(MyScheduleActivity.this, ProductDetailActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("type", offline_type);
                startActivity(intent);
            }

        }


    }

    @Override
    protected void onDestroy() {
        // Asks VolleyUtils to cancel list requests by their URL before the activity is torn down,
        // since their callbacks update this activity's views.
        VolleyUtils.cancel(API.ITINERARY_LISTS);
        super.onDestroy();
    }
}
