/*
 * Builds the binding for an image cut popup menu from an inflated layout that declares no data
 * variables. mapBindings fills a ten-slot array matched by the ids in viewsWithIds: slot 0 is a
 * ShadowLayout root kept in this class's own field, slot 1 a LinearLayout, slot 9 an ImageView and
 * slots 2 to 8 TextViews. The private constructor passes slots 1 to 9 to the parent constructor in
 * that constructor's order. A monitor-guarded dirty flag is set by invalidateAll and cleared by
 * executeBindings.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;

public class ImageCutPopupMenuLayoutBindingImpl extends ImageCutPopupMenuLayoutBinding {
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
    viewsWithIds.put(R.id.image_operate_menu_layout, 1);
    viewsWithIds.put(R.id.tv_rectangle_cut, 2);
    viewsWithIds.put(R.id.tv_free_cut, 3);
    viewsWithIds.put(R.id.copy, 4);
    viewsWithIds.put(R.id.cut, 5);
    viewsWithIds.put(R.id.change_color, 6);
    viewsWithIds.put(R.id.add_to_sticker, 7);
    viewsWithIds.put(R.id.delete, 8);
    // btn_more is the only ImageView among the mapped entries. Its slot 9 goes second in the super
    // call, right after add_to_sticker in slot 7.
    viewsWithIds.put(R.id.btn_more, 9);
  }

  public ImageCutPopupMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
  }

  private ImageCutPopupMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[7]
        , (ImageView) bindings[9]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // invalidateAll below replaces this with 1; either nonzero value keeps hasPendingBindings true
    // until executeBindings runs.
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
