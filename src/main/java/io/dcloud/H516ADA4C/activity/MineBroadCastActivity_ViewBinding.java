/*
 * Connects MineBroadCastActivity's @BindView fields and its onClick handler to the views of an
 * inflated layout. The constructor looks up each view by id in source, casts it to the field's
 * type and stores it on target. The publish and back views also get a click listener that forwards
 * to target.onClick. unbind reverses this by clearing the fields, detaching both listeners and
 * dropping target, and it can succeed only once per binding.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.R;

public class MineBroadCastActivity_ViewBinding<T extends MineBroadCastActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the matching field on target is cleared
   * separately.
   */
  private View ivBroadcastPublishView;

  private View ivActionbarBackView;

  @UiThread
  public MineBroadCastActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the id is absent from the
    // layout or the view has another type.
    target.ivBroadcastBg = Utils.findRequiredViewAsType(source, R.id.iv_broadcast_bg, "field 'ivBroadcastBg'", ImageView.class);
    target.tvArticleCount = Utils.findRequiredViewAsType(source, R.id.tv_article_count, "field 'tvArticleCount'", TextView.class);
    target.recycleBroadcast = Utils.findRequiredViewAsType(source, R.id.recycle_broadcast, "field 'recycleBroadcast'", XRecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_delete_ppt, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // Looked up untyped first so one View reference can carry both the field and the click
    // listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.iv_broadcast_publish, "field 'ivBroadcastPublish' and method 'onClick'");
    target.ivBroadcastPublish = Utils.castView(view, R.id.iv_broadcast_publish, "field 'ivBroadcastPublish'", ImageView.class);
    ivBroadcastPublishView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly; both views share
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_actionbar_back, "field 'ivActionbarBack' and method 'onClick'");
    target.ivActionbarBack = Utils.castView(view, R.id.iv_actionbar_back, "field 'ivActionbarBack'", ImageView.class);
    ivActionbarBackView = view;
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
    target.broadcastTimes = Utils.findRequiredViewAsType(source, R.id.broadcast_times, "field 'broadcastTimes'", TextView.class);
    target.broadcastPublictimes = Utils.findRequiredViewAsType(source, R.id.broadcast_publictimes, "field 'broadcastPublictimes'", TextView.class);
    target.ll_no_bro = Utils.findRequiredViewAsType(source, R.id.ll_no_bro, "field 'll_no_bro'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBroadcastBg = null;
    target.tvArticleCount = null;
    target.recycleBroadcast = null;
    target.swipeRefresh = null;
    target.ivBroadcastPublish = null;
    target.ivActionbarBack = null;
    target.tvActionbarTitle = null;
    target.tvactionbarSave = null;
    target.rlActionbarMain = null;
    target.llActionbar = null;
    target.broadcastTimes = null;
    target.broadcastPublictimes = null;
    target.ll_no_bro = null;
    target.llNetError = null;

    // Removing the listeners leaves the views holding no anonymous class that still references
    // target.
    ivBroadcastPublishView.setOnClickListener(null);
    ivBroadcastPublishView = null;
    ivActionbarBackView.setOnClickListener(null);
    ivActionbarBackView = null;

    this.target = null;
  }
}
