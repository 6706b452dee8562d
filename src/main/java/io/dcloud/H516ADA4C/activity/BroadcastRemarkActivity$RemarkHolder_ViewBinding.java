/*
 * Binds the seven views of one reply row to the fields of a RemarkHolder and releases them later.
 * The constructor fills every field from the row's view tree; unbind() nulls the same fields and
 * drops the holder. The constructor must run before unbind(), and unbind() may run only once.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class BroadcastRemarkActivity$RemarkHolder_ViewBinding<T extends BroadcastRemarkActivity.RemarkHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BroadcastRemarkActivity$RemarkHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup finds the id under source and casts it to the field's type. If the id is
        // absent from the row layout, Utils throws at once with the quoted field name, so a layout
        // change surfaces at bind time.
        target.iv_comment_avatar = Utils.findRequiredViewAsType(source, R.id.iv_comment_avatar, "field 'iv_comment_avatar'", ImageView.class);
        target.tvFromName = Utils.findRequiredViewAsType(source, R.id.tvFromName, "field 'tvFromName'", TextView.class);
        target.tvToName = Utils.findRequiredViewAsType(source, R.id.tvToName, "field 'tvToName'", TextView.class);
        target.tvStrReplay = Utils.findRequiredViewAsType(source, R.id.tvStrReplay, "field 'tvStrReplay'", TextView.class);
        target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tvCommentTime, "field 'tvCommentTime'", TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
        target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tvCommentContent, "field 'tvCommentContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() reaches here with target already null and fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_comment_avatar = null;
        target.tvFromName = null;
        target.tvToName = null;
        target.tvStrReplay = null;
        target.tvCommentTime = null;
        target.tvComment = null;
        target.tvCommentContent = null;

        // Clearing target makes this binding unusable from now on; its views can then be collected
        // with the row.
        this.target = null;
    }
}
