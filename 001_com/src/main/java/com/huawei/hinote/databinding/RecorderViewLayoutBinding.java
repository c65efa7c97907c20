/*
 * Holds typed references to the recorder bar's views: its root row, time text, wave area, control
 * row, tag button and the bubble anchor. Callers obtain it through the static inflate or bind
 * methods, which pass the layout id to ViewDataBinding. The concrete binding then sets these final
 * fields once, in constructor order.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The recorder bar: its time, wave, controls, tag button and the anchor of the free time bubble.
 */
public abstract class RecorderViewLayoutBinding extends ViewDataBinding {
  /**
   * Root view of the layout; the other fields lie inside it.
   */
  @NonNull
  public final LinearLayout recordLayout;

  @NonNull
  public final TextView recordTimeView;

  /**
   * Typed as a plain View, so callers must cast it themselves to use any wave-specific methods.
   */
  @NonNull
  public final View recordWaveView;

  @NonNull
  public final LinearLayout recordControlLayout;

  @NonNull
  public final ImageView recordTagButton;

  /**
   * Also a plain View; callers read only its position when placing the bubble.
   */
  @NonNull
  public final View freeTimeBubbleAnchor;

  /**
   * Stores the views the subclass located, in this parameter order; _localFieldCount is the
   * superclass's count of observed fields.
   */
  protected RecorderViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout recordLayout, TextView recordTimeView, View recordWaveView, LinearLayout recordControlLayout, ImageView recordTagButton, View freeTimeBubbleAnchor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recordLayout = recordLayout;
    this.recordTimeView = recordTimeView;
    this.recordWaveView = recordWaveView;
    this.recordControlLayout = recordControlLayout;
    this.recordTagButton = recordTagButton;
    this.freeTimeBubbleAnchor = freeTimeBubbleAnchor;
  }

  /**
   * Inflates a new copy; root supplies layout params and, only when attachToRoot is true, becomes
   * the new view's parent.
   */
  @NonNull
  public static RecorderViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<RecorderViewLayoutBinding>inflateInternal(inflater, R.layout.recorder_view_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecorderViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<RecorderViewLayoutBinding>inflateInternal(inflater, R.layout.recorder_view_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view; the cast holds only when the view is the root of this layout.
   */
  public static RecorderViewLayoutBinding bind(@NonNull View view) {
    return (RecorderViewLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.recorder_view_layout);
  }
}
