/*
 * Builds the about screen's binding. The static tables map each view id to a slot in a 12-entry
 * array, which mapBindings fills from the inflated view tree; slot 1 holds the included navigation
 * layout's own binding rather than a view. The private constructor casts the slots into the base
 * class fields, registers the nested binding and marks everything dirty. No variables are bound,
 * so executeBindings only clears the flag and forwards the pass to the navigation binding.
 */
package com.huawei.hinote.rescenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.R;

public class ActivityRcAboutBindingImpl extends ActivityRcAboutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 12 covers slots 0 to 11: slot 0 is the root, slot 1 the include, and slots 2 to 11
        // the ids listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Inside the root view (index 0), rc_layout_navigation is included at slot 1, so that slot
        // receives a binding object instead of a plain view.
        sIncludes.setIncludes(0, 
            new String[] {"rc_layout_navigation"},
            new int[] {1},
            new int[] {R.layout.rc_layout_navigation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_aar_name, 2);
        sViewsWithIds.put(R.id.center_layout, 3);
        sViewsWithIds.put(R.id.rc_service_phone_layout, 4);
        sViewsWithIds.put(R.id.rc_service_phone_title, 5);
        sViewsWithIds.put(R.id.rc_service_phone, 6);
        sViewsWithIds.put(R.id.rc_line, 7);
        sViewsWithIds.put(R.id.rc_personal_information_layout, 8);
        sViewsWithIds.put(R.id.material_mart_reference, 9);
        sViewsWithIds.put(R.id.bottom_layout, 10);
        sViewsWithIds.put(R.id.rc_disable_button, 11);
    }
    @Nullable
    private final com.huawei.hinote.rescenter.databinding.RcLayoutNavigationBinding mboundView1;

    public ActivityRcAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 passed here must agree with the IncludedLayouts size and the highest slot
        // used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityRcAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (com.huawei.uikit.hwbutton.widget.HwButton) bindings[11]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // setContainedBinding ties the navigation binding to this one, so it follows this
        // binding's rebinds.
        this.mboundView1 = (com.huawei.hinote.rescenter.databinding.RcLayoutNavigationBinding) bindings[1];
        setContainedBinding(this.mboundView1);
        // The root's tag is cleared first, and setRootTag then tags the root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Raises the dirty flag so that the first bind pass runs for both this binding and the
        // navigation binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used because the layout has no variables; this replaces the
                // all-bits initial value, and any non-zero value means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        // Invalidates the included binding as well, so that the next pass and hasPendingBindings
        // cover it too.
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
        // The nested binding is checked outside the lock, and only after this binding's own flag
        // turned out to be zero.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the value is ignored and every id is answered with
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included navigation binding observes the same lifecycle owner.
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The only remaining work is running the pending bindings of the nested navigation
        // binding.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
