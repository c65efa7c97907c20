/*
 * Exposes the four views of ink_text_size_popup_window as final typed fields: a preview ImageView,
 * minus and plus ImageView buttons, and a HwSeekBar. Callers obtain it from inflate or bind and
 * act on the fields; the class declares no layout variables.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * The ink text size popup: the preview and the size seek bar with its buttons.
 */
public abstract class InkTextSizePopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView textSizePreview;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final HwSeekBar inkFontSizeSeekBar;

  @NonNull
  public final ImageView ivPlus;

  /**
   * Three of the four view arguments are ImageView. Passing ivPlus where ivMinus is expected
   * compiles and swaps the buttons.
   */
  protected InkTextSizePopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView textSizePreview, ImageView ivMinus, HwSeekBar inkFontSizeSeekBar, ImageView ivPlus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textSizePreview = textSizePreview;
    this.ivMinus = ivMinus;
    this.inkFontSizeSeekBar = inkFontSizeSeekBar;
    this.ivPlus = ivPlus;
  }

  @NonNull
  public static InkTextSizePopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkTextSizePopupWindowBinding>inflateInternal(inflater, R.layout.ink_text_size_popup_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller receives a detached root.
   */
  @NonNull
  public static InkTextSizePopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkTextSizePopupWindowBinding>inflateInternal(inflater, R.layout.ink_text_size_popup_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing text size popup view rather than inflating a new one.
   */
  public static InkTextSizePopupWindowBinding bind(@NonNull View view) {
    return (InkTextSizePopupWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_text_size_popup_window);
  }
}
