/*
 * Fills OrderDetailActivity's view fields from its layout through ButterKnife and clears them
 * again on unbind. The constructor resolves thirty ids under the source root, each as a required
 * view of the field's declared class, and stores each one directly on the target. No click
 * listeners are attached, so the target reference is the only state this class keeps. unbind nulls
 * every field it set, then the target, and refuses to run twice.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.recker.flyshapeimageview.ShapeImageView;

import io.dcloud.H516ADA4C.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.line_order_state_root = Utils.findRequiredViewAsType(source, R.id.line_order_state_root, "field 'line_order_state_root'", LinearLayout.class);
    target.tv_order_message = Utils.findRequiredViewAsType(source, R.id.tv_order_message, "field 'tv_order_message'", TextView.class);
    target.iv_refund_status = Utils.findRequiredViewAsType(source, R.id.iv_refund_status, "field 'iv_refund_status'", ImageView.class);
    target.tv_wait_pay = Utils.findRequiredViewAsType(source, R.id.tv_wait_pay, "field 'tv_wait_pay'", TextView.class);
    target.tv_have_report = Utils.findRequiredViewAsType(source, R.id.tv_have_report, "field 'tv_have_report'", TextView.class);
    target.tv_have_finish = Utils.findRequiredViewAsType(source, R.id.tv_have_finish, "field 'tv_have_finish'", TextView.class);
    target.tv_order_product_type = Utils.findRequiredViewAsType(source, R.id.tv_order_product_type, "field 'tv_order_product_type'", TextView.class);
    // The product image is bound as the library's ShapeImageView, so the layout must declare that
    // class or a subclass for the cast to succeed.
    target.iv_order_product = Utils.findRequiredViewAsType(source, R.id.iv_order_product, "field 'iv_order_product'", ShapeImageView.class);
    target.tv_order_product_name = Utils.findRequiredViewAsType(source, R.id.tv_order_product_name, "field 'tv_order_product_name'", TextView.class);
    target.tv_order_product_time = Utils.findRequiredViewAsType(source, R.id.tv_order_product_time, "field 'tv_order_product_time'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_rmb = Utils.findRequiredViewAsType(source, R.id.tv_rmb, "field 'tv_rmb'", TextView.class);
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_order_create_time = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tv_order_create_time'", TextView.class);
    target.tv_order_pay_way_2 = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_way_2, "field 'tv_order_pay_way_2'", TextView.class);
    target.tv_cancel_report = Utils.findRequiredViewAsType(source, R.id.tv_cancel_report, "field 'tv_cancel_report'", TextView.class);
    target.tv_now_pay = Utils.findRequiredViewAsType(source, R.id.tv_now_pay, "field 'tv_now_pay'", TextView.class);
    target.line_bottom_btn = Utils.findRequiredViewAsType(source, R.id.line_bottom_btn, "field 'line_bottom_btn'", LinearLayout.class);
    target.line_pay_type = Utils.findRequiredViewAsType(source, R.id.line_pay_type, "field 'line_pay_type'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_wait_pay = Utils.findRequiredViewAsType(source, R.id.iv_wait_pay, "field 'iv_wait_pay'", ImageView.class);
    // v_wait_pay and v_have_report are fetched without a type, so any View in the layout satisfies
    // them.
    target.v_wait_pay = Utils.findRequiredView(source, R.id.v_wait_pay, "field 'v_wait_pay'");
    target.iv_have_report = Utils.findRequiredViewAsType(source, R.id.iv_have_report, "field 'iv_have_report'", ImageView.class);
    target.v_have_report = Utils.findRequiredView(source, R.id.v_have_report, "field 'v_have_report'");
    target.iv_have_finish = Utils.findRequiredViewAsType(source, R.id.iv_have_finish, "field 'iv_have_finish'", ImageView.class);
    target.line_root = Utils.findRequiredViewAsType(source, R.id.line_root, "field 'line_root'", LinearLayout.class);
    target.line_second_root = Utils.findRequiredViewAsType(source, R.id.line_second_root, "field 'line_second_root'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
    // sr_refresh is cast to the support-library SwipeRefreshLayout; if the layout used a different
    // refresh widget, this cast would fail at bind time.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling each field drops the activity's references to the inflated views; every field
    // assigned in the constructor also appears here, so a new binding must be added to both lists.
    target.tvTitle = null;
    target.line_order_state_root = null;
    target.tv_order_message = null;
    target.iv_refund_status = null;
    target.tv_wait_pay = null;
    target.tv_have_report = null;
    target.tv_have_finish = null;
    target.tv_order_product_type = null;
    target.iv_order_product = null;
    target.tv_order_product_name = null;
    target.tv_order_product_time = null;
    target.tv_price = null;
    target.tv_rmb = null;
    target.tv_order_id = null;
    target.tv_order_create_time = null;
    target.tv_order_pay_way_2 = null;
    target.tv_cancel_report = null;
    target.tv_now_pay = null;
    target.line_bottom_btn = null;
    target.line_pay_type = null;
    target.iv_back = null;
    target.iv_wait_pay = null;
    target.v_wait_pay = null;
    target.iv_have_report = null;
    target.v_have_report = null;
    target.iv_have_finish = null;
    target.line_root = null;
    target.line_second_root = null;
    target.llNetError = null;
    target.sr_refresh = null;

    // With no listeners to detach, clearing target is the last step; @CallSuper requires any
    // override to reach it.
    this.target = null;
  }
}
