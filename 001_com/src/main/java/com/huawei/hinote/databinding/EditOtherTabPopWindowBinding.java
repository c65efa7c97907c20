/*
 * Holds the views of the edit_other_tab_pop_window layout that callers use, and gives three ways
 * to get an instance: inflate with or without a parent, or bind to a view that is already
 * inflated. All three go through ViewDataBinding with the default component from DataBindingUtil,
 * which picks the concrete binding for the layout id. The root view itself is not a field here;
 * its subclass keeps it.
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
 * The other-tab popup menu: its primary and secondary items.
 */
public abstract class EditOtherTabPopWindowBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final LinearLayout primaryItem;

  @NonNull
  public final View secondaryDivider;

  @NonNull
  public final LinearLayout secondaryItem;

  @NonNull
  public final TextView secondaryItemTitle;

  /**
   * The local field count reaches ViewDataBinding as the number of observable fields; it is 0 in
   * the subclass, so no listeners are made.
   */
  protected EditOtherTabPopWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout menuContent, LinearLayout primaryItem, View secondaryDivider, LinearLayout secondaryItem, TextView secondaryItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuContent = menuContent;
    this.primaryItem = primaryItem;
    this.secondaryDivider = secondaryDivider;
    this.secondaryItem = secondaryItem;
    this.secondaryItemTitle = secondaryItemTitle;
  }

  @NonNull
  public static EditOtherTabPopWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new tree is added to root; when false, root only supplies
    // layout parameters.
    return ViewDataBinding.<EditOtherTabPopWindowBinding>inflateInternal(inflater, R.layout.edit_other_tab_pop_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditOtherTabPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree stays detached and its root gets no parent
    // layout parameters.
    return ViewDataBinding.<EditOtherTabPopWindowBinding>inflateInternal(inflater, R.layout.edit_other_tab_pop_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static EditOtherTabPopWindowBinding bind(@NonNull View view) {
    // Looks up the binding for a view already inflated from this layout, then casts it to this
    // type.
    return (EditOtherTabPopWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.edit_other_tab_pop_window);
  }
}
