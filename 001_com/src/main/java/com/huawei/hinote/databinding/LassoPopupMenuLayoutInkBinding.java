/*
 * Binding base for lasso_popup_menu_layout_ink that exposes five TextView items. The constructor
 * assigns them once from values the subclass pulls out of its mapBindings array. The layout's root
 * is not a field here and is reached through getRoot(). Callers create instances through the
 * static inflate or bind methods and attach their own click handling to the fields.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The ink lasso popup menu: cut, copy, delete, share and recognise.
 */
public abstract class LassoPopupMenuLayoutInkBinding extends ViewDataBinding {
  @NonNull
  public final TextView lassoCut;

  @NonNull
  public final TextView lassoCopy;

  @NonNull
  public final TextView lassoDelete;

  @NonNull
  public final TextView lassoShare;

  @NonNull
  public final TextView lassoOcr;

  /**
   * All five parameters have the TextView type, so the subclass must pass slots 1 to 5 in exactly
   * this order. A swap would still compile and would bind, for example, lassoCopy to the cut view.
   */
  protected LassoPopupMenuLayoutInkBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView lassoCut, TextView lassoCopy, TextView lassoDelete, TextView lassoShare, TextView lassoOcr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lassoCut = lassoCut;
    this.lassoCopy = lassoCopy;
    this.lassoDelete = lassoDelete;
    this.lassoShare = lassoShare;
    this.lassoOcr = lassoOcr;
  }

  @NonNull
  public static LassoPopupMenuLayoutInkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LassoPopupMenuLayoutInkBinding>inflateInternal(inflater, R.layout.lasso_popup_menu_layout_ink, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LassoPopupMenuLayoutInkBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<LassoPopupMenuLayoutInkBinding>inflateInternal(inflater, R.layout.lasso_popup_menu_layout_ink, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static LassoPopupMenuLayoutInkBinding bind(@NonNull View view) {
    return (LassoPopupMenuLayoutInkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.lasso_popup_menu_layout_ink);
  }
}
