/*
 * Builds the folder popup menu binding from an inflated layout that declares no data variables.
 * mapBindings walks the tree into a twelve-slot array, with slot 0 for the TableLayout root and
 * slots 1 to 11 for the ids listed in viewsWithIds. The private constructor casts each slot to its
 * field's type. A dirty flag under the instance monitor is the only mutable state: invalidateAll
 * sets it and schedules a rebind, and executeBindings clears it without touching any view.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

public class HmwNoteFolderPopupMenuBindingImpl extends HmwNoteFolderPopupMenuBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  // non-zero while a rebind is pending
  private long mDirtyFlags;

  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.calculate_placeholder_view, 1);
    viewsWithIds.put(R.id.rename, 2);
    viewsWithIds.put(R.id.recover, 3);
    viewsWithIds.put(R.id.favorite, 4);
    viewsWithIds.put(R.id.favorite_text, 5);
    viewsWithIds.put(R.id.fix_top, 6);
    viewsWithIds.put(R.id.fix_top_text, 7);
    // fix_top_line takes slot 8 and is cast to a plain View. In the super call it comes before
    // slot 7, because the parent takes fixTopLine ahead of fixTopText.
    viewsWithIds.put(R.id.fix_top_line, 8);
    viewsWithIds.put(R.id.move, 9);
    viewsWithIds.put(R.id.delete, 10);
    viewsWithIds.put(R.id.delete_text, 11);
  }

  public HmwNoteFolderPopupMenuBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewsWithIds));
  }

  private HmwNoteFolderPopupMenuBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[6]
        , (View) bindings[8]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[9]
        , (TableLayout) bindings[0]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[2]
        );
    // invalidateAll below replaces this with 1, so hasPendingBindings stays true until the first
    // executeBindings.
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
    // Returns true for any id without storing the value.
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
