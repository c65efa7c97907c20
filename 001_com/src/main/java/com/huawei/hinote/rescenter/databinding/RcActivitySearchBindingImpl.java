/*
 * Binds the search screen layout: two view slots are mapped, and the fragment container and root
 * go to RcActivitySearchBinding. A one-bit dirty flag is set by invalidateAll and cleared by
 * executeBindings. No variables, observable fields or included layouts are bound, so a pass does
 * no other work.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.huawei.hinote.rescenter.R;

public class RcActivitySearchBindingImpl extends RcActivitySearchBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 at construction, 1 after invalidateAll, 0 after a pass.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Two slots: 0 root, 1 the container with R.id.rc_activity_search.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_search, 1);
    }

    public RcActivitySearchBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private RcActivitySearchBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // bindings[1] is the container and bindings[0] the root, in the superclass order.
        super(bindingComponent, root, 0,
                (FragmentContainerView) bindings[1],
                (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Marks pending work; requestRebind then schedules the pass that clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables: any id is accepted and ignored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
