/*
 * Binds the feedback screen to a FeedBackViewModel, whose only bound value is its BaseViewModel,
 * and hands that value to an included toolbar binding. The model is observed in slot 0 and its
 * BaseViewModel in slot 1, and a whole-object change in either sets its dirty bit. executeBindings
 * then re-reads the BaseViewModel, re-registers slot 1 and passes the value to the toolbar. The
 * feedback edit text is exposed by id only and gets no bound value here.
 */
package io.dcloud.H516ADA4C.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.FeedBackViewModel;

public class ActivityFeedBackBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final android.widget.LinearLayout activityFeedBack;
    @NonNull
    public final io.dcloud.H516ADA4C.view.ContainsEmojiEditText etFeedBack;
    /**
     * Child binding for the included toolbar; it rebinds as part of this binding's pass through
     * executeBindingsOn.
     */
    @Nullable
    private final ToolbarTitleNormalBinding mboundView0;
    // variables
    @Nullable
    private FeedBackViewModel mFeedBackModel;

    public ActivityFeedBackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observable slots: the model and its BaseViewModel.
        super(bindingComponent, root, 2);
        // Three slots: 0 is the root, 1 the included toolbar, and 2 the ContainsEmojiEditText
        // mapped through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.activityFeedBack = (android.widget.LinearLayout) bindings[0];
        this.activityFeedBack.setTag(null);
        // Found by id only, so its tag is left as it is and this binding writes no value to it.
        this.etFeedBack = (io.dcloud.H516ADA4C.view.ContainsEmojiEditText) bindings[2];
        this.mboundView0 = (ToolbarTitleNormalBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 has no variable of its own, but setting it alone still matches the 0x7 mask
                // in executeBindings, so the whole layout and the toolbar rebind.
                mDirtyFlags = 0x4L;
        }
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
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the generated id for feedBackModel. Any other id is rejected with false, and a
        // value of the wrong type fails at the cast.
        if (4 == variableId) {
            setFeedBackModel((FeedBackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeedBackModel(@Nullable FeedBackViewModel FeedBackModel) {
        // Listening to the new model in slot 0 lets its whole-object notifications mark flag 0x1
        // through onChangeFeedBackModel.
        updateRegistration(0, FeedBackModel);
        this.mFeedBackModel = FeedBackModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public FeedBackViewModel getFeedBackModel() {
        return mFeedBackModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFeedBackModel((FeedBackViewModel) object, fieldId);
            case 1 :
                return onChangeFeedBackModelBaseViewModel((BaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFeedBackModel(FeedBackViewModel FeedBackModel, int fieldId) {
        // Only fieldId 0, a change to the whole model, counts; single-property notifications
        // return false and leave the layout alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedBackModelBaseViewModel(BaseViewModel FeedBackModelBaseViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that lands while binding
            // runs is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedBackViewModel feedBackModel = mFeedBackModel;
        BaseViewModel feedBackModelBaseViewModel = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // Every flag, whether from a new model, a changed BaseViewModel or invalidateAll,
                // leads to the same work, so the mask is 0x7 throughout. With a null model the
                // toolbar receives null.
                if ((dirtyFlags & 0x7L) != 0) {
                        // read feedBackModel.baseViewModel
                        feedBackModelBaseViewModel = (feedBackModel != null) ? feedBackModel.getBaseViewModel() : null;
                        // Moves slot 1 to the current BaseViewModel so that only that instance's
                        // whole-object changes set 0x2.
                        updateRegistration(1, feedBackModelBaseViewModel);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView0.setBaseModel(feedBackModelBaseViewModel);
        }
        // Runs the toolbar's pending bindings after setBaseModel, so the toolbar binds in this
        // same pass.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityFeedBackBinding)DataBindingUtil.<ActivityFeedBackBinding>inflate(inflater, io.dcloud.H516ADA4C.R.layout.activity_feed_back, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(io.dcloud.H516ADA4C.R.layout.activity_feed_back, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityFeedBackBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFeedBackBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not the one written for activity_feed_back, naming the tag
        // it found.
        if (!"layout/activity_feed_back_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedBackBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): feedBackModel
        flag 1 (0x2L): feedBackModel.baseViewModel
        flag 2 (0x4L): null
    flag mapping end*/
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_title_normal"},
            new int[] {1},
            new int[] {io.dcloud.H516ADA4C.R.layout.toolbar_title_normal});
        sViewsWithIds = new android.util.SparseIntArray();
        // et_feed_back is mapped to slot 2 so that the constructor can expose it as etFeedBack.
        sViewsWithIds.put(io.dcloud.H516ADA4C.R.id.et_feed_back, 2);
    }
}
