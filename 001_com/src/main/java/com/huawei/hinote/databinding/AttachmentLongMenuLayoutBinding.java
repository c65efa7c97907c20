/*
 * Holds typed references to the attachment long-press menu's edit row container and its two text
 * items, set once by the subclass constructor. Instances come from inflate, which builds the tree
 * and binding together, or from bind, which wraps an existing tree from
 * attachment_long_menu_layout.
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

/**
 * The attachment long-press menu: its edit and open items.
 */
public abstract class AttachmentLongMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final TextView edit;

  @NonNull
  public final TextView open;

  /**
   * The subclass passes 0 for _localFieldCount, since nothing in this layout is observed.
   */
  protected AttachmentLongMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout editLayout, TextView edit, TextView open) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editLayout = editLayout;
    this.edit = edit;
    this.open = open;
  }

  @NonNull
  public static AttachmentLongMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<AttachmentLongMenuLayoutBinding>inflateInternal(inflater, R.layout.attachment_long_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent, the caller must add getRoot() to a container, and the top view's XML layout
   * attributes are not applied as layout params.
   */
  @NonNull
  public static AttachmentLongMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<AttachmentLongMenuLayoutBinding>inflateInternal(inflater, R.layout.attachment_long_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static AttachmentLongMenuLayoutBinding bind(@NonNull View view) {
    return (AttachmentLongMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.attachment_long_menu_layout);
  }
}
