/*
 * Maps data-bound layouts to their generated binding classes for DataBindingUtil. getLayoutId
 * turns a root view's tag string into a layout id. getDataBinder then matches that id and calls
 * the right binding's static bind method. BR_NAMES turns a variable id back into its name. The
 * three lookups must list the same six layouts, and BR_NAMES must stay in BR id order because the
 * array index is the id.
 */
package android.databinding;

import android.view.View;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.databinding.ActPictureBinding;
import io.dcloud.H516ADA4C.databinding.ActivityAboutUsBinding;
import io.dcloud.H516ADA4C.databinding.ActivityFeedBackBinding;
import io.dcloud.H516ADA4C.databinding.ActivityNewPayFaildBinding;
import io.dcloud.H516ADA4C.databinding.ActivitySettingsBinding;
import io.dcloud.H516ADA4C.databinding.ToolbarTitleNormalBinding;

/**
 * The layout-to-binding map the data-binding compiler would generate, read by the library's
 * DataBindingUtil: each data-bound layout's root carries the tag "layout/<name>_0".
 */
class DataBinderMapper {
    /** The app's minSdkVersion; from 14 up ViewDataBinding keeps bindings in view tags by id. */
    static final int TARGET_MIN_SDK = 16;

    /** Variable names by BR id (io.dcloud.H516ADA4C.BR). */
    private static final String[] BR_NAMES = {
            "_all",
            "aboutModel",
            "baseModel",
            "failModel",
            "feedBackModel",
            "hideListener",
            "pictureUrl",
            "settingModel",
    };

    public DataBinderMapper() {
    }

    /**
     * Tests the id against each bound layout in turn and binds the view with the given component.
     * Any other layout id, including 0 from an unknown tag, gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.act_picture) {
            return ActPictureBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_about_us) {
            return ActivityAboutUsBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_feed_back) {
            return ActivityFeedBackBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_new_pay_faild) {
            return ActivityNewPayFaildBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_settings) {
            return ActivitySettingsBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.toolbar_title_normal) {
            return ToolbarTitleNormalBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** Only layouts whose root is a merge have several root views; none of the app's bound layouts do. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Turns a root tag into a layout id. "layout/act_picture_0" gives R.layout.act_picture, while
     * a null tag, "layout/act_picture_1" or any unlisted layout gives 0.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/act_picture_0":
                return R.layout.act_picture;
            case "layout/activity_about_us_0":
                return R.layout.activity_about_us;
            case "layout/activity_feed_back_0":
                return R.layout.activity_feed_back;
            case "layout/activity_new_pay_faild_0":
                return R.layout.activity_new_pay_faild;
            case "layout/activity_settings_0":
                return R.layout.activity_settings;
            case "layout/toolbar_title_normal_0":
                return R.layout.toolbar_title_normal;
            default:
                return 0;
        }
    }

    public String convertBrIdToString(int id) {
        // Ids index BR_NAMES directly, so 7 gives "settingModel", and anything below 0 or from 8
        // up gives null instead of an exception.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
