/*
 * Binds MainFragment's view fields to the views found by id in the source view and routes taps on
 * two containers to the fragment's onClick. The constructor does all lookups at once and keeps the
 * two click targets in fields. unbind nulls every bound field, removes both listeners and clears
 * the target, so it can run only once per binding.
 */
package io.dcloud.H516ADA4C.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.view.MaxRecyclerView;
import io.dcloud.H516ADA4C.view.mzviewpage.MZBannerView;

/**
 * The generic bound lets the same binding serve MainFragment and its subclasses.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * The two click targets are kept so that unbind can remove their listeners; llHeadRoot's own
   * click target has no field on the fragment.
   */
  private View viewChoosePaper;

  private View viewHeadRoot;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and its
    // message names the field. Ids and field names differ in places: tv_chosen_paper fills
    // tvChooseMedia, and spin_kit fills llLoading.
    target.tvChooseMedia = Utils.findRequiredViewAsType(source, R.id.tv_chosen_paper, "field 'tvChooseMedia'", TextView.class);
    target.llMainRoot = Utils.findRequiredViewAsType(source, R.id.llMainRoot, "field 'llMainRoot'", LinearLayout.class);
    target.rvMainMenuFirst = Utils.findRequiredViewAsType(source, R.id.rvMainMenuFirst, "field 'rvMainMenuFirst'", RecyclerView.class);
    target.rvMainMenuSecond = Utils.findRequiredViewAsType(source, R.id.rvMainMenuSecond, "field 'rvMainMenuSecond'", RecyclerView.class);
    target.tvHeadFirst = Utils.findRequiredViewAsType(source, R.id.tvHeadFirst, "field 'tvHeadFirst'", TextView.class);
    target.tvHeadSecond = Utils.findRequiredViewAsType(source, R.id.tvHeadSecond, "field 'tvHeadSecond'", TextView.class);
    target.llHeadFirst = Utils.findRequiredViewAsType(source, R.id.ll_head_first, "field 'llHeadFirst'", LinearLayout.class);
    target.llHeadSecond = Utils.findRequiredViewAsType(source, R.id.ll_head_second, "field 'llHeadSecond'", LinearLayout.class);
    target.llHeadRoot = Utils.findRequiredViewAsType(source, R.id.ll_headline, "field 'llHeadRoot'", LinearLayout.class);
    target.srlMain = Utils.findRequiredViewAsType(source, R.id.srlMain, "field 'srlMain'", SwipeRefreshLayout.class);
    target.rvFloor = Utils.findRequiredViewAsType(source, R.id.rvFloor, "field 'rvFloor'", MaxRecyclerView.class);
    target.ivReportCenter = Utils.findRequiredViewAsType(source, R.id.ivReportCenter, "field 'ivReportCenter'", ImageView.class);
    target.llMemberRoot = Utils.findRequiredViewAsType(source, R.id.llMemberRoot, "field 'llMemberRoot'", LinearLayout.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'llLoading'", LinearLayout.class);
    target.mNormalBanner = Utils.findRequiredViewAsType(source, R.id.banner_normal, "field 'mNormalBanner'", MZBannerView.class);
    target.ll_choose_media = Utils.findRequiredViewAsType(source, R.id.ll_choose_media, "field 'll_choose_media'", LinearLayout.class);
    // Looked up once as a plain View for both the field and the listener; the description string
    // covers both uses in the error message.
    view = Utils.findRequiredView(source, R.id.ll_choose_paper, "field 'llChoosePaper' and method 'onClick'");
    target.llChoosePaper = Utils.castView(view, R.id.ll_choose_paper, "field 'llChoosePaper'", LinearLayout.class);
    viewChoosePaper = view;
    // The debouncing listener ignores further taps until the first one has been handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llMainMenuRoot = Utils.findRequiredViewAsType(source, R.id.llMainMenuRoot, "field 'llMainMenuRoot'", LinearLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.llFloorRoot = Utils.findRequiredViewAsType(source, R.id.ll_floor_root, "field 'llFloorRoot'", LinearLayout.class);
    target.ivNoBannerDefault = Utils.findRequiredViewAsType(source, R.id.iv_no_banner_default, "field 'ivNoBannerDefault'", ImageView.class);
    // Only a listener is attached here; ll_head_root has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.ll_head_root, "method 'onClick'");
    viewHeadRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end, so a second unbind reaches this check and throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChooseMedia = null;
    target.llMainRoot = null;
    target.rvMainMenuFirst = null;
    target.rvMainMenuSecond = null;
    target.tvHeadFirst = null;
    target.tvHeadSecond = null;
    target.llHeadFirst = null;
    target.llHeadSecond = null;
    target.llHeadRoot = null;
    target.srlMain = null;
    target.rvFloor = null;
    target.ivReportCenter = null;
    target.llMemberRoot = null;
    target.llNetError = null;
    target.llLoading = null;
    target.mNormalBanner = null;
    target.ll_choose_media = null;
    target.llChoosePaper = null;
    target.llMainMenuRoot = null;
    target.ll_no_data = null;
    target.llFloorRoot = null;
    target.ivNoBannerDefault = null;

    // The anonymous listeners hold the fragment, so removing them stops the views from keeping it
    // reachable after unbind.
    viewChoosePaper.setOnClickListener(null);
    viewChoosePaper = null;
    viewHeadRoot.setOnClickListener(null);
    viewHeadRoot = null;

    this.target = null;
  }
}
