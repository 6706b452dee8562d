/*
 * Holds the courseware strip above and the tab pager below for one chat room. The strip is a
 * horizontal RecyclerView with a PagerSnapHelper that is reloaded from the server on every resume.
 * Its snapped item is the slide position teachers attach to questions. The pager stays empty until
 * ChatRoomActivity calls init after entering the room. Its adapter builds each tab by reflection
 * from ChatRoomTab and records the instance in tabFragments, which the page listener uses to tell
 * the tab being left to close its input.
 */
package com.netease.nim.demo.chatroom.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.constant.ChatRoomTab;
import com.netease.nim.demo.chatroom.fragment.tab.ChatRoomTabFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.PPTImgsAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.GoodBean;
import io.dcloud.H516ADA4C.bean.LetterPPT;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天室主界面：上方是老师上传的课件（左右翻页，当前页即 PPT 位置），下方是 ChatRoomTab 的标签页。
 * 标签页在进入聊天室后（init）才建立，因为它们按自己的身份（教师/学生）布置界面。
 */
public class ChatRoomFragment extends TFragment {

    private View pptLayout;
    private RecyclerView pptListView;
    private TextView pptIndexText;
    private LinearLayoutManager pptLayoutManager;
    private PagerSnapHelper pptSnapHelper;
    private PPTImgsAdapter pptAdapter;
    private final List<LetterPPTimgBean> pptList = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexed by tab position; an entry stays null until the pager instantiates that page.
     */
    private final ChatRoomTabFragment[] tabFragments = new ChatRoomTabFragment[ChatRoomTab.values().length];
    /**
     * Position of the shown tab, starting at 0, kept so the tab left behind can be sent onLeave.
     */
    private int currentTab;

    private GoodBean goodBean;
    private ChatRoomInfo roomInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_room_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pptLayout = findView(R.id.chat_room_ppt_layout);
        pptListView = findView(R.id.chat_room_ppt_list);
        pptIndexText = findView(R.id.chat_room_ppt_index);
        viewPager = findView(R.id.chat_room_viewpager);
        tabLayout = findView(R.id.chat_room_tabs);

        pptLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pptListView.setLayoutManager(pptLayoutManager);
        pptSnapHelper = new PagerSnapHelper();
        // Snapping stops each swipe on exactly one slide, which is what findSnapView reads later.
        pptSnapHelper.attachToRecyclerView(pptListView);
        // The application context keeps Glide's helper fragment out of this screen's fragment list.
        pptAdapter = new PPTImgsAdapter(getActivity().getApplicationContext(), pptList);
        pptListView.setAdapter(pptAdapter);
        pptListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The index is updated only when scrolling settles, so it never shows a slide
                // passed mid-fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPPTIndex();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes the slides after the teacher comes back from the courseware manager.
        requestPPT();
    }

    /**
     * 进入聊天室后由 ChatRoomActivity 调用：建立标签页。
     */
    public void init(String roomId, GoodBean goodBean, ChatRoomInfo roomInfo) {
        this.goodBean = goodBean;
        this.roomInfo = roomInfo;
        // Every tab stays alive: the discussion tab receives the room's messages for both lists.
        viewPager.setOffscreenPageLimit(ChatRoomTab.values().length - 1);
        // With a limit of count minus one, such as 2 for three tabs, no page is ever destroyed.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs before currentTab changes, so onLeave goes to the tab being left; a page
                // not yet built is skipped.
                if (tabFragments[currentTab] != null) {
                    tabFragments[currentTab].onLeave();
                }
                currentTab = position;
            }
        });
    }

    public GoodBean getGoodBean() {
        return goodBean;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** 当前显示的课件页（从 0 起）；没有课件时为 0。 */
    public int getPPTPosition() {
        // Null when the list has no children, so an empty courseware list reads as position 0.
        View snapView = pptSnapHelper.findSnapView(pptLayoutManager);
        return snapView == null ? 0 : pptLayoutManager.getPosition(snapView);
    }

    private void showPPTIndex() {
        // Shows a one-based page against the total, so the third of 5 slides shows 3 and 5.
        pptIndexText.setText(getString(R.string.chat_room_ppt_index, getPPTPosition() + 1, pptList.size()));
    }

    // 获取老师上传的课件
    private void requestPPT() {
        // The room id is static and set by ChatRoomActivity; until then there is nothing to ask
        // for.
        if (ChatRoomActivity.roomId == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("chatroom_id", ChatRoomActivity.roomId);
        params.put("page", "1");
        // A size of Integer.MAX_VALUE with page 1 asks for every slide in one response.
        params.put("size", "" + Integer.MAX_VALUE);
        params.put("type", "1");
        VolleyUtils.newPost(API.TEACHER_PPT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                // The reply can arrive after the view is gone, and nothing is touched then.
                if (getView() == null || response == null || response.length() == 0) {
                    return;
                }
                LetterPPT ppt;
                try {
                    // A reply that is not valid JSON for LetterPPT is dropped, and the current
                    // slides stay.
                    ppt = new Gson().fromJson(response, LetterPPT.class);
                } catch (RuntimeException e) {
                    return;
                }
                // Any errcode other than "0" also leaves the shown slides unchanged.
                if (ppt == null || !"0".equals(ppt.getErrcode())) {
                    return;
                }
                // The list is replaced, not appended to, so repeated resumes do not duplicate
                // slides; a null list empties it.
                pptList.clear();
                if (ppt.getList() != null) {
                    pptList.addAll(ppt.getList());
                }
                pptAdapter.notifyDataSetChanged();
                pptLayout.setVisibility(pptList.isEmpty() ? View.GONE : View.VISIBLE);
                showPPTIndex();
            }
        });
    }

    /**
     * 标签页：第 i 页是 ChatRoomTab.fromTabIndex(i)。
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Each tab class needs a public no-argument constructor; a failure is rethrown
                // unchecked.
                return ChatRoomTab.fromTabIndex(position).clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns a fragment the manager already holds for this item id, or one made by
            // getItem. Either way it is recorded, so tabFragments matches what is shown.
            Object fragment = super.instantiateItem(container, position);
            tabFragments[position] = (ChatRoomTabFragment) fragment;
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // The item id goes into the fragment tag FragmentPagerAdapter uses to find an existing
            // page, so it must stay fixed for each tab.
            return ChatRoomTab.fromTabIndex(position).fragmentId;
        }

        @Override
        public int getCount() {
            return ChatRoomTab.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(ChatRoomTab.fromTabIndex(position).resId);
        }
    }
}
