/*
 * Holds typed references to the four views of hinote_refresh_header_layout, so callers can reach
 * them without findViewById. An instance comes from one of the static inflate methods, which build
 * a new view tree, or from bind, which wraps a tree that is already inflated. Both routes go
 * through ViewDataBinding with the default binding component.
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
 * The pull-to-refresh header: the progress bar and the sync texts.
 */
public abstract class HinoteRefreshHeaderLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final HwProgressBar loadingProgressBar;

  @NonNull
  public final TextView tvSyncClickable;

  @NonNull
  public final TextView tvSyncContent;

  /**
   * Each view argument is stored in the field of the same name, in parameter order. Two arguments
   * are TextView, so swapping them still compiles but binds the wrong text view.
   */
  protected HinoteRefreshHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout headerContainer, HwProgressBar loadingProgressBar, TextView tvSyncClickable, TextView tvSyncContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerContainer = headerContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.tvSyncClickable = tvSyncClickable;
    this.tvSyncContent = tvSyncContent;
  }

  @NonNull
  public static HinoteRefreshHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<HinoteRefreshHeaderLayoutBinding>inflateInternal(inflater, R.layout.hinote_refresh_header_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument inflate with a null parent and attachToRoot false. The header comes
   * back detached, and the layout_ attributes on its root are not resolved against any parent.
   */
  @NonNull
  public static HinoteRefreshHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<HinoteRefreshHeaderLayoutBinding>inflateInternal(inflater, R.layout.hinote_refresh_header_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static HinoteRefreshHeaderLayoutBinding bind(@NonNull View view) {
    return (HinoteRefreshHeaderLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hinote_refresh_header_layout);
  }
}
