/*
 * Holds typed references to the eraser popup views of ink_eraser_popup_window, so popup code can
 * read and set them directly. Two seek bar types appear: seekBar is the app's HiNoteSeekBar, while
 * eraserSizeSeekBar is a HwSeekBar from the UI kit. Instances come from inflate, which builds the
 * tree, or from bind, which wraps an existing one. No layout variables are declared, so nothing is
 * bound from data.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.view.HiNoteSeekBar;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * The ink eraser popup: eraser types, the size seek bar and its number, and the pressure seek bar and its
 * number.
 */
public abstract class InkEraserPopupWindowBinding extends ViewDataBinding {
  /**
   * Typed as HiNoteSeekBar, not HwSeekBar. Code written against eraserSizeSeekBar's type cannot be
   * reused here without checking the two types.
   */
  @NonNull
  public final HiNoteSeekBar seekBar;

  /**
   * progressText and progressValueText are distinct TextView fields. Writing to one does not
   * update the other, and nothing in this class links either to a seek bar.
   */
  @NonNull
  public final TextView progressText;

  @NonNull
  public final HwSeekBar eraserSizeSeekBar;

  @NonNull
  public final ImageView ivEraserTypeClear;

  @NonNull
  public final ImageView ivEraserTypePixel;

  @NonNull
  public final ImageView ivEraserTypeRange;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final ImageView ivPressureMinus;

  @NonNull
  public final ImageView ivPressurePlus;

  @NonNull
  public final RelativeLayout pixelEraseContainer;

  @NonNull
  public final RelativeLayout pressureEraseContainer;

  @NonNull
  public final TextView progressValueText;

  /**
   * Thirteen views are stored in parameter order. The six ImageView arguments share one type, so
   * swapping ivMinus and ivPressureMinus compiles yet binds the wrong button.
   */
  protected InkEraserPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, HiNoteSeekBar seekBar, TextView progressText, HwSeekBar eraserSizeSeekBar, ImageView ivEraserTypeClear, ImageView ivEraserTypePixel, ImageView ivEraserTypeRange, ImageView ivMinus, ImageView ivPlus, ImageView ivPressureMinus, ImageView ivPressurePlus, RelativeLayout pixelEraseContainer, RelativeLayout pressureEraseContainer, TextView progressValueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.progressText = progressText;
    this.eraserSizeSeekBar = eraserSizeSeekBar;
    this.ivEraserTypeClear = ivEraserTypeClear;
    this.ivEraserTypePixel = ivEraserTypePixel;
    this.ivEraserTypeRange = ivEraserTypeRange;
    this.ivMinus = ivMinus;
    this.ivPlus = ivPlus;
    this.ivPressureMinus = ivPressureMinus;
    this.ivPressurePlus = ivPressurePlus;
    this.pixelEraseContainer = pixelEraseContainer;
    this.pressureEraseContainer = pressureEraseContainer;
    this.progressValueText = progressValueText;
  }

  @NonNull
  public static InkEraserPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkEraserPopupWindowBinding>inflateInternal(inflater, R.layout.ink_eraser_popup_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching. The returned root has no parent until the
   * caller places it.
   */
  @NonNull
  public static InkEraserPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkEraserPopupWindowBinding>inflateInternal(inflater, R.layout.ink_eraser_popup_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated eraser popup view rather than inflating a new one.
   */
  public static InkEraserPopupWindowBinding bind(@NonNull View view) {
    return (InkEraserPopupWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_eraser_popup_window);
  }
}
