/*
 * Binds a picture screen's layout to two variables, a picture URL and a LoadListener, and pushes
 * both into the PhotoView through BindingUtil.imageLoader. Each setter stores its value, raises a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the lock
 * and loads the image when any bit is set. The static inflate and bind methods all end in the
 * constructor, which maps the views and calls invalidateAll so the first pass binds.
 */
package io.dcloud.H516ADA4C.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import io.dcloud.H516ADA4C.listener.LoadListener;
import io.dcloud.H516ADA4C.util.BindingUtil;

public class ActPictureBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.bm.library.PhotoView ivPicture;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private LoadListener mHideListener;
    @Nullable
    private String mPictureUrl;

    public ActPictureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a two-slot array by binding index, with slot 0 holding the root
        // LinearLayout and slot 1 the PhotoView. Their tags are cleared afterwards, and only the
        // root tag is set again below.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivPicture = (com.bm.library.PhotoView) bindings[1];
        this.ivPicture.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2, the one with no variable; executeBindings tests the mask 0x7,
                // so this still forces a full rebind with whatever values are current.
                mDirtyFlags = 0x4L;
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
        // 5 and 6 are the generated ids for hideListener and pictureUrl. Any other id returns
        // false, and a value of the wrong type throws ClassCastException at the cast.
        if (5 == variableId) {
            setHideListener((LoadListener) variable);
        }
        else if (6 == variableId) {
            setPictureUrl((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHideListener(@Nullable LoadListener HideListener) {
        this.mHideListener = HideListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // requestRebind only schedules executeBindings, so setting both variables before the next
        // pass leads to one load that uses both values.
        super.requestRebind();
    }
    @Nullable
    public LoadListener getHideListener() {
        return mHideListener;
    }
    public void setPictureUrl(@Nullable String PictureUrl) {
        this.mPictureUrl = PictureUrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public String getPictureUrl() {
        return mPictureUrl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered here, because the super call passes zero local
        // fields, so change callbacks never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed inside the lock, so a setter that runs during the
            // bind marks the next pass dirty instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadListener hideListener = mHideListener;
        String pictureUrl = mPictureUrl;

        if ((dirtyFlags & 0x7L) != 0) {
            // Example: setPictureUrl sets 0x2, and 0x2 & 0x7 is non-zero, so the image reloads
            // with the stored listener, which is null if none was set.
            BindingUtil.imageLoader(this.ivPicture, pictureUrl, hideListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActPictureBinding)DataBindingUtil.<ActPictureBinding>inflate(inflater, io.dcloud.H516ADA4C.R.layout.act_picture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActPictureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPictureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(io.dcloud.H516ADA4C.R.layout.act_picture, null, false), bindingComponent);
    }
    @NonNull
    public static ActPictureBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPictureBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag written for act_picture; a view from another layout fails
        // here with a RuntimeException that names its tag.
        if (!"layout/act_picture_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActPictureBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): hideListener
        flag 1 (0x2L): pictureUrl
        flag 2 (0x4L): null
    flag mapping end*/
}
