/*
 * Builds a detail page with a collapsing header: a cover or banner image, a title with a category
 * icon or text tag, an expandable intro, and a fixed tab label above a list. The list is a
 * ListPagerFragment that getViewPagerOther creates and drives through its lifecycle callbacks by
 * hand. For this reason onStart, onResume and onDestroy forward to it. bindData needs the views
 * found in onViewCreated and the worksTab built by getTabOther. Scrolling the header fades the
 * title-bar title in.
 */
package com.selmero.reader.bookstore.comment;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.PlaceholderRes;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.comment.presenter.HeadSlideListPresenter;
import com.selmero.reader.bookstore.ui.widget.ExpandCollpaseTextView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.CeilingBaseFragment;
import com.selmero.reader.bookstore.ui.widget.FilletImageView;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class HeadSlideListFragment extends CeilingBaseFragment<HeadSlideListPresenter> {

  private ImageView typeIcon;
  private TextView typeTag;
  private FilletImageView coverImage;
  private FilletImageView bannerImage;
  private TextView titleView;
  private ExpandCollpaseTextView introView;
  private TextView worksTab;
  private ListPagerFragment pagerFragment;


  /**
   * The presenter is set in the constructor, so it exists before any lifecycle callback.
   */
  public HeadSlideListFragment() {
    setPresenter(new HeadSlideListPresenter(this));
  }

  public void bindData(JSONObject jsonObject) {
    getTitleBar().setTitleCenter(jsonObject.getString("name"));
    titleView.setText(jsonObject.getString("name"));
    String intro = jsonObject.getString("intro");
    // An empty or missing intro hides the intro view instead of showing a blank one.
    if (TextUtils.isEmpty(intro)) {
      introView.setVisibility(View.GONE);
    } else {
      introView.setText(intro);
    }
    int category = jsonObject.getIntValue("category");
    // Category values 30, 40 and 50 each show their own icon drawable. Value 20 and every other
    // value hide the icon and show a text tag instead.
    if (category == 30) {
      Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_list_category_30);
      typeIcon.setImageDrawable(drawable);
      // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural width before
      // layout.
      typeIcon.measure(0, 0);
      int typeIconWidth = typeIcon.getMeasuredWidth();
      // The title gets the width left after the margin and the marker. For example, 1080 px
      // display width minus 96 px margin minus a 120 px icon gives a maximum of 864 px.
      titleView.setMaxWidth(
          Device.DisplayWidth() - titleView.getResources().getDimensionPixelSize(DimenRes.title_horizontal_margin)
              - typeIconWidth);
    } else if (category == 40) {
      Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_list_category_40);
      typeIcon.setImageDrawable(drawable);
      typeIcon.measure(0, 0);
      int typeIconWidth = typeIcon.getMeasuredWidth();
      titleView.setMaxWidth(
          Device.DisplayWidth() - titleView.getResources().getDimensionPixelSize(DimenRes.title_horizontal_margin)
              - typeIconWidth);
    } else if (category == 50) {
      Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_list_category_50);
      typeIcon.setImageDrawable(drawable);
      typeIcon.measure(0, 0);
      int typeIconWidth = typeIcon.getMeasuredWidth();
      titleView.setMaxWidth(
          Device.DisplayWidth() - titleView.getResources().getDimensionPixelSize(DimenRes.title_horizontal_margin)
              - typeIconWidth);
    } else if (category == 20) {
      typeIcon.setVisibility(View.GONE);
      typeTag.setVisibility(View.VISIBLE);
      typeTag.setTextColor(PluginRely.getHighlightColor());
      typeTag.setText("主题书单");
      // The tag gets a frame drawn in the highlight color, matching its text color.
      typeTag.setBackground(
          ViewUtil.frameDrawable3(1, 0, PluginRely.getHighlightColor()));
      typeTag.measure(0, 0);
      int typeIconWidth = typeTag.getMeasuredWidth();
      titleView.setMaxWidth(
          Device.DisplayWidth() - titleView.getResources().getDimensionPixelSize(DimenRes.title_horizontal_margin)
              - typeIconWidth);
    } else {
      typeIcon.setVisibility(View.GONE);
      typeTag.setVisibility(View.VISIBLE);
      typeTag.setTextColor(PluginRely.getHighlightColor());
      typeTag.setText("栏目");
      typeTag.setBackground(
          ViewUtil.frameDrawable3(1, 0, PluginRely.getHighlightColor()));
      typeTag.measure(0, 0);
      int typeIconWidth = typeTag.getMeasuredWidth();
      titleView.setMaxWidth(
          Device.DisplayWidth() - titleView.getResources().getDimensionPixelSize(DimenRes.title_horizontal_margin)
              - typeIconWidth);
    }

    worksTab.setText("作品");

    // Uses "banner" and falls back to "imgUrl". If both are empty, no image is loaded and the
    // cover keeps whatever it already shows.
    if (!PluginRely.isIReader()) {
      String cover = jsonObject.getString("banner");
      if (TextUtils.isEmpty(cover)) {
        cover = jsonObject.getString("imgUrl");
      }
      if (!TextUtils.isEmpty(cover)) {
        GlideLoader.setCover(coverImage, cover, PlaceholderRes.default_cover);
      }

    }
  }

  /**
   * Moves the page to its collapsed state: the title is shown fully opaque in the title bar, and
   * the head area and tab label are hidden.
   */
  public void showCollapsedTitle(String title) {
    getTitleBar().setTitleCenter(title);
    getTitleBar().getTitleView().setAlpha(1.0f);
    getHeadRoot().setVisibility(View.GONE);
    worksTab.setVisibility(View.GONE);
    this.getAppBarLayout().setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.page_background));
  }

  @Override
  public int getHeadSlideType() {
    return 1;
  }

  @Override
  public int getMinHeight() {
    // For example, a 72 px status bar plus a 132 px title bar lets the header collapse no lower
    // than 204 px.
    return Util.getStatusBarHeight() + getResources().getDimensionPixelSize(DimenRes.title_bar_height);
  }

  @Override
  public View getTabOther() {
    // Creates a new TextView on each call and keeps it in worksTab, which bindData and
    // onViewCreated use later.
    worksTab = new TextView(getContext());
    worksTab.setTextSize(17);
    worksTab.setTextColor(ContextCompat.getColor(getContext(), ColorRes.tab_title_text));
    worksTab.setTypeface(Typeface.DEFAULT_BOLD);
    int start = getResources().getDimensionPixelSize(DimenRes.page_margin);
    int top = getResources().getDimensionPixelSize(DimenRes.tab_padding_top);
    worksTab.setPadding(start, top, 0, 0);
    worksTab.setBackgroundColor(getResources().getColor(ColorRes.page_background));
    return worksTab;
  }

  @Override
  public View getViewPagerOther() {
    pagerFragment = new ListPagerFragment();
    // The child fragment is never added through a fragment transaction. The calls below walk it
    // through attach, create, view creation and activity creation in that order.
    pagerFragment.preAttach(getCustomFragmentManager(), getContext(), this);
    pagerFragment.onAttach(getContext());
    // Needs this fragment to have arguments, or this line throws. The same Bundle, now holding
    // isShowBar false, is handed to the child.
    this.getArguments().putBoolean("isShowBar", false);
    pagerFragment.setArguments(this.getArguments());
    pagerFragment.onCreate(null);
    View view = pagerFragment.onCreateView(LayoutInflater.from(getContext()),null,null);
    // Writes the inflated view into the child's mView field, because no fragment transaction sets
    // it here.
    Util.setField(pagerFragment, "mView", view);
    pagerFragment.onViewCreated(view, null);
    pagerFragment.onActivityCreated(null);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    setOnOffsetChangedListener((verticalOffset, maxScroll) -> {
      // Alpha grows with scroll distance. For example, with a 600 px toolbar layout and a
      // maxScroll of 200, an offset of -200 gives 200 / 400 = 0.5.
      float rate = (float) Math
          .abs(verticalOffset) / (float) (getToolbarLayout().getHeight() - maxScroll);

      getTitleBar().getTitleView().setAlpha(rate);
    });
    super.onViewCreated(view, savedInstanceState);

    this.getAppBarLayout().setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.header_background));
    // The head root's top padding is read as the status-bar height, then cleared. Further down it
    // is added to the title's top margin, so the header content can fill the status-bar area while
    // the title stays below it.
    int statusBarHeight = getHeadRoot().getPaddingTop();
    getHeadRoot().setPadding(0, 0, 0, 0);

    LayoutInflater.from(getContext()).inflate(LayoutRes.head_slide_list_header, getHeadRoot(), true);

    coverImage = view.findViewById(IdRes.cover_image);
    bannerImage = view.findViewById(IdRes.banner_image);
    titleView = view.findViewById(IdRes.list_title);
    typeIcon = view.findViewById(IdRes.type_icon);
    typeTag = view.findViewById(IdRes.type_tag);
    introView = view.findViewById(IdRes.intro_view);

    // Phones use a 1.7 aspect ratio. On real pads, screen types 3 and 5 use 4.3 and other types
    // use 2.2.
    if (!PluginRely.isIReader()) {
      float ratio = 1.7f;
      if (PluginRely.isRealPad()) {
        int type = Device.deviceScreenType();
        if (type == 3 || type == 5) {
          ratio = 4.3f;
        } else {
          ratio = 2.2f;
        }
      }
      coverImage.setAspectRatio(ratio);
      bannerImage.setAspectRatio(ratio);

      // The gradient runs top to bottom from white to transparent and back to white over the
      // banner.
      Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 0,
          new int[]{0xFFFFFFFF, 0, 0xFFFFFFFF}, null);
      bannerImage.setBackground(drawable);
    }

    ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).topMargin += statusBarHeight;

    // The title-bar title starts invisible, and the offset listener fades it in as the header
    // collapses.
    getTitleBar().getTitleView().setAlpha(0);
    getCollapsingBottomView().setVisibility(View.VISIBLE);
    // Only the top two corners are rounded, with a radius equal to the page margin.
    int radius = getResources().getDimensionPixelSize(DimenRes.page_margin);
    Drawable collapsingBottomDrawable = ViewUtil
        .radiusThemeDrawable(radius, radius, 0, 0, getResources().getColor(ColorRes.page_background));
    getCollapsingBottomView().setBackground(collapsingBottomDrawable);

    // Relies on getTabOther having already created worksTab and given it layout params, or
    // getLayoutParams would return null here.
    ViewGroup.LayoutParams params = worksTab.getLayoutParams();
    params.height = getResources().getDimensionPixelSize(DimenRes.tab_height);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Recomputes the same aspect ratios as onViewCreated, so the images follow the new screen type
    // after a configuration change.
    if (!PluginRely.isIReader()) {
      float ratio = 1.7f;
      if (PluginRely.isRealPad()) {
        int type = Device.deviceScreenType();
        if (type == 3 || type == 5) {
          ratio = 4.3f;
        } else {
          ratio = 2.2f;
        }
      }
      coverImage.setAspectRatio(ratio);
      bannerImage.setAspectRatio(ratio);
    }

  }

  @Override
  public void onDestroy() {
    // The child fragment gets its destroy, resume and start calls only through these forwards,
    // because it is not registered with a fragment manager.
    super.onDestroy();
    if (pagerFragment != null) {
      pagerFragment.onDestroy();
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    if (pagerFragment != null) {
      pagerFragment.onResume();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (pagerFragment != null) {
      pagerFragment.onStart();
    }
  }
}
