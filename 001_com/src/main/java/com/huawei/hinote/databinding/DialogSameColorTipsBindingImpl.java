/*
 * Binds the same-color tips dialog layout: mapBindings uses the two-entry id table to fill a
 * three-slot array. The private constructor passes the check box and text view up and keeps slot
 * 0, a LinearLayout, as the root. Lacking variables and observed fields, its rebinding cycle only
 * sets, reads and clears a dirty flag.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class DialogSameColorTipsBindingImpl extends DialogSameColorTipsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // text_content takes slot 1 and no_tips slot 2, yet the constructor passes bindings[2]
        // first, matching the superclass's check-box-then-text parameter order.
        sViewsWithIds.put(com.huawei.hinote.R.id.text_content, 1);
        sViewsWithIds.put(com.huawei.hinote.R.id.no_tips, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;

    public DialogSameColorTipsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DialogSameColorTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
        View root, Object[] bindings) {
        super(bindingComponent, root, 0, (HwCheckBox) bindings[2],
            (HwTextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag the root carried while being mapped, before setRootTag records this
        // binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Non-zero means a rebind is pending; executeBindings resets it to 0.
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
        // Accepts any id and keeps nothing, as there is no variable field to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
