/*
 * Builds the concrete binding for fragment_verification_v1 by mapping the inflated tree into a
 * 3-slot array and casting the slots into the parent's fields. Slot 0 is the root, which is used
 * directly as rlLoading. A single dirty flag, guarded by this object's lock, tracks whether a
 * rebind is pending. The layout binds no variables, so executeBindings only clears that flag.
 */
package com.pelmetor.tvapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

public class FragmentVerificationV1BindingImpl extends FragmentVerificationV1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 are the two views found by id. The root takes slot 0 without an entry
        // here.
        sViewsWithIds.put(R.id.ivLoadingBackground, 1);
        sViewsWithIds.put(R.id.pbProgress, 2);
    }

    public FragmentVerificationV1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentVerificationV1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // rlLoading is given slot 0, the root itself. Unlike a layout with a separate root field,
        // the root is exposed through a public field here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the root's plain tag. setRootTag then records this binding against root.
        this.rlLoading.setTag(null);
        setRootTag(root);
        // Replaces the all-bits initial value of mDirtyFlags with the single bit and schedules the
        // first rebind.
        invalidateAll();
    }

    /**
     * Sets the one dirty bit under the lock, then requests a rebind outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag value counts as pending, including the initial all-bits value.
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
        // The layout has no bound expressions; only the dirty state is cleared.
        synchronized(this) {
            // Clearing the flag makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
}
