/*
 * Binding base for layout_use_flow_dialog that holds a tip TextView and a CheckBox, assigned once
 * in the constructor from the subclass's mapped slots 1 and 2. The static methods create instances
 * by inflating the layout or by wrapping an existing root. Reading the check box state is left to
 * the caller, since no variable or two-way binding is declared.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The use-flow dialog: its tip and the do-not-ask-again check box.
 */
public abstract class LayoutUseFlowDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView useFlowTips;

  /**
   * The checked state is not bound to anything here; callers read it from the view.
   */
  @NonNull
  public final CheckBox noPromptCheckBox;

  protected LayoutUseFlowDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView useFlowTips, CheckBox noPromptCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.useFlowTips = useFlowTips;
    this.noPromptCheckBox = noPromptCheckBox;
  }

  @NonNull
  public static LayoutUseFlowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LayoutUseFlowDialogBinding>inflateInternal(inflater, R.layout.layout_use_flow_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutUseFlowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<LayoutUseFlowDialogBinding>inflateInternal(inflater, R.layout.layout_use_flow_dialog, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must have been inflated from layout_use_flow_dialog.
   */
  public static LayoutUseFlowDialogBinding bind(@NonNull View view) {
    return (LayoutUseFlowDialogBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_use_flow_dialog);
  }
}
