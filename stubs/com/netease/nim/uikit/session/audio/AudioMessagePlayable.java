// Stand-in for the NetEase UIKit's AudioMessagePlayable: an audio message as something to play.
package com.netease.nim.uikit.session.audio;

import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AudioMessagePlayable implements Playable {
    private final IMMessage message;

    public AudioMessagePlayable(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    @Override
    public long getDuration() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        return attachment == null ? 0 : attachment.getDuration();
    }

    @Override
    public String getPath() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        return attachment == null ? null : attachment.getPath();
    }

    @Override
    public boolean isAudioEqual(Playable audio) {
        return audio instanceof AudioMessagePlayable
                && message.getUuid().equals(((AudioMessagePlayable) audio).getMessage().getUuid());
    }
}
