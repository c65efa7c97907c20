/*
 * Abstract data binding that holds final, non-null references to the views of the
 * rc_activity_details_page layout. Callers get an instance only through the static factories. The
 * factories either inflate that layout or attach to a view already inflated from it, and always
 * use the default binding component. ViewDataBinding then returns the implementation it maps to
 * this layout. The fields are assigned once in the constructor and never change.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.download.weight.DetailDownloadButton;
import com.huawei.hinote.rescenter.ui.main.recyclerview.CommonDetailView;

/**
 * The resource details page: titles, type and size, the detail view and the download button.
 */
public abstract class RcActivityDetailsPageBinding extends ViewDataBinding {
  @NonNull
  public final DetailDownloadButton detailActionView;

  @NonNull
  public final TextView detailView;

  @NonNull
  public final CommonDetailView contentLayout;

  @NonNull
  public final TextView downSize;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textType;

  /**
   * The component, root view and local field count go straight to ViewDataBinding. Each view is
   * stored once, in the same order as the parameters.
   */
  protected RcActivityDetailsPageBinding(Object _bindingComponent, View _root, int _localFieldCount, DetailDownloadButton detailActionView, TextView detailView, CommonDetailView contentLayout, TextView downSize, NestedScrollView scrollView, LinearLayout titleLayout, TextView mainTitle, LinearLayout rootLayout, TextView subTitle, TextView textTitle, TextView textType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailActionView = detailActionView;
    this.detailView = detailView;
    this.contentLayout = contentLayout;
    this.downSize = downSize;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.mainTitle = mainTitle;
    this.rootLayout = rootLayout;
    this.subTitle = subTitle;
    this.textTitle = textTitle;
    this.textType = textType;
  }

  /**
   * With attachToRoot true the inflated view is added to root. With false, root only supplies
   * layout params, or none when it is null.
   */
  @NonNull
  public static RcActivityDetailsPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<RcActivityDetailsPageBinding>inflateInternal(inflater, R.layout.rc_activity_details_page, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The same as inflate(inflater, null, false): the view is detached and has no parent layout
   * params.
   */
  @NonNull
  public static RcActivityDetailsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<RcActivityDetailsPageBinding>inflateInternal(inflater, R.layout.rc_activity_details_page, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view should be the root of an inflated rc_activity_details_page layout, and the result is
   * cast to this type.
   */
  public static RcActivityDetailsPageBinding bind(@NonNull View view) {
    return (RcActivityDetailsPageBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.rc_activity_details_page);
  }
}
