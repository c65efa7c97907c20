/*
 * Exposes the paste menu's inner LinearLayout and its TextView from paste_menu_layout. The data
 * binding library creates the subclass through inflate or bind and passes both views to the
 * protected constructor.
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
 * The paste menu: its paste item.
 */
public abstract class PasteMenuLayoutBinding extends ViewDataBinding {
  /**
   * This LinearLayout is a child with its own id, not the root. The root is a FrameLayout that
   * only the subclass keeps.
   */
  @NonNull
  public final LinearLayout pasteMenuLayout;

  @NonNull
  public final TextView pasteText;

  protected PasteMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout pasteMenuLayout, TextView pasteText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pasteMenuLayout = pasteMenuLayout;
    this.pasteText = pasteText;
  }

  @NonNull
  public static PasteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root gets the parent's layout params, but adding the view is
    // left to the caller.
    return ViewDataBinding.<PasteMenuLayoutBinding>inflateInternal(inflater, R.layout.paste_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PasteMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PasteMenuLayoutBinding>inflateInternal(inflater, R.layout.paste_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static PasteMenuLayoutBinding bind(@NonNull View view) {
    // Meant for a view already inflated from paste_menu_layout. The library's result is cast to
    // this type.
    return (PasteMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.paste_menu_layout);
  }
}
