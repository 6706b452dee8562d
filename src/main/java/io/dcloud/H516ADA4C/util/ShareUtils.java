/*
 * Builds WeChat link-card shares and a QQ text share. showShareThroughWeChat lets the user pick a
 * WeChat scene from a popup at the bottom of the window and sends a bitmap the caller already
 * holds. share picks the target from a type code; for WeChat it downloads the thumbnail on a
 * worker thread and sends on the main thread. Both WeChat paths end in shareWebPage, which packs
 * the URL, title, description and a JPEG thumbnail from thumbData into a SendMessageToWX request.
 * Nothing here registers the IWXAPI that callers pass in.
 */
package io.dcloud.H516ADA4C.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.dcloud.H516ADA4C.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sharing a web page (headline, product, competition, work) to WeChat through the WeChat SDK,
 * as a link card with a title, a description and a thumbnail. Without WeChat on the phone a
 * toast says so (R.string.no_wechat_install) and nothing is sent.
 */
public class ShareUtils {
    /** Share type codes used by the callers. */
    private static final int SHARE_WECHAT_SESSION = 0;
    private static final int SHARE_WECHAT_TIMELINE = 1;
    private static final int SHARE_QQ = 2;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Side length in px of the square thumbnail. A non-square picture is stretched to fit, not
     * cropped.
     */
    private static final int THUMB_SIZE = 150;
    /** WeChat refuses a thumbnail larger than 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Without WeChat, shows the toast and stops. Otherwise opens a panel at the bottom of the
     * window with the two WeChat targets (friends, moments) and a cancel row. The chosen target gets the link card; bitmap is its thumbnail (may be
     * null). imgUrl is the picture the bitmap was made from; it is not loaded again here.
     */
    public static void showShareThroughWeChat(final IWXAPI api, final Activity activity, View anchor,
                                              final String title, final String description, final String url,
                                              String imgUrl, final Bitmap bitmap) {
        // Checked before the popup is built, so without WeChat no panel opens at all.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.no_wechat_install, Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Passing true for focusable lets the popup take touches and the back key. The background
        // drawable together with setOutsideTouchable makes a touch outside the panel dismiss it.
        final PopupWindow popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        panel.addView(panelRow(activity, "微信好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses the popup before sending, so the panel is already gone when
                // WeChat comes to the front.
                popupWindow.dismiss();
                shareWebPage(api, activity, SendMessageToWX.Req.WXSceneSession, title, description, url, bitmap);
            }
        }));
        panel.addView(panelRow(activity, "微信朋友圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareWebPage(api, activity, SendMessageToWX.Req.WXSceneTimeline, title, description, url, bitmap);
            }
        }));
        panel.addView(panelRow(activity, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        }));
        // The anchor only supplies the window token. Gravity.BOTTOM with zero offsets pins the
        // panel to the bottom edge of the window.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares straight to one target: {@link #SHARE_WECHAT_SESSION}, {@link #SHARE_WECHAT_TIMELINE}
     * or {@link #SHARE_QQ}. For WeChat the thumbnail is loaded from imgUrl on a background thread
     * first. QQ gets the title, description and link as text through the system share, addressed
     * to the QQ app; without QQ a toast says so.
     */
    public static void share(final Context context, final IWXAPI api, int shareType, final String title,
                             final String description, final String url, final String imgUrl) {
        // QQ is handled before the WeChat check, so a missing WeChat never blocks a QQ share.
        if (shareType == SHARE_QQ) {
            shareToQQ(context, title, description, url);
            return;
        }
        // Any code other than SHARE_WECHAT_TIMELINE and SHARE_QQ, including SHARE_WECHAT_SESSION
        // or an unknown value, goes to a chat session.
        final int scene = shareType == SHARE_WECHAT_TIMELINE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.no_wechat_install, Toast.LENGTH_SHORT).show();
            return;
        }
        // The download must stay off the main thread, while sendReq runs on it; the Handler on the
        // main looper brings the result back. A failed or missing image still shares, only without
        // a thumbnail.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getbitmap(imgUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareWebPage(api, context, scene, title, description, url, bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads an image. Call it off the main thread. Returns null for an empty URL or when the
     * download or decoding fails.
     */
    public static Bitmap getbitmap(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUri).openConnection();
            // Allows 5 s to connect and 10 s per read, so a stalled server ends in null instead of
            // holding the share indefinitely.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            // A 4xx or 5xx status makes getInputStream throw an IOException, which is caught
            // below, so the result is null.
            InputStream is = conn.getInputStream();
            try {
                // decodeStream returns null for bytes that are not an image; the finally closes
                // the stream either way.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A bitmap of a drawable (for the default share picture), at its own size.
     */
    public static Bitmap defaultDrawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as it is, shared with the drawable, so
        // recycling it would also affect the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. Clamping to 1 keeps createBitmap from
        // throwing and gives a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void shareWebPage(IWXAPI api, Context context, int scene, String title, String description,
                                     String url, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (bitmap != null) {
            msg.thumbData = thumbData(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat echoes the transaction string back in its response; the time suffix keeps it
        // distinct between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * The bitmap scaled to a THUMB_SIZE square and compressed as JPEG, lowering the quality until
     * it fits WeChat's limit. The source bitmap is left as it is.
     */
    private static byte[] thumbData(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 90;
        byte[] data;
        // Quality steps through 90, 80, and so on down to 10. The loop stops at the first result
        // within 32 KB, or after the attempt at 10, and returns that array even if it is still too
        // large.
        do {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
            data = output.toByteArray();
            quality -= 10;
        } while (data.length > THUMB_MAX_BYTES && quality > 0);
        // createScaledBitmap can return the source when it is already 150x150. That bitmap belongs
        // to the caller, so only a new copy is recycled.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return data;
    }

    private static void shareToQQ(Context context, String title, String description, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage restricts the intent to the QQ app. resolveActivity then returns null when QQ
        // is absent, so a toast is shown instead of an ActivityNotFoundException.
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: title T, description D and url U arrive as one text with T, D and U on three
        // lines.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs NEW_TASK or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static TextView panelRow(Context context, String text, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        // Converts 50 dp to px for the current screen density, e.g. 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setOnClickListener(listener);
        return row;
    }
}
