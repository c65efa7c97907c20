/*
 * Binding base for layout_attachment_loading_dialog that holds final references to two TextViews,
 * an HwProgressBar and a LinearLayout, each assigned once by the constructor. Callers inflate the
 * layout or bind an existing root through the static methods. The class declares no variables, so
 * every change to these views is left to callers, who write to the fields directly.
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
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

/**
 * The attachment loading dialog: its message, the percent text and the progress bar.
 */
public abstract class LayoutAttachmentLoadingDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final HwProgressBar progressBar;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The parameter order fixes which view lands in which field. titleText and messageText share a
   * type, so swapping them would still compile but would put text in the wrong view.
   */
  protected LayoutAttachmentLoadingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView messageText, HwProgressBar progressBar, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.messageText = messageText;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static LayoutAttachmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LayoutAttachmentLoadingDialogBinding>inflateInternal(inflater, R.layout.layout_attachment_loading_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutAttachmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params until it is added to a
    // container.
    return ViewDataBinding.<LayoutAttachmentLoadingDialogBinding>inflateInternal(inflater, R.layout.layout_attachment_loading_dialog, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutAttachmentLoadingDialogBinding bind(@NonNull View view) {
    return (LayoutAttachmentLoadingDialogBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_attachment_loading_dialog);
  }
}
