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

/**
 * Typed holder for the views of the ink_brush_panel layout. Each field is one view found by id
 * during inflation and stays fixed for the life of the binding.
 */
public abstract class InkBrushPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final LinearLayout llPenSize;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final PanelButton pbBallpoint;

  @NonNull
  public final PanelButton pbMarkerPen;

  @NonNull
  public final PanelButton pbPen;

  @NonNull
  public final PanelButton pbPenColorBlack;

  @NonNull
  public final PanelButton pbPenColorGrey;

  @NonNull
  public final PanelButton pbPenColorWhite;

  @NonNull
  public final PanelButton pbPencil;

  @NonNull
  public final ConstraintLayout penContent;

  @NonNull
  public final TextView penSizeNum;

  @NonNull
  public final HwSeekBar penSizeSeekBar;

  /**
   * The argument order must match the positional casts in InkBrushPanelBindingImpl. A swap there
   * either fails a cast or puts the wrong view into a field.
   */
  protected InkBrushPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMinus, ImageView ivPlus, View lineOne, View lineTwo, LinearLayout llPenSize,
      LinearLayout rootLayout, PanelButton pbBallpoint, PanelButton pbMarkerPen,
      PanelButton pbPen, PanelButton pbPenColorBlack, PanelButton pbPenColorGrey,
      PanelButton pbPenColorWhite, PanelButton pbPencil, ConstraintLayout penContent,
      TextView penSizeNum, HwSeekBar penSizeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMinus = ivMinus;
    this.ivPlus = ivPlus;
    this.lineOne = lineOne;
    this.lineTwo = lineTwo;
    this.llPenSize = llPenSize;
    this.rootLayout = rootLayout;
    this.pbBallpoint = pbBallpoint;
    this.pbMarkerPen = pbMarkerPen;
    this.pbPen = pbPen;
    this.pbPenColorBlack = pbPenColorBlack;
    this.pbPenColorGrey = pbPenColorGrey;
    this.pbPenColorWhite = pbPenColorWhite;
    this.pbPencil = pbPencil;
    this.penContent = penContent;
    this.penSizeNum = penSizeNum;
    this.penSizeSeekBar = penSizeSeekBar;
  }

  @NonNull
  public static InkBrushPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component. Callers needing a specific one must use the two-argument
    // form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InkBrushPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with attachToParent false: the root comes back detached, and the caller must add
    // it to a container.
    return ViewDataBinding.<InkBrushPanelBinding>inflateInternal(inflater, R.layout.ink_brush_panel, null, false, component);
  }
}
