/*
 * Concrete binding for the web-view activity layout. It maps four views: the root at 0, the
 * included navigation layout binding at 1, the progress bar at 2 and the web view at 3. The
 * navigation binding is registered as a contained child, and each invalidate, execute, pending
 * check and lifecycle-owner change on this binding is forwarded to it. The local dirty word is
 * read and written only under this object's lock.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.rescenter.R;
import com.huawei.secure.android.common.webview.SafeWebView;

public class RcActivityWebViewBindingImpl extends RcActivityWebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Child binding for the included navigation bar, taken from slot 1 of the mapped array.
     */
    @Nullable
    private final RcLayoutNavigationBinding navigationBinding;

    /**
     * Nonzero while a rebind is outstanding. Construction leaves it at -1, invalidateAll sets it
     * to 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags;

    public RcActivityWebViewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Flags are cleared first, then the navigation child executes its own pending bindings.
        ViewDataBinding.executeBindingsOn(this.navigationBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Falls back to asking the child, so pending work in the navigation bar keeps this binding
        // dirty.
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
        // Invalidates the child before requesting a rebind, so both trees refresh together.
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
        this.navigationBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    static {
        // The navigation include sits under the root and takes index 1. The ids below assign the
        // progress bar to 2 and the web view to 3, which the constructor casts in that order.
        sIncludes.setIncludes(0, new String[]{"rc_layout_navigation"}, new int[]{1}, new int[]{R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.rc_activity_web_view_web, 3);
    }

    private RcActivityWebViewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 2 is cast to ProgressBar, slot 0 to LinearLayout and slot 3 to SafeWebView. A
        // layout change that moves these ids would make the casts fail.
        super(dataBindingComponent, view, 0, (ProgressBar) bindings[2], (LinearLayout) bindings[0], (SafeWebView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.navigationBinding = (RcLayoutNavigationBinding) bindings[1];
        // Links the navigation binding as a child of this binding.
        setContainedBinding(this.navigationBinding);
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Schedules the first bind right after construction.
        invalidateAll();
    }
}
