/*
 * Connects the activity's fields and click handlers to the views in its layout. The constructor
 * finds each required view in source and assigns it to the matching field on target. The back and
 * save views also send their clicks to target.onClick through a debouncing listener. unbind clears
 * every field and both listeners, and throws if it runs a second time.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.dcloud.H516ADA4C.R;

public class PPTManagerActivity_ViewBinding<T extends PPTManagerActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View ivActionbarBackView;

  private View tvactionbarSaveView;

  @UiThread
  public PPTManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception built from this description if the layout has no view
    // with that id.
    view = Utils.findRequiredView(source, R.id.iv_actionbar_back, "field 'ivActionbarBack' and method 'onClick'");
    target.ivActionbarBack = Utils.castView(view, R.id.iv_actionbar_back, "field 'ivActionbarBack'", ImageView.class);
    ivActionbarBackView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvactionbar_save, "field 'tvactionbarSave' and method 'onClick'");
    target.tvactionbarSave = Utils.castView(view, R.id.tvactionbar_save, "field 'tvactionbarSave'", TextView.class);
    tvactionbarSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlActionbarMain = Utils.findRequiredViewAsType(source, R.id.rl_actionbar_main, "field 'rlActionbarMain'", RelativeLayout.class);
    target.llActionbar = Utils.findRequiredViewAsType(source, R.id.ll_actionbar, "field 'llActionbar'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rcvReqeustImg = Utils.findRequiredViewAsType(source, R.id.rcv_reqeust_img, "field 'rcvReqeustImg'", RecyclerView.class);
    target.xrecyDeletePpt = Utils.findRequiredViewAsType(source, R.id.xrecy_delete_ppt, "field 'xrecyDeletePpt'", XRecyclerView.class);
    target.refreshDeletePpt = Utils.findRequiredViewAsType(source, R.id.refresh_delete_ppt, "field 'refreshDeletePpt'", SwipeRefreshLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivActionbarBack = null;
    target.tvActionbarTitle = null;
    target.tvactionbarSave = null;
    target.rlActionbarMain = null;
    target.llActionbar = null;
    target.etContent = null;
    target.rcvReqeustImg = null;
    target.xrecyDeletePpt = null;
    target.refreshDeletePpt = null;
    target.llNetError = null;

    // Removes the listeners so the views no longer refer to this binding or its target.
    ivActionbarBackView.setOnClickListener(null);
    ivActionbarBackView = null;
    tvactionbarSaveView.setOnClickListener(null);
    tvactionbarSaveView = null;

    this.target = null;
  }
}
