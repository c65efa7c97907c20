/*
 * Builds the brush panel binding by finding all of its views in one pass and handing them to the
 * base class fields; it binds no data. A static table maps view ids to array slots, and the root
 * takes slot 0. The constructor casts each slot to the type its field needs. A single dirty flag
 * only records that a binding pass is pending until executeBindings clears it.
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

public class InkBrushPanelBindingImpl extends InkBrushPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root, so these 15 ids plus the root fill all 16 slots requested from
    // mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pb_pen, 1);
    sViewsWithIds.put(R.id.pb_ballpoint, 2);
    sViewsWithIds.put(R.id.pb_pencil, 3);
    sViewsWithIds.put(R.id.pb_marker_pen, 4);
    sViewsWithIds.put(R.id.line_one, 5);
    sViewsWithIds.put(R.id.pb_pen_color_black, 6);
    sViewsWithIds.put(R.id.pb_pen_color_grey, 7);
    sViewsWithIds.put(R.id.pb_pen_color_white, 8);
    sViewsWithIds.put(R.id.line_two, 9);
    sViewsWithIds.put(R.id.pen_content, 10);
    sViewsWithIds.put(R.id.ll_pen_size, 11);
    sViewsWithIds.put(R.id.pen_size_num, 12);
    sViewsWithIds.put(R.id.iv_minus, 13);
    sViewsWithIds.put(R.id.pen_size_seek_bar, 14);
    sViewsWithIds.put(R.id.iv_plus, 15);
  }

  /**
   * Starts with all bits set, so a new binding reports pending work before invalidateAll runs; any
   * nonzero value means a pass is due.
   */
  private long mDirtyFlags = -1L;

  public InkBrushPanelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 16 must cover the root at slot 0 plus the highest index in sViewsWithIds, which is 15.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private InkBrushPanelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Worked example: R.id.iv_minus maps to 13, so bindings[13] becomes sizeMinusButton; pb_pen
    // maps to 1 and becomes penButton; line_one maps to 5 and becomes divider; slot 0, the root,
    // becomes rootLayout.
    super(bindingComponent, root, 0
        , (ImageView) bindings[13]
        , (ImageView) bindings[15]
        , (View) bindings[5]
        , (View) bindings[9]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[0]
        , (PanelButton) bindings[2]
        , (PanelButton) bindings[4]
        , (PanelButton) bindings[1]
        , (PanelButton) bindings[6]
        , (PanelButton) bindings[7]
        , (PanelButton) bindings[8]
        , (PanelButton) bindings[3]
        , (ConstraintLayout) bindings[10]
        , (TextView) bindings[12]
        , (HwSeekBar) bindings[14]
        );
    // Clears the tag mapBindings read from the root; setRootTag then records this binding on the
    // root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 1 is the only flag this binding uses; executeBindings has nothing to apply, so the pass
        // only resets it.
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
    // Resets under the same lock as invalidateAll, so a concurrent invalidate is not half-seen;
    // hasPendingBindings then returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
