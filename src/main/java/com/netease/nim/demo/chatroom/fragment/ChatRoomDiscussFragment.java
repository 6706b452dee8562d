package com.netease.nim.demo.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.constant.ChatRoomMessageExtensionType;
import com.netease.nim.demo.chatroom.helper.ChatRoomMemberCache;
import com.netease.nim.demo.chatroom.module.ChatRoomMsgListPanelStudent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discussion tab: shows the student message list and sends messages with extension fields
 * attached.
 */
public class ChatRoomDiscussFragment extends TFragment implements ModuleProxy {

    private View rootView; // 根布局
    private String roomId; // 聊天室ID

    protected ChatRoomMsgListPanelStudent messageListPanel;
    protected ChatRoomInputPanel inputPanel;



    private RecyclerView messageListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_room_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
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

    public boolean onBackPressed() {
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel != null && messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance registered in init; a fragment never initialised
        // still calls this with false.
        registerObservers(false);

        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }

    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    // 初始化
    public void init(String roomId) {
        this.roomId = roomId; // 聊天室ID
        registerObservers(true);
        findViews();
    }

    private void findViews() {
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanelStudent(container, rootView);
        } else {
            messageListPanel.reload(container);
        }


        if (inputPanel == null) {

            List<BaseAction> actions = (ChatRoomActivity.isMyTeacher()) ? getActionTeacherList() : getActionStudentList();

            // This constructor gets the teacher flag as its isTextAudioSwitchShow argument.
            inputPanel = new ChatRoomInputPanel(container, rootView, actions, ((ChatRoomActivity) getActivity()).isMyTeacher(), true);
        } else {
            inputPanel.reload(container, null);
        }

        // The panel starts collapsed and with the question view hidden on every init or reload.
        inputPanel.collapse(true);
        inputPanel.setQuestionViewVisbleSate(View.GONE);

        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        // 教师模式下隐藏底部输入区域
        if (((ChatRoomActivity) getActivity()).isMyTeacher()) {



            findView(R.id.messageActivityBottomLayout).setVisibility(View.GONE);


        } else {
            findView(R.id.messageActivityBottomLayout).setVisibility(View.VISIBLE);

        }

        inputPanel.setPPTClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatRoomActivity.isMyTeacher()){
                    Intent intent = new Intent(getActivity(), PPTManagerActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getActivity(), "教师才能上传课件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputPanel.setaddButtonVisible(ChatRoomActivity.isMyTeacher());
        inputPanel.setPPtImageVisible(false);
        try
        {
            // 触摸消息列表时收起输入面板
            messageListView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (inputPanel != null) {
                        inputPanel.collapse(false);
                    }

                    // Returning false lets the list still scroll after collapsing the input panel.
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean getAddActionIsHide(){
        return inputPanel.getAddActionIsHide();
    }

    public void backTop(){
        messageListView.scrollToPosition(0);
    }

    public void backBottom(){
        // Scrolls to two items before the end count; a list with fewer than two items gives a
        // negative position.
        messageListView.scrollToPosition(messageListPanel.getCount()-2);
    }

    // 注册/注销
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 接收消息
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Empty or null batches are ignored before any panel is touched.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            messageListPanel.onIncomingMessage(messages);



            ChatRoomMessageFragment messageFragment= (ChatRoomMessageFragment) getFragmentManager().getFragments().get(1);
            messageFragment.addPopupMessage(messages);
        }
    };

    /**
     * **************************** 发送消息 **********************************
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        final ChatRoomMessage message = (ChatRoomMessage) msg;

        Map<String, Object> ext = new HashMap<>();

        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, DemoCache.getAccount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
        }
        ext.put(ChatRoomMessageExtensionType.QUESTION, ChatRoomMessageExtensionType.QUESTION_NO);


        // Only a teacher with question state on also attaches the current PPT index from
        // ChatRoomFragment.
        if (inputPanel.getQuestionState() && ChatRoomActivity.isMyTeacher()){
            ChatRoomFragment roomFragment= (ChatRoomFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
            int position=roomFragment.getPPTPosition();
            ext.put(ChatRoomMessageExtensionType.PPT_POSITON, position);
        }

        message.setRemoteExtension(ext);


        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // On success the sent message is shown both here and in the message fragment's
                // list and popup, because echoes are not received through the observer.
                messageListPanel.onMsgSend(message);

                ChatRoomMessageFragment messageFragment= (ChatRoomMessageFragment) getFragmentManager().getFragments().get(1);
                messageFragment.messageListPanel.onMsgSend(message);
                List<ChatRoomMessage> popupMessages=new ArrayList<>();
                popupMessages.add(message);
                messageFragment.addPopupMessage(popupMessages);
            }

            @Override
            public void onFailed(int code) {
                // 13004 and 13006 get their own mute messages; any other code is shown
                // numerically.
                if (code == 13004) {
                    Toast.makeText(DemoCache.getContext(), "用户被禁言", Toast.LENGTH_SHORT).show();
                } else if (code == 13006) {
                    Toast.makeText(DemoCache.getContext(), "全体禁言", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoCache.getContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(DemoCache.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
            }
        });

        // Always returns true; the result of the send is reported only through the callback.
        return true;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    // 教师和助教九宫格
    protected List<BaseAction> getActionTeacherList() {
        List<BaseAction> actions = new ArrayList<>();

        actions.add(new ImageAction());

        return actions;
    }

    // 学生和游客九宫格
    protected List<BaseAction> getActionStudentList() {
        List<BaseAction> actions = new ArrayList<>();

        return actions;
    }
}
