/*
 * Binds ink_pen_popup_window by walking the inflated tree once. mapBindings returns a twelve-slot
 * array: slot 0 holds the root LinearLayout and slots 1 to 11 hold the views listed in
 * sViewsWithIds. The constructor passes those slots to the parent's fields in order. A single
 * dirty bit tracks whether a binding pass is pending; invalidateAll sets it and schedules the
 * pass, and executeBindings clears it.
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
 * Binds ink_pen_popup_window: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class InkPenPopupWindowBindingImpl extends InkPenPopupWindowBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pen_type_layout, 1);
    sViewsWithIds.put(R.id.pen_button, 2);
    sViewsWithIds.put(R.id.ballpoint_button, 3);
    sViewsWithIds.put(R.id.pencil_button, 4);
    sViewsWithIds.put(R.id.black_button, 5);
    sViewsWithIds.put(R.id.grey_button, 6);
    sViewsWithIds.put(R.id.white_button, 7);
    sViewsWithIds.put(R.id.decrease_button, 8);
    sViewsWithIds.put(R.id.size_seek_bar, 9);
    sViewsWithIds.put(R.id.increase_button, 10);
    // Slot numbers must run 1 to 11 in the same order as the casts in the super call. For example,
    // size_seek_bar maps to 9 and is cast to HwSeekBar; a wrong number could make that cast throw
    // ClassCastException.
    sViewsWithIds.put(R.id.size_text, 11);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public InkPenPopupWindowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is one slot for the root plus the eleven ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private InkPenPopupWindowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 as the local field count because this binding observes no fields.
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[8], (com.huawei.uikit.hwseekbar.widget.HwSeekBar) bindings[9], (android.widget.ImageView) bindings[10], (android.widget.TextView) bindings[11]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Removes the tag that mapBindings used to find the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so the first scheduled pass runs executeBindings once.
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
      // Reads the flag under the same lock that writes it, so a clear made on another thread is
      // seen.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id: this layout accepts no variables, and the value is ignored.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is nothing to apply, so a pass only resets the flag that hasPendingBindings reads.
      mDirtyFlags = 0;
    }
  }
}
