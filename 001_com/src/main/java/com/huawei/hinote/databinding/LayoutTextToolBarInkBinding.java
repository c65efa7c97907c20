/*
 * Declares the view references and the presenter slot for the ink variant of the text toolbar.
 * LayoutTextToolBarInkBindingImpl supplies the views from its mapBindings array and implements
 * setPresenter. The fields are final and set once in the constructor in parameter order. The
 * presenter is the object whose methods the toolbar's click handlers call.
 */
package com.huawei.hinote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public abstract class LayoutTextToolBarInkBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView alignCenterButton;

  @NonNull
  public final HwImageView alignLeftButton;

  @NonNull
  public final HwImageView alignRightButton;

  @NonNull
  public final HwImageView boldButton;

  /**
   * The other buttons use fixed callbacks, but this one gets a listener built around the current
   * presenter, which forwards its clicks to onTextSizeClick.
   */
  @NonNull
  public final HwImageView extraStyleButton;

  @NonNull
  public final HwImageView indentAddButton;

  @NonNull
  public final HwImageView indentDeleteButton;

  @NonNull
  public final HwImageView italicButton;

  @NonNull
  public final HwImageView circleSymbolButton;

  @NonNull
  public final HwImageView digitSymbolButton;

  @NonNull
  public final HwImageView letterSymbolButton;

  @NonNull
  public final HwImageView squareSymbolButton;

  @NonNull
  public final HwImageView underlineButton;

  /**
   * firstDivider and secondDivider are plain views with ids but no listeners.
   */
  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View textToolbarEndLine;

  @NonNull
  public final View textToolbarStartLine;

  /**
   * Set through setPresenter and read both during a rebind and whenever a fixed callback fires. It
   * may be null until a presenter is attached, and clicks then do nothing.
   */
  @Bindable
  protected TextToolBarPresenter mPresenter;

  /**
   * _localFieldCount is passed through to the library. The subclass passes 0, so no observable
   * fields are watched.
   */
  protected LayoutTextToolBarInkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwImageView alignCenterButton, HwImageView alignLeftButton, HwImageView alignRightButton,
      HwImageView boldButton, HwImageView extraStyleButton, HwImageView indentAddButton,
      HwImageView indentDeleteButton, HwImageView italicButton, HwImageView circleSymbolButton,
      HwImageView digitSymbolButton, HwImageView letterSymbolButton, HwImageView squareSymbolButton,
      HwImageView underlineButton, View firstDivider, View secondDivider, View textToolbarEndLine,
      View textToolbarStartLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alignCenterButton = alignCenterButton;
    this.alignLeftButton = alignLeftButton;
    this.alignRightButton = alignRightButton;
    this.boldButton = boldButton;
    this.extraStyleButton = extraStyleButton;
    this.indentAddButton = indentAddButton;
    this.indentDeleteButton = indentDeleteButton;
    this.italicButton = italicButton;
    this.circleSymbolButton = circleSymbolButton;
    this.digitSymbolButton = digitSymbolButton;
    this.letterSymbolButton = letterSymbolButton;
    this.squareSymbolButton = squareSymbolButton;
    this.underlineButton = underlineButton;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.textToolbarEndLine = textToolbarEndLine;
    this.textToolbarStartLine = textToolbarStartLine;
  }

  /**
   * The subclass sets dirty bit 0x1, notifies property id 2 and requests a rebind, so
   * extraStyleButton's listener picks up the new presenter.
   */
  public abstract void setPresenter(@Nullable TextToolBarPresenter presenter);
}
