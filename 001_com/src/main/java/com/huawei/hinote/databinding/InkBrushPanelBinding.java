/*
 * Holds typed references to the views of the ink brush panel layout and inflates that layout into
 * a binding. The static inflate methods go through inflateInternal with no parent, so the returned
 * root is detached and the caller must add it to a container. The concrete subclass fills every
 * field from the view array it maps, in constructor order. The binding has no variables and no
 * observed fields, so these view fields are all it offers.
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

public abstract class InkBrushPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView sizeMinusButton;

  @NonNull
  public final ImageView sizePlusButton;

  @NonNull
  public final View divider;

  @NonNull
  public final View lineTwo;

  /**
   * Filled from the view with id ll_pen_size; it is the size row, not a view of its own for
   * previews.
   */
  @NonNull
  public final LinearLayout sizePreview;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final PanelButton ballpointButton;

  @NonNull
  public final PanelButton markerButton;

  @NonNull
  public final PanelButton penButton;

  @NonNull
  public final PanelButton blackColorButton;

  @NonNull
  public final PanelButton greyColorButton;

  @NonNull
  public final PanelButton whiteColorButton;

  @NonNull
  public final PanelButton pencilButton;

  @NonNull
  public final ConstraintLayout penContent;

  /**
   * Filled from the view with id pen_size_num.
   */
  @NonNull
  public final TextView sizeText;

  @NonNull
  public final HwSeekBar sizeSeekBar;

  /**
   * The subclass passes these arguments by position, so reordering the parameters without changing
   * that call assigns views to the wrong fields or fails a cast. _localFieldCount arrives as 0
   * because nothing is observed.
   */
  protected InkBrushPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView sizeMinusButton, ImageView sizePlusButton, View divider, View lineTwo, LinearLayout sizePreview,
      LinearLayout rootLayout, PanelButton ballpointButton, PanelButton markerButton,
      PanelButton penButton, PanelButton blackColorButton, PanelButton greyColorButton,
      PanelButton whiteColorButton, PanelButton pencilButton, ConstraintLayout penContent,
      TextView sizeText, HwSeekBar sizeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sizeMinusButton = sizeMinusButton;
    this.sizePlusButton = sizePlusButton;
    this.divider = divider;
    this.lineTwo = lineTwo;
    this.sizePreview = sizePreview;
    this.rootLayout = rootLayout;
    this.ballpointButton = ballpointButton;
    this.markerButton = markerButton;
    this.penButton = penButton;
    this.blackColorButton = blackColorButton;
    this.greyColorButton = greyColorButton;
    this.whiteColorButton = whiteColorButton;
    this.pencilButton = pencilButton;
    this.penContent = penContent;
    this.sizeText = sizeText;
    this.sizeSeekBar = sizeSeekBar;
  }

  @NonNull
  public static InkBrushPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, which is null unless the app set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InkBrushPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the root's layout params are not resolved
    // against a parent and the view is not attached anywhere.
    return ViewDataBinding.<InkBrushPanelBinding>inflateInternal(inflater, R.layout.ink_brush_panel, null, false, component);
  }
}
