/*
 * Binds the text size popup, which has no variables. The public constructor maps the root into a
 * five-slot array through the id table, and the private constructor casts each slot to the view
 * type the superclass expects, keeping the root ShadowLayout in slot 0. invalidateAll sets a
 * single dirty bit and requests a rebind, and executeBindings clears it.
 */
package com.huawei.hinote.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;

public class TextSizePopupWindowBindingImpl extends TextSizePopupWindowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    // view id -> index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot 1 (iv_text_size) is cast to TextView and becomes textSizeView; slot numbers here
        // must match the casts in the private constructor.
        sViewsWithIds.put(R.id.iv_text_size, 1);
        sViewsWithIds.put(R.id.minus_font, 2);
        sViewsWithIds.put(R.id.font_size_seekbar, 3);
        sViewsWithIds.put(R.id.add_font, 4);
    }

    @NonNull

    private final com.huawei.hinote.common.ui.ShadowLayout mboundView0;

    public TextSizePopupWindowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 5 is the root at slot 0 plus the four ids.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TextSizePopupWindowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Superclass order is add (slot 4), seek bar (3), text view (1), then minus (2).
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[4], (com.huawei.uikit.hwseekbar.widget.HwSeekBar) bindings[3], (android.widget.TextView) bindings[1], (android.widget.ImageView) bindings[2]);
        this.mboundView0 = (com.huawei.hinote.common.ui.ShadowLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the only dirty bit marks the whole binding stale until executeBindings runs.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to update, clearing the flag is all a rebind does, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // non-zero while a rebind is pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
