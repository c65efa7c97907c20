/*
 * Exposes the two views of pad_presetnote_down_loading as typed fields: the root LinearLayout and
 * its ProgressBar. The static inflate and bind methods hand the layout to the data binding
 * library, which builds the concrete subclass and passes the views to the protected constructor.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The preset note download dialog: its layout and progress bar.
 */
public abstract class PadPresetnoteDownLoadingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout downloadLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * downloadLayout is the root view itself, not a child. The subclass passes slot 0 of its
   * bindings array here and slot 1 for the progress bar.
   */
  protected PadPresetnoteDownLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout downloadLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadLayout = downloadLayout;
    this.progressBar = progressBar;
  }

  /**
   * With attachToRoot false, the root gets the parent's layout params but is not added; the caller
   * adds it later.
   */
  @NonNull
  public static PadPresetnoteDownLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<PadPresetnoteDownLoadingBinding>inflateInternal(inflater, R.layout.pad_presetnote_down_loading, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PadPresetnoteDownLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PadPresetnoteDownLoadingBinding>inflateInternal(inflater, R.layout.pad_presetnote_down_loading, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Meant for a view that is already the root of this layout. The library's result is cast to this
   * type.
   */
  public static PadPresetnoteDownLoadingBinding bind(@NonNull View view) {
    return (PadPresetnoteDownLoadingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pad_presetnote_down_loading);
  }
}
