/*
 * Binds the five views of MainTwoMenuItemFragment from its inflated layout and clears them again.
 * The constructor looks up each id in source and assigns it to the matching field, and
 * findRequiredViewAsType fails at once if a view is missing or of another type. unbind nulls the
 * same fields and drops the target, so a second call throws instead of running twice.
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

public class MainTwoMenuItemFragment_ViewBinding<T extends MainTwoMenuItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainTwoMenuItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_business_city, "field 'rv'", XRecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.llBusinessCityNodata = Utils.findRequiredViewAsType(source, R.id.ll_business_city_nodata, "field 'llBusinessCityNodata'", LinearLayout.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call is refused, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;
    target.srl = null;
    target.llBusinessCityNodata = null;
    target.spinKit = null;
    target.llNetError = null;

    this.target = null;
  }
}
