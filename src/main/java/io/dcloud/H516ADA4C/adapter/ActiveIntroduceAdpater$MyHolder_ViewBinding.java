/*
 * Fills the eleven view fields of an ActiveIntroduceAdpater.MyHolder from a row view and clears
 * them again. ButterKnife builds it from the @BindView fields when ButterKnife.bind is called in
 * the holder's constructor. The constructor looks up each view by id and assigns it to the holder.
 * unbind sets those same fields and the stored target to null, so it may run only once per
 * binding.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class ActiveIntroduceAdpater$MyHolder_ViewBinding<T extends ActiveIntroduceAdpater.MyHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActiveIntroduceAdpater$MyHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view is
    // not of the given class, so a layout change that drops or retypes one of these views fails at
    // holder creation. The quoted field name appears in that error message.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvHotItemNumberEnrolled = Utils.findRequiredViewAsType(source, R.id.tv_hot_item_number_enrolled, "field 'tvHotItemNumberEnrolled'", TextView.class);
    target.tvHotItemAbstract = Utils.findRequiredViewAsType(source, R.id.tv_hot_item_abstract, "field 'tvHotItemAbstract'", TextView.class);
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.line_tag = Utils.findRequiredViewAsType(source, R.id.line_tag, "field 'line_tag'", LinearLayout.class);
    target.tvReportLable = Utils.findRequiredViewAsType(source, R.id.tvReportLable, "field 'tvReportLable'", TextView.class);
    target.tvReportPrice = Utils.findRequiredViewAsType(source, R.id.tvReportPrice, "field 'tvReportPrice'", TextView.class);
    target.llPriceRoot = Utils.findRequiredViewAsType(source, R.id.ll_price_root, "field 'llPriceRoot'", LinearLayout.class);
    target.tvReportTime = Utils.findRequiredViewAsType(source, R.id.tvReportTime, "field 'tvReportTime'", TextView.class);
    target.llActiveRoot = Utils.findRequiredViewAsType(source, R.id.llActiveRoot, "field 'llActiveRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStatus = null;
    target.tvMoney = null;
    target.tvHotItemNumberEnrolled = null;
    target.tvHotItemAbstract = null;
    target.ivGoods = null;
    target.line_tag = null;
    target.tvReportLable = null;
    target.tvReportPrice = null;
    target.llPriceRoot = null;
    target.tvReportTime = null;
    target.llActiveRoot = null;

    this.target = null;
  }
}
