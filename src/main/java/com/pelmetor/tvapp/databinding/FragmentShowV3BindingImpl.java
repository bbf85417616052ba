/*
 * Builds the concrete binding for fragment_show_v3 by walking the inflated view tree once and
 * placing each view with a known id into a numbered slot. The static table in sViewsWithIds gives
 * each id its slot. The public constructor passes that table to mapBindings. The private
 * constructor casts the slots into the typed fields of the parent class. Slot 0 is the root
 * RelativeLayout. A single dirty flag, guarded by this object's lock, drives invalidateAll,
 * hasPendingBindings and executeBindings. The layout binds no variables, so a rebind only clears
 * that flag.
 */
package com.pelmetor.tvapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

public class FragmentShowV3BindingImpl extends FragmentShowV3Binding  {

    /**
     * Null because the layout includes no other layouts whose bindings must be nested.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its index in the bindings array. Slot 0 is left out because it is the
     * root and is found without an id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 30 with no gaps, which is why the array below has 31 entries.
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
        sViewsWithIds.put(R.id.detailButtonBar, 17);
        sViewsWithIds.put(R.id.sBottom, 18);
        sViewsWithIds.put(R.id.llBottom, 19);
        sViewsWithIds.put(R.id.bEpisodes, 20);
        sViewsWithIds.put(R.id.bMoreLikeThis, 21);
        sViewsWithIds.put(R.id.flEpisodesSelected, 22);
        sViewsWithIds.put(R.id.flMoreSelected, 23);
        sViewsWithIds.put(R.id.rlEpisodes, 24);
        sViewsWithIds.put(R.id.rvSeasons, 25);
        sViewsWithIds.put(R.id.rvEpisodes, 26);
        sViewsWithIds.put(R.id.rvMoreLike, 27);
        sViewsWithIds.put(R.id.rlLoading, 28);
        sViewsWithIds.put(R.id.ivLoadingBackground, 29);
        sViewsWithIds.put(R.id.vTransparentOverlay, 30);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentShowV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 31 slots: slot 0 for the root plus the 30 ids in the table. Adding
        // a view id to the table needs this count raised to match, or the new slot index falls
        // outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentShowV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order and not slot order. For
        // example, the first argument is bEpisodes from slot 20 and the sixth is ivDarkFade from
        // slot 2. Each cast must match the widget type declared in the layout.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.CheckBox) bindings[21]
            , (androidx.compose.ui.platform.ComposeView) bindings[17]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (androidx.compose.ui.platform.ComposeView) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[28]
            , (androidx.leanback.widget.VerticalGridView) bindings[26]
            , (androidx.leanback.widget.VerticalGridView) bindings[27]
            , (androidx.leanback.widget.VerticalGridView) bindings[25]
            , (android.widget.Space) bindings[18]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[30]
            );
        // The root RelativeLayout sits in slot 0 and is kept here because the parent class has no
        // field for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag. setRootTag then records this binding against root, so later
        // lookups of the view find this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags by this point.
        // invalidateAll narrows the flags to the single bit and requests the first rebind.
        invalidateAll();
    }

    /**
     * Marks the layout as needing a rebind. One bit is enough because there are no variables whose
     * changes would need separate bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the synchronized block, so the lock is not held while the base class
        // schedules executeBindings.
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set. This covers both the constructor's
     * initial state and a later invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and returns true for any variableId. Callers therefore cannot use the return
     * value to tell whether the layout declares that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always returns false, so a change to an observed field never marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs when the base class performs a pending rebind.
     */
    @Override
    protected void executeBindings() {
        // The layout has no bound expressions; only the dirty state is cleared.
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
}
