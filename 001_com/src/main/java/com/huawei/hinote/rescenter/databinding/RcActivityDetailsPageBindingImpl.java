/*
 * Binds the details-page layout. The constructor resolves twelve view slots from the inflated tree
 * and hands the root plus ten of them to RcActivityDetailsPageBinding. It also adopts the included
 * navigation layout as a child binding. One dirty flag drives the rebind cycle: invalidateAll sets
 * it and schedules a rebind, executeBindings clears it and then rebinds the child, and
 * hasPendingBindings reports pending work at either level. No variables or observable fields are
 * bound here, so each pass only does the included layout's work.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.download.weight.DetailDownloadButton;
import com.huawei.hinote.rescenter.ui.main.recyclerview.CommonDetailView;

public class RcActivityDetailsPageBindingImpl extends RcActivityDetailsPageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits: -1 (all bits set) while constructing, 1 after invalidateAll, 0 once
     * executeBindings has run.
     */
    private long mDirtyFlags;
    /**
     * Binding of the included navigation layout found in slot 1. Invalidation, pending checks,
     * lifecycle changes and rebinds are all forwarded to it.
     */
    @Nullable
    private final RcLayoutNavigationBinding mboundView2;

    static {
        // Twelve slots in total: 0 is the root LinearLayout, 1 is the include, and 2 through 11
        // are the views in the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The root in slot 0 contains one include of rc_layout_navigation, and that include's
        // binding is placed in slot 1.
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the private constructor reads. For example, R.id.detail_button
        // lands in slot 11 and becomes the DetailDownloadButton argument.
        sViewsWithIds.put(R.id.layout_scrollView, 2);
        sViewsWithIds.put(R.id.details_recycler, 3);
        sViewsWithIds.put(R.id.linear_text, 4);
        sViewsWithIds.put(R.id.main_title, 5);
        sViewsWithIds.put(R.id.sub_title, 6);
        sViewsWithIds.put(R.id.text_type, 7);
        sViewsWithIds.put(R.id.down_size, 8);
        sViewsWithIds.put(R.id.text_title, 9);
        sViewsWithIds.put(R.id.detail_view, 10);
        sViewsWithIds.put(R.id.detail_button, 11);
    }

    public RcActivityDetailsPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                            @NonNull View root) {
        // mapBindings walks root once and fills an array of 12 entries using the include and id
        // tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private RcActivityDetailsPageBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: slot 11 first, then 10,
        // 3, 8, 2 and so on. A mismatch would throw a ClassCastException or wire a field to the
        // wrong view.
        super(bindingComponent, root, 0,
                (DetailDownloadButton) bindings[11],
                (TextView) bindings[10],
                (CommonDetailView) bindings[3],
                (TextView) bindings[8],
                (NestedScrollView) bindings[2],
                (LinearLayout) bindings[4],
                (TextView) bindings[5],
                (LinearLayout) bindings[0],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[7]);
        // Start with every bit dirty so nothing counts as bound yet.
        this.mDirtyFlags = -1L;
        this.mboundView2 = (RcLayoutNavigationBinding) bindings[1];
        // Links the child to this binding so a rebind request from the child is routed through
        // this one.
        setContainedBinding(this.mboundView2);
        // Clears the plain tag that mapBindings used to recognise the root view; setRootTag then
        // records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        // The flag is read and written under this lock because invalidation can come from any
        // thread while executeBindings runs on the UI thread.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The child is invalidated before requestRebind so that the scheduled pass also rebinds
        // it.
        this.mboundView2.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks its own flag first; if that is clean, the answer falls through to the
            // included binding.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables: every id is reported as accepted and nothing is stored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner so its observers follow the same lifecycle.
        this.mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never requests a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the child is rebound, so an invalidation that arrives during the
            // child's pass leaves the flag set for the next pass.
            this.mDirtyFlags = 0;
        }
        // executeBindingsOn runs the included binding's pending work as part of this pass.
        executeBindingsOn(this.mboundView2);
    }
}
