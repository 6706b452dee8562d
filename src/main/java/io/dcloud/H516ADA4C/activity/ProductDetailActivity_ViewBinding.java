/*
 * Looks up the product detail screen's views inside a given root view and stores them in the
 * matching fields of the target activity, failing if any id is missing or has the wrong type. The
 * back and share icons are each fetched once and stored in both the target and this object. Each
 * icon also gets a debounced listener that forwards taps to the target's onClick. unbind reverses
 * all of this: it nulls the target's view fields, detaches the two listeners and drops the target,
 * so it may run only once per binding.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.view.ObservableWebView;

public class ProductDetailActivity_ViewBinding<T extends ProductDetailActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind reads null here as proof that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view instance; viewIvShare serves
   * the same purpose for the share icon.
   */
  private View viewIvBack;

  private View viewIvShare;

  @UiThread
  public ProductDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.btEnroll = Utils.findRequiredViewAsType(source, R.id.bt_enroll, "field 'btEnroll'", Button.class);
    target.wvProductDetail = Utils.findRequiredViewAsType(source, R.id.wv_product_detail, "field 'wvProductDetail'", ObservableWebView.class);
    target.tvGoodsNameHead = Utils.findRequiredViewAsType(source, R.id.tv_goods_name_head, "field 'tvGoodsNameHead'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", RelativeLayout.class);
    // Fetched as a plain View first because this same instance receives the listener below and is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // Debounced so a burst of taps reaches target.onClick only once; both icons forward to the
    // same onClick, passing the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onClick'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching the fields and listeners that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btEnroll = null;
    target.wvProductDetail = null;
    target.tvGoodsNameHead = null;
    target.rlBar = null;
    target.iv_back = null;
    target.iv_share = null;
    target.llNetError = null;
    target.sr_refresh = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;

    this.target = null;
  }
}
