/*
 * Drives the message tab: one latest-notice row fetched from API.NOTICE_INDEX, plus an empty-state
 * view, a loading view and a network-error view. Every onResume and every swipe refresh requests
 * the notice, and a swipe refresh also posts RefreshRecentContacts on the default bus. Message
 * counts arrive as MessageNumber objects, either from EventBus or built from the notice response,
 * and getAllMessageNumber combines the two stored counts to choose between the empty view and the
 * content. The notice's type string picks the row's title and avatar.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.netease.nim.uikit.event.MessageNumber;
import com.netease.nim.uikit.event.RefreshRecentContacts;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.SysNoticeActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.MessageHead;
import io.dcloud.H516ADA4C.util.DateUtils;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Description:主页消息界面
 * */
public class NewMessageFragment extends Fragment{
    private LinearLayout line_no_message_root;
    private LinearLayout line_sys_root;
    private ImageView iv_sysy_notice_item;
    private TextView tv_sys_notice_item_title;
    private ImageView iv_read_state;
    private TextView tv_sys_notice_item_abstaract;
    private TextView tv_sys_notice_item_time;

    /**
     * Holds the notice row; it is hidden when both counts are zero or a request fails.
     */
    private ScrollView sv_root;
    /**
     * Loading view; this class only ever hides it.
     */
    private LinearLayout spinKit;
    private LinearLayout llNetError;
    /**
     * Swipe-refresh container whose callback posts an event and refetches the notice.
     */
    private VpSwipeRefreshLayout srMessage;



    /**
     * Last count reported for type 0 (the uikit source); -1 means nothing has been reported yet.
     */
    int uikitNumber=-1;
    /**
     * Last count reported for type 1 (push); -1 means nothing has been reported yet. A successful
     * notice response sets it through getAllMessageNumber.
     */
    int pushNumber=-1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated anew on every call; the view fields are bound again in onActivityCreated.
        View view=inflater.inflate(R.layout.new_message_frg,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is here and unregistration is in onDestroy. Since onActivityCreated can run
        // again for the same instance after its view is rebuilt, a second register would throw for
        // a duplicate subscriber, so it is skipped when this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        line_no_message_root= (LinearLayout) getView().findViewById(R.id.line_no_message_root);
        line_sys_root= (LinearLayout) getView().findViewById(R.id.line_sys_root);
        iv_sysy_notice_item= (ImageView) getView().findViewById(R.id.iv_sysy_notice_item);
        tv_sys_notice_item_title= (TextView) getView().findViewById(R.id.tv_sys_notice_item_title);
        iv_read_state= (ImageView) getView().findViewById(R.id.iv_read_state);
        tv_sys_notice_item_abstaract= (TextView) getView().findViewById(R.id.tv_sys_notice_item_abstaract);
        tv_sys_notice_item_time= (TextView) getView().findViewById(R.id.tv_sys_notice_item_time);
        sv_root= (ScrollView) getView().findViewById(R.id.sv_root);
        spinKit= (LinearLayout) getView().findViewById(R.id.spin_kit);
        llNetError= (LinearLayout) getView().findViewById(R.id.ll_net_error);
        //刷新
        srMessage= (VpSwipeRefreshLayout) getView().findViewById(R.id.sr_message);

        // Listeners are attached after every view field is bound, since their callbacks use those
        // fields.
        setListener();
    }

