/*
 * Gives typed access to the twenty views of the fragment_verification_v2 layout, which include
 * buttons, text views, an image view and several containers. Each inflate overload without a
 * component argument fills in DataBindingUtil's default component and hands off to an overload
 * that takes one. Those overloads call inflateInternal with the fixed layout id. The bind
 * overloads do the same for an existing view. The subclass sets every public final field once, in
 * its constructor, from the array that the base class builds.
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
 * Abstract base whose view fields are set only through the protected constructor, so every view
 * must be supplied when the subclass is built. Callers obtain instances through the static inflate
 * and bind methods.
 */
public abstract class FragmentVerificationV2Binding extends ViewDataBinding {
  @NonNull
  public final Button bCancel;

  @NonNull
  public final Button bOk;

  @NonNull
  public final ImageView ivLoadingBackground;

  @NonNull
  public final ImageView ivQRCode;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llReconnect;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final RelativeLayout rlErrorText;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlQRCode;

  @NonNull
  public final RelativeLayout rlVerification;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvQRMessage;

  @NonNull
  public final TextView tvRecMessage1;

  @NonNull
  public final TextView tvRecMessage2;

  @NonNull
  public final TextView tvRecMessage3;

  @NonNull
  public final TextView tvRecTitle1;

  @NonNull
  public final TextView tvRecTitle2;

  @NonNull
  public final TextView tvRecTitle3;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the alphabetical order of the fields, from bCancel to tvTitle. The subclass
   * passes slots from its bindings array in exactly this order.
   */
  protected FragmentVerificationV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bCancel, Button bOk, ImageView ivLoadingBackground,
      ImageView ivQRCode, LinearLayout llError, LinearLayout llReconnect, ProgressBar pbProgress,
      RelativeLayout rlErrorText, RelativeLayout rlLoading, RelativeLayout rlQRCode,
      RelativeLayout rlVerification, TextView tvMessage, TextView tvQRMessage,
      TextView tvRecMessage1, TextView tvRecMessage2, TextView tvRecMessage3, TextView tvRecTitle1,
      TextView tvRecTitle2, TextView tvRecTitle3, TextView tvTitle) {
    // _localFieldCount is how many observable fields the base class tracks. The subclass passes 0
    // because nothing in the layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.bCancel = bCancel;
    this.bOk = bOk;
    this.ivLoadingBackground = ivLoadingBackground;
    this.ivQRCode = ivQRCode;
    this.llError = llError;
    this.llReconnect = llReconnect;
    this.pbProgress = pbProgress;
    this.rlErrorText = rlErrorText;
    this.rlLoading = rlLoading;
    this.rlQRCode = rlQRCode;
    this.rlVerification = rlVerification;
    this.tvMessage = tvMessage;
    this.tvQRMessage = tvQRMessage;
    this.tvRecMessage1 = tvRecMessage1;
    this.tvRecMessage2 = tvRecMessage2;
    this.tvRecMessage3 = tvRecMessage3;
    this.tvRecTitle1 = tvRecTitle1;
    this.tvRecTitle2 = tvRecTitle2;
    this.tvRecTitle3 = tvRecTitle3;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates fragment_verification_v2 under root. The view is added to root only when attachToRoot
   * is true.
   */
  @NonNull
  public static FragmentVerificationV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so this matches the four-argument form with that
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentVerificationV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and types the result as this binding.
    return ViewDataBinding.<FragmentVerificationV2Binding>inflateInternal(inflater, R.layout.fragment_verification_v2, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, for callers that place the view themselves.
   */
  @NonNull
  public static FragmentVerificationV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentVerificationV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the view detached, so no parent applies its root
    // layout params.
    return ViewDataBinding.<FragmentVerificationV2Binding>inflateInternal(inflater, R.layout.fragment_verification_v2, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static FragmentVerificationV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentVerificationV2Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts what the base class's bind returns for this layout id. A view from another layout does
    // not give this type.
    return (FragmentVerificationV2Binding)bind(component, view, R.layout.fragment_verification_v2);
  }
}
