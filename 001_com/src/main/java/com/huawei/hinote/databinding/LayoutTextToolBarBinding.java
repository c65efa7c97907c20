/*
 * Declares the view references and the presenter slot for the text toolbar layout;
 * LayoutTextToolBarBindingImpl does the actual binding. That subclass's constructor takes each
 * view from the array built by mapBindings and passes it in here, where it is stored once in a
 * final field. setPresenter is the entry point for attaching a TextToolBarPresenter, whose methods
 * the toolbar's click listeners call.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.view.HiNoteHorizontalScrollView;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public abstract class LayoutTextToolBarBinding extends ViewDataBinding {
  /**
   * Every view field is final and non-null. Each is set once in the constructor from the view
   * found at its slot.
   */
  @NonNull
  public final View extraButtonEnd;

  @NonNull
  public final ImageView fontColor;

  @NonNull
  public final HwImageView alignCenter;

  @NonNull
  public final HwImageView alignLeft;

  @NonNull
  public final HwImageView alignRight;

  @NonNull
  public final HwImageView bold;

  @NonNull
  public final HwImageView menuButton;

  @NonNull
  public final ConstraintLayout mainMenuLayout;

  @NonNull
  public final HwImageView indentAdd;

  @NonNull
  public final HwImageView indentDelete;

  @NonNull
  public final HwImageView italic;

  @NonNull
  public final HwImageView symbolCircle;

  @NonNull
  public final HwImageView symbolDigit;

  @NonNull
  public final HwImageView symbolLetters;

  @NonNull
  public final HwImageView symbolSquare;

  @NonNull
  public final HwImageView underline;

  @NonNull
  public final HiNoteHorizontalScrollView textScrollView;

  @NonNull
  public final View textToolbarEndLine;

  @NonNull
  public final View textToolbarStartLine;

  @NonNull
  public final TextView fontSizeText;

  @NonNull
  public final View extraButtonStart;

  /**
   * Set through setPresenter. The subclass reads it when rebinding and again whenever a fixed
   * callback fires, so clicks on those buttons do nothing while it is null.
   */
  @Bindable
  protected TextToolBarPresenter mPresenter;

  /**
   * _localFieldCount is the number of observable fields the library watches. The subclass passes
   * 0, so no field change ever triggers a rebind.
   */
  protected LayoutTextToolBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View extraButtonEnd, ImageView fontColor, HwImageView alignCenter,
      HwImageView alignLeft, HwImageView alignRight, HwImageView bold,
      HwImageView menuButton, ConstraintLayout mainMenuLayout, HwImageView indentAdd,
      HwImageView indentDelete, HwImageView italic, HwImageView symbolCircle,
      HwImageView symbolDigit, HwImageView symbolLetters, HwImageView symbolSquare,
      HwImageView underline, HiNoteHorizontalScrollView textScrollView, View textToolbarEndLine,
      View textToolbarStartLine, TextView fontSizeText, View extraButtonStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraButtonEnd = extraButtonEnd;
    this.fontColor = fontColor;
    this.alignCenter = alignCenter;
    this.alignLeft = alignLeft;
    this.alignRight = alignRight;
    this.bold = bold;
    this.menuButton = menuButton;
    this.mainMenuLayout = mainMenuLayout;
    this.indentAdd = indentAdd;
    this.indentDelete = indentDelete;
    this.italic = italic;
    this.symbolCircle = symbolCircle;
    this.symbolDigit = symbolDigit;
    this.symbolLetters = symbolLetters;
    this.symbolSquare = symbolSquare;
    this.underline = underline;
    this.textScrollView = textScrollView;
    this.textToolbarEndLine = textToolbarEndLine;
    this.textToolbarStartLine = textToolbarStartLine;
    this.fontSizeText = fontSizeText;
    this.extraButtonStart = extraButtonStart;
  }

  /**
   * LayoutTextToolBarBindingImpl stores the presenter, sets dirty bit 0x1, notifies property id 2
   * and schedules a rebind that reattaches the presenter-backed listeners.
   */
  public abstract void setPresenter(@Nullable TextToolBarPresenter presenter);
}
