/*
 * Maps the sticker collection layout's views into a ten-slot array, with slot 0 for the root frame
 * and slots 1 to 9 for the views in the id table, and passes them to the parent in that order.
 * There is no included layout, so the include table stays null. Rebinding touches only this
 * binding's own dirty bit, which is read and written under the instance lock.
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
 * Binds activity_sticker_collection: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class ActivityStickerCollectionBindingImpl extends ActivityStickerCollectionBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content_panel, 1);
    sViewsWithIds.put(R.id.title_container, 2);
    sViewsWithIds.put(R.id.cancel_button, 3);
    sViewsWithIds.put(R.id.title_edit, 4);
    sViewsWithIds.put(R.id.save_button, 5);
    sViewsWithIds.put(R.id.delete_button, 6);
    sViewsWithIds.put(R.id.preview_image, 7);
    sViewsWithIds.put(R.id.add_to_text, 8);
    sViewsWithIds.put(R.id.sticker_list, 9);
  }

  @NonNull
  private final android.widget.FrameLayout rootLayout;

  /**
   * Starts with every bit set; the constructor's invalidateAll reduces it to the one bit in use.
   */
  private long mDirtyFlags = -1L;

  public ActivityStickerCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count must cover every index in the id table plus the root, here slots 0 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityStickerCollectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1], (android.widget.LinearLayout) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.EditText) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[7], (android.widget.TextView) bindings[8], (androidx.recyclerview.widget.RecyclerView) bindings[9]);
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    // Clears the plain tag the mapping read from the root, before setRootTag attaches this binding
    // to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
    // Reports pending work whenever the bit is set, which is the case from construction until the
    // first pass runs.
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
      mDirtyFlags = 0;
    }
  }
}
