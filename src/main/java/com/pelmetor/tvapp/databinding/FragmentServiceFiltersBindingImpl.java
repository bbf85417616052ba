package com.pelmetor.tvapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

/**
 * Holds only view references, with no variables or expressions to evaluate.
 */
public class FragmentServiceFiltersBindingImpl extends FragmentServiceFiltersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root rlPage, so ids start at 1 and the array size is 5.
        sViewsWithIds.put(R.id.sAll, 1);
        sViewsWithIds.put(R.id.rvServices, 2);
        sViewsWithIds.put(R.id.rvRentBuy, 3);
        sViewsWithIds.put(R.id.rvAmazon, 4);
    }

    public FragmentServiceFiltersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentServiceFiltersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.leanback.widget.VerticalGridView) bindings[4]
            , (androidx.leanback.widget.VerticalGridView) bindings[3]
            , (androidx.leanback.widget.VerticalGridView) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            );
        // rlPage is bindings[0], the root itself, so clearing its tag removes the layout tag used
        // for matching.
        this.rlPage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit in use, and setting it queues a rebind.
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
            // Clearing the flags is all a rebind does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
