/*
 * Provides only inflate and bind for record_activity_account. The binding exposes no child views,
 * so callers use getRoot and find any children themselves.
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
 * The record account screen: its root only.
 */
public abstract class RecordActivityAccountBinding extends ViewDataBinding {
  /**
   * Takes no view arguments, since no child of the layout has a field.
   */
  protected RecordActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static RecordActivityAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root gets the parent's layout params but is not added to the
    // parent.
    return ViewDataBinding.<RecordActivityAccountBinding>inflateInternal(inflater, R.layout.record_activity_account, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecordActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<RecordActivityAccountBinding>inflateInternal(inflater, R.layout.record_activity_account, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static RecordActivityAccountBinding bind(@NonNull View view) {
    // Meant for a view already inflated from record_activity_account. The library's result is cast
    // to this type.
    return (RecordActivityAccountBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.record_activity_account);
  }
}
