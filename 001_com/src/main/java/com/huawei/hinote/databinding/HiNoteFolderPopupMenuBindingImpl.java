/*
 * Wires hi_note_folder_popup_menu to its binding. The public constructor maps the tree into
 * fifteen slots, one for the root and one per id in sViewsWithIds. The private constructor casts
 * each slot in order for the base class. It then clears the root's tag, stores the binding on the
 * root and asks for a rebind. No variables exist, so executeBindings only resets mDirtyFlags.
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
 * Binds hi_note_folder_popup_menu: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class HiNoteFolderPopupMenuBindingImpl extends HiNoteFolderPopupMenuBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot numbers match the base constructor's parameter order; for example R.id.fix_top_text is
    // slot 9, so bindings[9] is cast to TextView and stored as fixTopText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rename, 1);
    sViewsWithIds.put(R.id.folder_line_one, 2);
    sViewsWithIds.put(R.id.recover, 3);
    sViewsWithIds.put(R.id.folder_line_recover, 4);
    sViewsWithIds.put(R.id.favorite, 5);
    sViewsWithIds.put(R.id.favorite_text, 6);
    sViewsWithIds.put(R.id.folder_line_name, 7);
    sViewsWithIds.put(R.id.fix_top, 8);
    sViewsWithIds.put(R.id.fix_top_text, 9);
    sViewsWithIds.put(R.id.fix_top_line, 10);
    sViewsWithIds.put(R.id.move, 11);
    sViewsWithIds.put(R.id.folder_line_two, 12);
    sViewsWithIds.put(R.id.delete, 13);
    sViewsWithIds.put(R.id.delete_text, 14);
  }

  /**
   * Every bit set at first; 1 after invalidateAll and 0 once executeBindings has run.
   */
  private long mDirtyFlags = -1L;

  public HiNoteFolderPopupMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fifteen slots: the root plus fourteen mapped ids, one more than the highest slot number.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private HiNoteFolderPopupMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Rows must be LinearLayouts, texts TextViews and the root a TableLayout, or the matching cast
    // throws ClassCastException.
    super(bindingComponent, root, 0, (android.widget.TableLayout) bindings[0], (android.widget.LinearLayout) bindings[1], (android.view.View) bindings[2], (android.widget.LinearLayout) bindings[3], (android.view.View) bindings[4], (android.widget.LinearLayout) bindings[5], (android.widget.TextView) bindings[6], (android.view.View) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.TextView) bindings[9], (android.view.View) bindings[10], (android.widget.LinearLayout) bindings[11], (android.view.View) bindings[12], (android.widget.LinearLayout) bindings[13], (android.widget.TextView) bindings[14]);
    this.noteBookPopupMenu.setTag(null);
    // Records this binding on the root so it can be found from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the lock because a long write is not guaranteed atomic, and the flag is also
      // read from hasPendingBindings.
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
    // No variable ids exist, so every call gets false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
