package com.pelmetor.tvapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

/**
 * Holds only view references. There are no bound expressions, so a rebind does nothing but clear
 * the dirty flags.
 */
public class FragmentMovieV3BindingImpl extends FragmentMovieV3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are slots in the bindings array. Slot 0 is the root, so ids take 1 to 28 and
        // mapBindings gets a size of 29.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivWorkCover, 1);
        sViewsWithIds.put(R.id.ivDarkFade, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.llTop, 4);
        sViewsWithIds.put(R.id.llAvailableFrom, 5);
        sViewsWithIds.put(R.id.tvMovieTitle, 6);
        sViewsWithIds.put(R.id.tvTmdbPercent, 7);
        sViewsWithIds.put(R.id.tvYear, 8);
        sViewsWithIds.put(R.id.tvRating, 9);
        sViewsWithIds.put(R.id.tvTime, 10);
        sViewsWithIds.put(R.id.vSubtitleSeparator, 11);
        sViewsWithIds.put(R.id.ivSubtitles, 12);
        sViewsWithIds.put(R.id.tvDescription, 13);
        sViewsWithIds.put(R.id.likeButtonBar, 14);
        sViewsWithIds.put(R.id.llWorkError, 15);
        sViewsWithIds.put(R.id.tvWorkError, 16);
        sViewsWithIds.put(R.id.tvFreeAds, 17);
        sViewsWithIds.put(R.id.tvFiltersOn, 18);
        sViewsWithIds.put(R.id.tvWatchWith, 19);
        sViewsWithIds.put(R.id.detailButtonBar, 20);
        sViewsWithIds.put(R.id.sBottom, 21);
        sViewsWithIds.put(R.id.llBottom, 22);
        sViewsWithIds.put(R.id.bMoreLikeThis, 23);
        sViewsWithIds.put(R.id.flBottomSelected, 24);
        sViewsWithIds.put(R.id.rvMoreLike, 25);
        sViewsWithIds.put(R.id.rlLoading, 26);
        sViewsWithIds.put(R.id.ivLoadingBackground, 27);
        sViewsWithIds.put(R.id.vTransparentOverlay, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentMovieV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the root plus the 28 views with ids, and it must grow with every new sViewsWithIds
        // entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentMovieV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must match sViewsWithIds. For example, bMoreLikeThis reads bindings[23] because
        // R.id.bMoreLikeThis maps to 23.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[23]
            , (androidx.compose.ui.platform.ComposeView) bindings[20]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (androidx.compose.ui.platform.ComposeView) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[26]
            , (androidx.leanback.widget.VerticalGridView) bindings[25]
            , (android.widget.Space) bindings[21]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[28]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The layout tag is needed only to pick this class. It is cleared once views are mapped,
        // and setRootTag then links the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag. Setting it makes hasPendingBindings true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, after which hasPendingBindings reports
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
