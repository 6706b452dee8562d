package com.netease.nim.demo.chatroom.audio;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.session.audio.AudioMessagePlayable;
import com.netease.nim.uikit.session.audio.AutoPositionAudio;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.db.entity.AutoAudio;
import io.dcloud.H516ADA4C.db.manager.AutoAudioDaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天场景下的音频播放控制。
 * 包含自动播放、连续播放等
 */
public class ChatMessageAudioControl extends BaseAudioControl<IMMessage> {
    /**
     * Lazily created single instance shared by every caller; the Context of the first call is the
     * one kept.
     */
    private static ChatMessageAudioControl mMessageAudioControl = null; // 音频单例
    private boolean mIsNeedPlayNext = false; // 是否需要自动播放
    private BaseMultiItemFetchLoadAdapter mAdapter; // ListView Adapter
    private IMMessage mItem = null; // 当前播放的音频消息
    public List<AutoPositionAudio> readAudioList=new ArrayList<>();

    private AudioListener audioListener;


    private ChatMessageAudioControl(Context context) {
        super(context, true);
    }

    /**
     * Double-checked creation: the inner null check stops two threads that passed the outer one
     * from both constructing. Later calls ignore their context argument.
     */
    public static ChatMessageAudioControl getInstance(Context context) {
        if (mMessageAudioControl == null) {
            synchronized (ChatMessageAudioControl.class) {
                if (mMessageAudioControl == null) {
                    mMessageAudioControl = new ChatMessageAudioControl(context);
                }
            }
        }
        return mMessageAudioControl;

    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }



    @Override
    protected void setOnPlayListener(Playable playingPlayable,
                                     final AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
        // The player listener is rebuilt per playback so callbacks from an older player are
        // dropped by checkAudioPlayerValid.
        BaseAudioControl<IMMessage>.BasePlayerListener basePlayerListener = new BasePlayerListener(currentAudioPlayer, playingPlayable) {
            public void onInterrupt() {
                if (!checkAudioPlayerValid()) {
                    return;
                }

                super.onInterrupt();
                // An interruption ends continuous play, so the next unread clip does not start on
                // its own.
                cancelPlayNext(); // 中断时不自动播放下一条
            }

            public void onError(String error) {
                if (!checkAudioPlayerValid()) {
                    return;
                }

                super.onError(error);
                cancelPlayNext(); // 出错时不自动播放下一条
            }

            public void onCompletion() {
                if (!checkAudioPlayerValid()) {
                    return;
                }

                // Reset before deciding on the next clip, so the finished playable is released
                // before another starts.
                resetAudioController(listenerPlayingPlayable);

                boolean success = false;
                // The listener hears about completion first, before any next clip is chosen, so it
                // can record the clip as read.
                if (audioListener!=null)audioListener.playComplete(mItem); // 通知播放完毕
                if (mIsNeedPlayNext && mAdapter != null && mItem != null) {
                    success = playNextAudio(mAdapter, mItem); // 自动播放下一条
                }
                // The end-of-play callback and suffix sound only fire when playback really stops,
                // not when it moves on to the next clip.
                if (!success) {// 未播放下一条
                    if (audioControlListener != null) {
                        audioControlListener.onEndPlay(currentPlayable);
                    }
                    playSuffix();
                }
            }
        };
        basePlayerListener.setAudioControlListener(audioControlListener);
        currentAudioPlayer.setOnPlayListener(basePlayerListener);
    }

    @Override
    public IMMessage getPlayingAudio() {
        return isPlayingAudio() && AudioMessagePlayable.class.isInstance(currentPlayable) ?
                ((AudioMessagePlayable) currentPlayable).getMessage() : null;
    }

    @Override
    public void startPlayAudioDelay(long delay, IMMessage message, AudioControlListener audioControlListener, int audioStreamType) {
        startPlayAudio(message, audioControlListener, audioStreamType, true, delay);
    }

