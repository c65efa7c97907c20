/*
 * Builds the privacy detail screen's binding from a 7-slot array. Slot 0 is the root LinearLayout,
 * and slots 1 to 6 are the views listed in the id table, which mapBindings fills from the inflated
 * tree. There is no include and no variable, so the dirty flag is the only state, and
 * executeBindings just clears it.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.R;

public class ActivityRcPrivacyDetailBindingImpl extends ActivityRcPrivacyDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This is null because this layout includes no other layout, unlike the about and category
        // list screens.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.rc_layout_navigation_back, 2);
        sViewsWithIds.put(R.id.last_update_date, 3);
        sViewsWithIds.put(R.id.protocol_desc, 4);
        sViewsWithIds.put(R.id.recycle_statement, 5);
        sViewsWithIds.put(R.id.recycle_agreements, 6);
    }

    public ActivityRcPrivacyDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 is the root plus the six id slots mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityRcPrivacyDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        // The root's tag is cleared here and is then replaced with this binding by setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so that a first bind pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks pending work, because no variables or fields need bits of
                // their own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the dirty flag counts here, since this binding contains no nested bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the value is ignored and true is returned for any
        // id.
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
            // There is nothing to bind, so clearing the flag is what makes hasPendingBindings
            // return false again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
