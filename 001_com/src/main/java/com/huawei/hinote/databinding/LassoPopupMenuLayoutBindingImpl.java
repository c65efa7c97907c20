/*
 * Concrete binding for lasso_popup_menu_layout. The static id map gives each of the fourteen child
 * views a slot from 1 to 14. mapBindings walks the inflated tree into a 15-element array with the
 * LinearLayout root in slot 0, and the private constructor hands slots 1 to 14 to the base class.
 * After construction the binding tracks only a single dirty bit, because the layout has no
 * variables or expressions.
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
 * Binds lasso_popup_menu_layout: each view the screen reads is found by its id.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class LassoPopupMenuLayoutBindingImpl extends LassoPopupMenuLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must agree with the casts in the private constructor. For example,
    // R.id.more maps to 14, and slot 14 is cast to ImageView and passed as the last argument.
    sViewsWithIds.put(R.id.menu_container, 1);
    sViewsWithIds.put(R.id.cut, 2);
    sViewsWithIds.put(R.id.copy, 3);
    sViewsWithIds.put(R.id.delete, 4);
    sViewsWithIds.put(R.id.share, 5);
    sViewsWithIds.put(R.id.color, 6);
    sViewsWithIds.put(R.id.ocr, 7);
    sViewsWithIds.put(R.id.add_outline, 8);
    sViewsWithIds.put(R.id.resize, 9);
    sViewsWithIds.put(R.id.beautify, 10);
    sViewsWithIds.put(R.id.continue_beautify, 11);
    sViewsWithIds.put(R.id.ai_edit_all, 12);
    sViewsWithIds.put(R.id.ai_edit_delete_complement, 13);
    sViewsWithIds.put(R.id.more, 14);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public LassoPopupMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 15 is one root slot plus the fourteen ids mapped above, so it covers the
    // highest slot, 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private LassoPopupMenuLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[13], (android.widget.ImageView) bindings[14]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that was used to find the root while mapping, before setRootTag records this
    // binding on the root so it can be looked up from the view later.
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
