/*
 * Loads a picture URL into an ImageView with Picasso and reports the end of loading to an optional
 * listener.
 */
package io.dcloud.H516ADA4C.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.listener.LoadListener;

/**
 * Work the data-binding classes hand off (act_picture).
 */
public class BindingUtil {

    /**
     * Loads the picture URL into the view and tells the listener, when there is one, once loading
     * has ended, whether the picture came or not (an empty URL ends at once), so the caller can
     * hide its loading dialog.
     */
    public static void imageLoader(ImageView imageView, String url, final LoadListener listener) {
        // Picasso is not called for a null or empty URL, so the view keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.hideLoding();
            }
            return;
        }
        // On failure Picasso shows default_picture; both callbacks end the same way, so the
        // listener cannot tell success from error.
        Picasso.with(imageView.getContext()).load(url).error(R.drawable.default_picture).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.hideLoding();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.hideLoding();
                }
            }
        });
    }
}
