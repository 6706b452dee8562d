/*
 * Shows the signed-in user's profile card (avatar, name, phone) and routes taps to the order,
 * schedule, rights and settings screens. requestUserInfo posts the global user id and parses the
 * reply into userInfo. It caches that reply as JSON in preferences, then calls initUserInfo to
 * render it. A fetch runs when the view is created, on pull-to-refresh, on resume when an id
 * exists but nothing is loaded, and on each UpdateMineFragment event. The instance is retained
 * across configuration changes, so the EventBus registration in onCreate and the unregistration in
 * onDestroy each run once per instance.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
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

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.FeedBackActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MyOrderActivity;
import io.dcloud.H516ADA4C.activity.MyScheduleActivity;
import io.dcloud.H516ADA4C.activity.PersonalInformationActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.UserInfo;
import io.dcloud.H516ADA4C.event.UpdateMineFragment;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MineFragemnt extends Fragment {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;

    /**
     * Null means logged out or not yet loaded; initUserInfo then renders the login prompt, and
     * onResume treats null as a signal to fetch.
     */
    private UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Binding must happen here, before onViewCreated, because that method and every later one
        // use the @BindView fields such as srl.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        srl.setColorSchemeResources(R.color.mainColor);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUserInfo();
            }
        });
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or null id clears the cached profile so a logout shows the prompt. With an id
        // and no profile, it fetches once; with both, it skips the request, so returning to this
        // screen does not refetch every time.
        if (TextUtils.isEmpty(MyApplication.user_id)) {
            //userId为空的时候,将userInfo 清空
            userInfo = null;
            initUserInfo();
        } else if (userInfo == null) {
            requestUserInfo();
        }

    }

    private void requestUserInfo() {
        String user_id = MyApplication.user_id;
        // Only null skips the network; an empty string still goes to the server as user_id.
        if (user_id == null) {
            srl.setRefreshing(false);
            initUserInfo();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            VolleyUtils.newPost(API.USER_QUERY_USER_INFO, params, null, new VolleyStrListener() {
                @Override
                public void success(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        // errcode "0" marks success, and the whole response body is deserialized
                        // as the UserInfo.
                        if ("0".equals(errcode)) {
                            userInfo = new Gson().fromJson(response, UserInfo.class);
                            if (userInfo != null) {
                                // Stores the re-serialized profile under "myUserInfo" so other
                                // code can read it without a request.
                                SPUtils.putString(getActivity(), "myUserInfo", new Gson().toJson(userInfo));
                            }
                            initUserInfo();
                        } else {
                            // On a non-zero errcode, userInfo keeps its previous value and is
                            // rendered again, then the server's errmsg is shown.
                            initUserInfo();
                            if (jsonObject != null) {
                                String errmsg = jsonObject.optString("errmsg");
                                MsgUtils.showMsg(getContext(), errmsg);
                            }
                        }
                        // If JSON parsing throws, this line is skipped and the exception is only
                        // logged.
                        srl.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    // On a network failure only the spinner stops; the displayed profile is left
                    // as it was.
                    srl.setRefreshing(false);
                }
            });


        }
    }

    private void initUserInfo() {
        // No profile: the login/register text, no phone line and the default girl avatar.
        if (userInfo == null) {
            tvLogin.setVisibility(View.VISIBLE);
            tvLogin.setText("登录/注册");
            tv_mobile.setVisibility(View.GONE);
            ImageUtils.showCircleImageLocal(getActivity(), R.drawable.mine_avatar_girl, ivAvatar);
        } else {
            tv_mobile.setVisibility(View.VISIBLE);
            String user_sex = userInfo.getUser_sex();
            String user_headimg_url = userInfo.getUser_headimg_url();
            // Without a head image URL the avatar follows sex: "1" gives the boy drawable, and any
            // other value, including null, gives the girl drawable.
            if (TextUtils.isEmpty(user_headimg_url)) {
                if ("1".equals(user_sex)) {
                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.mine_avatar_boy, ivAvatar);
                } else {
                    ImageUtils.showCircleImageLocal(getActivity(), R.drawable.mine_avatar_girl, ivAvatar);
                }
            } else {
                ImageUtils.loadCircleImageFromInternet(getActivity(),user_headimg_url,ivAvatar);
            }
            FragmentActivity activity = getActivity();
            // Status is published to MyApplication.status and saved to preferences only while
            // attached to an activity, since getContext() is needed for the write.
            if(activity!=null){
                String status = userInfo.getStatus();
                MyApplication.status = status;
                SPUtils.putString(getContext(),"status",status);

                String user_nick_name = userInfo.getUser_nick_name();
                // With a nickname, it shows the nickname plus the phone, or hides the phone line
                // if the phone is empty. Without one, it shows the stored "phone" preference,
                // falling back to "未设置昵称", and hides the phone line.
                if(!TextUtils.isEmpty(user_nick_name)) {
                    tvLogin.setText(user_nick_name);
                    if(!TextUtils.isEmpty(userInfo.getPhone())){
                        tv_mobile.setText(userInfo.getPhone());
                    }else{
                        tv_mobile.setVisibility(View.GONE);
                    }
                }else{
                    String phone = SPUtils.getString(getContext(), "phone", "未设置昵称");
                    tvLogin.setText(phone);
                    tv_mobile.setVisibility(View.GONE);
                }
            }
        }

    }

    @OnClick({R.id.ll_avatar, R.id.line_wait_pay,
            R.id.ll_my_schedule, R.id.ll_my_rights, R.id.ll_settings,
            R.id.iv_avatar, R.id.line_pay_all, R.id.line_finish, R.id.line_payed})
    public void onClick(View view) {
        String user_id = MyApplication.user_id;
        // Every target except the two avatar views needs a non-empty user id; a logged-out tap
        // shows a "log in first" toast and stops.
        if (TextUtils.isEmpty(user_id) && view.getId() != R.id.ll_avatar && view.getId() != R.id.iv_avatar) {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.ll_avatar://点击头像
                if (!TextUtils.isEmpty(user_id)) {
                    intent = new Intent(getContext(), PersonalInformationActivity.class);
                    // userInfo may still be null here if the profile request has not returned yet.
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginMainActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.line_pay_all:
                // payPosition selects the order tab: 0 all, 1 awaiting payment, 2 paid, 3
                // finished.
                jumpOrderActivity(0);
                break;
            case R.id.line_wait_pay://待支付
                jumpOrderActivity(1);
                break;
            case R.id.line_payed://已支付
                jumpOrderActivity(2);
                break;
            case R.id.line_finish://已完成
                jumpOrderActivity(3);
                break;
            case R.id.ll_my_schedule://我的日程
                intent = new Intent(getContext(), MyScheduleActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_my_rights://我的权益
                intent = new Intent(getContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_settings://设置
                intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void jumpOrderActivity(int payPosition) {
        Intent intent = new Intent(getContext(), MyOrderActivity.class);
        intent.putExtra("payPosition", payPosition);
        startActivity(intent);
    }

    @Subscribe
    public void onUpdateMineFragment(UpdateMineFragment updateMineFragment) {
        // Lets other screens, for example after editing the profile, force a refetch through
        // EventBus.
        requestUserInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance means userInfo survives rotation, and onCreate/onDestroy fire once,
        // so EventBus registration and unregistration stay paired.
        setRetainInstance(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Asks VolleyUtils to cancel the user-info request so its callback does not touch views
        // after destruction.
        VolleyUtils.cancel(API.USER_QUERY_USER_INFO);
        super.onDestroy();
    }
}
