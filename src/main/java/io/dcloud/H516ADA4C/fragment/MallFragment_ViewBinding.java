/*
 * Connects a MallFragment instance to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up six views in source by id and stores each one in the matching target field,
 * failing if an id is absent or the view has another type. unbind clears those fields and the
 * target reference, so a second unbind throws IllegalStateException.
 */
package io.dcloud.H516ADA4C.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.R;

public class MallFragment_ViewBinding<T extends MallFragment> implements Unbinder {
  /**
   * Null after unbind; unbind checks this to detect a repeated call.
   */
  protected T target;

  @UiThread
  public MallFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the error Utils raises when a required view is absent.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_business_city, "field 'rv'", XRecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.llBusinessCityNodata = Utils.findRequiredViewAsType(source, R.id.ll_business_city_nodata, "field 'llBusinessCityNodata'", LinearLayout.class);
    target.llBusinessCityHasData = Utils.findRequiredViewAsType(source, R.id.ll_business_city_hasdata, "field 'llBusinessCityHasData'", LinearLayout.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared through it before the stored reference is set to
    // null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;
    target.srl = null;
    target.llBusinessCityNodata = null;
    target.llBusinessCityHasData = null;
    target.spinKit = null;
    target.llNetError = null;

    this.target = null;
  }
}
