/*
 * Binds chat room messages to one shared row layout, turning on a text, image or audio view per
 * message and filling in the sender's nick, avatar and role badge. The badge comes from the "type"
 * value the sender put into the message's remote extension. Tapping an audio row hands the message
 * and this adapter to the ChatMessageAudioControl singleton with play-next on. The two listeners
 * then refresh the whole list on start, end and advance, so the playing label follows the clip.
 * Each finished clip is stored in AutoAudio by room, user and message uuid.
 */
package com.netease.nim.demo.chatroom.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.audio.ChatMessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.ChatMembersAdapter;
import io.dcloud.H516ADA4C.db.entity.AutoAudio;
import io.dcloud.H516ADA4C.db.manager.AutoAudioDaoManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 聊天室消息列表：文字、图片、语音三种消息，每条显示发送者头像、昵称和身份标签。
 * 点击语音播放，播完后接着播放下面未听过的收到的语音（ChatMessageAudioControl），听过的记入 AutoAudio。
 */
public class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage, BaseViewHolder> {

    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_IMAGE = 1;
    private static final int VIEW_TYPE_AUDIO = 2;

    private final Context context;

    /**
     * Handed to the shared audio control on every tap, so the adapter that last started playback
     * is the one notified.
     */
    private final ChatMessageAudioControl.AudioListener audioListener = new ChatMessageAudioControl.AudioListener() {
        @Override
        public void playComplete(IMMessage message) {
            // Stored before the control looks for the next clip, so this one no longer counts as unread.
            saveAudioRead(message);
            notifyDataSetChanged();
        }

        @Override
        public void playNextAudio(IMMessage message) {
            notifyDataSetChanged();
        }
    };

    /**
     * Refreshes on ready and on end so the playing label appears and disappears; progress updates
     * are ignored.
     */
    private final BaseAudioControl.AudioControlListener audioControlListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void onAudioControllerReady(Playable playable) {
            notifyDataSetChanged();
        }

