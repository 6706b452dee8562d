/*
 * Base class that subclasses extend to get an isActive flag kept in step with the fragment
 * lifecycle and a shared network-error toast. Subclasses that override onResume or onPause must
 * call super to keep the flag correct.
 */
package io.dcloud.H516ADA4C.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.dcloud.H516ADA4C.R;

/**
 * Fragment 基类：记录是否在前台，提示网络错误。
 */
public class BaseFragment extends Fragment {

    /**
     * True between onResume and onPause.
     */
    protected boolean isActive;

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so code that runs during the pause already sees the
        // fragment as inactive.
        isActive = false;
        super.onPause();
    }

    public void showNetErrorToast() {
        // Skipped once the fragment is detached, when getActivity() is null, so a late network
        // callback does not crash.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }
}
