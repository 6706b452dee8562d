/*
 * Fills the six view fields of a SysNoticeHolder by looking up each id in the row view, and clears
 * them again when unbound. Construct it on the UI thread with an inflated row.
 * findRequiredViewAsType fails when an id is missing or has another view type, and its message
 * names the field.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

/**
 * T is bounded to SysNoticeHolder so the binding can assign that holder's package-visible view
 * fields directly.
 */
public class SysNoticeActivity$SysNoticeHolder_ViewBinding<T extends SysNoticeActivity.SysNoticeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SysNoticeActivity$SysNoticeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSysyNoticeItem = Utils.findRequiredViewAsType(source, R.id.iv_sysy_notice_item, "field 'ivSysyNoticeItem'", ImageView.class);
    target.tvSysNoticeItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_sys_notice_item_title, "field 'tvSysNoticeItemTitle'", TextView.class);
    target.tvSysNoticeItemTime = Utils.findRequiredViewAsType(source, R.id.tv_sys_notice_item_time, "field 'tvSysNoticeItemTime'", TextView.class);
    target.tvSysNoticeItemAbstaract = Utils.findRequiredViewAsType(source, R.id.tv_sys_notice_item_abstaract, "field 'tvSysNoticeItemAbstaract'", TextView.class);
    target.line_sys_root = Utils.findRequiredViewAsType(source, R.id.line_sys_root, "field 'line_sys_root'", LinearLayout.class);
    target.iv_read_state = Utils.findRequiredViewAsType(source, R.id.iv_read_state, "field 'iv_read_state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSysyNoticeItem = null;
    target.tvSysNoticeItemTitle = null;
    target.tvSysNoticeItemTime = null;
    target.tvSysNoticeItemAbstaract = null;
    target.line_sys_root = null;
    target.iv_read_state = null;

    // Dropping the holder reference last is what makes the check above reject any later unbind.
    this.target = null;
  }
}
