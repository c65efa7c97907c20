/*
 * Binds the resource-manager screen layout, which has no included layouts: seven view slots are
 * mapped and passed to RcActivityResoureManagerBinding. invalidateAll sets the dirty flag and
 * schedules a rebind, and executeBindings clears it. executeBindings has nothing else to do
 * because no variables or observable fields are bound.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.R;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public class RcActivityResoureManagerBindingImpl extends RcActivityResoureManagerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 at construction, 1 after invalidateAll, 0 after a pass; hasPendingBindings reads only
     * this flag.
     */
    private long mDirtyFlags;

    static {
        // This layout has no include tags, so mapBindings gets no include table.
        sIncludes = null;
        // Seven slots: 0 root, then 1 back image, 2 title, 3 edit, 4 delete, 5 tab widget, 6
        // pager.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_layout_navigation_back, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.edit_image, 3);
        sViewsWithIds.put(R.id.delete_image, 4);
        sViewsWithIds.put(R.id.hw_tab_layout, 5);
        sViewsWithIds.put(R.id.view_pager_layout, 6);
    }

    public RcActivityResoureManagerBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RcActivityResoureManagerBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts follow superclass order: slot 4 (R.id.delete_image) goes to deleteImage and
        // slot 3 (R.id.edit_image) to editImage.
        super(bindingComponent, root, 0,
                (ImageView) bindings[4],
                (ImageView) bindings[3],
                (HwSubTabWidget) bindings[5],
                (LinearLayout) bindings[0],
                (AppCompatImageView) bindings[1],
                (TextView) bindings[2],
                (ViewPager) bindings[6]);
        this.mDirtyFlags = -1L;
        // Clears the plain tag mapBindings read on the root; setRootTag then stores this binding
        // on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables: any id is accepted and nothing is stored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass; no expressions are evaluated.
            this.mDirtyFlags = 0;
        }
    }
}
