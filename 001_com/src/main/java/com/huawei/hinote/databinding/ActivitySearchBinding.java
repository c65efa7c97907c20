/*
 * Holds typed references to the views of the activity_search layout, so screen code reads them as
 * fields instead of looking them up by id. An instance comes from one of the static factories.
 * inflate builds the view tree and its binding in one step, while bind wraps a tree that was
 * already inflated from the same layout. The constructor only stores what the concrete subclass
 * passes in, so every field is set once and never changes afterwards.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * The search screen: the search bar, keyword and recent note lists, and the result tabs.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout toolbarContainer;

  /**
   * Not a view but the binding of the included search bar layout; its views are reached through
   * it, and the subclass drives its invalidation and bind passes along with this binding's own.
   */
  @NonNull
  public final HinoteSearchViewBinding searchToolbar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout keywordTitle;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final RecyclerView recyclerSearchKeyword;

  @NonNull
  public final LinearLayout recentNotesTitle;

  @NonNull
  public final TextView tvClearRecentNotes;

  @NonNull
  public final RecyclerView recyclerRecentNotes;

  @NonNull
  public final LinearLayout noNotesLayout;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final HwSubTabWidget subTabWidget;

  @NonNull
  public final FrameLayout resultContainer;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The subclass passes the views already found and cast; _localFieldCount is the number of
   * observed fields, which the subclass gives as 0 for this layout.
   */
  protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout toolbarContainer, HinoteSearchViewBinding searchToolbar, ConstraintLayout contentLayout, LinearLayout keywordTitle, TextView tvClear, RecyclerView recyclerSearchKeyword, LinearLayout recentNotesTitle, TextView tvClearRecentNotes, RecyclerView recyclerRecentNotes, LinearLayout noNotesLayout, FrameLayout tabContainer, HwSubTabWidget subTabWidget, FrameLayout resultContainer, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarContainer = toolbarContainer;
    this.searchToolbar = searchToolbar;
    this.contentLayout = contentLayout;
    this.keywordTitle = keywordTitle;
    this.tvClear = tvClear;
    this.recyclerSearchKeyword = recyclerSearchKeyword;
    this.recentNotesTitle = recentNotesTitle;
    this.tvClearRecentNotes = tvClearRecentNotes;
    this.recyclerRecentNotes = recyclerRecentNotes;
    this.noNotesLayout = noNotesLayout;
    this.tabContainer = tabContainer;
    this.subTabWidget = subTabWidget;
    this.resultContainer = resultContainer;
    this.viewPager = viewPager;
  }

  /**
   * Follows LayoutInflater rules: only attachToRoot true adds the new tree to root, but root, even
   * when not attached to, supplies the layout params of the top view.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Without a parent the top view's XML layout attributes are not turned into layout params, and
   * the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySearchBinding bind(@NonNull View view) {
    return (ActivitySearchBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_search);
  }
}
