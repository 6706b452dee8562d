// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (channel packaging, not served by any
// registry). getChannel reads the channel written into the installed APK: a "channel=<name>" line in the
// APK's zip comment. It answers null when the APK carries none or cannot be read.
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WalleChannelReader {
    private static final int END_RECORD_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final String CHANNEL_KEY = "channel=";

    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try {
            String comment = readZipComment(new File(apkPath));
            if (comment == null) {
                return null;
            }
            for (String line : comment.split("[\\r\\n]+")) {
                line = line.trim();
                if (line.startsWith(CHANNEL_KEY) && line.length() > CHANNEL_KEY.length()) {
                    return line.substring(CHANNEL_KEY.length()).trim();
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The comment of the zip's end-of-central-directory record, or null when there is none. */
    private static String readZipComment(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            if (length < END_RECORD_SIZE) {
                return null;
            }
            int tailSize = (int) Math.min(length, END_RECORD_SIZE + MAX_COMMENT_SIZE);
            byte[] tail = new byte[tailSize];
            file.seek(length - tailSize);
            file.readFully(tail);
            // The record starts with 0x06054b50 and ends with its comment, which runs to the end of file.
            for (int i = tailSize - END_RECORD_SIZE; i >= 0; i--) {
                if (tail[i] == 0x50 && tail[i + 1] == 0x4b && tail[i + 2] == 0x05 && tail[i + 3] == 0x06) {
                    int commentLength = (tail[i + 20] & 0xff) | ((tail[i + 21] & 0xff) << 8);
                    if (i + END_RECORD_SIZE + commentLength == tailSize) {
                        return commentLength == 0 ? null
                                : new String(tail, i + END_RECORD_SIZE, commentLength, "UTF-8");
                    }
                }
            }
            return null;
        } finally {
            file.close();
        }
    }
}
