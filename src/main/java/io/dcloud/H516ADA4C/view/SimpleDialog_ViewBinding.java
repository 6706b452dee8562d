/*
 * Finds the dialog's views in source and stores them in target's fields when constructed. Each
 * lookup is required, so a missing view or a view of the wrong type fails at once. unbind sets
 * those fields and the target to null, so a second call throws.
 */
package io.dcloud.H516ADA4C.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class SimpleDialog_ViewBinding<T extends SimpleDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SimpleDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvInviteGust = Utils.findRequiredViewAsType(source, R.id.tv_invite_gust, "field 'tvInviteGust'", TextView.class);
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
    target.viewGustLine = Utils.findRequiredView(source, R.id.view_gust_line, "field 'viewGustLine'");
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvFirm = Utils.findRequiredViewAsType(source, R.id.tv_firm, "field 'tvFirm'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this, as the annotation requires; after it runs, the
   * dialog's view fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvInviteGust = null;
    target.etInputPhone = null;
    target.viewGustLine = null;
    target.tvCancel = null;
    target.tvFirm = null;

    this.target = null;
  }
}
