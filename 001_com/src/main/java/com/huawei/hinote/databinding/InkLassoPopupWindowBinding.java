/*
 * Inflates or binds the ink lasso popup layout and exposes its three switches. Both inflate
 * methods use the default binding component. The three-argument one lets the caller supply a
 * parent and choose whether to attach, while the one-argument one returns a detached root. bind
 * wraps a view that was already inflated from this layout.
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
import com.huawei.uikit.hwswitch.widget.HwSwitch;

/**
 * The ink lasso popup: its three option switches.
 */
public abstract class InkLassoPopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final HwSwitch firstOption;

  @NonNull
  public final HwSwitch secondOption;

  @NonNull
  public final HwSwitch thirdOption;

  /**
   * The subclass passes the switches by position, so reordering these parameters swaps which
   * switch each field refers to.
   */
  protected InkLassoPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, HwSwitch firstOption, HwSwitch secondOption, HwSwitch thirdOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
  }

  @NonNull
  public static InkLassoPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the parent supplies layout params but the view
    // is not added to it.
    return ViewDataBinding.<InkLassoPopupWindowBinding>inflateInternal(inflater, R.layout.ink_lasso_popup_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InkLassoPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkLassoPopupWindowBinding>inflateInternal(inflater, R.layout.ink_lasso_popup_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static InkLassoPopupWindowBinding bind(@NonNull View view) {
    // The cast relies on view being the root of the ink_lasso_popup_window layout.
    return (InkLassoPopupWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_lasso_popup_window);
  }
}
