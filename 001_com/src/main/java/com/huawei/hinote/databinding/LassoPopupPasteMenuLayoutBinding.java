/*
 * Binding base for lasso_popup_paste_menu_layout that exposes no child views and no variables, so
 * a holder of it uses only getRoot(). The static methods either inflate the layout, optionally
 * attaching it to a parent, or wrap an already inflated root. The concrete subclass performs the
 * mapping.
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
 * The lasso paste menu: its root only.
 */
public abstract class LassoPopupPasteMenuLayoutBinding extends ViewDataBinding {
  protected LassoPopupPasteMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LassoPopupPasteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LassoPopupPasteMenuLayoutBinding>inflateInternal(inflater, R.layout.lasso_popup_paste_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LassoPopupPasteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<LassoPopupPasteMenuLayoutBinding>inflateInternal(inflater, R.layout.lasso_popup_paste_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes a view already inflated from lasso_popup_paste_menu_layout and returns its binding cast
   * to this type.
   */
  public static LassoPopupPasteMenuLayoutBinding bind(@NonNull View view) {
    return (LassoPopupPasteMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.lasso_popup_paste_menu_layout);
  }
}
