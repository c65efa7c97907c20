/*
 * Binds the quick-entry screen layout: three slots are mapped, the grid list and root go to
 * RcActivityQuickEntryBinding, and the included navigation layout becomes a child binding. The
 * dirty flag goes from -1 at construction to 1 on invalidateAll and to 0 in executeBindings, which
 * then rebinds the child. hasPendingBindings checks this flag and then the child's. No variables
 * or observable fields are bound.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;

public class RcActivityQuickEntryBindingImpl extends RcActivityQuickEntryBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    /**
     * Navigation binding from slot 1, driven alongside this one.
     */
    @Nullable
    private final RcLayoutNavigationBinding mboundView0;

    static {
        // Three slots: 0 root, 1 include, 2 the grid list.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_quick_entry_list, 2);
    }

    public RcActivityQuickEntryBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RcActivityQuickEntryBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // bindings[2] holds R.id.rc_activity_quick_entry_list, per the id table; the superclass
        // takes it before the root.
        super(bindingComponent, root, 0,
            (GridList) bindings[2],
            (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RcLayoutNavigationBinding) bindings[1];
        // Makes the child route its rebind requests through this binding.
        setContainedBinding(this.mboundView0);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        // The lock guards the flag against invalidation from other threads.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables: any id is reported as accepted and nothing is stored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes never trigger a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.mboundView0);
    }
}
