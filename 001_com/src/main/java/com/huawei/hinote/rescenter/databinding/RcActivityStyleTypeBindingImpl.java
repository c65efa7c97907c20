/*
 * Binds the style-type screen layout: three slots are mapped, the column-style list and root go to
 * RcActivityStyleTypeBinding, and the included navigation layout becomes a child binding.
 * invalidateAll sets one dirty bit on both levels and schedules a rebind. executeBindings clears
 * the bit and rebinds the child, and hasPendingBindings reports pending work at either level. No
 * variables or observable fields are bound.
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
import com.huawei.hinote.rescenter.ui.common.style.ColumnStyleRecyclerView;

public class RcActivityStyleTypeBindingImpl extends RcActivityStyleTypeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 at construction, 1 after invalidateAll, 0 after a pass.
     */
    private long mDirtyFlags;
    /**
     * Navigation binding from slot 1; it follows this binding's invalidation, lifecycle and
     * rebind.
     */
    @Nullable
    private final RcLayoutNavigationBinding mboundView0;

    static {
        // Three slots: 0 root, 1 include, 2 the list (R.id.rc_activity_style_type_list).
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_style_type_list, 2);
    }

    public RcActivityStyleTypeBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RcActivityStyleTypeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0,
                (ColumnStyleRecyclerView) bindings[2],
                (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RcLayoutNavigationBinding) bindings[1];
        // The child's rebind requests are routed through this binding.
        setContainedBinding(this.mboundView0);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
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
        // Pending work in the navigation layout counts as pending here.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so changes never request a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the child runs so an invalidation during its pass is kept.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.mboundView0);
    }
}
