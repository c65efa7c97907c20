/*
 * Concrete binding for the navigation bar. It is built from an array of root views rather than a
 * single view, and its first entry becomes the binding root. Six slots are mapped: the root
 * LinearLayout at 0, then the back button, title, search, settings and complain views at 1 to 5
 * through the id table filled in the static block. No variables or observable fields are bound, so
 * executeBindings only clears the dirty mask under this object's lock.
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

import com.huawei.hinote.rescenter.R;

public class RcLayoutNavigationBindingImpl extends RcLayoutNavigationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each resource id to its slot in the bindings array. It is filled once in the static
     * initializer.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    public RcLayoutNavigationBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View[] views) {
        // The mapping runs across every root view and fills six slots.
        this(dataBindingComponent, views, mapBindings(dataBindingComponent, views, 6, sIncludes, sViewsWithIds));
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
            // A nonzero mask keeps hasPendingBindings true until executeBindings runs.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id as handled and keeps nothing.
        return true;
    }

    static {
        // Slots 1 to 5 hold the back button, title, search, settings and complain views. Slot 0 is
        // the root, which needs no id entry.
        sViewsWithIds.put(R.id.rc_layout_navigation_back, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.iv_search, 3);
        sViewsWithIds.put(R.id.iv_main_setting, 4);
        sViewsWithIds.put(R.id.iv_complain, 5);
    }

    private RcLayoutNavigationBindingImpl(DataBindingComponent dataBindingComponent, View[] views, Object[] bindings) {
        // The first root view becomes the binding root. Slots 5, 4 and 3 are cast to ImageView,
        // slot 1 to AppCompatImageView and slot 2 to TextView, in the order the base constructor
        // expects.
        super(dataBindingComponent, views[0], 0, (ImageView) bindings[5], (ImageView) bindings[4], (ImageView) bindings[3], (AppCompatImageView) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[0]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        // Tags every root view in the array, not only the first.
        setRootTag(views);
        invalidateAll();
    }
}
