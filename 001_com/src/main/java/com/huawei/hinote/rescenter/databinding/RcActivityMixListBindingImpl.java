/*
 * Binds the mixed-list screen layout by mapping four view slots and passing the pager, root and
 * tab widget to RcActivityMixListBinding. It also adopts the included navigation layout as a child
 * binding. invalidateAll sets a one-bit dirty flag and schedules a rebind, executeBindings clears
 * it and rebinds the child, and hasPendingBindings reports pending work at either level. With no
 * variables or observable fields, each pass only refreshes the included layout.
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
import com.huawei.hinote.rescenter.ui.common.SafeViewPager;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public class RcActivityMixListBindingImpl extends RcActivityMixListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 while constructing, 1 after invalidateAll, 0 after executeBindings.
     */
    private long mDirtyFlags;
    /**
     * Included navigation binding from slot 1. Lifecycle, invalidation, pending checks and rebinds
     * are forwarded to it.
     */
    @Nullable
    private final RcLayoutNavigationBinding mboundView0;

    static {
        // Four slots: 0 root, 1 include, 2 tab widget, 3 pager.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_mix_list_tab_layout, 2);
        sViewsWithIds.put(R.id.rc_activity_mix_list_content, 3);
    }

    public RcActivityMixListBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RcActivityMixListBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // bindings[3] is the pager and bindings[2] the tab widget, matching the id table; the
        // superclass expects pager, root, tab in that order.
        super(bindingComponent, root, 0,
            (SafeViewPager) bindings[3],
            (LinearLayout) bindings[0],
            (HwSubTabWidget) bindings[2]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RcLayoutNavigationBinding) bindings[1];
        // Links the child so its rebind requests go through this binding.
        setContainedBinding(this.mboundView0);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The child is marked dirty before the rebind is scheduled so the same pass refreshes it.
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
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables: any id is accepted and ignored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The navigation binding shares this binding's lifecycle owner.
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first so an invalidation during the child's pass is kept for the next one.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.mboundView0);
    }
}
