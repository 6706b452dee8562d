/*
 * Fills a MemberAdapter row holder's head, type and name fields from the row by id. unbind clears
 * them and drops the holder; a second unbind throws because target is already null.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import io.dcloud.H516ADA4C.R;

public class MemberAdapter$MemberHolder_ViewBinding<T extends MemberAdapter.MemberHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MemberAdapter$MemberHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has a
    // different type.
    target.iv_member_head = Utils.findRequiredViewAsType(source, R.id.iv_member_head, "field 'iv_member_head'", HeadImageView.class);
    target.iv_member_type = Utils.findRequiredViewAsType(source, R.id.iv_member_type, "field 'iv_member_type'", ImageView.class);
    target.tv_member_name = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tv_member_name'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_member_head = null;
    target.iv_member_type = null;
    target.tv_member_name = null;

    this.target = null;
  }
}
