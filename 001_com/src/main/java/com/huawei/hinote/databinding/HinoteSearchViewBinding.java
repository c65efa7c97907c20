/*
 * Declares the view fields for the search view layout: a back icon, the outer linear container and
 * a SafePhoneSearchView. The constructor only stores the views it is handed, so a subclass must
 * pass them already cast from the mapped bindings array.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.search.SafePhoneSearchView;

public abstract class HinoteSearchViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backView;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final SafePhoneSearchView searchView;

  protected HinoteSearchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backView, LinearLayout searchLayout, SafePhoneSearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.searchLayout = searchLayout;
    this.searchView = searchView;
  }

}
