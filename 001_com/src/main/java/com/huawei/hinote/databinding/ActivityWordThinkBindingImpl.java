/*
 * Fills a four-slot array from the inflated word-think tree, slot 0 for the root and slots 1 to 3
 * for the ids in the table, and hands slots 1 to 3 to the parent constructor. With no includes,
 * variables or observed fields, its bind cycle is just a dirty bit. invalidateAll sets the bit and
 * executeBindings clears it, both under the instance lock.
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
 * Binds activity_word_think: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class ActivityWordThinkBindingImpl extends ActivityWordThinkBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll_tags, 1);
    sViewsWithIds.put(R.id.tags_container, 2);
    sViewsWithIds.put(R.id.sub_container, 3);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  /**
   * All bits set at first; the constructor's invalidateAll leaves only bit 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityWordThinkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityWordThinkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast throws ClassCastException if the view at that id in the layout has another type.
    super(bindingComponent, root, 0, (android.widget.HorizontalScrollView) bindings[1], (android.widget.LinearLayout) bindings[2], (android.widget.LinearLayout) bindings[3]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first bind pass; until it runs, hasPendingBindings reports true.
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
