/*
 * Builds the image crop popup menu binding from an inflated layout with no data variables.
 * mapBindings fills a five-slot array whose slot 0 is a ShadowLayout root; the parent class has no
 * field for it, so this class keeps it in its own shadowLayout field. Slots 1 to 4 hold the
 * container and the three buttons. The dirty flag under the instance monitor is set by
 * invalidateAll and cleared by executeBindings, which updates no views.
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

public class ImageCropPopupMenuLayoutBindingImpl extends ImageCropPopupMenuLayoutBinding {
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
    // R.id.root_layout names the inner LinearLayout in slot 1, not the ShadowLayout in slot 0,
    // which mapBindings records as the root itself.
    viewsWithIds.put(R.id.root_layout, 1);
    viewsWithIds.put(R.id.image_crop_reset, 2);
    viewsWithIds.put(R.id.image_crop_cancel, 3);
    viewsWithIds.put(R.id.image_crop_ok, 4);
  }

  public ImageCropPopupMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }

  private ImageCropPopupMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's order of cancel, confirm, reset and container, so slots 3, 4,
    // 2 and 1 are passed in that order.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[1]
        );
    this.mDirtyFlags = -1L;
    this.shadowLayout = (ShadowLayout) bindings[0];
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
