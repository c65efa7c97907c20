/*
 * Connects pad_edit_tool_bar_layout to its binding fields and keeps the library's rebind
 * bookkeeping. The public constructor lets mapBindings walk the view tree once, putting the root
 * at slot 0 and each id listed in sViewsWithIds at its slot. The private constructor then casts
 * those slots into the parent's fields. The layout declares no variables or observed fields, so
 * the dirty flag only records whether a pass is pending: invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports it.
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
 * Binds pad_edit_tool_bar_layout: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class PadEditToolBarLayoutBindingImpl extends PadEditToolBarLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the bindings array. Slots must run from 1 to 30 with no gaps,
   * because the private constructor reads bindings[1] to bindings[30] by position and casts each
   * to a fixed type.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.side_edge, 1);
    sViewsWithIds.put(R.id.side_gap, 2);
    sViewsWithIds.put(R.id.side_spacer, 3);
    sViewsWithIds.put(R.id.bottom_edge, 4);
    sViewsWithIds.put(R.id.bottom_gap, 5);
    sViewsWithIds.put(R.id.bottom_spacer, 6);
    // The high_frequency_list view lands in slot 7, which the constructor casts to
    // HorizontalScrollView. A different widget under that id would throw ClassCastException when
    // the binding is built.
    sViewsWithIds.put(R.id.high_frequency_list, 7);
    sViewsWithIds.put(R.id.tool_recycler_view, 8);
    sViewsWithIds.put(R.id.recycler_view, 9);
    sViewsWithIds.put(R.id.space_horizontal, 10);
    sViewsWithIds.put(R.id.space_vertical, 11);
    sViewsWithIds.put(R.id.extra_space_horizontal, 12);
    sViewsWithIds.put(R.id.extra_space_vertical, 13);
    sViewsWithIds.put(R.id.optional_tool_divider, 14);
    sViewsWithIds.put(R.id.optional_tool_view, 15);
    sViewsWithIds.put(R.id.picture_container, 16);
    sViewsWithIds.put(R.id.picture_title_layout, 17);
    sViewsWithIds.put(R.id.picture_fix_item_horizontal, 18);
    sViewsWithIds.put(R.id.picture_fix_item_vertical, 19);
    sViewsWithIds.put(R.id.picture_space_horizontal, 20);
    sViewsWithIds.put(R.id.picture_space_vertical, 21);
    sViewsWithIds.put(R.id.sticker_space_horizontal, 22);
    sViewsWithIds.put(R.id.sticker_space_vertical, 23);
    sViewsWithIds.put(R.id.drag_view, 24);
    sViewsWithIds.put(R.id.drag_placeholder, 25);
    sViewsWithIds.put(R.id.tool_container, 26);
    sViewsWithIds.put(R.id.horizontal_line, 27);
    sViewsWithIds.put(R.id.horizontal_line_end, 28);
    sViewsWithIds.put(R.id.vertical_line, 29);
    sViewsWithIds.put(R.id.vertical_line_end, 30);
  }

  /**
   * The root LinearLayout sits at slot 0 and has no entry in the map. It is held only here, since
   * the parent class exposes no field for it.
   */
  @NonNull
  private final android.widget.LinearLayout rootLayout;

  /**
   * -1 sets every bit, so a freshly built binding counts as pending before invalidateAll runs.
   * After that, only bit 0x1 is ever set.
   */
  private long mDirtyFlags = -1L;

  public PadEditToolBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 31 is the array size: slot 0 for the root plus the 30 mapped ids. Adding an id to the map
    // means raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  private PadEditToolBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.widget.HorizontalScrollView) bindings[7], (androidx.recyclerview.widget.RecyclerView) bindings[8], (androidx.recyclerview.widget.RecyclerView) bindings[9], (android.view.View) bindings[10], (android.view.View) bindings[11], (android.view.View) bindings[12], (android.view.View) bindings[13], (android.view.View) bindings[14], (android.view.View) bindings[15], (android.widget.LinearLayout) bindings[16], (android.widget.LinearLayout) bindings[17], (android.view.View) bindings[18], (android.view.View) bindings[19], (android.view.View) bindings[20], (android.view.View) bindings[21], (android.view.View) bindings[22], (android.view.View) bindings[23], (android.view.View) bindings[24], (android.view.View) bindings[25], (android.view.View) bindings[26], (android.view.View) bindings[27], (android.view.View) bindings[28], (android.view.View) bindings[29], (android.view.View) bindings[30]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared after mapping, and setRootTag then stores this binding on the root
    // view so the library can find the binding from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first executeBindings, which here only clears the
    // flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is guarded by this object's lock because invalidateAll can be called from a thread
    // other than the one that runs executeBindings.
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, which tells the caller that this layout has no variable with
    // that id.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is registered (the local field count is zero), so no field change ever
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate. Clearing the flag to 0 makes hasPendingBindings return
    // false until the next invalidateAll.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