    // 开始播放录音
    private void startPlayAudio(IMMessage message, AudioControlListener audioControlListener, int audioStreamType,
                                boolean resetOrigAudioStreamType, long delay) {

        // The listener is told about every start, including ones that then fail the storage check
        // below.
        if (audioListener!=null)audioListener.playNextAudio(message);

        // check
        if (!StorageUtil.isExternalStorageExist()) {
            Toast.makeText(mContext, R.string.sdcard_not_exist_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // start
        if (startAudio(new AudioMessagePlayable(message), audioControlListener, audioStreamType, resetOrigAudioStreamType, delay)) {

        }
    }


    /**************************************连续自动播放*******************************************/

    // 连续自动播放：播放下一条语音
    private boolean playNextAudio(final BaseMultiItemFetchLoadAdapter tAdapter, IMMessage messageItem) {
        // Returns true only when another clip was started; false means the caller ends playback.
        List<IMMessage> list = tAdapter.getData();
        // 先排除点击项之前的语音
        int itemIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            IMMessage item = list.get(i);
            if (item.equals(messageItem)) {
                itemIndex = i;
                break;
            }
        }
        // 选择下一条可播放的语音
        int index = -1;
        // The search starts at the finished item itself rather than after it, so the unread check
        // must reject that message, for example by it already being stored as read.
        for (int i = itemIndex; i < list.size(); i++) {
            IMMessage message = list.get(i);
            if (isUnreadAudioMessage(message)) {
                index = i;
                break;
            }
        }
        boolean playNextSuccess = false;
        // No unread incoming audio remains, so continuous play is switched off.
        if (index == -1) { // 已经到底最后一个音频
            cancelPlayNext();
        } else { // 播放下一个可播放的音频
            final IMMessage message = list.get(index);
            AudioAttachment attach = (AudioAttachment) message.getAttachment();
            if (ChatMessageAudioControl.mMessageAudioControl != null &&
                    attach != null) {
                // 播放
                ChatMessageAudioControl.mMessageAudioControl.startPlayAudio(message, null, getCurrentAudioStreamType(), false, 0L);
                mItem = list.get(index); // 记录当前播放项


                // Refreshes the list so the playing icon moves to the new item.
                tAdapter.notifyDataSetChanged(); // 更新列表自动播放图标
                playNextSuccess = true; // 播放下一条成功
            }
        }
        return playNextSuccess;
    }

    private void cancelPlayNext() {
        setPlayNext(false, null, null);
    }

    /**
     * Enabling continuous play needs both adapter and item; cancelPlayNext clears all three
     * together.
     */
    public void setPlayNext(boolean state, BaseMultiItemFetchLoadAdapter adapter, IMMessage item) {
        mIsNeedPlayNext = state;
        mAdapter = adapter;
        mItem = item;
    }

    @Override
    public void stopAudio() {
        super.stopAudio();
    }

    /**
     * 是否播放下一条语音
     */
    // 只播放未读取过的收到的语音
    public boolean isUnreadAudioMessage(IMMessage message) {
        boolean state = true;
        // Read state is loaded from the database on every call, once per list item scanned by
        // playNextAudio.
        List<AutoAudio> autoList = AutoAudioDaoManager.getInstance().getListByRoomId(ChatRoomActivity.roomId, MyApplication.user_id);

        // If the query returns null, the previous readAudioList is reused as is.
        if(autoList!=null){
             readAudioList=new ArrayList<>();
             for (AutoAudio autoAudio:autoList){
                 AutoPositionAudio audio=new AutoPositionAudio();
                 audio.setPosition(autoAudio.getPosition());
                 audio.setUuId(autoAudio.getUuid());

                 readAudioList.add(audio);
             }
        }
        boolean isNoRead=true;
        for(AutoPositionAudio autoPositionAudio:readAudioList){
            if(autoPositionAudio.getUuId().equals(message.getUuid())){
                isNoRead=false;
                break;
            }
        }
        Log.i("ereree",(message.getDirect() == MsgDirectionEnum.In) +"    "+isNoRead);

        if (message.getMsgType() != MsgTypeEnum.audio ||  message.getDirect() != MsgDirectionEnum.In||!isNoRead) {
            state = false;
        }

        return state;
    }

    public interface  AudioListener{
        void playComplete(IMMessage message);
        void playNextAudio(IMMessage message);
    }



}
