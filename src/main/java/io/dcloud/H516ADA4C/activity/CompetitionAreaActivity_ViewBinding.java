/*
 * Binds the views of a CompetitionAreaActivity layout into that activity's fields, and clears
 * those fields again later. The constructor looks up each view by id under the given root, checks
 * its type and stores it straight into a field of the target. unbind nulls the same fields and
 * drops the target reference. The binding is meant to be built once after the layout exists and
 * unbound once; a second unbind throws.
 */
package io.dcloud.H516ADA4C.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

/**
 * The target is kept so that unbind can reach the same fields it filled; a null target marks a
 * binding that has already been cleared.
 */
public class CompetitionAreaActivity_ViewBinding<T extends CompetitionAreaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CompetitionAreaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_competition, "field 'mViewPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvSwitchScore = Utils.findRequiredViewAsType(source, R.id.tv_switch_score, "field 'tvSwitchScore'", TextSwitcher.class);
    target.rvScoreRoot = Utils.findRequiredViewAsType(source, R.id.rv_score_root, "field 'rvScoreRoot'", RelativeLayout.class);
    target.ivCloseScore = Utils.findRequiredViewAsType(source, R.id.iv_close_score, "field 'ivCloseScore'", ImageView.class);
    // tvMyCompetition is filled from the view with id tvRightTitle, not from an id carrying its
    // own name.
    target.tvMyCompetition = Utils.findRequiredViewAsType(source, R.id.tvRightTitle, "field 'tvMyCompetition'", TextView.class);
    target.tvComShare = Utils.findRequiredViewAsType(source, R.id.tv_com_share, "field 'tvComShare'", TextView.class);
    target.ivComCover = Utils.findRequiredViewAsType(source, R.id.iv_competition_cover, "field 'ivComCover'", ImageView.class);
    target.collapsingToolBar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolBar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.llShreRoot = Utils.findRequiredViewAsType(source, R.id.ll_share_root, "field 'llShreRoot'", LinearLayout.class);
    target.llNoReportRoot = Utils.findRequiredViewAsType(source, R.id.ll_no_report_root, "field 'llNoReportRoot'", LinearLayout.class);
    // cvBottom is bound to ll_bottom and must be a LinearLayout.
    target.cvBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'cvBottom'", LinearLayout.class);
    target.tvNoReport = Utils.findRequiredViewAsType(source, R.id.tv_no_report, "field 'tvNoReport'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.srlCom = Utils.findRequiredViewAsType(source, R.id.srl_com, "field 'srlCom'", SwipeRefreshLayout.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_competition_rule, "field 'tvRule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice ends here, because the first call nulls this.target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.ivBack = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.tvSwitchScore = null;
    target.rvScoreRoot = null;
    target.ivCloseScore = null;
    target.tvMyCompetition = null;
    target.tvComShare = null;
    target.ivComCover = null;
    target.collapsingToolBar = null;
    target.appBarLayout = null;
    target.llShreRoot = null;
    target.llNoReportRoot = null;
    target.cvBottom = null;
    target.tvNoReport = null;
    target.tvTitle = null;
    target.srlCom = null;
    target.tvRule = null;

    // Clearing the reference last lets the null check above catch repeated calls.
    this.target = null;
  }
}
