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

/**
 * Base binding for the text toolbar layout; holds the views and the presenter that the generated
 * subclass wires to click handlers.
 */
public abstract class LayoutTextToolBarBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and annotated non-null, so every id must
   * exist in the layout.
   */
  @NonNull
  public final View bottomFilledArea;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final HwImageView alignCenterButton;

  @NonNull
  public final HwImageView alignLeftButton;

  @NonNull
  public final HwImageView alignRightButton;

  @NonNull
  public final HwImageView boldButton;

  @NonNull
  public final HwImageView menuButton;

  @NonNull
  public final ConstraintLayout mainMenuLayout;

  @NonNull
  public final HwImageView indentAddButton;

  @NonNull
  public final HwImageView indentDeleteButton;

  @NonNull
  public final HwImageView italicButton;

  @NonNull
  public final HwImageView circleButton;

  @NonNull
  public final HwImageView digitButton;

  @NonNull
  public final HwImageView lettersButton;

  @NonNull
  public final HwImageView squareButton;

  @NonNull
  public final HwImageView underlineButton;

  @NonNull
  public final HiNoteHorizontalScrollView textScrollView;

  @NonNull
  public final View textToolbarEndLine;

  @NonNull
  public final View textToolbarStartLine;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View topFilledArea;

  /**
   * Read by the subclass on every click and rebind; while it is null, clicks on the bound buttons
   * do nothing.
   */
  @Bindable
  protected TextToolBarPresenter mPresenter;

  /**
   * Parameter order must match the argument order in the subclass's super call; two views of the
   * same type swapped here would still compile but bind the wrong view.
   */
  protected LayoutTextToolBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomFilledArea, ImageView imageView, HwImageView alignCenterButton,
      HwImageView alignLeftButton, HwImageView alignRightButton, HwImageView boldButton,
      HwImageView menuButton, ConstraintLayout mainMenuLayout, HwImageView indentAddButton,
      HwImageView indentDeleteButton, HwImageView italicButton, HwImageView circleButton,
      HwImageView digitButton, HwImageView lettersButton, HwImageView squareButton,
      HwImageView underlineButton, HiNoteHorizontalScrollView textScrollView, View textToolbarEndLine,
      View textToolbarStartLine, TextView textView, View topFilledArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomFilledArea = bottomFilledArea;
    this.imageView = imageView;
    this.alignCenterButton = alignCenterButton;
    this.alignLeftButton = alignLeftButton;
    this.alignRightButton = alignRightButton;
    this.boldButton = boldButton;
    this.menuButton = menuButton;
    this.mainMenuLayout = mainMenuLayout;
    this.indentAddButton = indentAddButton;
    this.indentDeleteButton = indentDeleteButton;
    this.italicButton = italicButton;
    this.circleButton = circleButton;
    this.digitButton = digitButton;
    this.lettersButton = lettersButton;
    this.squareButton = squareButton;
    this.underlineButton = underlineButton;
    this.textScrollView = textScrollView;
    this.textToolbarEndLine = textToolbarEndLine;
    this.textToolbarStartLine = textToolbarStartLine;
    this.textView = textView;
    this.topFilledArea = topFilledArea;
  }

  /**
   * Setting a new presenter must schedule a rebind so the presenter-backed listeners are rebuilt.
   */
  public abstract void setPresenter(@Nullable TextToolBarPresenter presenter);
}
