/*
 * Binds a settings screen layout to a SettingViewModel: four click listeners go to the logout
 * button and three rows, two ObservableField strings fill the cache and version texts, and the
 * model's BaseViewModel is passed to an included toolbar binding. Setters and observer callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings copies and clears the bits
 * under the lock, then updates only the views whose masks match. Four registration slots observe
 * the model, its BaseViewModel and the two message fields, so each change reaches just the views
 * that depend on it.
 */
package io.dcloud.H516ADA4C.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.SettingViewModel;

public class ActivitySettingsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btLogout;
    @Nullable
    private final ToolbarTitleNormalBinding mboundView0;
    @NonNull
    private final LinearLayout mboundView01;
    @NonNull
    private final RelativeLayout mboundView1;
    @NonNull
    private final RelativeLayout mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final RelativeLayout mboundView4;
    @Nullable
    private SettingViewModel mSettingModel;
    /**
     * Bit 1 is the model itself, 2 the BaseViewModel, 4 the cache message, 8 the version message,
     * and 16 a full refresh. It starts with every bit set until invalidateAll narrows it to 16.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView tvVersion;

    static {
        // Size 8 matches the mapped array: slots 0 to 6 are views, and slot 7 is the toolbar
        // included in the root view (index 0).
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"toolbar_title_normal"}, new int[]{7}, new int[]{R.layout.toolbar_title_normal});
        sViewsWithIds = null;
    }

    public ActivitySettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 reserves observer slots 0 to 3, matching the ids passed to updateRegistration.
        super(bindingComponent, root, 4);
        Object[] bindings = ActivitySettingsBinding.mapBindings(bindingComponent, root, 8, ActivitySettingsBinding.sIncludes, ActivitySettingsBinding.sViewsWithIds);
        // Views 1, 2 and 4 are rows that only receive click listeners. View 3 shows the cache
        // message and view 5 the version.
        this.btLogout = ((Button) bindings[6]);
        this.btLogout.setTag(null);
        this.mboundView0 = ((ToolbarTitleNormalBinding) bindings[7]);
        // Registers the toolbar as a child binding, so its state is tied to this binding's
        // lifecycle.
        this.setContainedBinding(this.mboundView0);
        this.mboundView01 = ((LinearLayout) bindings[0]);
        this.mboundView01.setTag(null);
        this.mboundView1 = ((RelativeLayout) bindings[1]);
        this.mboundView1.setTag(null);
        this.mboundView2 = ((RelativeLayout) bindings[2]);
        this.mboundView2.setTag(null);
        this.mboundView3 = ((TextView) bindings[3]);
        this.mboundView3.setTag(null);
        this.mboundView4 = ((RelativeLayout) bindings[4]);
        this.mboundView4.setTag(null);
        this.tvVersion = ((TextView) bindings[5]);
        this.tvVersion.setTag(null);
        this.setRootTag(root);
        // Forces a first pass that writes every view, even with no model set yet.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is in every mask in executeBindings (17, 19, 21, 25), so the next pass rewrites
            // all views.
            this.mDirtyFlags = 16;
        }

        // The toolbar tracks its own dirty flags and needs its own invalidation.
        this.mboundView0.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // The toolbar's pending work counts as well, because it is executed from this binding's
        // pass.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // Only variable id 7 belongs to this layout. Other ids return false.
            case 7: {
                this.setSettingModel(((SettingViewModel) variable));
                return true;
            }
        }
        return false;
    }

    public void setSettingModel(@Nullable SettingViewModel settingModel) {
        // Slot 0 observes the model itself. Passing null removes the observer, and later passes
        // then bind nulls everywhere.
        this.updateRegistration(0, settingModel);
        this.mSettingModel = settingModel;
        synchronized (this) {
            // Bit 1 is in every per-view mask, so a new model refreshes the listeners, both texts
            // and the toolbar.
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Nullable
    public SettingViewModel getSettingModel() {
        return this.mSettingModel;
    }

    /**
     * Routes an observer callback by slot: 0 is the model, 1 its BaseViewModel, 2 the cache
     * message and 3 the version message. Returning true schedules a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeSettingModel(((SettingViewModel) object), fieldId);
            }
            case 1: {
                return this.onChangeSettingModelBaseViewModel(((BaseViewModel) object), fieldId);
            }
            case 2: {
                return this.onChangeSettingModelApplicationCacheMessage(((ObservableField) object), fieldId);
            }
            case 3: {
                return this.onChangeSettingModelApplicationVersionMessage(((ObservableField) object), fieldId);
            }
        }
        return false;
    }

    private boolean onChangeSettingModel(SettingViewModel settingModel, int fieldId) {
        // Only field id 0 sets a bit. Notifications for specific property ids return false and
        // change nothing. The handlers below follow the same rule with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingModelBaseViewModel(BaseViewModel baseViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingModelApplicationCacheMessage(ObservableField applicationCacheMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingModelApplicationVersionMessage(ObservableField applicationVersionMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing together under the lock means a change that lands mid-update
            // sets a new bit for the next pass instead of being erased.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener settingModelAboutUsListener = null;
        String settingModelApplicationVersionMessageGet = null;
        View.OnClickListener settingModelOutLoginListener = null;
        SettingViewModel settingModel = this.mSettingModel;
        BaseViewModel settingModelBaseViewModel = null;
        View.OnClickListener settingModelUpdatePasswordListener = null;
        ObservableField settingModelApplicationCacheMessage = null;
        View.OnClickListener settingModelClearCacheListener = null;
        ObservableField settingModelApplicationVersionMessage = null;
        String settingModelApplicationCacheMessageGet = null;
        // 31 covers all five bits. When none is set, the model is not read at all.
        if ((dirtyFlags & 31) != 0) {
            // 17 = 16|1. The four listeners come from plain getters and are not observed, so they
            // refresh only on a full refresh or a model swap. A null model clears all four.
            if ((dirtyFlags & 17) != 0) {
                if (settingModel != null) {
                    settingModelAboutUsListener = settingModel.getAboutUsListener();
                    settingModelOutLoginListener = settingModel.getOutLoginListener();
                    settingModelUpdatePasswordListener = settingModel.getUpdatePasswordListener();
                    settingModelClearCacheListener = settingModel.getClearCacheListener();
                }
            }
            if ((dirtyFlags & 19) != 0) {
                if (settingModel != null) {
                    settingModelBaseViewModel = settingModel.getBaseViewModel();
                }
                // Registered again each pass, so the observer moves to a replaced BaseViewModel,
                // or is dropped when it is null.
                this.updateRegistration(1, settingModelBaseViewModel);
            }
            // 21 = 16|4|1. For example, if the cache field fires, dirtyFlags is 4: 4 & 21 = 4 but
            // 4 & 25 = 0, so only the cache text is re-read and set and the version text is left
            // alone.
            if ((dirtyFlags & 21) != 0) {
                if (settingModel != null) {
                    settingModelApplicationCacheMessage = settingModel.getApplicationCacheMessage();
                }
                this.updateRegistration(2, settingModelApplicationCacheMessage);

                if (settingModelApplicationCacheMessage != null) {
                    settingModelApplicationCacheMessageGet = ((String) settingModelApplicationCacheMessage.get());
                }
            }
            // 25 = 16|8|1. The version text is re-read only for its own field, a model swap or a
            // full refresh.
            if ((dirtyFlags & 25) != 0) {
                if (settingModel != null) {
                    settingModelApplicationVersionMessage = settingModel.getApplicationVersionMessage();
                }
                // Tracks the field the current model returns, so a replaced field is observed and
                // a null one is unregistered.
                this.updateRegistration(3, settingModelApplicationVersionMessage);

                if (settingModelApplicationVersionMessage != null) {
                    settingModelApplicationVersionMessageGet = ((String) settingModelApplicationVersionMessage.get());
                }
            }
        }
        if ((dirtyFlags & 17) != 0) {
            this.btLogout.setOnClickListener(settingModelOutLoginListener);
            // The three rows receive the update-password, clear-cache and about-us listeners, in
            // that order (rows 1, 2 and 4).
            this.mboundView1.setOnClickListener(settingModelUpdatePasswordListener);
            this.mboundView2.setOnClickListener(settingModelClearCacheListener);
            this.mboundView4.setOnClickListener(settingModelAboutUsListener);
        }
        if ((dirtyFlags & 19) != 0) {
            // Runs on bit 2, a model swap or a full refresh. The toolbar then gets the current
            // BaseViewModel, or null.
            this.mboundView0.setBaseModel(settingModelBaseViewModel);
        }
        if ((dirtyFlags & 21) != 0) {
            // A null model or field writes null text into the cache view.
            TextViewBindingAdapter.setText(this.mboundView3, settingModelApplicationCacheMessageGet);
        }
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.tvVersion, settingModelApplicationVersionMessageGet);
        }
        // Executes the toolbar's bindings after setBaseModel, so the toolbar reflects this same
        // pass.
        this.executeBindingsOn(this.mboundView0);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivitySettingsBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id. attachToRoot controls
        // whether the view is added to root.
        return (ActivitySettingsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivitySettingsBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so no parent layout params are applied, then bound through
        // the tag check.
        return ActivitySettingsBinding.bind(inflater.inflate(R.layout.activity_settings, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view) {
        return ActivitySettingsBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other view throws a RuntimeException
        // before any cast is attempted.
        if (!"layout/activity_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ActivitySettingsBinding(bindingComponent, view);
    }
}
