/*
 * Binds a refresh header layout, a linear container with a progress bar and two text views, to
 * typed fields, and declares no data variables. The public constructor lets mapBindings walk the
 * inflated tree into a four-slot array, with slot 0 for the root and slots 1 to 3 for the ids in
 * viewsWithIds. The private constructor then casts each slot into the parent's fields. A dirty
 * flag guarded by the instance monitor marks a pending rebind: invalidateAll sets it and
 * executeBindings clears it.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

public class HinoteRefreshHeaderLayoutBindingImpl extends HinoteRefreshHeaderLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the bindings array, so the count of 4 passed to
        // mapBindings must stay one more than the highest slot.
        viewsWithIds.put(R.id.loading_progress_bar, 1);
        viewsWithIds.put(R.id.tv_sync_content, 2);
        viewsWithIds.put(R.id.tv_sync_clickable, 3);
    }

    public HinoteRefreshHeaderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private HinoteRefreshHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (HwProgressBar) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.headerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set because there are no variables to track, and
                // hasPendingBindings treats any nonzero value as pending.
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
            mDirtyFlags = 0;
        }
    }
    // non-zero while a rebind is pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
