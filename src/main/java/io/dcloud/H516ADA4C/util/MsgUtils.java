/*
 * Shows a short toast, silently skipping a null or empty message.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MsgUtils {
    public static void showMsg(Context context,String msg){
        if (!TextUtils.isEmpty(msg)){
            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
        }
    }
}
