/*
 * Exposes the ink editor tool bar of ink_edit_tool_bar_layout as final typed fields: a
 * RecorderHomeView, three plain View dividers, two LinearLayout containers and ten ImageView
 * tools. It declares no layout variables, so no data flows into it through binding. Callers
 * inflate or bind it and then work on the fields directly.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.view.RecorderHomeView;

/**
 * The ink editor's tool bar: its tools, page buttons, dividers and the voice button.
 */
public abstract class InkEditToolBarLayoutBinding extends ViewDataBinding {
  /**
   * Typed as RecorderHomeView, so that class's own methods are reachable without a cast, unlike
   * the ImageView tools.
   */
  @NonNull
  public final RecorderHomeView btnVoice;

  /**
   * Declared as a plain View, as are lineOne and lineTwo, so only View methods such as
   * setVisibility are available without a cast.
   */
  @NonNull
  public final View editEndLine;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineTwo;

  /**
   * rootLayout and toolContainer are separate LinearLayout fields. Code that adds or removes tool
   * views must pick the right one, since both accept children.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView toolAddPage;

  @NonNull
  public final ImageView toolBrush;

  @NonNull
  public final LinearLayout toolContainer;

  @NonNull
  public final ImageView toolDeletePage;

  @NonNull
  public final ImageView toolEraser;

  @NonNull
  public final ImageView toolLasso;

  @NonNull
  public final ImageView toolMarker;

  @NonNull
  public final ImageView toolPen;

  @NonNull
  public final ImageView toolPicture;

  @NonNull
  public final ImageView toolTemplate;

  @NonNull
  public final ImageView toolTextInput;

  /**
   * All sixteen views are assigned in parameter order. There are ten ImageView and two
   * LinearLayout arguments, so a misordered call still compiles but binds the wrong tool.
   */
  protected InkEditToolBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RecorderHomeView btnVoice, View editEndLine, View lineOne, View lineTwo, LinearLayout rootLayout, ImageView toolAddPage, ImageView toolBrush, LinearLayout toolContainer, ImageView toolDeletePage, ImageView toolEraser, ImageView toolLasso, ImageView toolMarker, ImageView toolPen, ImageView toolPicture, ImageView toolTemplate, ImageView toolTextInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnVoice = btnVoice;
    this.editEndLine = editEndLine;
    this.lineOne = lineOne;
    this.lineTwo = lineTwo;
    this.rootLayout = rootLayout;
    this.toolAddPage = toolAddPage;
    this.toolBrush = toolBrush;
    this.toolContainer = toolContainer;
    this.toolDeletePage = toolDeletePage;
    this.toolEraser = toolEraser;
    this.toolLasso = toolLasso;
    this.toolMarker = toolMarker;
    this.toolPen = toolPen;
    this.toolPicture = toolPicture;
    this.toolTemplate = toolTemplate;
    this.toolTextInput = toolTextInput;
  }

  @NonNull
  public static InkEditToolBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkEditToolBarLayoutBinding>inflateInternal(inflater, R.layout.ink_edit_tool_bar_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, giving a detached tool bar whose root layout_ attributes are
   * not resolved.
   */
  @NonNull
  public static InkEditToolBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkEditToolBarLayoutBinding>inflateInternal(inflater, R.layout.ink_edit_tool_bar_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view of this layout. The cast relies on ViewDataBinding.bind returning the
   * binding for R.layout.ink_edit_tool_bar_layout.
   */
  public static InkEditToolBarLayoutBinding bind(@NonNull View view) {
    return (InkEditToolBarLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_edit_tool_bar_layout);
  }
}