    //设置点击与刷新监听
    private void setListener() {
        // Tapping the notice row starts SysNoticeActivity.
        line_sys_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SysNoticeActivity.class));
            }
        });

        srMessage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped in both callbacks of requestMessageList.
                EventBus.getDefault().post(new RefreshRecentContacts());
                requestMessageList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, including the first, which serves as the initial load because
        // onActivityCreated makes no request.
        requestMessageList();
    }

    @Subscribe
    public void getAllMessageNumber(MessageNumber messageNumber) {
        // A null event skips the update but the stored counts are still evaluated below.
        if (messageNumber != null) {
            //0表示uikit数量,1表示推送数量
            if (messageNumber.type == 0) {
                uikitNumber = messageNumber.number;
            }
            if (messageNumber.type == 1) {
                pushNumber = messageNumber.number;
            }
        }
        // Nothing changes until both sources have reported: with uikit still -1 and push 0,
        // neither branch runs. Both at 0 show the empty view; any other pair where both are known,
        // e.g. uikit 3 and push 0, shows the content. Either branch also hides the loading and
        // error views.
        if (uikitNumber == 0 && pushNumber == 0) {//无任何消息
            line_no_message_root.setVisibility(View.VISIBLE);
            sv_root.setVisibility(View.GONE);

            if (spinKit.getVisibility()==View.VISIBLE) {
                spinKit.setVisibility(View.GONE);
            }
            if (llNetError.getVisibility()==View.VISIBLE) {
                llNetError.setVisibility(View.GONE);
            }
        }else if (uikitNumber!=-1&&pushNumber!=-1){
            line_no_message_root.setVisibility(View.GONE);
            sv_root.setVisibility(View.VISIBLE);
            if (spinKit.getVisibility()==View.VISIBLE) {
                spinKit.setVisibility(View.GONE);
            }
            if (llNetError.getVisibility()==View.VISIBLE) {
                llNetError.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Asks only for the newest notice: page 1 with size 1.
     */
    private void requestMessageList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("page", "1");
        params.put("size", "1");
        VolleyUtils.newPost(API.NOTICE_INDEX, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // Stopped before parsing so the indicator ends even if parsing throws.
                srMessage.setRefreshing(false);
                try {

                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    // Any other errcode leaves the row and the counts as they were.
                    if ("0".equals(errcode)) {
                       MessageHead messageHead= new Gson().fromJson(response,MessageHead.class);
                        if (messageHead!=null) {
                            // A notice counts as one push message; both arguments are 1, and the
                            // object goes straight to the subscriber method, so the
                            // empty-or-content choice uses the same logic as posted events.
                            MessageNumber messageNumber=new MessageNumber(1,1);
                            getAllMessageNumber(messageNumber);
                            line_sys_root.setVisibility(View.VISIBLE);
                            // The notice's title fills the row's abstract line, while the row
                            // title comes from the type below.
                            tv_sys_notice_item_abstaract.setText(messageHead.getNotice_title());
                            tv_sys_notice_item_time.setText(DateUtils.translateYearMonth(messageHead.getCreate_time()));
                            // The read-state marker is shown only when the response's count is
                            // above zero.
                            if (messageHead.getCount()>0){
                                iv_read_state.setVisibility(View.VISIBLE);
                            }else {
                                iv_read_state.setVisibility(View.INVISIBLE);
                            }
                            String notice_type = messageHead.getNotice_type();
                            int isNoticeType=-1;
                            // A null notice_type makes this string switch throw
                            // NullPointerException, which the catch below prints; an unlisted
                            // string leaves isNoticeType at -1.
                            switch (notice_type){
                                //表示系统消息
                                case "1":
                                    isNoticeType=1;
                                    break;
                                case "0":
                                    isNoticeType=0;
                                    break;
                                //活动提醒
                                case "2":
                                    isNoticeType=2;
                                    break;
                                //报名通知
                                case "3":
                                    isNoticeType=3;
                                    break;
                                //退款通知
                                case "4":
                                    isNoticeType=4;
                                    break;
                                //订单关闭通知
                                case "6":
                                    // Server type "6" maps to local case 5.
                                    isNoticeType=5;
                                    break;
                                default:
                                    break;
                            }
                            // Types 0 and 1 share the system title, and types 3 and 5 reuse the
                            // system avatar; -1 matches no case, so the title and avatar from the
                            // previous response stay.
                            switch (isNoticeType){
                                //系统消息
                                case 0:
                                case 1:
                                    tv_sys_notice_item_title.setText("系统公告");
                                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.message_avatar_system, iv_sysy_notice_item);
                                    break;
                                case 2:
                                    tv_sys_notice_item_title.setText("活动提醒");
                                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.message_avatar_eventreminder, iv_sysy_notice_item);
                                    break;
                                case 3:
                                    //报名通知
                                    tv_sys_notice_item_title.setText("报名通知");
                                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.message_avatar_system, iv_sysy_notice_item);
                                    break;
                                case 4:
                                    //退款通知
                                    tv_sys_notice_item_title.setText("退款通知");
                                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.message_avatar_refundnotice, iv_sysy_notice_item);
                                    break;
                                case 5:
                                    //订单关闭通知
                                    tv_sys_notice_item_title.setText("订单关闭通知");
                                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.message_avatar_system, iv_sysy_notice_item);
                                    break;
                                    default:
                                        break;
                            }
                        }else {
                            line_sys_root.setVisibility(View.GONE);
                            // With no notice, the row is hidden and a count event goes through the
                            // same handler.
                            MessageNumber messageNumber=new MessageNumber(0,1);
                            getAllMessageNumber(messageNumber);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed; the views keep their previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                srMessage.setRefreshing(false);
                //无网络处理
                if (spinKit.getVisibility()==View.VISIBLE) {
                    spinKit.setVisibility(View.GONE);
                }
                if (sv_root.getVisibility()==View.VISIBLE) {
                    sv_root.setVisibility(View.GONE);
                }
                if (llNetError.getVisibility()==View.GONE) {
                    llNetError.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

}
