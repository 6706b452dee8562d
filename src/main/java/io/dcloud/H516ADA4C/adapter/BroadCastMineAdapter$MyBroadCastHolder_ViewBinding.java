/*
 * Binds the eight views of one broadcast-list row to the fields of a MyBroadCastHolder, and later
 * clears them. The constructor fills each field by looking up its id in the row view. unbind sets
 * every field and the stored target back to null, so the holder no longer keeps references to the
 * views.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class BroadCastMineAdapter$MyBroadCastHolder_ViewBinding<T extends BroadCastMineAdapter.MyBroadCastHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup names its field in the message, so a layout missing one of these ids fails here
   * with that field's name instead of later with a null view.
   */
  @UiThread
  public BroadCastMineAdapter$MyBroadCastHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBroadcastDaytime = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_daytime, "field 'tvBroadcastDaytime'", TextView.class);
    target.tvBroadcastMonth = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_month, "field 'tvBroadcastMonth'", TextView.class);
    target.tvBroadcastTitle = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_title, "field 'tvBroadcastTitle'", TextView.class);
    target.tvBroadcastType = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_type, "field 'tvBroadcastType'", TextView.class);
    target.tvReportWordContent = Utils.findRequiredViewAsType(source, R.id.tvReportWordContent, "field 'tvReportWordContent'", TextView.class);
    target.ivReportImageContent = Utils.findRequiredViewAsType(source, R.id.ivReportImageContent, "field 'ivReportImageContent'", ImageView.class);
    target.tvReadState = Utils.findRequiredViewAsType(source, R.id.tvReadState, "field 'tvReadState'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBroadcastDaytime = null;
    target.tvBroadcastMonth = null;
    target.tvBroadcastTitle = null;
    target.tvBroadcastType = null;
    target.tvReportWordContent = null;
    target.ivReportImageContent = null;
    target.tvReadState = null;
    target.ivLike = null;

    this.target = null;
  }
}
