/*
 * Builds the notebook popup menu binding from an inflated layout with no data variables.
 * mapBindings walks the tree into a twelve-slot array: slot 0 holds the TableLayout root and slots
 * 1 to 11 hold the menu entries keyed by id in viewsWithIds. The private constructor casts each
 * slot into the matching parent field. The dirty flag, guarded by the instance monitor, is the
 * only mutable state: invalidateAll raises it and schedules a rebind, and executeBindings lowers
 * it.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.view.SimpleMenuView;

public class HmwNoteBookPopupMenuLayoutBindingImpl extends HmwNoteBookPopupMenuLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  // non-zero while a rebind is pending
  private long mDirtyFlags;

  static {
    viewsWithIds = new SparseIntArray();
    // Values are indexes into the bindings array; for example R.id.delete maps to 11, and
    // bindings[11] is the third argument of the super call below, the delete field.
    viewsWithIds.put(R.id.calculate_placeholder_view, 1);
    viewsWithIds.put(R.id.rename, 2);
    viewsWithIds.put(R.id.fix_favorite, 3);
    viewsWithIds.put(R.id.fix_top, 4);
    viewsWithIds.put(R.id.copy, 5);
    viewsWithIds.put(R.id.move, 6);
    viewsWithIds.put(R.id.share, 7);
    viewsWithIds.put(R.id.export, 8);
    viewsWithIds.put(R.id.lock, 9);
    viewsWithIds.put(R.id.recover, 10);
    viewsWithIds.put(R.id.delete, 11);
  }

  public HmwNoteBookPopupMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewsWithIds));
  }

  private HmwNoteBookPopupMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (SimpleMenuView) bindings[1]
        , (SimpleMenuView) bindings[5]
        , (SimpleMenuView) bindings[11]
        , (SimpleMenuView) bindings[8]
        , (SimpleMenuView) bindings[3]
        , (SimpleMenuView) bindings[4]
        , (SimpleMenuView) bindings[9]
        , (SimpleMenuView) bindings[6]
        , (TableLayout) bindings[0]
        , (SimpleMenuView) bindings[10]
        , (SimpleMenuView) bindings[2]
        , (SimpleMenuView) bindings[7]
        );
    // invalidateAll replaces this with 1 a few steps later, so a new binding reports pending
    // bindings until its first executeBindings.
    this.mDirtyFlags = -1L;
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Reports success for every variable id without storing anything.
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
      mDirtyFlags = 0;
    }
  }
}
