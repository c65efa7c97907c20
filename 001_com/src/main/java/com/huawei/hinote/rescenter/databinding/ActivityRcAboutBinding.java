/*
 * Declares typed, final references to the about screen's views. The constructor fills them once
 * from a subclass that has already looked each view up. ActivityRcAboutBindingImpl supplies them
 * by casting slots of its mapped bindings array, and the included navigation layout is held there
 * rather than here.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;

public abstract class ActivityRcAboutBinding extends ViewDataBinding {
  @NonNull
  public final HwColumnRelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView materialMartReference;

  @NonNull
  public final TextView rcAarName;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final HwButton disableButton;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout personalInformationLayout;

  @NonNull
  public final TextView servicePhoneNumber;

  @NonNull
  public final RelativeLayout servicePhoneLayout;

  @NonNull
  public final TextView servicePhoneTitle;

  /**
   * The view parameters must stay in the same order as the casts in ActivityRcAboutBindingImpl's
   * private constructor. Several parameters share a type, such as the four TextViews and three
   * LinearLayouts, so swapping two of them would still compile but would bind the wrong view to a
   * field.
   */
  protected ActivityRcAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwColumnRelativeLayout bottomLayout, LinearLayout contentLayout,
      TextView materialMartReference, TextView rcAarName, LinearLayout rootLayout,
      HwButton disableButton, View line, LinearLayout personalInformationLayout,
      TextView servicePhoneNumber, RelativeLayout servicePhoneLayout, TextView servicePhoneTitle) {
    // The Impl passes 0 for _localFieldCount because it tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.materialMartReference = materialMartReference;
    this.rcAarName = rcAarName;
    // rootLayout receives slot 0 of the bindings array, which is the root view of the inflated
    // layout.
    this.rootLayout = rootLayout;
    this.disableButton = disableButton;
    this.line = line;
    this.personalInformationLayout = personalInformationLayout;
    this.servicePhoneNumber = servicePhoneNumber;
    this.servicePhoneLayout = servicePhoneLayout;
    this.servicePhoneTitle = servicePhoneTitle;
  }
}
