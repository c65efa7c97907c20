package com.huawei.hinote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwswitch.widget.HwSwitch;

/**
 * Holder for the three switches of the lasso popup layout. All three are non-null once the binding
 * is built.
 */
public abstract class InkLassoPopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final HwSwitch toggleSwitchFirst;

  @NonNull
  public final HwSwitch toggleSwitchSecond;

  @NonNull
  public final HwSwitch toggleSwitchThird;

  /**
   * Switches are assigned by position: the first, second and third arguments land in the
   * same-named fields.
   */
  protected InkLassoPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwSwitch toggleSwitchFirst, HwSwitch toggleSwitchSecond, HwSwitch toggleSwitchThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleSwitchFirst = toggleSwitchFirst;
    this.toggleSwitchSecond = toggleSwitchSecond;
    this.toggleSwitchThird = toggleSwitchThird;
  }
}
