/*
 * Exposes the ink editor title bar views of ink_edit_title_bar_layout as typed fields and carries
 * one layout variable, a TitleBarPresenter. Instances come from inflate or bind. The presenter is
 * then handed in through setPresenter and read back through getPresenter. setPresenter is
 * abstract, so a subclass decides how the value is stored and applied. Per the import,
 * summaryPageNumber is typed as huawei.android.widget.EditText, not android.widget.EditText.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import huawei.android.widget.EditText;

/**
 * The ink editor's title bar: back, title, lock, page, undo, redo, add, thumbnail and more buttons, bound to
 * its presenter.
 */
public abstract class InkEditTitleBarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView lockButton;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final ImageView restoreButton;

  @NonNull
  public final ImageView revokeButton;

  @NonNull
  public final ImageView thumbnailButton;

  @NonNull
  public final ImageView nextPageButton;

  @NonNull
  public final ImageView prePageButton;

  @NonNull
  public final RelativeLayout pageIndicator;

  @NonNull
  public final LinearLayout rightToolContainer;

  @NonNull
  public final EditText summaryPageNumber;

  @NonNull
  public final TextView totalPageNumber;

  @NonNull
  public final TextView titleText;

  /**
   * Read by getPresenter. It is null until assigned, so code reading it must check for null. Being
   * protected, subclasses can write it directly.
   */
  @Nullable
  protected TitleBarPresenter mPresenter;

  /**
   * Fourteen views are stored in parameter order. Ten of them are ImageView, so a misordered call
   * compiles but binds the wrong button to a field.
   */
  protected InkEditTitleBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView editButton, ImageView backButton, ImageView lockButton, ImageView optionsButton, ImageView restoreButton, ImageView revokeButton, ImageView thumbnailButton, ImageView nextPageButton, ImageView prePageButton, RelativeLayout pageIndicator, LinearLayout rightToolContainer, EditText summaryPageNumber, TextView totalPageNumber, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editButton = editButton;
    this.backButton = backButton;
    this.lockButton = lockButton;
    this.optionsButton = optionsButton;
    this.restoreButton = restoreButton;
    this.revokeButton = revokeButton;
    this.thumbnailButton = thumbnailButton;
    this.nextPageButton = nextPageButton;
    this.prePageButton = prePageButton;
    this.pageIndicator = pageIndicator;
    this.rightToolContainer = rightToolContainer;
    this.summaryPageNumber = summaryPageNumber;
    this.totalPageNumber = totalPageNumber;
    this.titleText = titleText;
  }

  /**
   * Abstract here, so a call on this type always dispatches to the concrete binding. The
   * annotation allows a null argument.
   */
  public abstract void setPresenter(@Nullable TitleBarPresenter presenter);

  /**
   * Returns the field directly, with no binding pass, so it reflects the last value assigned to
   * mPresenter even while bindings are still pending.
   */
  @Nullable
  public TitleBarPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static InkEditTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<InkEditTitleBarLayoutBinding>inflateInternal(inflater, R.layout.ink_edit_title_bar_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent and attachToRoot false, so the title bar is returned unattached for the
   * caller to add.
   */
  @NonNull
  public static InkEditTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<InkEditTitleBarLayoutBinding>inflateInternal(inflater, R.layout.ink_edit_title_bar_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated title bar view. No presenter is set by this call.
   */
  public static InkEditTitleBarLayoutBinding bind(@NonNull View view) {
    return (InkEditTitleBarLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ink_edit_title_bar_layout);
  }
}
