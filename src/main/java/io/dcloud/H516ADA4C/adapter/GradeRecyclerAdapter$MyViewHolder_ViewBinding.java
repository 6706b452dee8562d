/*
 * Connects a GradeRecyclerAdapter row holder to its views. The constructor finds each required
 * view in the row by id and stores it in the matching holder field. unbind nulls those fields and
 * drops the holder, so it can succeed once per binding; a second call throws because target is
 * already null.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class GradeRecyclerAdapter$MyViewHolder_ViewBinding<T extends GradeRecyclerAdapter.MyViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null after unbind, which is the state the
   * guard in unbind checks.
   */
  protected T target;

  @UiThread
  public GradeRecyclerAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the row or the
    // view has another type, so the layout and these ids must change together.
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tvRanking'", TextView.class);
    target.ivComAvatar = Utils.findRequiredViewAsType(source, R.id.iv_competition_avatar, "field 'ivComAvatar'", ImageView.class);
    target.tvComName = Utils.findRequiredViewAsType(source, R.id.tv_competition_name, "field 'tvComName'", TextView.class);
    target.tvGetGold = Utils.findRequiredViewAsType(source, R.id.tv_get_gold, "field 'tvGetGold'", TextView.class);
    target.tvComTitle = Utils.findRequiredViewAsType(source, R.id.tv_competition_title, "field 'tvComTitle'", TextView.class);
    target.tvComFrom = Utils.findRequiredViewAsType(source, R.id.tv_competition_from, "field 'tvComFrom'", TextView.class);
    target.btnGetGold = Utils.findRequiredViewAsType(source, R.id.btn_get_gold, "field 'btnGetGold'", Button.class);
    target.ivComGrade = Utils.findRequiredViewAsType(source, R.id.iv_competition_avatar_grade, "field 'ivComGrade'", ImageView.class);
    target.ivReport = Utils.findRequiredViewAsType(source, R.id.iv_is_report, "field 'ivReport'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRanking = null;
    target.ivComAvatar = null;
    target.tvComName = null;
    target.tvGetGold = null;
    target.tvComTitle = null;
    target.tvComFrom = null;
    target.btnGetGold = null;
    target.ivComGrade = null;
    target.ivReport = null;

    this.target = null;
  }
}
