/*
 * Connects a HomePageFragment to the views of its home page layout. The constructor looks up each
 * view by id, stores it in the fragment's fields and hooks ten of them to the fragment's single
 * onClick(View). Every lookup is required, so a layout missing any id fails during construction,
 * and the quoted field text appears in the error message. The ten clickable views are also kept in
 * private fields so that unbind can detach their listeners. unbind must run once, after binding,
 * and clears the fragment's fields, then the listeners, then the target.
 */
package io.dcloud.H516ADA4C.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.view.MyScrollView;
import io.dcloud.H516ADA4C.view.VpSwipeRefreshLayout;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here means the bindings are already gone.
   */
  protected T target;

  /**
   * Each view field in this group holds a clickable view only so that unbind can remove its
   * listener.
   */
  private View view2131755674;

  private View view2131755671;

  private View view2131755662;

  private View view2131755657;

  private View view2131755666;

  private View view2131755660;

  private View view2131755656;

  private View view2131755643;

  private View view2131755651;

  private View view2131755668;

  /**
   * Must run on the UI thread, with source being the inflated layout root that contains every id
   * looked up below.
   */
  @UiThread
  public HomePageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, since each one is both cast into a field
    // and given a listener.
    View view;
    // findRequiredViewAsType looks the id up under source and casts the result; the string names
    // the field in the exception thrown when the view is missing or of another type.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvChooseMedia = Utils.findRequiredViewAsType(source, R.id.tv_chosen_paper, "field 'tvChooseMedia'", TextView.class);
    target.rvParlor = Utils.findRequiredViewAsType(source, R.id.rv_education_headline, "field 'rvParlor'", RecyclerView.class);
    target.rvActiveLesson = Utils.findRequiredViewAsType(source, R.id.rv_hot_division, "field 'rvActiveLesson'", RecyclerView.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'svRoot'", MyScrollView.class);
    target.llNoDataRoot = Utils.findRequiredViewAsType(source, R.id.ll_home_page_empty, "field 'llNoDataRoot'", LinearLayout.class);
    target.rlNetworkError = Utils.findRequiredViewAsType(source, R.id.rl_network_error, "field 'rlNetworkError'", RelativeLayout.class);
    target.tvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'tvBannerTitle'", TextView.class);
    target.rvBannerIndicator = Utils.findRequiredViewAsType(source, R.id.rv_banner_indicator, "field 'rvBannerIndicator'", RecyclerView.class);
    target.srMain = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srMain'", VpSwipeRefreshLayout.class);
    target.fr_banner = Utils.findRequiredViewAsType(source, R.id.fr_banner, "field 'fr_banner'", FrameLayout.class);
    target.llHomePageHasData = Utils.findRequiredViewAsType(source, R.id.ll_home_page_has_data, "field 'llHomePageHasData'", LinearLayout.class);
    target.tsReportTitle = Utils.findRequiredViewAsType(source, R.id.ts_report_title, "field 'tsReportTitle'", TextSwitcher.class);
    target.tsReportAuthor = Utils.findRequiredViewAsType(source, R.id.ts_report_author, "field 'tsReportAuthor'", TextSwitcher.class);
    // Done in two steps because the same view is needed both as a typed field and as the host of a
    // listener; the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.line_parole_root, "field 'llParlorMore' and method 'onClick'");
    target.llParlorMore = Utils.castView(view, R.id.line_parole_root, "field 'llParlorMore'", LinearLayout.class);
    // Kept so that unbind can call setOnClickListener(null) on exactly this view.
    view2131755674 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and resets it by
    // posting to the view, so a second click on any of these views before that post runs is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click goes to the same target.onClick, so the view passed in is the only thing
        // that identifies which control was tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_active_root, "field 'llActiveMore' and method 'onClick'");
    target.llActiveMore = Utils.castView(view, R.id.line_active_root, "field 'llActiveMore'", LinearLayout.class);
    view2131755671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain lookups are interleaved with click bindings, and their order does not matter because
    // each lookup only reads source.
    target.tsHeadTitle = Utils.findRequiredViewAsType(source, R.id.ts_head_title, "field 'tsHeadTitle'", TextSwitcher.class);
    target.llHeadTsRoot = Utils.findRequiredViewAsType(source, R.id.line_bro_center_root, "field 'llHeadTsRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_broad, "field 'iVBroad' and method 'onClick'");
    target.iVBroad = Utils.castView(view, R.id.iv_broad, "field 'iVBroad'", ImageView.class);
    view2131755662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_headinfo, "field 'ivHeadInfo' and method 'onClick'");
    target.ivHeadInfo = Utils.castView(view, R.id.iv_headinfo, "field 'ivHeadInfo'", ImageView.class);
    view2131755657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_broad_right, "field 'ivBroInfos' and method 'onClick'");
    target.ivBroInfos = Utils.castView(view, R.id.iv_broad_right, "field 'ivBroInfos'", ImageView.class);
    view2131755666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBroTsRoot = Utils.findRequiredViewAsType(source, R.id.line_broad_root, "field 'llBroTsRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHeadInfos' and method 'onClick'");
    target.ivHeadInfos = Utils.castView(view, R.id.iv_head, "field 'ivHeadInfos'", ImageView.class);
    view2131755660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_headline, "field 'llHeadLine' and method 'onClick'");
    target.llHeadLine = Utils.castView(view, R.id.ll_headline, "field 'llHeadLine'", LinearLayout.class);
    view2131755656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBroRoot = Utils.findRequiredViewAsType(source, R.id.ll_report_head_line, "field 'llBroRoot'", LinearLayout.class);
    target.llActiveRoot = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'llActiveRoot'", LinearLayout.class);
    target.llParlorRoot = Utils.findRequiredViewAsType(source, R.id.ll_parlor, "field 'llParlorRoot'", LinearLayout.class);
    target.llNoActiveData = Utils.findRequiredViewAsType(source, R.id.ll_home_bottom_nodata, "field 'llNoActiveData'", LinearLayout.class);
    // spinKit is bound as a LinearLayout, so the view with id spin_kit must be a LinearLayout or
    // the cast check throws.
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKit'", LinearLayout.class);
    // This view, iv_refresh and ll_report_head_line (which also has the field llBroRoot) take the click.
    view = Utils.findRequiredView(source, R.id.ll_choose_paper, "method 'onClick'");
    view2131755643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No field is bound for iv_refresh; the view is held only for its listener.
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onClick'");
    view2131755651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup returns the same view already bound to llBroRoot, so that view is referenced
    // from two places, and unbind clears both.
    view = Utils.findRequiredView(source, R.id.ll_report_head_line, "method 'onClick'");
    view2131755668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * An override must call this method so the bindings are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the guard and the field clearing work on one reference.
    T target = this.target;
    // A second unbind finds target null, because the last line of this method clears it, and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields releases the views, so the fragment can outlive its view
    // hierarchy without holding on to it.
    target.banner = null;
    target.tvChooseMedia = null;
    target.rvParlor = null;
    target.rvActiveLesson = null;
    target.svRoot = null;
    target.llNoDataRoot = null;
    target.rlNetworkError = null;
    target.tvBannerTitle = null;
    target.rvBannerIndicator = null;
    target.srMain = null;
    target.fr_banner = null;
    target.llHomePageHasData = null;
    target.tsReportTitle = null;
    target.tsReportAuthor = null;
    target.llParlorMore = null;
    target.llActiveMore = null;
    target.tsHeadTitle = null;
    target.llHeadTsRoot = null;
    target.iVBroad = null;
    target.ivHeadInfo = null;
    target.ivBroInfos = null;
    target.llBroTsRoot = null;
    target.ivHeadInfos = null;
    target.llHeadLine = null;
    target.llBroRoot = null;
    target.llActiveRoot = null;
    target.llParlorRoot = null;
    target.llNoActiveData = null;
    target.spinKit = null;

    // The anonymous listeners capture target, so removing them drops each view's reference back to
    // the fragment.
    view2131755674.setOnClickListener(null);
    view2131755674 = null;
    view2131755671.setOnClickListener(null);
    view2131755671 = null;
    view2131755662.setOnClickListener(null);
    view2131755662 = null;
    view2131755657.setOnClickListener(null);
    view2131755657 = null;
    view2131755666.setOnClickListener(null);
    view2131755666 = null;
    view2131755660.setOnClickListener(null);
    view2131755660 = null;
    view2131755656.setOnClickListener(null);
    view2131755656 = null;
    view2131755643.setOnClickListener(null);
    view2131755643 = null;
    view2131755651.setOnClickListener(null);
    view2131755651 = null;
    view2131755668.setOnClickListener(null);
    view2131755668 = null;

    // Cleared last, so any later call to unbind throws.
    this.target = null;
  }
}
