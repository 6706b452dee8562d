// Stand-in for the deep-link/share SDK's cn.veltelio.marketing.share.ShareHelper (a marketing service, not
// served by any registry), the members the SDK's own ShareHandler calls. handleShareData opens the
// system share sheet with the share's title, text and link, whatever the share type.
package cn.veltelio.marketing.share;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.veltelio.marketing.share.domain.ShareData;

public class ShareHelper {
    /** The share target last chosen; the system share sheet serves them all. */
    public static int shareType;

    /** Bytes of memory still available to apps. */
    public static long getFreeMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    public static void handleShareData(Activity activity, int type, ShareData shareData) {
        if (shareData == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (shareData.getText() != null) {
            text.append(shareData.getText());
        }
        if (shareData.getUrl() != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(shareData.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, shareData.getTitle()));
    }
}
