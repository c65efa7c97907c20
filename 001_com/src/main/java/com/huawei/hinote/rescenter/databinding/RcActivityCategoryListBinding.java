/*
 * Holds the category list screen's tab RecyclerView, its ViewPager2 of pages and its root layout.
 * RcActivityCategoryListBindingImpl sets them once from slots 2, 3 and 0 of its bindings array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class RcActivityCategoryListBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 pages;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView tabList;

  protected RcActivityCategoryListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewPager2 pages, LinearLayout rootLayout, RecyclerView tabList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pages = pages;
    this.rootLayout = rootLayout;
    this.tabList = tabList;
  }
}
