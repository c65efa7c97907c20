/*
 * Binds the attachment pop-up menu layout to a typed object. The static id table tells mapBindings
 * which slot of a seven-element array each view fills. The private constructor passes slots 1 to 6
 * to the superclass and keeps slot 0 as the shadow root. The layout carries no variables or
 * observed fields, so the rebinding cycle only moves a dirty flag: invalidateAll sets it,
 * hasPendingBindings tests it and executeBindings clears it.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AttachmentPopupMenuLayoutBindingImpl extends AttachmentPopupMenuLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is left for the root view, so ids count up from 1; for example the cut view ends
        // up in bindings[3].
        sViewsWithIds.put(com.huawei.hinote.R.id.attachment_menu_layout, 1);
        sViewsWithIds.put(com.huawei.hinote.R.id.open, 2);
        sViewsWithIds.put(com.huawei.hinote.R.id.cut, 3);
        sViewsWithIds.put(com.huawei.hinote.R.id.copy, 4);
        sViewsWithIds.put(com.huawei.hinote.R.id.delete, 5);
        sViewsWithIds.put(com.huawei.hinote.R.id.btn_more, 6);
    }
    @NonNull
    private final com.huawei.hinote.common.ui.ShadowLayout rootLayout;

    public AttachmentPopupMenuLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array length, one more than the largest index, 6, in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttachmentPopupMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed out of index order, for example bindings[6] from btn_more goes second;
        // a view of another type in the layout makes its cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            );
        this.rootLayout = (com.huawei.hinote.common.ui.ShadowLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending; executeBindings resets it to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
