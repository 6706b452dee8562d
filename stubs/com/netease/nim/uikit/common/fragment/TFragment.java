// Stand-in for the NetEase UIKit's TFragment: a support Fragment with a typed findView.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class TFragment extends Fragment {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
