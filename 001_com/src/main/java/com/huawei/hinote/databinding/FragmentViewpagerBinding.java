/*
 * Represents the fragment_viewpager layout, which exposes no child views and declares no
 * variables, so only the root matters. inflate creates the tree, optionally under a parent. bind
 * wraps a tree already inflated. Both resolve the concrete class through ViewDataBinding with the
 * default component.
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
 * A view pager page: its root only.
 */
public abstract class FragmentViewpagerBinding extends ViewDataBinding {
  protected FragmentViewpagerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is also added to root, beyond taking its
    // layout parameters.
    return ViewDataBinding.<FragmentViewpagerBinding>inflateInternal(inflater, R.layout.fragment_viewpager, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and has no parent layout parameters.
    return ViewDataBinding.<FragmentViewpagerBinding>inflateInternal(inflater, R.layout.fragment_viewpager, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentViewpagerBinding bind(@NonNull View view) {
    // Returns the binding for a view inflated from fragment_viewpager, cast to this type.
    return (FragmentViewpagerBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_viewpager);
  }
}
