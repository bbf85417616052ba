/*
 * Gives typed access to the views of the fragment_show_v3 layout and creates or attaches that
 * layout through static factories. Each inflate overload without a component argument fills in
 * DataBindingUtil's default component and hands off to the matching overload that takes one. Those
 * overloads call inflateInternal with the fixed layout id. The bind overloads do the same for a
 * view that is already inflated. The subclass fills the public final view fields once, in its
 * constructor, from the bindings array that the base class builds.
 */
package com.pelmetor.tvapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.pelmetor.tvapp.R;

/**
 * Abstract base whose fields are set only through the protected constructor, so a subclass must
 * supply every view when it is built. Callers reach an instance through the static inflate and
 * bind methods, not through new.
 */
public abstract class FragmentShowV3Binding extends ViewDataBinding {
  @NonNull
  public final CheckBox bEpisodes;

  @NonNull
  public final CheckBox bMoreLikeThis;

  @NonNull
  public final ComposeView detailButtonBar;

  @NonNull
  public final FrameLayout flEpisodesSelected;

  @NonNull
  public final FrameLayout flMoreSelected;

  @NonNull
  public final ImageView ivDarkFade;

  @NonNull
  public final ImageView ivLoadingBackground;

  @NonNull
  public final ImageView ivSubtitles;

  @NonNull
  public final ImageView ivWorkCover;

  @NonNull
  public final ComposeView likeButtonBar;

  @NonNull
  public final LinearLayout llAvailableFrom;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llWorkError;

  @NonNull
  public final LinearLayout rlEpisodes;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final VerticalGridView rvEpisodes;

  @NonNull
  public final VerticalGridView rvMoreLike;

  @NonNull
  public final VerticalGridView rvSeasons;

  @NonNull
  public final Space sBottom;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMovieTitle;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTmdbPercent;

  @NonNull
  public final TextView tvWorkError;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final View vSubtitleSeparator;

  @NonNull
  public final View vTransparentOverlay;

  /**
   * Takes the views as already-resolved objects and stores each in its same-named field. The field
   * order here is alphabetical by name, so the subclass must pass its array slots in this order
   * and not in slot order.
   */
  protected FragmentShowV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox bEpisodes, CheckBox bMoreLikeThis, ComposeView detailButtonBar,
      FrameLayout flEpisodesSelected, FrameLayout flMoreSelected, ImageView ivDarkFade,
      ImageView ivLoadingBackground, ImageView ivSubtitles, ImageView ivWorkCover,
      ComposeView likeButtonBar, LinearLayout llAvailableFrom, LinearLayout llBottom,
      LinearLayout llTop, LinearLayout llWorkError, LinearLayout rlEpisodes,
      RelativeLayout rlLoading, VerticalGridView rvEpisodes, VerticalGridView rvMoreLike,
      VerticalGridView rvSeasons, Space sBottom, NestedScrollView scrollView,
      TextView tvDescription, TextView tvMovieTitle, TextView tvRating, TextView tvTime,
      TextView tvTmdbPercent, TextView tvWorkError, TextView tvYear, View vSubtitleSeparator,
      View vTransparentOverlay) {
    // _localFieldCount tells the base class how many observable fields to track. The subclass
    // passes 0 because this layout has no expressions to observe.
    super(_bindingComponent, _root, _localFieldCount);
    this.bEpisodes = bEpisodes;
    this.bMoreLikeThis = bMoreLikeThis;
    this.detailButtonBar = detailButtonBar;
    this.flEpisodesSelected = flEpisodesSelected;
    this.flMoreSelected = flMoreSelected;
    this.ivDarkFade = ivDarkFade;
    this.ivLoadingBackground = ivLoadingBackground;
    this.ivSubtitles = ivSubtitles;
    this.ivWorkCover = ivWorkCover;
    this.likeButtonBar = likeButtonBar;
    this.llAvailableFrom = llAvailableFrom;
    this.llBottom = llBottom;
    this.llTop = llTop;
    this.llWorkError = llWorkError;
    this.rlEpisodes = rlEpisodes;
    this.rlLoading = rlLoading;
    this.rvEpisodes = rvEpisodes;
    this.rvMoreLike = rvMoreLike;
    this.rvSeasons = rvSeasons;
    this.sBottom = sBottom;
    this.scrollView = scrollView;
    this.tvDescription = tvDescription;
    this.tvMovieTitle = tvMovieTitle;
    this.tvRating = tvRating;
    this.tvTime = tvTime;
    this.tvTmdbPercent = tvTmdbPercent;
    this.tvWorkError = tvWorkError;
    this.tvYear = tvYear;
    this.vSubtitleSeparator = vSubtitleSeparator;
    this.vTransparentOverlay = vTransparentOverlay;
  }

  /**
   * Inflates fragment_show_v3 under the given parent. When attachToRoot is true, LayoutInflater
   * adds the new view to root. When root is null, no parent supplies layout params.
   */
  @NonNull
  public static FragmentShowV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers that use no custom component get the
    // same result as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentShowV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns the binding typed to this class. Every
    // inflate overload ends up here or at the two-argument variant below.
    return ViewDataBinding.<FragmentShowV3Binding>inflateInternal(inflater, R.layout.fragment_show_v3, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, which suits callers that add the view to a
   * hierarchy themselves.
   */
  @NonNull
  public static FragmentShowV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentShowV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attachToRoot false, so the view comes back detached and its root
    // layout params from XML are not applied by a parent.
    return ViewDataBinding.<FragmentShowV3Binding>inflateInternal(inflater, R.layout.fragment_show_v3, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new one, again using the
   * default component.
   */
  public static FragmentShowV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentShowV3Binding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id through the base class's bind and casts it. A view
    // that does not hold fragment_show_v3 does not yield an instance of this type.
    return (FragmentShowV3Binding)bind(component, view, R.layout.fragment_show_v3);
  }
}
