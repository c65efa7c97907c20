/*
 * Concrete binding for the empty item layout, whose only mapped view is the root LinearLayout.
 * setVariable routes the single recognised id to setTagString, which stores the string in the base
 * field. The dirty mask is handled only under this object's lock, and executeBindings just clears
 * it.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.BR;

public class RcItemEmptyLayoutBindingImpl extends RcItemEmptyLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The root view, taken from slot 0 of a one-slot mapping.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts at -1, becomes 2 on invalidateAll, and returns to 0 after executeBindings.
     */
    private long mDirtyFlags;

    public RcItemEmptyLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until the next execute.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled;
        // Only BR.maxBindingId is handled. Its value is cast to String, so a null passes through,
        // while a non-String object throws ClassCastException. Every other id returns false.
        if (BR.maxBindingId == variableId) {
            setTagString((String) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override // com.huawei.hinote.rescenter.databinding.RcItemEmptyLayoutBinding
    public void setTagString(@Nullable String tagString) {
        // Only stores the value; it changes neither the dirty mask nor any view.
        this.tagString = tagString;
    }

    private RcItemEmptyLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0);
        // All bits set so the binding counts as pending before the first bind.
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag left on the root by view mapping.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
