/*
 * Binding base for the ink_tool_pin layout, which exposes no child views and no variables, so a
 * holder of it uses only getRoot(). Screens get an instance either by inflating the layout through
 * the static inflate methods or by wrapping an already inflated root with bind; the concrete
 * subclass does the view lookup.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * An ink tool pin: its root only.
 */
public abstract class InkToolPinBinding extends ViewDataBinding {
  protected InkToolPinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static InkToolPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent set on DataBindingUtil; with attachToRoot false, the
    // parent only supplies layout params.
    return ViewDataBinding.<InkToolPinBinding>inflateInternal(inflater, R.layout.ink_tool_pin, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InkToolPinBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkToolPinBinding>inflateInternal(inflater, R.layout.ink_tool_pin, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static InkToolPinBinding bind(@NonNull View view) {
    return (InkToolPinBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_tool_pin);
  }
}
