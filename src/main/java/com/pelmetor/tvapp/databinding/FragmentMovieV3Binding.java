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
 * Holds the 28 views that have ids in fragment_movie_v3. Each field is final and set once by the
 * constructor.
 */
public abstract class FragmentMovieV3Binding extends ViewDataBinding {
  @NonNull
  public final CheckBox bMoreLikeThis;

  @NonNull
  public final ComposeView detailButtonBar;

  @NonNull
  public final FrameLayout flBottomSelected;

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
  public final RelativeLayout rlLoading;

  @NonNull
  public final VerticalGridView rvMoreLike;

  @NonNull
  public final Space sBottom;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFiltersOn;

  @NonNull
  public final TextView tvFreeAds;

  @NonNull
  public final TextView tvMovieTitle;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTmdbPercent;

  @NonNull
  public final TextView tvWatchWith;

  @NonNull
  public final TextView tvWorkError;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final View vSubtitleSeparator;

  @NonNull
  public final View vTransparentOverlay;

  /**
   * The Impl passes bindings[] entries to these parameters by position. Swapping two views of the
   * same type still compiles but binds the wrong view.
   */
  protected FragmentMovieV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox bMoreLikeThis, ComposeView detailButtonBar, FrameLayout flBottomSelected,
      ImageView ivDarkFade, ImageView ivLoadingBackground, ImageView ivSubtitles,
      ImageView ivWorkCover, ComposeView likeButtonBar, LinearLayout llAvailableFrom,
      LinearLayout llBottom, LinearLayout llTop, LinearLayout llWorkError, RelativeLayout rlLoading,
      VerticalGridView rvMoreLike, Space sBottom, NestedScrollView scrollView,
      TextView tvDescription, TextView tvFiltersOn, TextView tvFreeAds, TextView tvMovieTitle,
      TextView tvRating, TextView tvTime, TextView tvTmdbPercent, TextView tvWatchWith,
      TextView tvWorkError, TextView tvYear, View vSubtitleSeparator, View vTransparentOverlay) {
    // The Impl passes 0 for _localFieldCount, so no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.bMoreLikeThis = bMoreLikeThis;
    this.detailButtonBar = detailButtonBar;
    this.flBottomSelected = flBottomSelected;
    this.ivDarkFade = ivDarkFade;
    this.ivLoadingBackground = ivLoadingBackground;
    this.ivSubtitles = ivSubtitles;
    this.ivWorkCover = ivWorkCover;
    this.likeButtonBar = likeButtonBar;
    this.llAvailableFrom = llAvailableFrom;
    this.llBottom = llBottom;
    this.llTop = llTop;
    this.llWorkError = llWorkError;
    this.rlLoading = rlLoading;
    this.rvMoreLike = rvMoreLike;
    this.sBottom = sBottom;
    this.scrollView = scrollView;
    this.tvDescription = tvDescription;
    this.tvFiltersOn = tvFiltersOn;
    this.tvFreeAds = tvFreeAds;
    this.tvMovieTitle = tvMovieTitle;
    this.tvRating = tvRating;
    this.tvTime = tvTime;
    this.tvTmdbPercent = tvTmdbPercent;
    this.tvWatchWith = tvWatchWith;
    this.tvWorkError = tvWorkError;
    this.tvYear = tvYear;
    this.vSubtitleSeparator = vSubtitleSeparator;
    this.vTransparentOverlay = vTransparentOverlay;
  }

  /**
   * Uses the default component, the same as calling the four-argument form with
   * DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static FragmentMovieV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMovieV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root.
    return ViewDataBinding.<FragmentMovieV3Binding>inflateInternal(inflater, R.layout.fragment_movie_v3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMovieV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMovieV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view is inflated detached and gets no layout
    // params from a parent.
    return ViewDataBinding.<FragmentMovieV3Binding>inflateInternal(inflater, R.layout.fragment_movie_v3, null, false, component);
  }

  /**
   * view must be the root of fragment_movie_v3 and carry its layout tag. A wrong tag makes the
   * mapper throw IllegalArgumentException, and a missing tag throws RuntimeException.
   */
  public static FragmentMovieV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMovieV3Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds FragmentMovieV3BindingImpl for this layout id.
    return (FragmentMovieV3Binding)bind(component, view, R.layout.fragment_movie_v3);
  }
}
