/*
 * Creates the eraser panel binding by mapping the layout's views into a twelve-slot array through
 * the static id table, then handing each slot to the base constructor; it binds no data. The root
 * sits at slot 0 and the ids fill slots 1 to 11. A single dirty flag tracks whether a binding pass
 * is pending.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.PanelButton;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public class InkEraserPanelBindingImpl extends InkEraserPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Example: iv_eraser_type_pixel is 1, so bindings[1] becomes eraserTypePixel;
    // iv_eraser_type_clear is 3 and becomes eraserTypeClear.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_eraser_type_pixel, 1);
    sViewsWithIds.put(R.id.iv_eraser_type_range, 2);
    sViewsWithIds.put(R.id.iv_eraser_type_clear, 3);
    sViewsWithIds.put(R.id.line_one, 4);
    sViewsWithIds.put(R.id.pixel_erase_container, 5);
    sViewsWithIds.put(R.id.ll_erase_size, 6);
    sViewsWithIds.put(R.id.eraser_size_num, 7);
    sViewsWithIds.put(R.id.eraser_size, 8);
    sViewsWithIds.put(R.id.iv_minus, 9);
    sViewsWithIds.put(R.id.eraser_size_seek_bar, 10);
    sViewsWithIds.put(R.id.iv_plus, 11);
  }

  /**
   * All bits are set at first, so the binding reports pending work before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public InkEraserPanelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 slots: the root at 0 plus the 11 indices in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private InkEraserPanelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // eraser_size (8) is passed before eraser_size_num (7) because the arguments follow the base
    // field order, eraserSize then eraserSizeNum, not the table order.
    super(bindingComponent, root, 0
        , (TextView) bindings[8]
        , (TextView) bindings[7]
        , (HwSeekBar) bindings[10]
        , (PanelButton) bindings[3]
        , (PanelButton) bindings[1]
        , (PanelButton) bindings[2]
        , (ImageView) bindings[9]
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[0]
        , (ConstraintLayout) bindings[5]
        );
    // Clears the mapping tag on the root, and setRootTag records this binding there.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the flag to 1 marks a pass as pending, and requestRebind schedules that pass.
        mDirtyFlags = 1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resets under the lock; no view changes, because this binding has nothing to bind.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
