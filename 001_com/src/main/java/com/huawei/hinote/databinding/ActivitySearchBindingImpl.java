/*
 * Builds the search screen binding by walking the inflated tree once, filling an array slot for
 * each id in the table and one for the included search bar. It then hands the array to the parent
 * constructor in a fixed slot order. A single dirty bit records whether a bind pass is due:
 * invalidateAll sets it and schedules a pass, and executeBindings clears it, then runs the
 * included binding's pending work. Every read or write of that bit is done under the instance
 * lock, since invalidation and the bind pass may come from different threads.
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
 * Binds activity_search: each view the screen reads is found by its id, each included layout as its own binding.
 * The layout has no variables, so binding only clears the dirty flag.
 */
public class ActivitySearchBindingImpl extends ActivitySearchBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Fifteen slots, one per indexed view. The included layout sits directly under slot 0, and its
    // binding is stored in slot 2, which is why index 2 is absent from the id table below.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(0, new String[] {"hinote_search_view"}, new int[] {2}, new int[] {R.layout.hinote_search_view});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_container, 1);
    sViewsWithIds.put(R.id.content_layout, 3);
    sViewsWithIds.put(R.id.keyword_title, 4);
    sViewsWithIds.put(R.id.tv_clear, 5);
    sViewsWithIds.put(R.id.recycler_search_keyword, 6);
    sViewsWithIds.put(R.id.recent_notes_title, 7);
    sViewsWithIds.put(R.id.tv_clear_recent_notes, 8);
    sViewsWithIds.put(R.id.recycler_recent_notes, 9);
    sViewsWithIds.put(R.id.no_notes_layout, 10);
    sViewsWithIds.put(R.id.tab_container, 11);
    sViewsWithIds.put(R.id.sub_tab_widget, 12);
    sViewsWithIds.put(R.id.result_container, 13);
    sViewsWithIds.put(R.id.view_pager, 14);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  /**
   * All bits set until the constructor's invalidateAll narrows it to the single bit this layout
   * uses.
   */
  private long mDirtyFlags = -1L;

  public ActivitySearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings has to run before the parent constructor, and Java allows nothing before
    // this(...), so the array is built in the argument and passed through a private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private ActivitySearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[1], (HinoteSearchViewBinding) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[3], (android.widget.LinearLayout) bindings[4], (android.widget.TextView) bindings[5], (androidx.recyclerview.widget.RecyclerView) bindings[6], (android.widget.LinearLayout) bindings[7], (android.widget.TextView) bindings[8], (androidx.recyclerview.widget.RecyclerView) bindings[9], (android.widget.LinearLayout) bindings[10], (android.widget.FrameLayout) bindings[11], (com.huawei.uikit.hwsubtab.widget.HwSubTabWidget) bindings[12], (android.widget.FrameLayout) bindings[13], (androidx.viewpager.widget.ViewPager) bindings[14]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setContainedBinding(this.searchToolbar);
    setRootTag(root);
    // Schedules the first pass, so the views are bound on the next frame or when
    // executePendingBindings is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    searchToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (searchToolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    searchToolbar.setLifecycleOwner(lifecycleOwner);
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
    // Runs the included search bar's pending work after clearing this binding's bit, so the nested
    // binding stays in step with this one.
    executeBindingsOn(searchToolbar);
  }
}
