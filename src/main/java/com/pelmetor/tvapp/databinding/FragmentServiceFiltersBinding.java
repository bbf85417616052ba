package com.pelmetor.tvapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.pelmetor.tvapp.R;

/**
 * Holds the root RelativeLayout and the four views with ids in fragment_service_filters.
 */
public abstract class FragmentServiceFiltersBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlPage;

  @NonNull
  public final VerticalGridView rvAmazon;

  @NonNull
  public final VerticalGridView rvRentBuy;

  @NonNull
  public final VerticalGridView rvServices;

  @NonNull
  public final SwitchCompat sAll;

  /**
   * Parameters follow name order, not slot order. The Impl passes each one by bindings index, with
   * rlPage taking slot 0, the root.
   */
  protected FragmentServiceFiltersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rlPage, VerticalGridView rvAmazon,
      VerticalGridView rvRentBuy, VerticalGridView rvServices, SwitchCompat sAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlPage = rlPage;
    this.rvAmazon = rvAmazon;
    this.rvRentBuy = rvRentBuy;
    this.rvServices = rvServices;
    this.sAll = sAll;
  }

  @NonNull
  public static FragmentServiceFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServiceFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentServiceFiltersBinding>inflateInternal(inflater, R.layout.fragment_service_filters, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentServiceFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServiceFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentServiceFiltersBinding>inflateInternal(inflater, R.layout.fragment_service_filters, null, false, component);
  }

  public static FragmentServiceFiltersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServiceFiltersBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws through the mapper unless the tag of view is "layout/fragment_service_filters_0".
    return (FragmentServiceFiltersBinding)bind(component, view, R.layout.fragment_service_filters);
  }
}
