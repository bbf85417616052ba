/*
 * Abstract data binding for the row_episode layout: it keeps final references to the row's views
 * and offers static factories that produce them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.row_episode, and every bind overload ends in
 * ViewDataBinding.bind with the same id. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete RowEpisodeBindingImpl locates the views and
 * hands them to the protected constructor, so callers only ever see this type.
 */
package com.pelmetor.tvapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

/**
 * Typed access to every view with an id in R.layout.row_episode, one row of the show landing's
 * episode list. Each field is assigned once, in the constructor.
 */
public abstract class RowEpisodeBinding extends ViewDataBinding {
  @NonNull
  public final Button bFilters;

  @NonNull
  public final Button bWatchWithButton;

  @NonNull
  public final Button bWatchWithExpandedButton;

  @NonNull
  public final ImageView ivEpisodePlay;

  @NonNull
  public final ImageView ivFef;

  @NonNull
  public final ImageView ivSelectedGradient;

  @NonNull
  public final ImageView ivWorkCover;

  /**
   * Root of the layout: the Impl passes bindings[0], the slot reserved for the root, so this is
   * the same view as getRoot().
   */
  @NonNull
  public final LinearLayout llEpisodeRow;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llNoOffers;

  @NonNull
  public final LinearLayout llVerifying;

  @NonNull
  public final ProgressBar pbWatchOffer;

  @NonNull
  public final RelativeLayout rlWorkCover;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNoOffers;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTitle;

  /**
   * Views are matched to parameters by position, not by name; the Impl passes them in exactly this
   * order.
   */
  protected RowEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bFilters, Button bWatchWithButton, Button bWatchWithExpandedButton,
      ImageView ivEpisodePlay, ImageView ivFef, ImageView ivSelectedGradient,
      ImageView ivWorkCover, LinearLayout llEpisodeRow, LinearLayout llError,
      LinearLayout llNoOffers, LinearLayout llVerifying, ProgressBar pbWatchOffer,
      RelativeLayout rlWorkCover, TextView tvDescription, TextView tvNoOffers, TextView tvRating,
      TextView tvTime, TextView tvTimeLeft, TextView tvTitle) {
    // The third argument is the count of observable fields the binding watches;
    // RowEpisodeBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bFilters = bFilters;
    this.bWatchWithButton = bWatchWithButton;
    this.bWatchWithExpandedButton = bWatchWithExpandedButton;
    this.ivEpisodePlay = ivEpisodePlay;
    this.ivFef = ivFef;
    this.ivSelectedGradient = ivSelectedGradient;
    this.ivWorkCover = ivWorkCover;
    this.llEpisodeRow = llEpisodeRow;
    this.llError = llError;
    this.llNoOffers = llNoOffers;
    this.llVerifying = llVerifying;
    this.pbWatchOffer = pbWatchOffer;
    this.rlWorkCover = rlWorkCover;
    this.tvDescription = tvDescription;
    this.tvNoOffers = tvNoOffers;
    this.tvRating = tvRating;
    this.tvTime = tvTime;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates one row; with attachToRoot false the caller adds the row to root itself, while root
   * may still supply its layout params.
   */
  @NonNull
  public static RowEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static RowEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only tells inflateInternal what to return; the layout id decides which
    // binding class is built.
    return ViewDataBinding.<RowEpisodeBinding>inflateInternal(inflater, R.layout.row_episode, root, attachToRoot, component);
  }

  @NonNull
  public static RowEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static RowEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflated root gets no layout params until something adds it to a
    // parent.
    return ViewDataBinding.<RowEpisodeBinding>inflateInternal(inflater, R.layout.row_episode, null, false, component);
  }

  /**
   * Wraps a view already inflated from row_episode instead of inflating a new one.
   */
  public static RowEpisodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static RowEpisodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a row_episode layout, since the binding is
    // chosen by that layout id.
    return (RowEpisodeBinding)bind(component, view, R.layout.row_episode);
  }
}
