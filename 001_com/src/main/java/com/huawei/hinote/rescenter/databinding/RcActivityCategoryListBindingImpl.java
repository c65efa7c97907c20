/*
 * Builds the category list binding from a 4-slot array. Slot 0 is the root, slot 1 is the included
 * navigation layout's own binding, and slots 2 and 3 are the tab list and the pages looked up by
 * id. With no variables or observable fields, the class only tracks a dirty flag and passes
 * invalidation, lifecycle owner and pending-binding checks on to the navigation binding.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.R;

public class RcActivityCategoryListBindingImpl extends RcActivityCategoryListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 4 covers the root, the one include, and the two views mapped by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include sits in the root (index 0) and fills slot 1 with a binding object instead of
        // a view.
        sIncludes.setIncludes(0, 
            new String[] {"rc_layout_navigation"},
            new int[] {1},
            new int[] {R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_activity_category_list_tab_list, 2);
        sViewsWithIds.put(R.id.rc_activity_category_list_pages, 3);
    }
    @Nullable
    private final com.huawei.hinote.rescenter.databinding.RcLayoutNavigationBinding mboundView1;

    public RcActivityCategoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must equal the IncludedLayouts size above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RcActivityCategoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor (pages, rootLayout, tabList), so the
        // slots go in the order 3, 0, 2.
        super(bindingComponent, root, 0
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Slot 1 holds a binding, so it is kept and registered as a contained binding.
        this.mboundView1 = (com.huawei.hinote.rescenter.databinding.RcLayoutNavigationBinding) bindings[1];
        setContainedBinding(this.mboundView1);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so that the first pass runs for this binding and for the navigation
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Keeps the navigation binding in step, so it also reruns on the next pass.
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass is pending if either this binding's flag or the included navigation binding has
        // work to do.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Lets the navigation binding observe the same lifecycle owner as this binding.
        mboundView1.setLifecycleOwner(lifecycleOwner);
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
        // executeBindingsOn runs the included binding's pending work as part of this pass.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
