package com.pelmetor.tvapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.databinding.FragmentMovieV3BindingImpl;
import com.pelmetor.tvapp.databinding.FragmentServiceFiltersBindingImpl;
import com.pelmetor.tvapp.databinding.FragmentShowV3BindingImpl;
import com.pelmetor.tvapp.databinding.FragmentVerificationV1BindingImpl;
import com.pelmetor.tvapp.databinding.FragmentVerificationV2BindingImpl;
import com.pelmetor.tvapp.databinding.RowEpisodeBindingImpl;
import com.pelmetor.tvapp.databinding.RowServiceFilterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the seven layouts listed here between resource ids, tags and binding classes. Any other
 * layout gets null or 0, so lookups for it go through the base adapters mapper from
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not one of ours".
   */
  private static final int LAYOUT_FRAGMENTMOVIEV3 = 1;

  private static final int LAYOUT_FRAGMENTSERVICEFILTERS = 2;

  private static final int LAYOUT_FRAGMENTSHOWV3 = 3;

  private static final int LAYOUT_FRAGMENTVERIFICATIONV1 = 4;

  private static final int LAYOUT_FRAGMENTVERIFICATIONV2 = 5;

  private static final int LAYOUT_ROWEPISODE = 6;

  private static final int LAYOUT_ROWSERVICEFILTER = 7;

  /**
   * Capacity 7 matches the entries below. A new layout needs a constant, a put here, a switch case
   * and a tag entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_movie_v3, LAYOUT_FRAGMENTMOVIEV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_service_filters, LAYOUT_FRAGMENTSERVICEFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_v3, LAYOUT_FRAGMENTSHOWV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verification_v1, LAYOUT_FRAGMENTVERIFICATIONV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verification_v2, LAYOUT_FRAGMENTVERIFICATIONV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_episode, LAYOUT_ROWEPISODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_service_filter, LAYOUT_ROWSERVICEFILTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means layoutId is unknown here, and the method falls through to null.
    if(localizedLayoutId > 0) {
      // The tag decides which binding class to build, so an untagged view for a known layout
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMOVIEV3: {
          // The tag must equal "layout/<name>_0" exactly. A known layout with any other tag throws
          // IllegalArgumentException rather than returning null.
          if ("layout/fragment_movie_v3_0".equals(tag)) {
            return new FragmentMovieV3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_movie_v3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVICEFILTERS: {
          if ("layout/fragment_service_filters_0".equals(tag)) {
            return new FragmentServiceFiltersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOWV3: {
          if ("layout/fragment_show_v3_0".equals(tag)) {
            return new FragmentShowV3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_v3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFICATIONV1: {
          if ("layout/fragment_verification_v1_0".equals(tag)) {
            return new FragmentVerificationV1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verification_v1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFICATIONV2: {
          if ("layout/fragment_verification_v2_0".equals(tag)) {
            return new FragmentVerificationV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verification_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWEPISODE: {
          if ("layout/row_episode_0".equals(tag)) {
            return new RowEpisodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_episode is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSERVICEFILTER: {
          if ("layout/row_service_filter_0".equals(tag)) {
            return new RowServiceFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_service_filter is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // None of the seven layouts is built from several root views, so every path ends in null. An
    // untagged views[0] for a known layout still throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys must be the same strings getDataBinder compares against, or getLayoutId and getDataBinder
   * disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_movie_v3_0", com.pelmetor.tvapp.R.layout.fragment_movie_v3);
      sKeys.put("layout/fragment_service_filters_0", com.pelmetor.tvapp.R.layout.fragment_service_filters);
      sKeys.put("layout/fragment_show_v3_0", com.pelmetor.tvapp.R.layout.fragment_show_v3);
      sKeys.put("layout/fragment_verification_v1_0", com.pelmetor.tvapp.R.layout.fragment_verification_v1);
      sKeys.put("layout/fragment_verification_v2_0", com.pelmetor.tvapp.R.layout.fragment_verification_v2);
      sKeys.put("layout/row_episode_0", com.pelmetor.tvapp.R.layout.row_episode);
      sKeys.put("layout/row_service_filter_0", com.pelmetor.tvapp.R.layout.row_service_filter);
    }
  }
}
