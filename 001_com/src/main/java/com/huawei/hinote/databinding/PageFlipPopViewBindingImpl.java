/*
 * Fills the fields of the page flip popup binding from page_flip_pop_view and tracks a single
 * dirty flag. mapBindings walks the tree into a ten-slot array. The private constructor casts slot
 * 0 to the root LinearLayout and slots 1 to 9 to the widgets named in sViewsWithIds. invalidateAll
 * schedules a pass that only clears the flag, because the layout has no variables.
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
 * Binds page_flip_pop_view: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class PageFlipPopViewBindingImpl extends PageFlipPopViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot numbers must match the constructor's casts: 1 is the back ImageView, 2, 4, 6 and 8 are
    // LinearLayout rows, and 3, 5, 7 and 9 are RadioButtons. Swapping two numbers here would cast
    // a widget to the wrong type and fail.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_back, 1);
    sViewsWithIds.put(R.id.layout_direction_horizontal, 2);
    sViewsWithIds.put(R.id.radio_horizontal, 3);
    sViewsWithIds.put(R.id.layout_direction_vertical, 4);
    sViewsWithIds.put(R.id.radio_vertical, 5);
    sViewsWithIds.put(R.id.layout_mode_single_page, 6);
    sViewsWithIds.put(R.id.radio_single_page, 7);
    sViewsWithIds.put(R.id.layout_mode_continuous, 8);
    sViewsWithIds.put(R.id.radio_continuous, 9);
  }

  /**
   * Starts at -1 so the binding reports pending work before its first pass.
   */
  private long mDirtyFlags = -1L;

  public PageFlipPopViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the root slot plus the nine mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private PageFlipPopViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[0], (android.widget.ImageView) bindings[1], (android.widget.LinearLayout) bindings[2], (android.widget.RadioButton) bindings[3], (android.widget.LinearLayout) bindings[4], (android.widget.RadioButton) bindings[5], (android.widget.LinearLayout) bindings[6], (android.widget.RadioButton) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.RadioButton) bindings[9]);
    // contentLayout is the root. Clearing its tag and then calling setRootTag leaves this binding
    // stored on the root view.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    // Returns false for all ids, since the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag to 0 ends the pending state; there is nothing else to bind.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
