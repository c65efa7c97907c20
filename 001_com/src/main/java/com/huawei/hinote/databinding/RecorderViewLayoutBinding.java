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
 * The recorder view: its root only.
 */
public abstract class RecorderViewLayoutBinding extends ViewDataBinding {
  protected RecorderViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static RecorderViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<RecorderViewLayoutBinding>inflateInternal(inflater, R.layout.recorder_view_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecorderViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<RecorderViewLayoutBinding>inflateInternal(inflater, R.layout.recorder_view_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static RecorderViewLayoutBinding bind(@NonNull View view) {
    return (RecorderViewLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.recorder_view_layout);
  }
}
