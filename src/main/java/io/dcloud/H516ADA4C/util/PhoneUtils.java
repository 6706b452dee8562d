/*
 * Opens the dialer with a number filled in. ACTION_DIAL only prefills the number and does not
 * place the call.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    /**
     * 跳转到拨号界面
     * @param string
     */
    public static void call(Context context,String string) {

        // Uri.parse("tel:") is turned back into the text "tel:" by string concatenation, giving
        // "tel:123" for "123".
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL", Uri.parse(Uri.parse("tel:")+string));
        // NEW_TASK lets a non-Activity context, such as the application context, start the dialer.
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phoneIntent);
    }
}
