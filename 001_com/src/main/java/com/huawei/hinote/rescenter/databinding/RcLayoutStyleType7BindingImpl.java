/*
 * Concrete binding for the banner item layout. Its single mapped view, the BannerView, is both the
 * root and the exposed bannerView field. setVariable forwards one recognised id to setTagString,
 * which only stores the string. Each dirty-mask read and write happens under this object's lock.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.BR;
import com.huawei.hinote.rescenter.ui.common.widget.banner.BannerView;

public class RcLayoutStyleType7BindingImpl extends RcLayoutStyleType7Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags;

    public RcLayoutStyleType7BindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Maps one slot, the BannerView at index 0, with no includes or id table.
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
            // Sets a nonzero mask so hasPendingBindings reports true until the next execute, then
            // requests a rebind.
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
        // Handles only BR.maxBindingId. A null value is stored as is, a non-String throws
        // ClassCastException from the cast, and other ids return false.
        if (BR.maxBindingId == variableId) {
            setTagString((String) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override // com.huawei.hinote.rescenter.databinding.RcLayoutStyleType7Binding
    public void setTagString(@Nullable String tagString) {
        this.tagString = tagString;
    }

    private RcLayoutStyleType7BindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 0 is the root view, cast to BannerView and stored as bannerView.
        super(dataBindingComponent, view, 0, (BannerView) bindings[0]);
        this.mDirtyFlags = -1L;
        // Clears the mapping tag on the root banner before the root tag is set.
        this.bannerView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
