/*
 * Holds typed references to the attachment popup menu's row container, its more button and four
 * text items, set once by the subclass constructor. Callers obtain an instance from inflate, which
 * builds the attachment_popup_menu_layout tree and its binding together, or from bind, which wraps
 * a tree already inflated from that layout.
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
 * The attachment popup menu: its item row, the open, cut, copy and delete items and the more button.
 */
public abstract class AttachmentPopupMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView cut;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView open;

  protected AttachmentPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout menuContainer, ImageView more, TextView copy, TextView cut, TextView delete, TextView open) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuContainer = menuContainer;
    this.more = more;
    this.copy = copy;
    this.cut = cut;
    this.delete = delete;
    this.open = open;
  }

  /**
   * root supplies the top view's layout params even if attachToRoot is false; only true adds the
   * tree to root.
   */
  @NonNull
  public static AttachmentPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<AttachmentPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.attachment_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent, so the top view's layout attributes are not applied and the caller attaches
   * getRoot() itself.
   */
  @NonNull
  public static AttachmentPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<AttachmentPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.attachment_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the top of a tree inflated from attachment_popup_menu_layout; the result is
   * not marked non-null.
   */
  public static AttachmentPopupMenuLayoutBinding bind(@NonNull View view) {
    return (AttachmentPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.attachment_popup_menu_layout);
  }
}
