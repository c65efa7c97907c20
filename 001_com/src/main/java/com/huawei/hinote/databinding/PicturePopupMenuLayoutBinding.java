/*
 * Provides only inflate and bind for picture_popup_menu_layout. The binding exposes no child
 * views, so callers get just the root through getRoot and do any child lookups themselves.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The picture popup menu: its root only.
 */
public abstract class PicturePopupMenuLayoutBinding extends ViewDataBinding {
  /**
   * Takes no view arguments, since no child of the layout has a field.
   */
  protected PicturePopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static PicturePopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root gets the parent's layout params but is not added to the
    // parent.
    return ViewDataBinding.<PicturePopupMenuLayoutBinding>inflateInternal(inflater, R.layout.picture_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PicturePopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PicturePopupMenuLayoutBinding>inflateInternal(inflater, R.layout.picture_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static PicturePopupMenuLayoutBinding bind(@NonNull View view) {
    // Meant for a view already inflated from this layout. The library's result is cast to this
    // type.
    return (PicturePopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.picture_popup_menu_layout);
  }
}
