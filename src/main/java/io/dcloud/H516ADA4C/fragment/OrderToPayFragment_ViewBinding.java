/*
 * Fills six view fields of an OrderToPayFragment from views in its layout by id, and empties them
 * again on unbind. The constructor runs all the lookups on the source view. unbind nulls those
 * fields and the held fragment, after which any further unbind throws.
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

public class OrderToPayFragment_ViewBinding<T extends OrderToPayFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderToPayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: findRequiredViewAsType throws with the field's name if an id is not found
    // or the view is not of the requested class.
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", XRecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.llOrderEmpty = Utils.findRequiredViewAsType(source, R.id.ll_order_empty, "field 'llOrderEmpty'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
    // spinKit, like llDataRoot, is expected to be a LinearLayout.
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", LinearLayout.class);
    target.llDataRoot = Utils.findRequiredViewAsType(source, R.id.ll_data_root, "field 'llDataRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding unbinds once; the nulled target marks it as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvOrder = null;
    target.srl = null;
    target.llOrderEmpty = null;
    target.llNetError = null;
    target.spinKit = null;
    target.llDataRoot = null;

    this.target = null;
  }
}
