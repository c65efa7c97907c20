/*
 * Holds typed references to the activity_word_think layout's horizontal scroll view and two linear
 * containers, all set once by the subclass constructor. An instance comes from inflate, which
 * builds the tree and binding together, or from bind, which wraps a tree already inflated from
 * this layout.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The pinyin association popup: the scrolling tag row and the sub list.
 */
public abstract class ActivityWordThinkBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView scrollTags;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final LinearLayout subContainer;

  /**
   * _localFieldCount is 0 from the subclass, as no field of this layout is observed.
   */
  protected ActivityWordThinkBinding(Object _bindingComponent, View _root, int _localFieldCount, HorizontalScrollView scrollTags, LinearLayout tagsContainer, LinearLayout subContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollTags = scrollTags;
    this.tagsContainer = tagsContainer;
    this.subContainer = subContainer;
  }

  /**
   * root supplies layout params for the top view even when attachToRoot is false.
   */
  @NonNull
  public static ActivityWordThinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityWordThinkBinding>inflateInternal(inflater, R.layout.activity_word_think, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWordThinkBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivityWordThinkBinding>inflateInternal(inflater, R.layout.activity_word_think, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the top of an inflated activity_word_think tree.
   */
  public static ActivityWordThinkBinding bind(@NonNull View view) {
    return (ActivityWordThinkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_word_think);
  }
}
