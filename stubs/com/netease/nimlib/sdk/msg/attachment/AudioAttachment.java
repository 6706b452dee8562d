// Stand-in for the NetEase IM SDK's AudioAttachment: a recorded voice clip and its length in
// milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(String path, long duration) {
        super(path, null);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
