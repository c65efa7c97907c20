/*
 * Exposes the pen popup views of ink_pen_popup_window as final typed fields: a LinearLayout of pen
 * types, eight ImageView buttons, a HwSeekBar and a TextView. It declares no layout variables, so
 * the binding carries no data and every change is made through the fields. Instances come from
 * inflate, which builds a new tree, or from bind, which wraps an existing one.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * The ink pen popup: pen types, colours, and the size seek bar with its buttons and number.
 */
public abstract class InkPenPopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout penTypeLayout;

  @NonNull
  public final ImageView penButton;

  @NonNull
  public final ImageView ballpointButton;

  @NonNull
  public final ImageView pencilButton;

  @NonNull
  public final ImageView blackButton;

  @NonNull
  public final ImageView greyButton;

  @NonNull
  public final ImageView whiteButton;

  @NonNull
  public final ImageView decreaseButton;

  /**
   * Nothing in this class copies the seek bar value into sizeText. The two views are independent
   * fields.
   */
  @NonNull
  public final HwSeekBar sizeSeekBar;

  @NonNull
  public final ImageView increaseButton;

  @NonNull
  public final TextView sizeText;

  /**
   * Eleven views are assigned in parameter order. The eight ImageView arguments share one type, so
   * passing blackButton in whiteButton's position compiles and swaps them.
   */
  protected InkPenPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout penTypeLayout, ImageView penButton, ImageView ballpointButton, ImageView pencilButton, ImageView blackButton, ImageView greyButton, ImageView whiteButton, ImageView decreaseButton, HwSeekBar sizeSeekBar, ImageView increaseButton, TextView sizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.penTypeLayout = penTypeLayout;
    this.penButton = penButton;
    this.ballpointButton = ballpointButton;
    this.pencilButton = pencilButton;
    this.blackButton = blackButton;
    this.greyButton = greyButton;
    this.whiteButton = whiteButton;
    this.decreaseButton = decreaseButton;
    this.sizeSeekBar = sizeSeekBar;
    this.increaseButton = increaseButton;
    this.sizeText = sizeText;
  }

  /**
   * With attachToRoot true and a non-null root, the new tree is added to root. With false, root
   * only supplies layout parameters for the inflated root.
   */
  @NonNull
  public static InkPenPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkPenPopupWindowBinding>inflateInternal(inflater, R.layout.ink_pen_popup_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InkPenPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the popup content comes back detached.
    return ViewDataBinding.<InkPenPopupWindowBinding>inflateInternal(inflater, R.layout.ink_pen_popup_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated pen popup view instead of inflating one.
   */
  public static InkPenPopupWindowBinding bind(@NonNull View view) {
    return (InkPenPopupWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_pen_popup_window);
  }
}
