/*
 * Binds the views of an AdvertiseDetailActivity into its fields and routes taps on the back image
 * to its onClick. The constructor looks up each view by id in the source view and casts it,
 * throwing if one is missing or has the wrong type. The back view is also kept here so that unbind
 * can detach its listener. unbind reverses all of this and may run only once, because a second
 * call finds target null and throws.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class AdvertiseDetailActivity_ViewBinding<T extends AdvertiseDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's iv_back field has already been
   * nulled.
   */
  private View viewIvBack;

  @UiThread
  public AdvertiseDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.wvProductDetail = Utils.findRequiredViewAsType(source, R.id.wv_product_detail, "field 'wvProductDetail'", WebView.class);
    target.tvGoodsNameHead = Utils.findRequiredViewAsType(source, R.id.tv_goods_name_head, "field 'tvGoodsNameHead'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // ButterKnife's debouncing listener suppresses repeated clicks delivered in quick succession
    // before it forwards one to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing this.target only at the end means a repeated call
    // throws before it touches any field.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvProductDetail = null;
    target.tvGoodsNameHead = null;
    target.rlBar = null;
    target.iv_back = null;
    target.llNetError = null;
    target.sr_refresh = null;

    // Removing the listener drops the anonymous class's captured reference to target, so the view
    // no longer points back at the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
