/*
 * Creates the eraser popup binding. It maps the popup's views (the type buttons, the size
 * controls, the pressure controls and their containers) into a fourteen-slot array and passes them
 * to the base class; it binds no data. The root, at slot 0, is kept in a private field because the
 * base constructor takes no root argument. A single dirty flag records a pending binding pass, and
 * executeBindings clears it.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public class InkEraserPopupWindowBindingImpl extends InkEraserPopupWindowBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Indices 9 to 13 are the pressure controls. eraser_pressure_seek_bar (12) is cast to
    // HiNoteSeekBar, while eraser_size_seek_bar (7) is cast to HwSeekBar, so each layout view must
    // be of the matching class.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_eraser_type_pixel, 1);
    sViewsWithIds.put(R.id.iv_eraser_type_range, 2);
    sViewsWithIds.put(R.id.iv_eraser_type_clear, 3);
    sViewsWithIds.put(R.id.pixel_erase_container, 4);
    sViewsWithIds.put(R.id.eraser_size_num, 5);
    sViewsWithIds.put(R.id.iv_minus, 6);
    sViewsWithIds.put(R.id.eraser_size_seek_bar, 7);
    sViewsWithIds.put(R.id.iv_plus, 8);
    sViewsWithIds.put(R.id.pressure_erase_container, 9);
    sViewsWithIds.put(R.id.pressure_num, 10);
    sViewsWithIds.put(R.id.iv_pressure_minus, 11);
    sViewsWithIds.put(R.id.eraser_pressure_seek_bar, 12);
    sViewsWithIds.put(R.id.iv_pressure_plus, 13);
  }

  /**
   * All bits are set at first, so the binding counts as pending until a pass runs.
   */
  private long mDirtyFlags = -1L;

  /**
   * Slot 0 of the mapped views, the popup root.
   */
  @NonNull
  private final LinearLayout rootLayout;

  public InkEraserPopupWindowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 slots: the root at 0 plus indices 1 to 13.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private InkEraserPopupWindowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The pressure seek bar, slot 12, goes first; the rest follow the base constructor's
    // parameters by position, not the table order.
    super(bindingComponent, root, 0
        , (HiNoteSeekBar) bindings[12]
        , (TextView) bindings[5]
        , (HwSeekBar) bindings[7]
        , (ImageView) bindings[3]
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[6]
        , (ImageView) bindings[8]
        , (ImageView) bindings[11]
        , (ImageView) bindings[13]
        , (RelativeLayout) bindings[4]
        , (RelativeLayout) bindings[9]
        , (TextView) bindings[10]
        );
    // Assigned after super because the base class has no root field; its mapping tag is cleared
    // once mapping is done.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 1 marks a pending pass, and requestRebind schedules it.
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
    // Only resets the flag under the lock; no views change.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
