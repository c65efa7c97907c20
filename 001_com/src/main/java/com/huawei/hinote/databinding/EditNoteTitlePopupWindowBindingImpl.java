/*
 * Connects the edit_note_title_popup_window layout to its fields. The public constructor walks the
 * inflated tree once with mapBindings, and the private one casts each array slot to the field type
 * the base class expects. It then marks itself dirty and asks for a rebind. Because the layout has
 * no variables or observed fields, a rebind only resets mDirtyFlags, so hasPendingBindings turns
 * false once executeBindings has run.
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
 * Binds edit_note_title_popup_window: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class EditNoteTitlePopupWindowBindingImpl extends EditNoteTitlePopupWindowBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Gives each view id its slot in the array that mapBindings fills, with slot 0 kept for the
    // root; for example R.id.page_number_text is slot 8, so bindings[8] is the view cast to
    // TextView below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.popup_container, 1);
    sViewsWithIds.put(R.id.title_layout, 2);
    sViewsWithIds.put(R.id.note_title_text, 3);
    sViewsWithIds.put(R.id.first_divider, 4);
    sViewsWithIds.put(R.id.modified_time_text, 5);
    sViewsWithIds.put(R.id.second_divider, 6);
    sViewsWithIds.put(R.id.second_info_layout, 7);
    sViewsWithIds.put(R.id.page_number_text, 8);
    sViewsWithIds.put(R.id.page_size_text, 9);
  }

  /**
   * Starts with every bit set, invalidateAll narrows it to 1, and executeBindings sets it to 0;
   * any nonzero value means a rebind is still pending.
   */
  private long mDirtyFlags = -1L;

  public EditNoteTitlePopupWindowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 10 is the root plus the nine mapped ids, one more than the highest slot
    // number.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private EditNoteTitlePopupWindowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order must match the slot numbers; bindings[0] is the root, cast to ShadowLayout,
    // and a view of another type in any slot makes its cast throw ClassCastException.
    super(bindingComponent, root, 0, (com.huawei.hinote.common.ui.ShadowLayout) bindings[0], (android.widget.LinearLayout) bindings[1], (android.widget.LinearLayout) bindings[2], (android.widget.TextView) bindings[3], (android.view.View) bindings[4], (android.widget.TextView) bindings[5], (android.view.View) bindings[6], (android.widget.LinearLayout) bindings[7], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[9]);
    // Clears the root's tag once the tree has been mapped.
    this.shadowLayout.setTag(null);
    // Stores this binding on the root view, so the binding can be found again from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the lock because a long write is not guaranteed atomic, and
      // hasPendingBindings may read it from another thread.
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
    // The layout declares no variables, so every id is refused and false is returned.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flag is the whole rebind, since no view takes a bound value.
      mDirtyFlags = 0;
    }
  }
}
