/*
 * Gives typed access to the views of image_cut_popup_menu_layout: seven TextView items, one
 * ImageView and the LinearLayout that holds the menu. Callers get an instance from inflate, which
 * builds a fresh menu tree, or from bind, which wraps a tree that is already inflated. The class
 * declares no layout variables, so all work on the menu goes through these final fields.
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
 * The image popup menu: rectangle and free cut, copy, cut, colour, sticker and delete items and the more
 * button.
 */
public abstract class ImageCutPopupMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView addToSticker;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView changeColor;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView cut;

  @NonNull
  public final TextView delete;

  @NonNull
  public final LinearLayout imageCutPopLayout;

  @NonNull
  public final TextView tvFreeCut;

  @NonNull
  public final TextView tvRectangleCut;

  /**
   * Seven of the nine view arguments are TextView, so their order is checked only by position.
   * Passing copy where cut belongs compiles and silently swaps the two fields.
   */
  protected ImageCutPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addToSticker, ImageView more, TextView changeColor, TextView copy, TextView cut, TextView delete, LinearLayout imageCutPopLayout, TextView tvFreeCut, TextView tvRectangleCut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToSticker = addToSticker;
    this.more = more;
    this.changeColor = changeColor;
    this.copy = copy;
    this.cut = cut;
    this.delete = delete;
    this.imageCutPopLayout = imageCutPopLayout;
    this.tvFreeCut = tvFreeCut;
    this.tvRectangleCut = tvRectangleCut;
  }

  /**
   * With attachToRoot true and a non-null root, the new menu tree is added to root. With false,
   * root only supplies layout parameters for the inflated root.
   */
  @NonNull
  public static ImageCutPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ImageCutPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.image_cut_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageCutPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ImageCutPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.image_cut_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view of this layout rather than inflating. The cast relies on
   * ViewDataBinding.bind returning the binding for R.layout.image_cut_popup_menu_layout.
   */
  public static ImageCutPopupMenuLayoutBinding bind(@NonNull View view) {
    return (ImageCutPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.image_cut_popup_menu_layout);
  }
}
