/*
 * Gives typed access to the views of the fragment_verification_v1 layout. Each inflate overload
 * without a component argument fills in DataBindingUtil's default component and hands off to an
 * overload that takes one. Those overloads call inflateInternal with the fixed layout id, and bind
 * wraps a view that was inflated elsewhere. The subclass fills the three view fields in its
 * constructor from the array that the base class builds.
 */
package com.pelmetor.tvapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

/**
 * Abstract, so instances come only from the static factories, which return the subclass built for
 * this layout id.
 */
public abstract class FragmentVerificationV1Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLoadingBackground;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final RelativeLayout rlLoading;

  /**
   * Stores the three views in their fields. Parameters are ordered alphabetically by name, and the
   * subclass passes its array slots in that order.
   */
  protected FragmentVerificationV1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLoadingBackground, ProgressBar pbProgress, RelativeLayout rlLoading) {
    // _localFieldCount is the number of observable fields the base class tracks. The subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoadingBackground = ivLoadingBackground;
    this.pbProgress = pbProgress;
    this.rlLoading = rlLoading;
  }

  /**
   * Inflates the layout under root, and adds it to root only when attachToRoot is true.
   */
  @NonNull
  public static FragmentVerificationV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers without a custom component can skip that argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentVerificationV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_verification_v1 by id and returns the binding typed to this class.
    return ViewDataBinding.<FragmentVerificationV1Binding>inflateInternal(inflater, R.layout.fragment_verification_v1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentVerificationV1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentVerificationV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attachToRoot false, so the returned view is detached and no parent
    // applies its layout params.
    return ViewDataBinding.<FragmentVerificationV1Binding>inflateInternal(inflater, R.layout.fragment_verification_v1, null, false, component);
  }

  /**
   * Binds an already-inflated view of this layout using the default component.
   */
  public static FragmentVerificationV1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentVerificationV1Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base class's bind for this layout id. A view from any other layout
    // does not produce this type.
    return (FragmentVerificationV1Binding)bind(component, view, R.layout.fragment_verification_v1);
  }
}
