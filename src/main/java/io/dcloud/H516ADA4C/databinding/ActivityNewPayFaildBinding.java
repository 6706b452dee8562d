/*
 * Binds a pay-failure screen layout to a PayFailViewModel: two ObservableField strings fill the
 * failure message text and the pay-again button label, two click listeners go to the buttons, and
 * the model's BaseViewModel is passed to an included toolbar binding. Setters and observer
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later copies and
 * clears those bits under the lock and updates only the views whose masks match. The model and
 * three of its sub-objects are observed in four registration slots, so each change refreshes only
 * the views that depend on it.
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
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.PayFailViewModel;

public class ActivityNewPayFaildBinding extends ViewDataBinding {
    /**
     * Holds one include: the root view (index 0) contains a toolbar_title_normal layout whose
     * binding is stored in slot 4 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btGoMain;
    @NonNull
    public final Button btPayAgain;
    @Nullable
    private final ToolbarTitleNormalBinding mboundView0;
    @NonNull
    private final LinearLayout mboundView01;
    @Nullable
    private PayFailViewModel mFailModel;
    /**
     * Bit 1 is btnOneMessage, 2 the model itself, 4 failMessage, 8 the BaseViewModel, and 16 a
     * full refresh. It starts with every bit set until invalidateAll narrows it to 16.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView tvFailMessage;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"toolbar_title_normal"}, new int[] {4}, new int[] {R.layout.toolbar_title_normal});
        sViewsWithIds = null;
    }

    public ActivityNewPayFaildBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 reserves observer slots 0 to 3, one for each id passed to updateRegistration
        // below.
        super(bindingComponent, root, 4);
        // Slots 0 to 3 are the bound views and slot 4 is the included toolbar binding, so 5 must
        // match the size given to IncludedLayouts.
        Object[] bindings = ActivityNewPayFaildBinding.mapBindings(bindingComponent, root, 5, ActivityNewPayFaildBinding.sIncludes, ActivityNewPayFaildBinding.sViewsWithIds);
        this.btGoMain = ((Button)bindings[3]);
        this.btGoMain.setTag(null);
        this.btPayAgain = ((Button)bindings[2]);
        this.btPayAgain.setTag(null);
        this.mboundView0 = ((ToolbarTitleNormalBinding)bindings[4]);
        // Registers the toolbar as a child binding, so its state is tied to this binding's
        // lifecycle.
        this.setContainedBinding(this.mboundView0);
        this.mboundView01 = ((LinearLayout)bindings[0]);
        this.mboundView01.setTag(null);
        this.tvFailMessage = ((TextView)bindings[1]);
        this.tvFailMessage.setTag(null);
        this.setRootTag(root);
        // Forces the first pass to push every value, even before any model is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 16 is set, and every mask in executeBindings contains 16, so the next pass
            // rewrites all views.
            this.mDirtyFlags = 16;
        }

        // The included toolbar keeps its own dirty flags, so it has to be invalidated separately.
        this.mboundView0.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the toolbar also counts, because its bindings run from this binding's
        // pass.
        if(this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch(variableId) {
            // Only variable id 3 is accepted. Any other id returns false, which signals that this
            // layout has no such variable.
            case 3: {
                this.setFailModel(((PayFailViewModel)variable));
                return true;
            }
        }
        return false;
    }

    public void setFailModel(@Nullable PayFailViewModel failModel) {
        // Moves the slot-1 observer from the old model to the new one. A null model just drops the
        // observer.
        this.updateRegistration(1, failModel);
        this.mFailModel = failModel;
        synchronized(this) {
            // Bit 2 is in every per-view mask (19, 18, 22, 26), so swapping the model refreshes
            // all bound views.
            this.mDirtyFlags |= 2;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public PayFailViewModel getFailModel() {
        return this.mFailModel;
    }

    /**
     * Routes an observer callback by registration slot: 0 is btnOneMessage, 1 the model, 2
     * failMessage and 3 the BaseViewModel. Returning true makes the base class schedule a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0: {
                return this.onChangeFailModelBtnOneMessage(((ObservableField)object), fieldId);
            }
            case 1: {
                return this.onChangeFailModel(((PayFailViewModel)object), fieldId);
            }
            case 2: {
                return this.onChangeFailModelFailMessage(((ObservableField)object), fieldId);
            }
            case 3: {
                return this.onChangeFailModelBaseViewModel(((BaseViewModel)object), fieldId);
            }
        }
        return false;
    }

    private boolean onChangeFailModelBtnOneMessage(ObservableField btnOneMessage, int fieldId) {
        // Only field id 0 marks the bit. A change reported for any other property id returns false
        // and schedules nothing. The three handlers below follow the same rule.
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFailModel(PayFailViewModel failModel, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFailModelFailMessage(ObservableField failMessage, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFailModelBaseViewModel(BaseViewModel baseViewModel, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and reset under the lock. Changes that arrive while views
            // are updating then set fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String failModelBtnOneMessageGet = null;
        View.OnClickListener failModelGoMainListener = null;
        ObservableField failModelBtnOneMessage = null;
        String failModelFailMessageGet = null;
        PayFailViewModel failModel = this.mFailModel;
        ObservableField failModelFailMessage = null;
        View.OnClickListener failModelPayAgainListener = null;
        BaseViewModel failModelBaseViewModel = null;
        // 31 is the union of all five bits. With no bit set, nothing is read from the model.
        if((dirtyFlags & 31) != 0) {
            // 19 = 16|2|1, meaning a full refresh, a new model or a btnOneMessage change. A null
            // model or a null field leaves the label text null.
            if((dirtyFlags & 19) != 0) {
                if(failModel != null) {
                    failModelBtnOneMessage = failModel.getBtnOneMessage();
                }
                // Registered again on each pass so the observer follows whichever field the
                // current model returns, or is removed when that field is null.
                this.updateRegistration(0, failModelBtnOneMessage);

                if(failModelBtnOneMessage != null) {
                    failModelBtnOneMessageGet = ((String)failModelBtnOneMessage.get());
                }
            }
            // 18 = 16|2. The listeners come from plain getters and are not observed, so they
            // change only on a full refresh or a model swap.
            if((dirtyFlags & 18) != 0) {
                if(failModel != null) {
                    failModelGoMainListener = failModel.getGoMainListener();
                    failModelPayAgainListener = failModel.getPayAgainListener();
                }
            }

            // 22 = 16|4|2. For example, if only failMessage fires, dirtyFlags is 4 and 4 & 22 = 4,
            // so this block runs while 4 & 19 = 0 skips the button label.
            if((dirtyFlags & 22) != 0) {
                if(failModel != null) {
                    failModelFailMessage = failModel.getFailMessage();
                }
                this.updateRegistration(2, failModelFailMessage);

                if(failModelFailMessage != null) {
                    failModelFailMessageGet = ((String)failModelFailMessage.get());
                }
            }
            // 26 = 16|8|2. Observing the BaseViewModel in slot 3 means a whole-object change on it
            // re-sends it to the toolbar.
            if((dirtyFlags & 26) != 0) {
                if(failModel != null) {
                    failModelBaseViewModel = failModel.getBaseViewModel();
                }
                this.updateRegistration(3, failModelBaseViewModel);
            }
        }
        if((dirtyFlags & 18) != 0) {
            this.btGoMain.setOnClickListener(failModelGoMainListener);
            this.btPayAgain.setOnClickListener(failModelPayAgainListener);
        }
        if((dirtyFlags & 19) != 0) {
            // The pay-again button's label comes from btnOneMessage.
            TextViewBindingAdapter.setText(this.btPayAgain, failModelBtnOneMessageGet);
        }
        if((dirtyFlags & 26) != 0) {
            this.mboundView0.setBaseModel(failModelBaseViewModel);
        }
        if((dirtyFlags & 22) != 0) {
            TextViewBindingAdapter.setText(this.tvFailMessage, failModelFailMessageGet);
        }
        // Runs the toolbar's pending bindings after setBaseModel, so it shows the model passed in
        // this same pass.
        this.executeBindingsOn(this.mboundView0);
    }

    @NonNull
    public static ActivityNewPayFaildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityNewPayFaildBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNewPayFaildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id. attachToRoot decides whether
        // the inflated view is added to root.
        return (ActivityNewPayFaildBinding)DataBindingUtil.inflate(inflater, R.layout.activity_new_pay_faild, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityNewPayFaildBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityNewPayFaildBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNewPayFaildBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root view gets no parent layout params, then binds
        // through the tag check below.
        return ActivityNewPayFaildBinding.bind(inflater.inflate(R.layout.activity_new_pay_faild, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityNewPayFaildBinding bind(@NonNull View view) {
        return ActivityNewPayFaildBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNewPayFaildBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from any other layout fails here with a
        // RuntimeException rather than with a bad cast later.
        if(!"layout/activity_new_pay_faild_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ActivityNewPayFaildBinding(bindingComponent, view);
    }
}
