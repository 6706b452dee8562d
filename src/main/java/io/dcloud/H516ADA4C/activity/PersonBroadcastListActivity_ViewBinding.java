/*
 * Connects PersonBroadcastListActivity's annotated fields to views found under the given source
 * view. Clicks on the back and publish buttons are routed to the activity's single onClick through
 * debouncing listeners. unbind reverses all of this: it nulls each bound field, detaches both
 * click listeners and clears target, so a second call throws IllegalStateException.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.R;

public class PersonBroadcastListActivity_ViewBinding<T extends PersonBroadcastListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the back button's click listener.
   */
  private View view2131755252;

  /**
   * Kept only so that unbind can remove the publish button's click listener.
   */
  private View view2131755881;

  @UiThread
  public PersonBroadcastListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup fail with a message naming the
    // field.
    target.recycleBroadcast = Utils.findRequiredViewAsType(source, R.id.recycle_broadcast, "field 'recycleBroadcast'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivActionbarBack' and method 'onClick'");
    target.ivActionbarBack = Utils.castView(view, R.id.iv_back, "field 'ivActionbarBack'", ImageView.class);
    view2131755252 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvActionbarTitle'", TextView.class);
    target.ll_no_bro = Utils.findRequiredViewAsType(source, R.id.ll_no_bro, "field 'll_no_bro'", LinearLayout.class);
    target.tvNoDataFirst = Utils.findRequiredViewAsType(source, R.id.tv_no_data_first, "field 'tvNoDataFirst'", TextView.class);
    target.tvNoDataSecond = Utils.findRequiredViewAsType(source, R.id.tv_no_data_second, "field 'tvNoDataSecond'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_broadcast_publish, "field 'ivBroadcastPublish' and method 'onClick'");
    target.ivBroadcastPublish = Utils.castView(view, R.id.iv_broadcast_publish, "field 'ivBroadcastPublish'", ImageView.class);
    view2131755881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recycleBroadcast = null;
    target.ivActionbarBack = null;
    target.tvActionbarTitle = null;
    target.ll_no_bro = null;
    target.tvNoDataFirst = null;
    target.tvNoDataSecond = null;
    target.ivBroadcastPublish = null;
    target.llNetError = null;

    view2131755252.setOnClickListener(null);
    view2131755252 = null;
    view2131755881.setOnClickListener(null);
    view2131755881 = null;

    this.target = null;
  }
}
