/*
 * Holds typed references to the text popup menu's views: four text items, the more button and the
 * row that holds them. Callers obtain an instance through the static inflate or bind methods. Each
 * passes the layout id to ViewDataBinding, which builds the concrete binding that fills these
 * final fields once.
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

/**
 * The text popup menu: cut, copy, edit and delete items, the more button and their row.
 */
public abstract class TextPopupMenuLayoutBinding extends ViewDataBinding {
  /**
   * An ImageView, unlike the four text items, so callers set its icon and not its text.
   */
  @NonNull
  public final ImageView textMore;

  @NonNull
  public final TextView textCopy;

  @NonNull
  public final TextView textCut;

  @NonNull
  public final TextView textDelete;

  @NonNull
  public final TextView textEdit;

  /**
   * The row containing the items; callers can show, hide or measure the menu through it.
   */
  @NonNull
  public final LinearLayout menuLayout;

  /**
   * Stores the views in this parameter order, which the concrete binding must follow;
   * _localFieldCount is the superclass's count of observed fields.
   */
  protected TextPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView textMore, TextView textCopy, TextView textCut, TextView textDelete, TextView textEdit, LinearLayout menuLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMore = textMore;
    this.textCopy = textCopy;
    this.textCut = textCut;
    this.textDelete = textDelete;
    this.textEdit = textEdit;
    this.menuLayout = menuLayout;
  }

  /**
   * Inflates a new menu view; it is added to root only when attachToRoot is true.
   */
  @NonNull
  public static TextPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<TextPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.text_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<TextPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.text_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout; the cast holds only for its root.
   */
  public static TextPopupMenuLayoutBinding bind(@NonNull View view) {
    return (TextPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.text_popup_menu_layout);
  }
}
