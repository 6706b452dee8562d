/*
 * Binds the five views of one headline list row to an EducationHolder. The constructor looks up
 * each view by id in the row and assigns it to the matching field, failing with the quoted field
 * name if the view is missing or has the wrong type. unbind clears the same fields so the holder
 * no longer refers to the views.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class HeadLineAllActivity$EducationHolder_ViewBinding<T extends HeadLineAllActivity.EducationHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HeadLineAllActivity$EducationHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivEducationHeadlineItem = Utils.findRequiredViewAsType(source, R.id.iv_education_headline_item, "field 'ivEducationHeadlineItem'", ImageView.class);
    target.tvEducationHeadlineItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_education_headline_item_title, "field 'tvEducationHeadlineItemTitle'", TextView.class);
    target.tv_head_time = Utils.findRequiredViewAsType(source, R.id.tv_head_time, "field 'tv_head_time'", TextView.class);
    target.tv_parise = Utils.findRequiredViewAsType(source, R.id.tv_parise, "field 'tv_parise'", TextView.class);
    target.tv_look = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tv_look'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivEducationHeadlineItem = null;
    target.tvEducationHeadlineItemTitle = null;
    target.tv_head_time = null;
    target.tv_parise = null;
    target.tv_look = null;

    this.target = null;
  }
}
