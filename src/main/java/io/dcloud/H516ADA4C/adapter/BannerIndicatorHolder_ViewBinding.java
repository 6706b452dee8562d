/*
 * Fills a BannerIndicatorHolder's vIndicator field by looking up v_indicator in the source view,
 * and clears it again on unbind.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class BannerIndicatorHolder_ViewBinding<T extends BannerIndicatorHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BannerIndicatorHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the layout has no v_indicator view, so a layout missing that id
    // fails at bind time.
    target.vIndicator = Utils.findRequiredView(source, R.id.v_indicator, "field 'vIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIndicator = null;

    this.target = null;
  }
}
