/*
 * Shows a short toast centred on screen, built from the sensitive_toast layout, with the message
 * placed in its tvMessage view.
 */
package io.dcloud.H516ADA4C.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H516ADA4C.R;

public class MyToast {
    public static void makeText(Context mContext, CharSequence message) {
        // Inflated without a parent because the Toast owns the view. The layout must contain
        // tvMessage, or setText fails.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.sensitive_toast, null);
        TextView mText = (TextView) layout.findViewById(R.id.tvMessage);
        mText.setText(message);
        Toast mToast = new Toast(mContext);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(layout);
        mToast.show();
    }
}
