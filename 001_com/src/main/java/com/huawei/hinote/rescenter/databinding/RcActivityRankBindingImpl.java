/*
 * Binds the rank screen layout by mapping four slots and passing the content grid, root and top
 * view to RcActivityRankBinding. It also adopts the included navigation layout as a child binding.
 * invalidateAll marks one dirty bit and schedules a rebind, executeBindings clears it and rebinds
 * the child, and hasPendingBindings reports pending work at either level. No variables or
 * observable fields are bound.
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
import com.huawei.hinote.rescenter.ui.rank.widget.RankTopView;

public class RcActivityRankBindingImpl extends RcActivityRankBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 at construction, 1 after invalidateAll, 0 after a pass.
     */
    private long mDirtyFlags;
    /**
     * Included navigation binding from slot 1.
     */
    @Nullable
    private final RcLayoutNavigationBinding mboundView0;

    static {
        // Four slots: 0 root, 1 include, 2 top view, 3 content list.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_rank_top, 2);
        sViewsWithIds.put(R.id.rc_activity_rank_content, 3);
    }

    public RcActivityRankBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RcActivityRankBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot 3 (rc_activity_rank_content) is the GridList and slot 2 (rc_activity_rank_top) the
        // RankTopView. The casts follow the superclass order: list, root, top.
        super(bindingComponent, root, 0,
                (GridList) bindings[3],
                (LinearLayout) bindings[0],
                (RankTopView) bindings[2]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RcLayoutNavigationBinding) bindings[1];
        // The child's rebind requests are routed through this binding.
        setContainedBinding(this.mboundView0);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Invalidated before requestRebind so the scheduled pass reaches the child.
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
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The navigation binding shares this binding's lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the child runs so a concurrent invalidation is not lost.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.mboundView0);
    }
}
