// Stand-in for the NetEase IM SDK's FileAttachment: a payload held in a file. The in-memory
// service runs in the app's own process, so the local path serves every receiver.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    private final String path;
    private final String displayName;

    public FileAttachment(String path, String displayName) {
        this.path = path;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }
}
