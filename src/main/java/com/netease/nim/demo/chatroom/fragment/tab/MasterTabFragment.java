/*
 * Introduction tab page. It adds a body under the tab's root layout and, once the activity exists,
 * fills it from the parent ChatRoomFragment's GoodBean and ChatRoomInfo. The title is the course
 * name, falling back to the room name. The body is a WebView loading the course description URL,
 * or an empty-state view when there is no URL.
 */
package com.netease.nim.demo.chatroom.fragment.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.fragment.ChatRoomFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.GoodBean;

/**
 * 简介：课程名称（没有课程信息时为聊天室名称）和课程介绍页（goods_desc_url）。
 */
public class MasterTabFragment extends ChatRoomTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Attached to the root (true), so findView can reach the body views in onActivityCreated.
        inflater.inflate(R.layout.chat_room_master_body, root, true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires this page to be a child fragment of a ChatRoomFragment; with any other parent,
        // the cast fails.
        ChatRoomFragment roomFragment = (ChatRoomFragment) getParentFragment();
        GoodBean goodBean = roomFragment.getGoodBean();
        ChatRoomInfo roomInfo = roomFragment.getRoomInfo();

        TextView nameView = findView(R.id.chat_room_intro_name);
        WebView webView = findView(R.id.chat_room_intro_web);
        // Example: a GoodBean with an empty goods name and a room named X shows X. With no usable
        // name and no room info, the view keeps its layout text.
        if (goodBean != null && !TextUtils.isEmpty(goodBean.getGoods_name())) {
            nameView.setText(goodBean.getGoods_name());
        } else if (roomInfo != null) {
            nameView.setText(roomInfo.getName());
        }
        if (goodBean != null && !TextUtils.isEmpty(goodBean.getGoods_desc_url())) {
            // A plain WebViewClient keeps links opening inside this WebView rather than in another
            // app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(goodBean.getGoods_desc_url());
        } else {
            // Without a URL, the web view is taken out of the layout and the empty view is shown
            // in its place.
            webView.setVisibility(View.GONE);
            findView(R.id.chat_room_intro_empty).setVisibility(View.VISIBLE);
        }
    }
}
