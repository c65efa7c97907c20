/*
 * Holds the list, bottom page bar and progress views of fragment_search_hmw__all, the layout name
 * with its double underscore. Callers get an instance from inflate or from bind on an existing
 * tree. Both go through ViewDataBinding with the default component, which supplies the concrete
 * binding for that layout id. The root view is not exposed here; the subclass keeps it.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

/**
 * A handwriting search result page: the result list, the bottom page bar and the loading view.
 */
public abstract class FragmentSearchHmwAllBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayout bottomPage;

  @NonNull
  public final ProgressBar loading;

  /**
   * The subclass passes views from slots 1 to 3 in this order, and the field count of 0 means
   * nothing is observed.
   */
  protected FragmentSearchHmwAllBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recycler, LinearLayout bottomPage, ProgressBar loading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycler = recycler;
    this.bottomPage = bottomPage;
    this.loading = loading;
  }

  @NonNull
  public static FragmentSearchHmwAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters; when true, the new tree is
    // also added to it.
    return ViewDataBinding.<FragmentSearchHmwAllBinding>inflateInternal(inflater, R.layout.fragment_search_hmw__all, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchHmwAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout parameters and stays detached.
    return ViewDataBinding.<FragmentSearchHmwAllBinding>inflateInternal(inflater, R.layout.fragment_search_hmw__all, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchHmwAllBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_search_hmw__all and casts the result to this
    // type.
    return (FragmentSearchHmwAllBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_search_hmw__all);
  }
}
