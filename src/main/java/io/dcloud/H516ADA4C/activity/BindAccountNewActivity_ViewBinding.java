/*
 * Binds the nine views of BindAccountNewActivity from its layout into the activity's fields by id,
 * and nulls them again in unbind. Each lookup throws if the id is missing or the view has the
 * wrong type, and the quoted field name appears in the message. No listeners are attached here,
 * because the activity sets its own in bindListener. unbind therefore only clears the fields and
 * its own target.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class BindAccountNewActivity_ViewBinding<T extends BindAccountNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindAccountNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_register_mobile, "field 'edtMobile'", EditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_register_code, "field 'edtCode'", EditText.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    target.btnBind = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnBind'", Button.class);
    // No cast is needed here because the field is declared as a plain View.
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.iv_actionbar_right = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_right, "field 'iv_actionbar_right'", ImageView.class);
    target.tvactionbar_save = Utils.findRequiredViewAsType(source, R.id.tvactionbar_save, "field 'tvactionbar_save'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtMobile = null;
    target.edtCode = null;
    target.btnGetCode = null;
    target.btnBind = null;
    target.layoutContent = null;
    target.iv_actionbar_right = null;
    target.tvactionbar_save = null;
    target.tvTitle = null;
    target.ivBack = null;

    this.target = null;
  }
}
