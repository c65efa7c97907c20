/*
 * Holds typed references to the note title popup's views: the outer shadow container, the inner
 * container, the title row and its text, two divider views, and the text views for time, page
 * number and page size. An instance comes from inflate, which builds the
 * edit_note_title_popup_window tree and binding in one step, or from bind, which wraps such a tree
 * that already exists. Fields are set once in the constructor and never reassigned.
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
import com.huawei.hinote.common.ui.ShadowLayout;

/**
 * The note title popup: the title, its modified time, page number and page size.
 */
public abstract class EditNoteTitlePopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final LinearLayout popupContainer;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView noteTitleText;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final TextView modifiedTimeText;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final LinearLayout secondInfoLayout;

  @NonNull
  public final TextView pageNumberText;

  @NonNull
  public final TextView pageSizeText;

  /**
   * _localFieldCount is the observed field count handed up to ViewDataBinding; the views arrive
   * already found and cast by the subclass.
   */
  protected EditNoteTitlePopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, ShadowLayout shadowLayout, LinearLayout popupContainer, LinearLayout titleLayout, TextView noteTitleText, View firstDivider, TextView modifiedTimeText, View secondDivider, LinearLayout secondInfoLayout, TextView pageNumberText, TextView pageSizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shadowLayout = shadowLayout;
    this.popupContainer = popupContainer;
    this.titleLayout = titleLayout;
    this.noteTitleText = noteTitleText;
    this.firstDivider = firstDivider;
    this.modifiedTimeText = modifiedTimeText;
    this.secondDivider = secondDivider;
    this.secondInfoLayout = secondInfoLayout;
    this.pageNumberText = pageNumberText;
    this.pageSizeText = pageSizeText;
  }

  /**
   * root supplies layout params for the top view even when attachToRoot is false.
   */
  @NonNull
  public static EditNoteTitlePopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<EditNoteTitlePopupWindowBinding>inflateInternal(inflater, R.layout.edit_note_title_popup_window, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent: the caller attaches getRoot() itself, and the top view's XML layout attributes are
   * not applied.
   */
  @NonNull
  public static EditNoteTitlePopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<EditNoteTitlePopupWindowBinding>inflateInternal(inflater, R.layout.edit_note_title_popup_window, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static EditNoteTitlePopupWindowBinding bind(@NonNull View view) {
    return (EditNoteTitlePopupWindowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.edit_note_title_popup_window);
  }
}