        @Override
        public void onEndPlay(Playable playable) {
            notifyDataSetChanged();
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
        }
    };

    public ChatRoomMsgAdapter(RecyclerView view, List<ChatRoomMessage> data) {
        super(view, data);
        context = view.getContext();
    }

    /**
     * 发送者的成员类型（消息扩展字段 "type"，发送时写入）；没有时为 null。
     */
    public static Integer getSenderMemberType(IMMessage message) {
        // Accepts any numeric type, so 2 or 2.0 both give 2, or a numeric string such as "2". A
        // string like "x", a missing extension or a missing key gives null.
        Map<String, Object> ext = message.getRemoteExtension();
        Object type = ext == null ? null : ext.get("type");
        if (type instanceof Number) {
            return ((Number) type).intValue();
        }
        if (type instanceof String) {
            try {
                return Integer.valueOf((String) type);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected int getViewType(ChatRoomMessage message) {
        // Every type other than image and audio, not only plain text, is shown through getContent
        // in the text view.
        switch (message.getMsgType()) {
            case image:
                return VIEW_TYPE_IMAGE;
            case audio:
                return VIEW_TYPE_AUDIO;
            default:
                return VIEW_TYPE_TEXT;
        }
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // All view types inflate the same layout; convert decides which child is shown.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_room_msg_item, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatRoomMessage message, int position) {
        bindSender(holder, message);

        TextView textView = holder.getView(R.id.chat_room_msg_text);
        ImageView imageView = holder.getView(R.id.chat_room_msg_image);
        TextView audioView = holder.getView(R.id.chat_room_msg_audio);
        int viewType = getViewType(message);
        // All three visibilities are set every time because rows are recycled between message
        // types.
        textView.setVisibility(viewType == VIEW_TYPE_TEXT ? View.VISIBLE : View.GONE);
        imageView.setVisibility(viewType == VIEW_TYPE_IMAGE ? View.VISIBLE : View.GONE);
        audioView.setVisibility(viewType == VIEW_TYPE_AUDIO ? View.VISIBLE : View.GONE);

        if (viewType == VIEW_TYPE_TEXT) {
            textView.setText(message.getContent());
        } else if (viewType == VIEW_TYPE_IMAGE) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            if (attachment != null && attachment.getPath() != null) {
                Glide.with(context.getApplicationContext()).load(new File(attachment.getPath()))
                        .placeholder(R.drawable.default_picture_small).into(imageView);
            } else {
                // Cancels any load still pending for a recycled row so an earlier picture cannot
                // land in it.
                Glide.clear(imageView);
                imageView.setImageResource(R.drawable.default_picture_small);
            }
        } else {
            bindAudio(audioView, message);
        }
    }

    private void bindSender(BaseViewHolder holder, ChatRoomMessage message) {
        HeadImageView avatarView = holder.getView(R.id.chat_room_msg_avatar);
        TextView nickView = holder.getView(R.id.chat_room_msg_nick);
        ImageView roleView = holder.getView(R.id.chat_room_msg_role);

        ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
        String nick = extension == null ? null : extension.getSenderNick();
        // Falls back to the account id when the extension gives no nick.
        nickView.setText(TextUtils.isEmpty(nick) ? message.getFromAccount() : nick);
        String avatar = extension == null ? null : extension.getSenderAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatarView.loadBuddyAvatar(message.getFromAccount());
        } else {
            Glide.with(context.getApplicationContext()).load(avatar)
                    .placeholder(R.drawable.nim_avatar_default).into(avatarView);
        }

        Integer type = getSenderMemberType(message);
        // A missing type skips the lookup, and a 0 result from getMemberResource also hides the
        // badge.
        int label = type == null ? 0 : ChatMembersAdapter.getMemberResource(type, context, false);
        if (label == 0) {
            roleView.setVisibility(View.GONE);
        } else {
            roleView.setVisibility(View.VISIBLE);
            roleView.setImageResource(label);
        }
    }

    private void bindAudio(TextView audioView, final ChatRoomMessage message) {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Treats the duration as milliseconds and rounds to whole seconds with a floor of 1: 1499
        // gives 1, 1500 gives 2 and 300 gives 1. With no attachment, 0 is shown.
        long seconds = attachment == null ? 0 : Math.max(1, (attachment.getDuration() + 500) / 1000);
        IMMessage playing = ChatMessageAudioControl.getInstance(context).getPlayingAudio();
        // Compared by uuid rather than by object, so any copy of the same message shows as
        // playing.
        boolean isPlaying = playing != null && playing.getUuid().equals(message.getUuid());
        audioView.setText(context.getString(isPlaying ? R.string.chat_room_audio_playing : R.string.chat_room_audio,
                seconds));
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(message);
            }
        });
    }

    // 播放语音；再点一次正在播放的语音则停止
    private void playAudio(ChatRoomMessage message) {
        ChatMessageAudioControl audioControl = ChatMessageAudioControl.getInstance(context);
        audioControl.setAudioListener(audioListener);
        // Play-next lets the control go on to the following unheard received clips in this
        // adapter's list after the tapped one.
        audioControl.setPlayNext(true, this, message);
        // A delay of 0 starts playback at once, on the music stream.
        audioControl.startPlayAudioDelay(0, message, audioControlListener, AudioManager.STREAM_MUSIC);
        // Redraws right away so the tapped row's label changes before the controller reports
        // ready.
        notifyDataSetChanged();
    }

    // 记下已听过的语音（按聊天室和用户）
    private void saveAudioRead(IMMessage message) {
        String roomId = ChatRoomActivity.roomId;
        String userId = MyApplication.user_id;
        // Nothing is stored without a room, a logged-in user id and a message.
        if (message == null || roomId == null || userId == null) {
            return;
        }
        AutoAudioDaoManager manager = AutoAudioDaoManager.getInstance();
        // The lookup keeps one record per room, user and uuid, so replaying a clip adds nothing.
        // indexOf gives -1 if the message is no longer in the list.
        if (manager.getAudioBeanByUserIdUUidRoomId(roomId, userId, message.getUuid()) == null) {
            manager.addAudio(new AutoAudio(null, roomId, userId, message.getUuid(), getData().indexOf(message)));
        }
    }
}
