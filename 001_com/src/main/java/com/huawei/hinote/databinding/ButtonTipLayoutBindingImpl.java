/*
 * Binds the button tip layout: mapBindings fills a three-slot array from the id table, and the
 * private constructor passes slots 1 and 2 up as the menu container and tip views while keeping
 * slot 0 as the shadow root. With no variables or observed fields, rebinding only sets and clears
 * a dirty flag.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ButtonTipLayoutBindingImpl extends ButtonTipLayoutBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.huawei.hinote.R.id.image_operate_menu_layout, 1);
        sViewsWithIds.put(com.huawei.hinote.R.id.tip, 2);
    }

    @NonNull
    private final com.huawei.hinote.common.ui.ShadowLayout rootLayout;

    public ButtonTipLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
        @NonNull View root) {
        // 3 slots: the root at 0 and the two mapped ids at 1 and 2.
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ButtonTipLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
        View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (com.huawei.hinote.common.ui.ShadowLayout) bindings[0];
        // Drops the tag the root carried while it was mapped, then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing, since this class has no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
