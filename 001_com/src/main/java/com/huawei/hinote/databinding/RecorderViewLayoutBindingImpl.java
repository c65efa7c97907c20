/*
 * Concrete binding for the recorder bar. The constructor maps the root and five id-marked views
 * into an array in one tree walk and passes them to the parent's fields. Because the layout has no
 * variables or observed fields, setVariable and onFieldChange always return false, and a rebind
 * only clears mDirtyFlags. All reads and writes of that flag take the instance lock.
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
 * Binds recorder_view_layout: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class RecorderViewLayoutBindingImpl extends RecorderViewLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers start at 1 because slot 0 holds the root; they must match the casts in the
    // private constructor.
    sViewsWithIds.put(R.id.record_time_view, 1);
    sViewsWithIds.put(R.id.record_wave_view, 2);
    sViewsWithIds.put(R.id.record_control_layout, 3);
    sViewsWithIds.put(R.id.record_tag_button, 4);
    sViewsWithIds.put(R.id.free_time_bubble_anchor, 5);
  }

  /**
   * Starts fully dirty; the constructor's invalidateAll narrows it to the one bit used.
   */
  private long mDirtyFlags = -1L;

  public RecorderViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the array size: the root plus the five ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private RecorderViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[0], (android.widget.TextView) bindings[1], (android.view.View) bindings[2], (android.widget.LinearLayout) bindings[3], (android.widget.ImageView) bindings[4], (android.view.View) bindings[5]);
    // Clears the root's plain tag used during mapping, then setRootTag attaches this binding to
    // the root view.
    this.recordLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets the dirty bit first so that hasPendingBindings reports true until the requested
      // rebind runs.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No view values to set, so executing the bindings only clears the flag.
      mDirtyFlags = 0;
    }
  }
}
