/*
 * Binds the thumbnail title bar, which has no variables. The public constructor maps the root into
 * a six-slot array, and the private constructor hands every slot, including the root at slot 0, to
 * the superclass. The root is therefore exposed as rootLayout rather than kept in a private field.
 * A single dirty bit, set by invalidateAll and cleared by executeBindings, is the only binding
 * state.
 */
package com.huawei.hinote.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;

public class ThumbnailTitlebarLayoutBindingImpl extends ThumbnailTitlebarLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    // view id -> index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The root is not listed because it takes slot 0; the five ids fill slots 1 to 5, which
        // the casts below read back.
        sViewsWithIds.put(R.id.thumbnail_title_bar_cancel_root, 1);
        sViewsWithIds.put(R.id.thumbnail_title_bar_cancel, 2);
        sViewsWithIds.put(R.id.thumbnail_title_bar_title, 3);
        sViewsWithIds.put(R.id.thumbnail_title_bar_select_all_root, 4);
        sViewsWithIds.put(R.id.thumbnail_title_bar_select_all, 5);
    }

    public ThumbnailTitlebarLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 6 is the root plus the five ids.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ThumbnailTitlebarLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Containers come from slots 1 (cancel) and 4 (select all), their buttons from slots 2 and
        // 5, and the title from slot 3.
        super(bindingComponent, root, 0, (android.widget.RelativeLayout) bindings[0], (android.widget.ImageView) bindings[2], (android.widget.RelativeLayout) bindings[1], (android.widget.ImageView) bindings[5], (android.widget.RelativeLayout) bindings[4], (android.widget.TextView) bindings[3]);
        // The root tag is cleared through rootLayout because no separate root field exists;
        // setRootTag then records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit stands for the whole layout.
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
            // No expressions exist, so the rebind only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // non-zero while a rebind is pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
