/*
 * Delivers share results on this handler's thread: each message logs free memory and dismisses the
 * dialog through Util, then, only while the held context is still reachable, shows a
 * network-failure toast for what 1 or hands the ShareData in obj to ShareHelper with its current
 * shareType for what 0.
 */
package cn.veltelio.marketing.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.util.Util;
import cn.veltelio.marketing.share.domain.ShareData;

import java.lang.ref.WeakReference;

class ShareHandler extends Handler {
    private WeakReference<Context> contextRef;

    public ShareHandler(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(final Message msg) {
        // The cast assumes the handler was built with an Activity; once it is collected this is
        // null and only the logging and dialog dismissal run.
        Activity activity = (Activity) contextRef.get();
        String share = "BMShare";
        Log.e(share, "dismiss free memory:" + ShareHelper.getFreeMemory(MWConfiguration.getContext()));
        Util.dismissDialog();
        if (activity != null) {
            Log.e(share, "msg.what:" + msg.what);
            switch (msg.what) {
                case 1:
                    Toast.makeText(activity.getApplicationContext(), "Failed to connect network...", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    ShareData shareData = (ShareData) msg.obj;
                    ShareHelper.handleShareData(activity, ShareHelper.shareType, shareData);
                    break;
            }
        }
    }
}
