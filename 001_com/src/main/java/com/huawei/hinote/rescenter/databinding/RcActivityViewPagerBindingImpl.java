/*
 * Concrete binding for the view-pager activity layout. The constructor maps four inflated views
 * into an array: the root at 0, the included navigation layout at 1, the tab widget at 2 and the
 * pager at 3. It hands them to the base class and registers the navigation binding as contained.
 * Binding state is one dirty-flag word guarded by this object's lock. invalidateAll sets that word
 * and requests a rebind, and executeBindings clears it and then binds the navigation child.
 * Lifecycle-owner changes and pending-binding queries are also forwarded to that child.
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

public class RcActivityViewPagerBindingImpl extends RcActivityViewPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Binding of the included navigation layout. It is read from slot 1 of the mapped array and is
     * never reassigned.
     */
    @Nullable
    private final RcLayoutNavigationBinding navigationBinding;

    /**
     * Pending-update mask. It is -1 right after construction, 1 after invalidateAll, and 0 once
     * executeBindings has run.
     */
    private long mDirtyFlags;

    public RcActivityViewPagerBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Maps four views, matching the slot count given to IncludedLayouts, then delegates to the
        // private constructor.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // The child is bound after this binding's flags are cleared, so a pending update inside
        // the navigation layout is flushed in the same pass.
        ViewDataBinding.executeBindingsOn(this.navigationBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports work pending if either this binding or the included navigation binding still has
        // some.
        if (this.navigationBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The child is invalidated too, so the full view tree is redrawn on the next rebind.
        this.navigationBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the navigation binding on the same lifecycle as this binding.
        this.navigationBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every id as handled without storing anything.
        return true;
    }

    static {
        // The include in slot 0 puts the rc_layout_navigation binding at index 1. The two ids
        // below place the tab widget at 2 and the pager at 3, and these indices must match the
        // casts in the private constructor.
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_view_pager_tab_layout, 2);
        sViewsWithIds.put(R.id.rc_activity_view_pager_content, 3);
    }

    private RcActivityViewPagerBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (SafeViewPager) bindings[3], (LinearLayout) bindings[0], (HwSubTabWidget) bindings[2]);
        // All bits start set so hasPendingBindings reports true before the first bind. The
        // invalidateAll call below then replaces this with 1.
        this.mDirtyFlags = -1L;
        this.navigationBinding = (RcLayoutNavigationBinding) bindings[1];
        setContainedBinding(this.navigationBinding);
        // Clears the root's tag so it no longer carries the marker that view mapping used.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
