/*
 * Drives the teacher tab. init registers a receive observer for the room and builds the message
 * list panel and the input panel around one Container. This fragment acts as the ModuleProxy the
 * panels call back to send messages and collapse input. sendMessage tags each outgoing message
 * with the sender's member type, a question flag and, for a teacher's question, the current slide
 * from ChatRoomFragment. On success it adds the message both here and to the discussion tab's
 * list. Back presses, tab switches and activity results reach the input panel through this
 * fragment.
 */
package com.netease.nim.demo.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.chatroom.actions.PPTAction;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.constant.ChatRoomMessageExtensionType;
import com.netease.nim.demo.chatroom.helper.ChatRoomMemberCache;
import com.netease.nim.demo.chatroom.module.ChatRoomMsgListPanelTeacher;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.PPTManagerActivity;
import io.dcloud.H516ADA4C.adapter.PopupMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “老师”标签页：教师发的消息列表，以及教师的输入面板（文字、语音、图片、课件，可标为提问）。
 * 讨论区最新的几条消息在列表上方弹出显示（PopupMessageAdapter）。
 */
public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {

    private View rootView;
    private String roomId;

    ChatRoomMsgListPanelTeacher messageListPanel;
    private ChatRoomInputPanel inputPanel;

    private ListView popupListView;
    private PopupMessageAdapter popupAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_room_teacher_fragment, container, false);
        popupListView = (ListView) rootView.findViewById(R.id.chat_room_popup_list);
        // The popup adapter starts with an empty list; only addPopupMessage fills it.
        popupAdapter = new PopupMessageAdapter(getActivity(), new ArrayList<ChatRoomMessage>());
        popupListView.setAdapter(popupAdapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The panels exist only after init, so lifecycle calls before it are skipped.
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (messageListPanel != null) {
            messageListPanel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer registered in init, so messages stop reaching a destroyed
        // panel.
        registerObservers(false);
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }

    public boolean onBackPressed() {
        // An open input area is closed first and consumes the press. Otherwise the list panel may
        // consume it, and false lets the activity go on.
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }
        return messageListPanel != null && messageListPanel.onBackPressed();
    }

    public void onLeave() {
        if (inputPanel != null) {
            // Switching tabs closes this tab's input area.
            inputPanel.collapse(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (inputPanel != null) {
            // Forwarded from ChatRoomActivity; the input panel receives the picture chosen through
            // ImageAction.
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 初始化
    public void init(String roomId) {
        this.roomId = roomId;
        // Registered before the panels are built; the observer drops messages while
        // messageListPanel is still null.
        registerObservers(true);
        findViews();
    }

    private void findViews() {
        // Both panels share this Container, so they address the same room and call back into this
        // fragment.
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        // A second init reloads the existing panels with the new Container instead of building new
        // ones.
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanelTeacher(container, rootView);
        } else {
            messageListPanel.reload(container);
        }

        // Read once here for the layout; the courseware button checks again when pressed.
        boolean teacher = ChatRoomActivity.isMyTeacher();
        if (inputPanel == null) {
            // The image and courseware actions are passed in only when the panel is first built.
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(), teacher, false);
        } else {
            inputPanel.reload(container, null);
        }
        // The input area starts folded whether the panel is new or reloaded.
        inputPanel.collapse(true);
        inputPanel.setaddButtonVisible(teacher);
        inputPanel.setPPTClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatRoomActivity.isMyTeacher()) {
                    Intent intent = new Intent(getActivity(), PPTManagerActivity.class);
                    intent.putExtra("chatroom_id", ChatRoomActivity.roomId);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.chat_room_ppt_teacher_only, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 只有教师在本页发言
        findView(R.id.messageActivityBottomLayout).setVisibility(teacher ? View.VISIBLE : View.GONE);

        RecyclerView messageListView = findView(R.id.messageListView);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the input area; returning false lets the list still
                // scroll and handle taps.
                inputPanel.collapse(false);
                return false;
            }
        });
    }

    // 教师的九宫格：图片、课件
    private List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new PPTAction());
        return actions;
    }

    /**
     * 讨论区的消息（收到的和自己发的）：留最新 3 条非提问消息弹出显示。
     */
    public void addPopupMessage(List<ChatRoomMessage> messages) {
        popupAdapter.addPopupMessage(messages);
        // Shown only while the adapter holds at least one message.
        popupListView.setVisibility(popupAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 接收消息：列表只留教师的消息
    private final Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Batches that arrive before init has built the panel are dropped, as are empty ones.
            if (messages == null || messages.isEmpty() || messageListPanel == null) {
                return;
            }
            messageListPanel.onIncomingMessage(messages);
        }
    };

    /**
     * **************************** 发送消息 **********************************
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        final ChatRoomMessage message = (ChatRoomMessage) msg;

        Map<String, Object> ext = new HashMap<>();
        // ChatRoomActivity cached this member on entering. Without it the message carries no type,
        // and the message adapter shows no role badge.
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, DemoCache.getAccount());
        if (member != null && member.getMemberType() != null) {
            ext.put("type", member.getMemberType().getValue());
        }
        // The flag is written as yes or no on every message and never left out.
        boolean question = inputPanel.getQuestionState();
        ext.put(ChatRoomMessageExtensionType.QUESTION,
                question ? ChatRoomMessageExtensionType.QUESTION_YES : ChatRoomMessageExtensionType.QUESTION_NO);
        // 提问时带上当前课件页
        if (question && ChatRoomActivity.isMyTeacher()) {
            // The strip lives in ChatRoomFragment, found by its id in the activity layout.
            ChatRoomFragment roomFragment = (ChatRoomFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.chat_rooms_fragment);
            ext.put(ChatRoomMessageExtensionType.PPT_POSITON, roomFragment.getPPTPosition());
        }
        // Replaces any remote extension the message had with this map.
        message.setRemoteExtension(ext);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The sender gets no echo through the observer, so both lists are told here.
                messageListPanel.onMsgSend(message);
                // getFragmentManager is the pager's manager, which also holds the discussion tab;
                // that tab's list panel is skipped until it has been initialised.
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    if (fragment instanceof ChatRoomDiscussFragment
                            && ((ChatRoomDiscussFragment) fragment).messageListPanel != null) {
                        ((ChatRoomDiscussFragment) fragment).messageListPanel.onMsgSend(message);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // 13004 and 13006 each get their own message; any other code is shown inside the
                // generic failure text.
                if (code == 13004) {
                    Toast.makeText(DemoCache.getContext(), R.string.chat_room_member_muted, Toast.LENGTH_SHORT).show();
                } else if (code == 13006) {
                    Toast.makeText(DemoCache.getContext(), R.string.chat_room_all_muted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoCache.getContext(), DemoCache.getContext().getString(R.string.chat_room_send_failed, code),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception has no code, so a fixed message is shown.
                Toast.makeText(DemoCache.getContext(), R.string.chat_room_send_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Returns true at once, before the server replies; failures are reported only by toast.
        return true;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
        // The panels ask through ModuleProxy, and the input area is closed the same way as on a
        // tab switch.
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are refused while a voice clip is being recorded.
        return !inputPanel.isRecording();
    }
}
