/*
 * Binds the about-us screen to an AboutUsViewModel, putting the version text into tvVersion and
 * two click listeners onto the company and rate-app rows. The model's BaseViewModel goes into an
 * included toolbar binding. The model, its BaseViewModel and its version ObservableField are each
 * observed in their own slot (0, 1, 2), and a change in any slot sets its dirty bit through
 * onFieldChange. executeBindings re-reads only the values whose masks match the dirty bits,
 * re-registers the nested observables and writes the views. It then runs the toolbar binding's own
 * pending bindings.
 */
package io.dcloud.H516ADA4C.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import io.dcloud.H516ADA4C.viewmodel.AboutUsViewModel;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;

public class ActivityAboutUsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final android.widget.LinearLayout activityAboutUs;
    /**
     * Generated binding for the included toolbar layout; it is driven from here through
     * setBaseModel and executeBindingsOn.
     */
    @Nullable
    private final ToolbarTitleNormalBinding mboundView0;
    @NonNull
    public final android.widget.RelativeLayout rlCompanyDesc;
    /**
     * Reached by id only; no expression in this binding sets a listener or value on it.
     */
    @NonNull
    public final android.widget.RelativeLayout rlCurrentVersion;
    @NonNull
    public final android.widget.RelativeLayout rlRateApp;
    @NonNull
    public final android.widget.TextView tvVersion;
    // variables
    @Nullable
    private AboutUsViewModel mAboutModel;

    public ActivityAboutUsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        // Six binding slots: 0 is the root, 1 is tvVersion, 2 the company row and 3 the rate-app
        // row. Slot 4 is the included toolbar and slot 5 the version row taken from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.activityAboutUs = (android.widget.LinearLayout) bindings[0];
        this.activityAboutUs.setTag(null);
        this.mboundView0 = (ToolbarTitleNormalBinding) bindings[4];
        setContainedBinding(this.mboundView0);
        this.rlCompanyDesc = (android.widget.RelativeLayout) bindings[2];
        this.rlCompanyDesc.setTag(null);
        // This row is found only by id, so unlike the bound views its tag is not cleared.
        this.rlCurrentVersion = (android.widget.RelativeLayout) bindings[5];
        this.rlRateApp = (android.widget.RelativeLayout) bindings[3];
        this.rlRateApp.setTag(null);
        this.tvVersion = (android.widget.TextView) bindings[1];
        this.tvVersion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // The included toolbar is invalidated too; otherwise its bindings would stay as they are
        // while this layout rebinds.
        mboundView0.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding also counts, so a caller waiting for a settled
        // layout sees its changes.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setAboutModel((AboutUsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAboutModel(@Nullable AboutUsViewModel AboutModel) {
        // Moves the slot 0 listener to the new model so that later notifications from it reach
        // onFieldChange.
        updateRegistration(0, AboutModel);
        this.mAboutModel = AboutModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public AboutUsViewModel getAboutModel() {
        return mAboutModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAboutModel((AboutUsViewModel) object, fieldId);
            case 1 :
                return onChangeAboutModelBaseViewModel((BaseViewModel) object, fieldId);
            case 2 :
                return onChangeAboutModelVersionInfoFiled((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAboutModel(AboutUsViewModel AboutModel, int fieldId) {
        // Only fieldId 0, the id data binding uses for a change to the whole object, is treated as
        // a change. Notifications about single properties are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAboutModelBaseViewModel(BaseViewModel AboutModelBaseViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The slot 2 callback handles the ObservableField itself, so set() on versionInfoFiled arrives
     * here and marks flag 0x4.
     */
    private boolean onChangeAboutModelVersionInfoFiled(ObservableField<String> AboutModelVersionInfoFiled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AboutUsViewModel aboutModel = mAboutModel;
        android.view.View.OnClickListener aboutModelRateAppListener = null;
        BaseViewModel aboutModelBaseViewModel = null;
        android.view.View.OnClickListener aboutModelAbouctCompanyListener = null;
        java.lang.String aboutModelVersionInfoFiledGet = null;
        android.databinding.ObservableField<java.lang.String> aboutModelVersionInfoFiled = null;

        // Bit 3 (0x8) is the full-invalidate flag, so each mask below includes it: 0x9 for the
        // listeners, 0xb for the BaseViewModel and 0xd for the version text.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0x9L) != 0) {
                        if (aboutModel != null) {
                            // read aboutModel.rateAppListener
                            aboutModelRateAppListener = aboutModel.getRateAppListener();
                            // read aboutModel.abouctCompanyListener
                            aboutModelAbouctCompanyListener = aboutModel.getAbouctCompanyListener();
                        }
                }
                if ((dirtyFlags & 0xbL) != 0) {


                        // read aboutModel.baseViewModel
                        aboutModelBaseViewModel = (aboutModel != null) ? aboutModel.getBaseViewModel() : null;
                        // Re-registers slot 1 on whichever BaseViewModel is current, so a replaced
                        // model is no longer what this slot listens to.
                        updateRegistration(1, aboutModelBaseViewModel);


                }
                // Example: versionInfoFiled.set("2.0") dirties only 0x4. Since 0x4 & 0x9 and 0x4 &
                // 0xb are zero while 0x4 & 0xd is 4, only the text branch runs and only tvVersion
                // is rewritten.
                if ((dirtyFlags & 0xdL) != 0) {


                        // read aboutModel.versionInfoFiled
                        aboutModelVersionInfoFiled = (aboutModel != null) ? aboutModel.getVersionInfoFiled() : null;
                        updateRegistration(2, aboutModelVersionInfoFiled);


                        // A null model or null field leaves the text null for the setText call
                        // below.
                        if (aboutModelVersionInfoFiled != null) {
                            // read aboutModel.versionInfoFiled.get()
                            aboutModelVersionInfoFiledGet = aboutModelVersionInfoFiled.get();
                        }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The toolbar gets the new BaseViewModel before executeBindingsOn below runs its
            // pending bindings, so it binds the value just passed in.
            this.mboundView0.setBaseModel(aboutModelBaseViewModel);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.rlCompanyDesc.setOnClickListener(aboutModelAbouctCompanyListener);
            // A null model passes null for both row listeners.
            this.rlRateApp.setOnClickListener(aboutModelRateAppListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVersion, aboutModelVersionInfoFiledGet);
        }
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityAboutUsBinding)DataBindingUtil.<ActivityAboutUsBinding>inflate(inflater, io.dcloud.H516ADA4C.R.layout.activity_about_us, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(io.dcloud.H516ADA4C.R.layout.activity_about_us, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityAboutUsBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAboutUsBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_about_us_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAboutUsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): aboutModel
        flag 1 (0x2L): aboutModel.baseViewModel
        flag 2 (0x4L): aboutModel.versionInfoFiled
        flag 3 (0x8L): null
    flag mapping end*/
    static {
        // Six binding slots in total; index 0, the root, contains one include of
        // toolbar_title_normal, which is bound into slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_title_normal"},
            new int[] {4},
            new int[] {io.dcloud.H516ADA4C.R.layout.toolbar_title_normal});
        sViewsWithIds = new android.util.SparseIntArray();
        // rl_current_version has an id but no binding expression, so it is mapped to slot 5 here
        // to expose it as a field.
        sViewsWithIds.put(io.dcloud.H516ADA4C.R.id.rl_current_version, 5);
    }
}
