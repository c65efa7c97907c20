/*
 * Binds ink_tool_panel_slot, which exposes no child views as fields, so callers reach only its
 * root through getRoot. It is created by inflate or wrapped around an existing tree by bind.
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
 * An ink tool panel slot: its root only.
 */
public abstract class InkToolPanelSlotBinding extends ViewDataBinding {
  /**
   * Takes no view arguments; only the component, the root and the field count reach
   * ViewDataBinding.
   */
  protected InkToolPanelSlotBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static InkToolPanelSlotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkToolPanelSlotBinding>inflateInternal(inflater, R.layout.ink_tool_panel_slot, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InkToolPanelSlotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so the slot root can be added to a container later.
    return ViewDataBinding.<InkToolPanelSlotBinding>inflateInternal(inflater, R.layout.ink_tool_panel_slot, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static InkToolPanelSlotBinding bind(@NonNull View view) {
    return (InkToolPanelSlotBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_tool_panel_slot);
  }
}
