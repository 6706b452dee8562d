/*
 * Wires the views of NewBroadCastSuccessActivity's layout into its fields and click handler
 * through ButterKnife, then undoes that wiring on unbind. The constructor looks up each required
 * view under the given source root, casts it, stores it on the target, and gives the back icon and
 * the three share labels a debouncing click listener. unbind reverses both steps and can run only
 * once.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class NewBroadCastSuccessActivity_ViewBinding<T extends NewBroadCastSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Holds each view that carries a listener, so unbind can detach it later; views bound without a
   * listener are not kept here.
   */
  private View ivActionbarBackView;

  private View tvShareWexinView;

  private View tvShareFriendsView;

  private View tvShareQqView;

  @UiThread
  public NewBroadCastSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_actionbar_back, "field 'ivActionbarBack' and method 'onClick'");
    target.ivActionbarBack = Utils.castView(view, R.id.iv_actionbar_back, "field 'ivActionbarBack'", ImageView.class);
    ivActionbarBackView = view;
    // This listener captures target, so the view keeps the activity reachable until unbind clears
    // the listener; rapid repeated taps are filtered before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
    target.tvactionbarSave = Utils.findRequiredViewAsType(source, R.id.tvactionbar_save, "field 'tvactionbarSave'", TextView.class);
    target.rlActionbarMain = Utils.findRequiredViewAsType(source, R.id.rl_actionbar_main, "field 'rlActionbarMain'", RelativeLayout.class);
    target.llActionbar = Utils.findRequiredViewAsType(source, R.id.ll_actionbar, "field 'llActionbar'", LinearLayout.class);
    target.ivBroadcastSuccess = Utils.findRequiredViewAsType(source, R.id.iv_broadcast_success, "field 'ivBroadcastSuccess'", ImageView.class);
    // The three share labels use the same handler as the back icon, so target.onClick receives the
    // clicked view p0 and can tell from it which one was tapped.
    view = Utils.findRequiredView(source, R.id.tv_share_wexin, "field 'tvShareWexin' and method 'onClick'");
    target.tvShareWexin = Utils.castView(view, R.id.tv_share_wexin, "field 'tvShareWexin'", TextView.class);
    tvShareWexinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_friends, "field 'tvShareFriends' and method 'onClick'");
    target.tvShareFriends = Utils.castView(view, R.id.tv_share_friends, "field 'tvShareFriends'", TextView.class);
    tvShareFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'onClick'");
    target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
    tvShareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBroadcastSuccessBottom = Utils.findRequiredViewAsType(source, R.id.ll_broadcast_success_bottom, "field 'llBroadcastSuccessBottom'", LinearLayout.class);
    target.rlShareFlag = Utils.findRequiredViewAsType(source, R.id.rl_share_flag, "field 'rlShareFlag'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any unbind after target was cleared, throws here instead of failing
    // later on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivActionbarBack = null;
    target.tvActionbarTitle = null;
    target.tvactionbarSave = null;
    target.rlActionbarMain = null;
    target.llActionbar = null;
    target.ivBroadcastSuccess = null;
    target.tvShareWexin = null;
    target.tvShareFriends = null;
    target.tvShareQq = null;
    target.llBroadcastSuccessBottom = null;
    target.rlShareFlag = null;

    // Removing the listeners drops the anonymous classes that capture target; this has to happen
    // before the view fields are nulled, or the calls would throw a NullPointerException.
    ivActionbarBackView.setOnClickListener(null);
    ivActionbarBackView = null;
    tvShareWexinView.setOnClickListener(null);
    tvShareWexinView = null;
    tvShareFriendsView.setOnClickListener(null);
    tvShareFriendsView = null;
    tvShareQqView.setOnClickListener(null);
    tvShareQqView = null;

    // Clearing target last is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
