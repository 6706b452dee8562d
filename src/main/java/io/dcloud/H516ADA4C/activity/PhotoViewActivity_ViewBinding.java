/*
 * Attaches PhotoViewActivity's annotated fields to views in its inflated layout and sends back
 * arrow clicks to its onClick. The constructor finds each view by id, throwing if one is missing
 * or has the wrong type, and stores it in the target. unbind reverses this by nulling every field
 * and removing the click listener, and it may run only once per binding.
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

import com.bm.library.PhotoView;

import io.dcloud.H516ADA4C.R;

public class PhotoViewActivity_ViewBinding<T extends PhotoViewActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public PhotoViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message when the view is absent or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.iv_actionbar_back, "field 'ivActionbarBack' and method 'onClick'");
    target.ivActionbarBack = Utils.castView(view, R.id.iv_actionbar_back, "field 'ivActionbarBack'", ImageView.class);
    // Kept so unbind can detach the listener from this exact view after the target's fields are
    // cleared.
    backView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
    target.tvactionbarSave = Utils.findRequiredViewAsType(source, R.id.tvactionbar_save, "field 'tvactionbarSave'", TextView.class);
    target.llActionbar = Utils.findRequiredViewAsType(source, R.id.ll_actionbar, "field 'llActionbar'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", PhotoView.class);
    target.rlActionbarMain = Utils.findRequiredViewAsType(source, R.id.rl_actionbar_main, "field 'rlActionbarMain'", RelativeLayout.class);
    target.tvBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_bottom_title, "field 'tvBottomTitle'", TextView.class);
    target.tvBottomSave = Utils.findRequiredViewAsType(source, R.id.tv_bottom_save, "field 'tvBottomSave'", TextView.class);
    target.tvPhotoIndex = Utils.findRequiredViewAsType(source, R.id.tv_photo_index, "field 'tvPhotoIndex'", TextView.class);
    target.llActionbarBottom = Utils.findRequiredViewAsType(source, R.id.ll_actionbar_bottom, "field 'llActionbarBottom'", LinearLayout.class);
    target.llBottomMain = Utils.findRequiredViewAsType(source, R.id.ll_bottom_main, "field 'llBottomMain'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivActionbarBack = null;
    target.tvActionbarTitle = null;
    target.tvactionbarSave = null;
    target.llActionbar = null;
    target.img = null;
    target.rlActionbarMain = null;
    target.tvBottomTitle = null;
    target.tvBottomSave = null;
    target.tvPhotoIndex = null;
    target.llActionbarBottom = null;
    target.llBottomMain = null;

    // The anonymous listener captures target, so leaving it attached would keep the activity
    // reachable through the view.
    backView.setOnClickListener(null);
    backView = null;

    // Clearing target last is what makes a repeated unbind hit the guard above.
    this.target = null;
  }
}
