/*
 * Holds a typed reference to the spinner popup's list. The static inflate and bind methods pass
 * the layout id to ViewDataBinding, which builds the concrete binding that sets this field once.
 * The root FrameLayout is not exposed here.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

/**
 * The spinner popup: its list.
 */
public abstract class SpinnerPopupWindowLayoutBinding extends ViewDataBinding {
  /**
   * The popup's only exposed view; callers attach its adapter and layout manager.
   */
  @NonNull
  public final RecyclerView spinnerRecyclerView;

  protected SpinnerPopupWindowLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView spinnerRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinnerRecyclerView = spinnerRecyclerView;
  }

  /**
   * Inflates a new popup view; it is added to root only when attachToRoot is true.
   */
  @NonNull
  public static SpinnerPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<SpinnerPopupWindowLayoutBinding>inflateInternal(inflater, R.layout.spinner_popup_window_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SpinnerPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<SpinnerPopupWindowLayoutBinding>inflateInternal(inflater, R.layout.spinner_popup_window_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout; the cast holds only for its root.
   */
  public static SpinnerPopupWindowLayoutBinding bind(@NonNull View view) {
    return (SpinnerPopupWindowLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.spinner_popup_window_layout);
  }
}
