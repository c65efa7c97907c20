/*
 * Binding base for pad_edit_title_bar_layout that holds final references to the bar's views and a
 * nullable TitleBarPresenter. The subclass fills the view fields once from its mapped slots, using
 * the LinearLayout root itself as contentLayout, and implements setPresenter. Its click listeners
 * read mPresenter at click time, so a presenter that is set or replaced later takes effect without
 * a rebind. Instances come from the static inflate and bind methods.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.view.hover.HoverableRelativeLayout;

/**
 * The pad editor's title bar: back, lock, add, search, thumbnail and more, bound to its presenter.
 */
public abstract class PadEditTitleBarLayoutBinding extends ViewDataBinding {
  /**
   * This is the layout's root view itself, held in slot 0 of the mapping, not a child of it.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final HoverableRelativeLayout returnHover;

  @NonNull
  public final View pageIndicator;

  @NonNull
  public final HoverableRelativeLayout lockHover;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final HoverableRelativeLayout addHover;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final HoverableRelativeLayout searchHover;

  @NonNull
  public final HoverableRelativeLayout thumbnailHover;

  @NonNull
  public final ImageView thumbnailIcon;

  @NonNull
  public final HoverableRelativeLayout moreHover;

  @NonNull
  public final View menuBadge;

  /**
   * Null until setPresenter is called; the subclass's click handlers check for null and do nothing
   * in that case.
   */
  @Nullable
  protected TitleBarPresenter mPresenter;

  /**
   * The parameter order must match the subclass's casts of slots 0 to 11. Several
   * HoverableRelativeLayout and ImageView parameters share a type, so a swap would still compile
   * but would wire the wrong view.
   */
  protected PadEditTitleBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentLayout, HoverableRelativeLayout returnHover, View pageIndicator, HoverableRelativeLayout lockHover, ImageView lockImage, HoverableRelativeLayout addHover, ImageView addButton, HoverableRelativeLayout searchHover, HoverableRelativeLayout thumbnailHover, ImageView thumbnailIcon, HoverableRelativeLayout moreHover, View menuBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.returnHover = returnHover;
    this.pageIndicator = pageIndicator;
    this.lockHover = lockHover;
    this.lockImage = lockImage;
    this.addHover = addHover;
    this.addButton = addButton;
    this.searchHover = searchHover;
    this.thumbnailHover = thumbnailHover;
    this.thumbnailIcon = thumbnailIcon;
    this.moreHover = moreHover;
    this.menuBadge = menuBadge;
  }

  /**
   * Implementations store the presenter and request a rebind. Passing null detaches it, after
   * which clicks on the bar are ignored.
   */
  public abstract void setPresenter(@Nullable TitleBarPresenter presenter);

  @Nullable
  public TitleBarPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static PadEditTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<PadEditTitleBarLayoutBinding>inflateInternal(inflater, R.layout.pad_edit_title_bar_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PadEditTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PadEditTitleBarLayoutBinding>inflateInternal(inflater, R.layout.pad_edit_title_bar_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static PadEditTitleBarLayoutBinding bind(@NonNull View view) {
    return (PadEditTitleBarLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pad_edit_title_bar_layout);
  }
}
