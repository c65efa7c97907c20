/*
 * Builds the ink edit toolbar binding by finding the root, the tool container, the tool icons, two
 * divider lines, an end line and the voice recorder view, and passing them to the base class. It
 * binds no data and attaches no listeners. Slot 0 is the root and the ids in the static table fill
 * slots 1 to 15. The dirty flag only records a pending pass, which executeBindings clears without
 * touching any view.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.view.RecorderHomeView;

public class InkEditToolBarLayoutBindingImpl extends InkEditToolBarLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Index 14, btn_voice, is cast to RecorderHomeView in the constructor, so the view with that
    // id in the layout must be of that type or the cast fails.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tool_container, 1);
    sViewsWithIds.put(R.id.tool_brush, 2);
    sViewsWithIds.put(R.id.tool_pen, 3);
    sViewsWithIds.put(R.id.tool_marker, 4);
    sViewsWithIds.put(R.id.tool_eraser, 5);
    sViewsWithIds.put(R.id.tool_lasso, 6);
    sViewsWithIds.put(R.id.tool_text_input, 7);
    sViewsWithIds.put(R.id.tool_picture, 8);
    sViewsWithIds.put(R.id.line_one, 9);
    sViewsWithIds.put(R.id.tool_template, 10);
    sViewsWithIds.put(R.id.tool_add_page, 11);
    sViewsWithIds.put(R.id.tool_delete_page, 12);
    sViewsWithIds.put(R.id.line_two, 13);
    sViewsWithIds.put(R.id.btn_voice, 14);
    sViewsWithIds.put(R.id.edit_end_line, 15);
  }

  /**
   * -1 marks everything as pending; any nonzero value makes hasPendingBindings return true.
   */
  private long mDirtyFlags = -1L;

  public InkEditToolBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 16 slots: the root at 0 plus indices 1 to 15 from the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private InkEditToolBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order matches the base constructor by position. Example: bindings[14] (btn_voice) comes
    // first, bindings[0] (the root) fifth, and bindings[1] (tool_container) is the LinearLayout in
    // eighth place.
    super(bindingComponent, root, 0
        , (RecorderHomeView) bindings[14]
        , (View) bindings[15]
        , (View) bindings[9]
        , (View) bindings[13]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[11]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (ImageView) bindings[12]
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (ImageView) bindings[8]
        , (ImageView) bindings[10]
        , (ImageView) bindings[7]
        );
    // rootLayout is the base field filled from slot 0. Its mapping tag is cleared, and setRootTag
    // then records this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // There is nothing to apply, so the pass only resets the flag under the lock invalidateAll
    // uses.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
