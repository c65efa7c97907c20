/*
 * Holds the list, scroll bar and progress views of fragment_search_all. Instances come from
 * inflate, with or without a parent, or from bind on a tree already inflated. Each route goes
 * through ViewDataBinding with the default component, which builds the concrete binding for the
 * layout id. The root FrameLayout is kept only in that subclass.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * A search result page: the result list, its scroll bar and the loading view.
 */
public abstract class FragmentSearchAllBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final HwScrollbarView scrollbar;

  @NonNull
  public final ProgressBar loading;

  /**
   * Views are stored exactly as passed; the subclass supplies them in slot order 1 to 3 after
   * mapping.
   */
  protected FragmentSearchAllBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recycler, HwScrollbarView scrollbar, ProgressBar loading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycler = recycler;
    this.scrollbar = scrollbar;
    this.loading = loading;
  }

  @NonNull
  public static FragmentSearchAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and attachToRoot decides whether the new tree is also added to
    // it.
    return ViewDataBinding.<FragmentSearchAllBinding>inflateInternal(inflater, R.layout.fragment_search_all, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchAllBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the tree detached, with no parent layout parameters on its
    // root.
    return ViewDataBinding.<FragmentSearchAllBinding>inflateInternal(inflater, R.layout.fragment_search_all, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchAllBinding bind(@NonNull View view) {
    // Returns the binding for a view already inflated from fragment_search_all, cast to this type.
    return (FragmentSearchAllBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_search_all);
  }
}
