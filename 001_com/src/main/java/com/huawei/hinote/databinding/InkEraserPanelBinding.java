/*
 * Holds references to the ink eraser panel's views: three eraser type buttons, the size label,
 * number, seek bar and minus and plus icons, a divider, the pixel erase container and the root.
 * Inflation goes through inflateInternal with no parent, so the caller attaches the returned root.
 * The subclass fills the fields from its mapped view array in constructor order.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.PanelButton;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

public abstract class InkEraserPanelBinding extends ViewDataBinding {
  /**
   * Filled from eraser_size, while eraserSizeNum comes from eraser_size_num; both are TextViews,
   * so text meant for one is easily put on the other.
   */
  @NonNull
  public final TextView eraserSize;

  @NonNull
  public final TextView eraserSizeNum;

  @NonNull
  public final HwSeekBar eraserSizeSeekBar;

  @NonNull
  public final PanelButton eraserTypeClear;

  @NonNull
  public final PanelButton eraserTypePixel;

  @NonNull
  public final PanelButton eraserTypeRange;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final ImageView ivPlus;

  /**
   * Filled from the view with id line_one and cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout lineOne;

  @NonNull
  public final LinearLayout llEraseSize;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ConstraintLayout pixelEraseContainer;

  /**
   * The subclass passes these by position; changing the order here without changing that call
   * misassigns views or fails a cast.
   */
  protected InkEraserPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView eraserSize, TextView eraserSizeNum, HwSeekBar eraserSizeSeekBar,
      PanelButton eraserTypeClear, PanelButton eraserTypePixel, PanelButton eraserTypeRange,
      ImageView ivMinus, ImageView ivPlus, LinearLayout lineOne, LinearLayout llEraseSize,
      LinearLayout rootLayout, ConstraintLayout pixelEraseContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eraserSize = eraserSize;
    this.eraserSizeNum = eraserSizeNum;
    this.eraserSizeSeekBar = eraserSizeSeekBar;
    this.eraserTypeClear = eraserTypeClear;
    this.eraserTypePixel = eraserTypePixel;
    this.eraserTypeRange = eraserTypeRange;
    this.ivMinus = ivMinus;
    this.ivPlus = ivPlus;
    this.lineOne = lineOne;
    this.llEraseSize = llEraseSize;
    this.rootLayout = rootLayout;
    this.pixelEraseContainer = pixelEraseContainer;
  }

  @NonNull
  public static InkEraserPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default binding component, which is null unless the app set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InkEraserPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the root detached, with no parent layout params
    // applied.
    return ViewDataBinding.<InkEraserPanelBinding>inflateInternal(inflater, R.layout.ink_eraser_panel, null, false, component);
  }
}
