/*
 * Abstract binding for row_service_filter that exposes its single button and static factories. The
 * inflate overloads call ViewDataBinding.inflateInternal with R.layout.row_service_filter and the
 * bind overloads wrap an existing view; overloads without a component use
 * DataBindingUtil.getDefaultComponent(). RowServiceFilterBindingImpl finds the button and calls
 * the protected constructor.
 */
package com.pelmetor.tvapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

/**
 * Holds the one view with an id in row_service_filter: the catalog toggle button bService.
 */
public abstract class RowServiceFilterBinding extends ViewDataBinding {
  @NonNull
  public final Button bService;

  protected RowServiceFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bService) {
    // RowServiceFilterBindingImpl passes 0 here, as the layout has no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.bService = bService;
  }

  @NonNull
  public static RowServiceFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowServiceFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether root becomes the row's parent now or only lends its layout
    // params.
    return ViewDataBinding.<RowServiceFilterBinding>inflateInternal(inflater, R.layout.row_service_filter, root, attachToRoot, component);
  }

  @NonNull
  public static RowServiceFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowServiceFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null parent and attachToRoot false.
    return ViewDataBinding.<RowServiceFilterBinding>inflateInternal(inflater, R.layout.row_service_filter, null, false, component);
  }

  public static RowServiceFilterBinding bind(@NonNull View view) {
    // Reuses a view already inflated from this layout, such as one made by the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowServiceFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws through the mapper unless the tag of view is "layout/row_service_filter_0".
    return (RowServiceFilterBinding)bind(component, view, R.layout.row_service_filter);
  }
}
