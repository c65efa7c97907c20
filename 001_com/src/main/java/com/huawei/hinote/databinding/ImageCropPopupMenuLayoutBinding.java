/*
 * Declares the views of an image crop popup menu, three TextView buttons for cancel, confirm and
 * reset plus their LinearLayout container, and offers static inflate helpers. The inflate calls
 * load R.layout.image_crop_popup_menu_layout through ViewDataBinding.inflateInternal, which
 * returns the binding created for that layout.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

public abstract class ImageCropPopupMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView cropCancel;

  @NonNull
  public final TextView cropConfirm;

  @NonNull
  public final TextView cropReset;

  @NonNull
  public final LinearLayout cropMenuContainer;

  protected ImageCropPopupMenuLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cropCancel, TextView cropConfirm, TextView cropReset,
      LinearLayout cropMenuContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cropCancel = cropCancel;
    this.cropConfirm = cropConfirm;
    this.cropReset = cropReset;
    this.cropMenuContainer = cropMenuContainer;
  }

  @NonNull
  public static ImageCropPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component set through DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageCropPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ImageCropPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.image_crop_popup_menu_layout, root, attachToRoot, component);
  }
}
