// Stand-in for the NetEase UIKit's HeadImageView: an ImageView for avatars that can load an IM
// account's avatar (from its profile in the in-memory IM service) with Glide.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.cache.NimUserInfoCache;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the account's avatar; an account without one shows no picture. */
    public void loadBuddyAvatar(String account) {
        String url = NimUserInfoCache.getInstance().getAvatar(account);
        if (TextUtils.isEmpty(url)) {
            Glide.clear(this);
            setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(url).into(this);
        }
    }
}
