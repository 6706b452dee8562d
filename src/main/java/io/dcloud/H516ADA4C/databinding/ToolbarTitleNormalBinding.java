/*
 * Binds a toolbar layout to a BaseViewModel. The constructor maps the inflated views. setBaseModel
 * and the observable-field callbacks set bits in mDirtyFlags and request a rebind. executeBindings
 * later reads the model and pushes the title text, the right-hand text, its visibility and both
 * click listeners into the views. Three observed sources share the dirty bits: the title field
 * (0x1), the right text field (0x2) and the model itself (0x4), with 0x8 marking a full refresh.
 * The static inflate and bind methods are the entry points.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;

public class ToolbarTitleNormalBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions are found by id and stored at binding
        // indices 4 to 6, beside the root and expression-bound views at 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_title_root, 4);
        sViewsWithIds.put(R.id.iv_right, 5);
        sViewsWithIds.put(R.id.view_line, 6);
    }
    // views
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivRight;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rvTitleRoot;
    @NonNull
    public final TextView tvRightTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewLine;
    // variables
    @Nullable
    private BaseViewModel mBaseModel;
    /**
     * Starts with every bit set, until the constructor's invalidateAll replaces it with the
     * full-refresh bit 0x8.
     */
    private long mDirtyFlags = -1L;

    public ToolbarTitleNormalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable sources this binding can watch, matching local field
        // ids 0 to 2 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivBack = (ImageView) bindings[1];
        this.ivBack.setTag(null);
        this.ivRight = (ImageView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvTitleRoot = (RelativeLayout) bindings[4];
        this.tvRightTitle = (TextView) bindings[3];
        this.tvRightTitle.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.viewLine = (View) bindings[6];
        setRootTag(root);
        // Schedules the first pass so the views reflect the model state, or empty values, before
        // any change arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 lies inside every mask in executeBindings (0xe,
                // 0xd, 0xc), so this one bit refreshes all views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is handled; any other id returns false to tell the caller the
        // variable was not set here.
        if (2 == variableId) {
            setBaseModel((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBaseModel(@Nullable BaseViewModel BaseModel) {
        // Moves the change listener from the old model to the new one under local field id 2, so
        // later callbacks from it reach onChangeBaseModel.
        updateRegistration(2, BaseModel);
        this.mBaseModel = BaseModel;
        synchronized(this) {
            // Bit 0x4 falls in all three masks, so swapping the model redraws the title, the right
            // text and the listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public BaseViewModel getBaseModel() {
        return mBaseModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a callback by the local field id it was registered under; ids outside 0 to 2
        // report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBaseModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeBaseModelRightTextViewMessage((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeBaseModel((BaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBaseModelTitle(ObservableField<String> BaseModelTitle, int fieldId) {
        // Only fieldId 0 marks the view dirty; other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBaseModelRightTextViewMessage(ObservableField<String> BaseModelRightTextViewMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBaseModel(BaseViewModel BaseModel, int fieldId) {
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
        // Snapshots and clears the flags under the same lock the setters use, so a change arriving
        // during this pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> baseModelTitle = null;
        java.lang.String baseModelRightTextViewMessageGet = null;
        io.dcloud.H516ADA4C.viewmodel.BaseViewModel baseModel = mBaseModel;
        int baseModelIsShowRightTextView = 0;
        android.view.View.OnClickListener baseModelRightTextViewListener = null;
        java.lang.String baseModelTitleGet = null;
        android.view.View.OnClickListener baseModelBackListener = null;
        android.databinding.ObservableField<java.lang.String> baseModelRightTextViewMessage = null;

        // 0xe covers 0x2, 0x4 and 0x8, so a change to the right text field alone (0x2) enters here
        // but skips the 0xc blocks, leaving listeners and visibility as they were.
        if ((dirtyFlags & 0xeL) != 0) {


                if (baseModel != null) {
                    // read baseModel.rightTextViewMessage
                    baseModelRightTextViewMessage = baseModel.getRightTextViewMessage();
                }
                // Registration follows whatever field the model currently returns, including null,
                // so a replaced ObservableField is watched instead of the old one.
                updateRegistration(1, baseModelRightTextViewMessage);


                if (baseModelRightTextViewMessage != null) {
                    // read baseModel.rightTextViewMessage.get()
                    baseModelRightTextViewMessageGet = baseModelRightTextViewMessage.get();
                }
        }
        // 0xd covers 0x1, 0x4 and 0x8, so a title change alone (0x1) reaches only this block and
        // the tvTitle update.
        if ((dirtyFlags & 0xdL) != 0) {

                if (baseModel != null) {
                    // read baseModel.title
                    baseModelTitle = baseModel.getTitle();
                }
                updateRegistration(0, baseModelTitle);


                if (baseModelTitle != null) {
                    // read baseModel.title.get()
                    baseModelTitleGet = baseModelTitle.get();
                }
        }
        // Visibility and listeners are not observed, so they are reread only when the model is
        // replaced or everything is invalidated.
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null model these stay at 0 and null, so the right text gets visibility 0
                // (View.VISIBLE) and both click listeners are removed.
                if (baseModel != null) {
                    // read baseModel.isShowRightTextView
                    baseModelIsShowRightTextView = baseModel.isShowRightTextView();
                    // read baseModel.rightTextViewListener
                    baseModelRightTextViewListener = baseModel.getRightTextViewListener();
                    // read baseModel.backListener
                    baseModelBackListener = baseModel.getBackListener();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivBack.setOnClickListener(baseModelBackListener);
            this.tvRightTitle.setVisibility(baseModelIsShowRightTextView);
            this.tvRightTitle.setOnClickListener(baseModelRightTextViewListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.tvRightTitle, baseModelRightTextViewMessageGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, baseModelTitleGet);
        }
    }
    @NonNull
    public static ToolbarTitleNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarTitleNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ToolbarTitleNormalBinding)DataBindingUtil.inflate(inflater, R.layout.toolbar_title_normal, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ToolbarTitleNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarTitleNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, and the resulting root then goes through the same tag check
        // in bind.
        return bind(inflater.inflate(R.layout.toolbar_title_normal, null, false), bindingComponent);
    }
    @NonNull
    public static ToolbarTitleNormalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarTitleNormalBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, including an untagged view, throws instead of
        // being mapped.
        if (!"layout/toolbar_title_normal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolbarTitleNormalBinding(bindingComponent, view);
    }
}
