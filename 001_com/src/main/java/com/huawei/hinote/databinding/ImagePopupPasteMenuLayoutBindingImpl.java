/*
 * Builds the image paste popup menu binding from an inflated layout with no data variables.
 * mapBindings fills a three-slot array: slot 0 is the ShadowLayout root, slot 1 the menu container
 * and slot 2 the paste button. The root is held here in shadowLayout because the parent has no
 * field for it. A dirty flag guarded by the instance monitor is the only mutable state, raised by
 * invalidateAll and cleared by executeBindings.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;

public class ImagePopupPasteMenuLayoutBindingImpl extends ImagePopupPasteMenuLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final ShadowLayout shadowLayout;

  // non-zero while a rebind is pending
  private long mDirtyFlags;

  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.image_paste_menu_layout, 1);
    // The 3 passed to mapBindings below must be one more than the highest slot here, since the
    // bindings array is sized by it.
    viewsWithIds.put(R.id.paste, 2);
  }

  public ImagePopupPasteMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
  }

  private ImagePopupPasteMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (TextView) bindings[2]
        );
    this.mDirtyFlags = -1L;
    this.shadowLayout = (ShadowLayout) bindings[0];
    // Clears the root's view tag used during mapping; setRootTag then ties this binding to the
    // root view.
    this.shadowLayout.setTag(null);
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
