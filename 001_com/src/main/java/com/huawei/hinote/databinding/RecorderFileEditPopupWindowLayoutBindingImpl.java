/*
 * Concrete binding for the recording file edit popup. At construction it walks the inflated tree
 * once, collects the root and eleven id-marked views into an array, and hands them to the abstract
 * parent's fields. The layout declares no variables or observed fields, so setVariable and
 * onFieldChange always return false and a rebind only resets the dirty flag. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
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
 * Binds recorder_file_edit_popup_window_layout: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class RecorderFileEditPopupWindowLayoutBindingImpl extends RecorderFileEditPopupWindowLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so these
    // numbers run 1 to 11 and must match the casts in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.popup_layout, 1);
    sViewsWithIds.put(R.id.record_check_text, 2);
    sViewsWithIds.put(R.id.record_voice_to_text, 3);
    sViewsWithIds.put(R.id.record_voice_to_text_icon, 4);
    sViewsWithIds.put(R.id.record_voice_to_text_title, 5);
    sViewsWithIds.put(R.id.record_rename, 6);
    sViewsWithIds.put(R.id.record_share, 7);
    sViewsWithIds.put(R.id.record_export, 8);
    sViewsWithIds.put(R.id.record_delete, 9);
    sViewsWithIds.put(R.id.record_delete_icon, 10);
    sViewsWithIds.put(R.id.record_delete_title, 11);
  }

  /**
   * Starts at -1 so every bit reads dirty before the constructor runs; invalidateAll then narrows
   * it to the single bit this layout uses.
   */
  private long mDirtyFlags = -1L;

  public RecorderFileEditPopupWindowLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the array size: the root plus the eleven ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private RecorderFileEditPopupWindowLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (com.huawei.hinote.common.ui.ShadowLayout) bindings[0], (android.widget.LinearLayout) bindings[1], (android.widget.LinearLayout) bindings[2], (android.widget.LinearLayout) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[5], (android.widget.LinearLayout) bindings[6], (android.widget.LinearLayout) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.LinearLayout) bindings[9], (android.widget.ImageView) bindings[10], (android.widget.TextView) bindings[11]);
    // Clears the root's plain tag, which marked it for mapping; setRootTag then stores this
    // binding on the root so it can be found again from the view.
    this.shadowLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Marks the one flag dirty before asking for a rebind, which runs executeBindings later
      // rather than at once.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is nothing to set on the views, so the pass only clears the flag, after which
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
}
