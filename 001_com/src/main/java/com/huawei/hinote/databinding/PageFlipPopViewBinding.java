/*
 * Gives typed access to the views of page_flip_pop_view. They are a back ImageView and four rows,
 * each a LinearLayout paired with a RadioButton, covering two direction choices and two mode
 * choices. inflate and bind pass the layout to the data binding library, which constructs the
 * subclass and hands the views to the protected constructor in field order. No listeners or
 * checked states are set here, so the caller handles selection.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The page flip popup: the direction and page mode choices.
 */
public abstract class PageFlipPopViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutDirectionHorizontal;

  /**
   * Each row layout and its RadioButton are separate fields, so the caller can react to a tap on
   * the row and set the button's checked state through this field.
   */
  @NonNull
  public final RadioButton radioHorizontal;

  @NonNull
  public final LinearLayout layoutDirectionVertical;

  @NonNull
  public final RadioButton radioVertical;

  @NonNull
  public final LinearLayout layoutModeSinglePage;

  @NonNull
  public final RadioButton radioSinglePage;

  @NonNull
  public final LinearLayout layoutModeContinuous;

  @NonNull
  public final RadioButton radioContinuous;

  /**
   * contentLayout is the root view. The subclass supplies slot 0 for it and slots 1 to 9 for the
   * rest, in this argument order.
   */
  protected PageFlipPopViewBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentLayout, ImageView ivBack, LinearLayout layoutDirectionHorizontal, RadioButton radioHorizontal, LinearLayout layoutDirectionVertical, RadioButton radioVertical, LinearLayout layoutModeSinglePage, RadioButton radioSinglePage, LinearLayout layoutModeContinuous, RadioButton radioContinuous) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.ivBack = ivBack;
    this.layoutDirectionHorizontal = layoutDirectionHorizontal;
    this.radioHorizontal = radioHorizontal;
    this.layoutDirectionVertical = layoutDirectionVertical;
    this.radioVertical = radioVertical;
    this.layoutModeSinglePage = layoutModeSinglePage;
    this.radioSinglePage = radioSinglePage;
    this.layoutModeContinuous = layoutModeContinuous;
    this.radioContinuous = radioContinuous;
  }

  /**
   * With attachToRoot false, the root gets the parent's layout params but is not added to the
   * parent.
   */
  @NonNull
  public static PageFlipPopViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<PageFlipPopViewBinding>inflateInternal(inflater, R.layout.page_flip_pop_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageFlipPopViewBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PageFlipPopViewBinding>inflateInternal(inflater, R.layout.page_flip_pop_view, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Meant for a view already inflated from page_flip_pop_view. The library's result is cast to
   * this type.
   */
  public static PageFlipPopViewBinding bind(@NonNull View view) {
    return (PageFlipPopViewBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.page_flip_pop_view);
  }
}
