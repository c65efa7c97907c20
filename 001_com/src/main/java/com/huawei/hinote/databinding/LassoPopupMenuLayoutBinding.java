/*
 * Binding base for lasso_popup_menu_layout that holds final references to the menu container,
 * thirteen item views and the more image. The subclass constructor fills these once from its
 * mapBindings array. Callers create an instance through the static inflate or bind methods and
 * then attach their own handling to these fields, because the binding declares no variables and
 * makes no view updates of its own.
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
 * The lasso popup menu: its edit, share, colour, recognise, outline, resize, beautify and AI edit items and
 * the more button.
 */
public abstract class LassoPopupMenuLayoutBinding extends ViewDataBinding {
  /**
   * This view is separate from the layout's root; the root is reached through getRoot(), not
   * through this field.
   */
  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final TextView cut;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView ocr;

  @NonNull
  public final TextView addOutline;

  @NonNull
  public final TextView resize;

  @NonNull
  public final TextView beautify;

  @NonNull
  public final TextView continueBeautify;

  @NonNull
  public final TextView aiEditAll;

  @NonNull
  public final TextView aiEditDeleteComplement;

  /**
   * This is the only ImageView among the items; every other item is a TextView, so the subclass
   * casts slot 14 to ImageView.
   */
  @NonNull
  public final ImageView more;

  /**
   * The argument order must match the subclass's casts of bindings[1] to bindings[14]. Swapping
   * two TextView parameters would still compile but would silently wire the wrong view to a field.
   */
  protected LassoPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout menuContainer, TextView cut, TextView copy, TextView delete, TextView share, TextView color, TextView ocr, TextView addOutline, TextView resize, TextView beautify, TextView continueBeautify, TextView aiEditAll, TextView aiEditDeleteComplement, ImageView more) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuContainer = menuContainer;
    this.cut = cut;
    this.copy = copy;
    this.delete = delete;
    this.share = share;
    this.color = color;
    this.ocr = ocr;
    this.addOutline = addOutline;
    this.resize = resize;
    this.beautify = beautify;
    this.continueBeautify = continueBeautify;
    this.aiEditAll = aiEditAll;
    this.aiEditDeleteComplement = aiEditDeleteComplement;
    this.more = more;
  }

  @NonNull
  public static LassoPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LassoPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.lasso_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LassoPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<LassoPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.lasso_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated lasso_popup_menu_layout; the returned binding is cast
   * to this type.
   */
  public static LassoPopupMenuLayoutBinding bind(@NonNull View view) {
    return (LassoPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.lasso_popup_menu_layout);
  }
}
