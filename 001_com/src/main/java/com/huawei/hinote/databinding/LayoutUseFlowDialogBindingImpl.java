/*
 * Concrete binding for layout_use_flow_dialog. use_flow_tips and no_prompt_check_box map to slots
 * 1 and 2, and mapBindings fills a 3-element array with the LinearLayout root in slot 0. The
 * private constructor casts these slots to TextView and CheckBox for the base class. Afterwards
 * only one dirty bit is kept: invalidateAll sets it and executeBindings clears it.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * Binds layout_use_flow_dialog: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class LayoutUseFlowDialogBindingImpl extends LayoutUseFlowDialogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.use_flow_tips, 1);
    sViewsWithIds.put(R.id.no_prompt_check_box, 2);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public LayoutUseFlowDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 3 is the root slot plus the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LayoutUseFlowDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.CheckBox) bindings[2]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The write is held under the lock so that setting the flag here and clearing it in
      // executeBindings cannot interleave when they run on different threads.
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
    // Returns false for every id, because the layout declares no variables.
    return false;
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
}
