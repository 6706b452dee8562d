/*
 * Wires the row views of a schedule-list holder from an inflated item view, and later releases
 * them. The constructor looks up each of the seven views by id in source and stores it in the
 * matching holder field. unbind nulls those fields and drops the holder reference, so it can run
 * only once after construction.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.recker.flyshapeimageview.ShapeImageView;

import io.dcloud.H516ADA4C.R;

public class MyScheduleActivity$ScheduleHolder_ViewBinding<T extends MyScheduleActivity.ScheduleHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyScheduleActivity$ScheduleHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // source or the view is not of the given class.
    target.tvScheduleDay = Utils.findRequiredViewAsType(source, R.id.tv_schedule_day, "field 'tvScheduleDay'", TextView.class);
    target.rivScheduleItemSub = Utils.findRequiredViewAsType(source, R.id.riv_schedule_item_sub, "field 'rivScheduleItemSub'", ShapeImageView.class);
    target.tvScheduleName = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name, "field 'tvScheduleName'", TextView.class);
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tvScheduleTime'", TextView.class);
    target.tvScheduleLocation = Utils.findRequiredViewAsType(source, R.id.tv_schedule_location, "field 'tvScheduleLocation'", TextView.class);
    target.btGotoChatGroup = Utils.findRequiredViewAsType(source, R.id.bt_goto_chat_group, "field 'btGotoChatGroup'", Button.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvScheduleDay = null;
    target.rivScheduleItemSub = null;
    target.tvScheduleName = null;
    target.tvScheduleTime = null;
    target.tvScheduleLocation = null;
    target.btGotoChatGroup = null;
    target.vDivider = null;

    this.target = null;
  }
}
