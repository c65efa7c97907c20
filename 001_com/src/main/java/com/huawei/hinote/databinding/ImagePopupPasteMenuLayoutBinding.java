/*
 * Holds the two views of an image paste popup menu, a LinearLayout container and a TextView paste
 * button, in public final fields. The constructor only stores what the subclass passes, already
 * cast from the mapped views.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImagePopupPasteMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView pasteButton;

  protected ImagePopupPasteMenuLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout menuLayout, TextView pasteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuLayout = menuLayout;
    this.pasteButton = pasteButton;
  }

}
