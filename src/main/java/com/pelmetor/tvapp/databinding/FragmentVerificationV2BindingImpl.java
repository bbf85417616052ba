/*
 * Builds the concrete binding for fragment_verification_v2 by mapping the inflated tree into a
 * 20-slot array and casting the slots into the parent's fields. The static table gives each view
 * id its slot. Slot 0 is the root, which becomes rlLoading. A single dirty flag, read and written
 * under this object's lock, links invalidateAll, hasPendingBindings and executeBindings. Since
 * there are no bound variables, a rebind only clears that flag.
 */
package com.pelmetor.tvapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelmetor.tvapp.R;

public class FragmentVerificationV2BindingImpl extends FragmentVerificationV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 19 run without gaps, and the root takes slot 0 with no entry here.
        sViewsWithIds.put(R.id.ivLoadingBackground, 1);
        sViewsWithIds.put(R.id.rlVerification, 2);
        sViewsWithIds.put(R.id.pbProgress, 3);
        sViewsWithIds.put(R.id.llError, 4);
        sViewsWithIds.put(R.id.rlErrorText, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.tvMessage, 7);
        sViewsWithIds.put(R.id.llReconnect, 8);
        sViewsWithIds.put(R.id.tvRecTitle1, 9);
        sViewsWithIds.put(R.id.tvRecMessage1, 10);
        sViewsWithIds.put(R.id.tvRecTitle2, 11);
        sViewsWithIds.put(R.id.tvRecMessage2, 12);
        sViewsWithIds.put(R.id.tvRecTitle3, 13);
        sViewsWithIds.put(R.id.tvRecMessage3, 14);
        sViewsWithIds.put(R.id.bCancel, 15);
        sViewsWithIds.put(R.id.bOk, 16);
        sViewsWithIds.put(R.id.rlQRCode, 17);
        sViewsWithIds.put(R.id.ivQRCode, 18);
        sViewsWithIds.put(R.id.tvQRMessage, 19);
    }

    public FragmentVerificationV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the root plus the nineteen ids in the table. The count must grow with any
        // id added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentVerificationV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, bCancel
        // comes first from slot 15, and rlLoading, ninth, is slot 0, the root.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root's plain tag. setRootTag then associates this binding with root.
        this.rlLoading.setTag(null);
        setRootTag(root);
        // Narrows the initial all-bits value of mDirtyFlags to the single bit and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because nothing else in the layout can be marked dirty on its
                // own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any bit is set, so this is true from construction until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound expressions; only the dirty state is cleared.
        synchronized(this) {
            // Once this is cleared, hasPendingBindings stays false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
}
