/*
 * Lists the user's chat groups and rooms as two expandable sections. requestActiveGroup fetches
 * type 1 entries and, only on success, chains requestChatMyRoomGroups for type 2 entries, which
 * then rebuilds the section lists and installs a new adapter. The first view, swipe-to-refresh and
 * a RefreshGroupMessage event all start this chain. Tapping an entry opens either a chat room or a
 * team session, and only when a login token is stored. The instance is retained and registered on
 * EventBus from onCreate until onDestroy, so its lists and registration outlive a recreated view.
 */
package io.dcloud.H516ADA4C.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hys.utils.ToastUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.NimUIKit;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ChatGroupAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ChatRoomBean;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.event.UpdateRecentContactsListEvent;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    private ExpandableListView elv_chat;
    private LinearLayout spinKit;
    private LinearLayout llNetError;
    private VpSwipeRefreshLayout sr_message;
    private LinearLayout ll_message_empty;
    /**
     * Replaced by a new list on every successful reply rather than changed in place, so a rebuilt
     * childGroups holds the latest results.
     */
    private List<ChatRoomBean> activeGroups = new ArrayList<>();
    private List<ChatRoomBean> parlorGroups = new ArrayList<>();
    /**
     * Section titles, and the number of sections that are expanded after the adapter is set.
     */
    private List<String> groupInfos = new ArrayList<>();
    /**
     * Index 0 holds groups and index 1 holds rooms, in the same order as groupInfos. It stays
     * empty until the first room reply succeeds, and the click handler and showNoHaveDataView both
     * read it.
     */
    List<List<ChatRoomBean>> childGroups = new ArrayList<>();

    String accid;
    private ChatGroupAdapter groupAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        EventBus.getDefault().register(this);
        // The storage permission is asked in onCreate, so a retained instance asks once and not on
        // every new view. Neither outcome changes anything in this fragment.
        Acp.getInstance(getContext()).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
                , new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up again on each new view because the retained instance outlives the
        // old one.
        elv_chat = (ExpandableListView) getView().findViewById(R.id.elv_chat);
        spinKit = (LinearLayout) getView().findViewById(R.id.spin_kit);
        llNetError = (LinearLayout) getView().findViewById(R.id.ll_net_error);
        sr_message = (VpSwipeRefreshLayout) getView().findViewById(R.id.sr_message);
        ll_message_empty = (LinearLayout) getView().findViewById(R.id.ll_message_empty);
        accid = SPUtils.getString(getContext(), "accid", null);

        // The section titles are set again each time the view is created. The instance is retained,
        // so the old titles are cleared first and a recreated view still has two sections.
        groupInfos.clear();
        groupInfos.add(getString(R.string.my_active_group));
        groupInfos.add(getString(R.string.my_parlor));
        requestActiveGroup();
        elv_chat.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indexed by section, then by row, from the same lists that were handed to the
                // current adapter.
                ChatRoomBean myGroupsInfo = childGroups.get(groupPosition).get(childPosition);
                if (myGroupsInfo != null) {
                    String tid = myGroupsInfo.getTid();
                    String token = SPUtils.getString(getContext(), "token", null);
                    // Without a token the user is asked to log in and no chat opens.
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Type "2" marks a room, matching the request parameter comment. Rooms open as
                    // a chat room, and anything else opens as a team session.
                    if ("2".equals(myGroupsInfo.getGroup_type())) {
                        ChatRoomActivity.start(getActivity(), ""+ tid, null);
                    } else {
                        NimUIKit.startTeamSession(getContext(), ""+tid);
                    }
                }
                return false;
            }
        });

        sr_message.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestActiveGroup();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe
    public void refreshMessage(RefreshGroupMessage message) {
        requestActiveGroup();
    }

    /**
     * 获取群
     */
    private void requestActiveGroup() {
        // Page 1 with size 2147483647 (Integer.MAX_VALUE) asks for the whole list in one request.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);//用户id
        params.put("group_type", "1");// 类型 1群 2房间
        params.put("page","1");//分页
        params.put("size","2147483647");//分页
        VolleyUtils.newPost(API.CHAT_ROOM_INFO, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    sr_message.setRefreshing(false);
                    // The list view is shown and the error panel hidden as soon as any reply
                    // arrives, even one with a nonzero errcode.
                    showHaveDataView();
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");

                    // On a nonzero errcode the room request is not sent, so the sections keep
                    // their previous contents.
                    if ("0".equals(errcode)) {

                        Type type = new TypeToken<List<ChatRoomBean>>() {}.getType();

                        // getString throws JSONException when "list" is absent, and the catch
                        // below only prints it.
                        String list = jsonObject.getString("list");

                        List<ChatRoomBean> myGroups = new Gson().fromJson(list, type);
                        // A null or empty result becomes a new empty list, so the groups section
                        // is cleared instead of keeping stale rows.
                        if (myGroups == null || myGroups.size() == 0) {
                            activeGroups = new ArrayList<>();
                        }
                        if (myGroups != null && myGroups.size() > 0) {
                            activeGroups = new ArrayList<>();
                            activeGroups.addAll(myGroups);
                        }

                        // Rooms are fetched only after groups succeed, so the two sections are
                        // always rebuilt together from fresh data.
                        requestChatMyRoomGroups();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                sr_message.setRefreshing(false);
                showNoHaveDataView();
            }
        });
    }

    /**
     * Shows the list and hides the loading and error panels, checking each one's visibility first.
     */
    private void showHaveDataView() {
        if (spinKit.getVisibility() == View.VISIBLE) {
            spinKit.setVisibility(View.GONE);
        }
        if (elv_chat.getVisibility() == View.GONE) {
            elv_chat.setVisibility(View.VISIBLE);
        }
        if (llNetError.getVisibility() == View.VISIBLE) {
            llNetError.setVisibility(View.GONE);
        }
    }

    /**
     * If nothing has been shown yet, the list is swapped for the network-error panel. Otherwise
     * only a toast appears and the old rows stay visible.
     */
    private void showNoHaveDataView() {
        if (spinKit.getVisibility() == View.VISIBLE) {
            spinKit.setVisibility(View.GONE);
        }
        if (childGroups == null || childGroups.size() == 0) {
            if (elv_chat.getVisibility() == View.VISIBLE) {
                elv_chat.setVisibility(View.GONE);
            }
            if (llNetError.getVisibility() == View.GONE) {
                llNetError.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.getInstance().show(getActivity(), getString(R.string.net_error));
        }
    }

    /**
     * 获取房间
     */
    private void requestChatMyRoomGroups() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);//用户id
        params.put("group_type", "2");// 类型 1群 2房间
        params.put("page","1");//分页
        params.put("size","2147483647");//分页
        VolleyUtils.newPost(API.CHAT_ROOM_INFO, params, null, new VolleyStrListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        Type type = new TypeToken<List<ChatRoomBean>>() {}.getType();
                        String list = jsonObject.getString("list");
                        List<ChatRoomBean> myGroups = new Gson().fromJson(list, type);

                        if (myGroups != null && myGroups.size() > 0) {
                            parlorGroups = new ArrayList<>();
                            parlorGroups.addAll(myGroups);
                        }
                        if (myGroups == null || myGroups.size() == 0) {
                            parlorGroups = new ArrayList<>();
                        }

                        // Each successful room reply builds a new section list and a new adapter,
                        // replacing the previous ones.
                        childGroups = new ArrayList<>();
                        childGroups.add(activeGroups);
                        childGroups.add(parlorGroups);
                        groupAdapter = new ChatGroupAdapter(getActivity(), groupInfos, childGroups);
                        elv_chat.setAdapter(groupAdapter);
                        // Every section is expanded. The count comes from groupInfos, which holds
                        // two titles.
                        for (int i = 0; i < groupInfos.size(); i++) {
                            elv_chat.expandGroup(i);
                        }
                        // Attached after the adapter is set, so the list can switch to this view
                        // whenever its adapter reports no data.
                        elv_chat.setEmptyView(ll_message_empty);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Subscribe
    public void onUpdateRecentContactsListEvent(UpdateRecentContactsListEvent event) {
        Log.i("MessageFragment", "UpdateRecentContactsListEvent");
        // Only a hide event acts: it recreates the host activity. A show event is just logged.
        if (event.isShow()) {
            Log.i("MessageFragment", "VISIBLE");
        } else {
            Log.i("MessageFragment", "GONE");
            getActivity().recreate();
        }
    }

    @Override
    public void onDestroy() {
        // A list request still in flight is cancelled so its reply does not reach a detached fragment.
        VolleyUtils.cancel(API.CHAT_ROOM_INFO);
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
