/*
 * Holds typed references to the scale toast's lock icon and value text. The static inflate and
 * bind methods pass the layout id to ViewDataBinding, which builds the concrete binding that fills
 * these two fields. The root itself is not exposed here.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The scale toast: the lock icon and the scale value.
 */
public abstract class ScaleToastLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final TextView valueText;

  /**
   * Stores the two views in parameter order; the root is kept only by the subclass.
   */
  protected ScaleToastLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView lockIcon, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lockIcon = lockIcon;
    this.valueText = valueText;
  }

  /**
   * Inflates a new toast view; it is added to root only when attachToRoot is true.
   */
  @NonNull
  public static ScaleToastLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ScaleToastLayoutBinding>inflateInternal(inflater, R.layout.scale_toast_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScaleToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ScaleToastLayoutBinding>inflateInternal(inflater, R.layout.scale_toast_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout; the cast holds only for its root.
   */
  public static ScaleToastLayoutBinding bind(@NonNull View view) {
    return (ScaleToastLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.scale_toast_layout);
  }
}
