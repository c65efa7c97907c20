/*
 * Wires hi_note_book_popup_menu_layout to its binding. mapBindings walks the tree once into a
 * thirteen-slot array, placing each menu item at the slot set in sViewsWithIds. The private
 * constructor casts every slot in order for the base class. It then clears the root's tag, stores
 * the binding on the root and asks for a rebind. Since the layout has no variables, a rebind only
 * clears mDirtyFlags, so hasPendingBindings becomes false after executeBindings.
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
 * Binds hi_note_book_popup_menu_layout: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class HiNoteBookPopupMenuLayoutBindingImpl extends HiNoteBookPopupMenuLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 1 to 12 follow the order of the base constructor's menu parameters; for example
    // R.id.lock is slot 7, so bindings[7] becomes the lock field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.change_cover, 1);
    sViewsWithIds.put(R.id.copy, 2);
    sViewsWithIds.put(R.id.delete, 3);
    sViewsWithIds.put(R.id.export, 4);
    sViewsWithIds.put(R.id.favorite, 5);
    sViewsWithIds.put(R.id.fix_top, 6);
    sViewsWithIds.put(R.id.lock, 7);
    sViewsWithIds.put(R.id.move, 8);
    sViewsWithIds.put(R.id.split_window, 9);
    sViewsWithIds.put(R.id.recover, 10);
    sViewsWithIds.put(R.id.rename, 11);
    sViewsWithIds.put(R.id.share, 12);
  }

  /**
   * All bits set at first, then 1 after invalidateAll and 0 after executeBindings.
   */
  private long mDirtyFlags = -1L;

  public HiNoteBookPopupMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Thirteen slots: the root TableLayout at 0 plus twelve mapped menu ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private HiNoteBookPopupMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Every mapped id must name a SimpleMenuView, and the root must be a TableLayout, or the
    // matching cast throws ClassCastException.
    super(bindingComponent, root, 0, (android.widget.TableLayout) bindings[0], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[1], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[2], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[3], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[4], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[5], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[6], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[7], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[8], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[9], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[10], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[11], (com.huawei.hinote.noteshelf.view.SimpleMenuView) bindings[12]);
    // Clears the root's tag after mapping, as the root is reached through noteBookPopupMenu.
    this.noteBookPopupMenu.setTag(null);
    setRootTag(root);
    // Sets the dirty bit and schedules executeBindings, so the binding counts as pending until
    // that run.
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
      // Any nonzero flag is pending, which includes the all-bits start value.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so every id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Resets the flag under the same lock as hasPendingBindings reads it with.
      mDirtyFlags = 0;
    }
  }
}
