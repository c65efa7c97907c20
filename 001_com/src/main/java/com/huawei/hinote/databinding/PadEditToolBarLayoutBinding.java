/*
 * Holds typed, final references to the views of the pad_edit_tool_bar_layout layout and offers the
 * entry points that create or attach them. inflate has the data binding library inflate the
 * layout, build the concrete subclass, find each view by id and pass the views in order to the
 * protected constructor. bind does the same for a view tree that already exists. The fields are
 * set once in the constructor and never change, so callers reach the views through them instead of
 * looking them up by id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

/**
 * The pad editor's tool bar: the tool lists, the picture items and the spacers the tool adapters show or hide.
 */
public abstract class PadEditToolBarLayoutBinding extends ViewDataBinding {
  /**
   * The six side and bottom fields are declared as plain View, so the layout may put any widget
   * type under their ids without a cast failing. Only the scroll view, RecyclerView and
   * LinearLayout fields below need a matching widget type.
   */
  @NonNull
  public final View sideEdge;

  @NonNull
  public final View sideGap;

  @NonNull
  public final View sideSpacer;

  @NonNull
  public final View bottomEdge;

  @NonNull
  public final View bottomGap;

  @NonNull
  public final View bottomSpacer;

  /**
   * The subclass fills this field from the view whose id is high_frequency_list, not from an id
   * that matches the field's name. Search the layout by that id when changing it.
   */
  @NonNull
  public final HorizontalScrollView toolScrollView;

  /**
   * toolRecyclerView and recyclerView are separate lists with their own ids. Neither gets an
   * adapter or layout manager here, and a RecyclerView shows no items until both are attached.
   */
  @NonNull
  public final RecyclerView toolRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View spaceHorizontal;

  @NonNull
  public final View spaceVertical;

  @NonNull
  public final View extraSpaceHorizontal;

  @NonNull
  public final View extraSpaceVertical;

  @NonNull
  public final View optionalToolDivider;

  @NonNull
  public final View optionalToolView;

  @NonNull
  public final LinearLayout pictureContainer;

  @NonNull
  public final LinearLayout pictureTitleLayout;

  @NonNull
  public final View pictureFixItemHorizontal;

  @NonNull
  public final View pictureFixItemVertical;

  @NonNull
  public final View pictureSpaceHorizontal;

  @NonNull
  public final View pictureSpaceVertical;

  @NonNull
  public final View stickerSpaceHorizontal;

  @NonNull
  public final View stickerSpaceVertical;

  @NonNull
  public final View dragView;

  @NonNull
  public final View dragPlaceholder;

  @NonNull
  public final View toolContainer;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final View horizontalLineEnd;

  @NonNull
  public final View verticalLine;

  @NonNull
  public final View verticalLineEnd;

  /**
   * Arguments arrive in the same order as the fields are declared, and the subclass supplies them
   * from fixed array slots. Adding or reordering a view therefore means changing this signature,
   * the field list and the subclass's id-to-slot map together. _localFieldCount is the number of
   * observable fields the binding watches; the subclass passes zero.
   */
  protected PadEditToolBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, View sideEdge, View sideGap, View sideSpacer, View bottomEdge, View bottomGap, View bottomSpacer, HorizontalScrollView toolScrollView, RecyclerView toolRecyclerView, RecyclerView recyclerView, View spaceHorizontal, View spaceVertical, View extraSpaceHorizontal, View extraSpaceVertical, View optionalToolDivider, View optionalToolView, LinearLayout pictureContainer, LinearLayout pictureTitleLayout, View pictureFixItemHorizontal, View pictureFixItemVertical, View pictureSpaceHorizontal, View pictureSpaceVertical, View stickerSpaceHorizontal, View stickerSpaceVertical, View dragView, View dragPlaceholder, View toolContainer, View horizontalLine, View horizontalLineEnd, View verticalLine, View verticalLineEnd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sideEdge = sideEdge;
    this.sideGap = sideGap;
    this.sideSpacer = sideSpacer;
    this.bottomEdge = bottomEdge;
    this.bottomGap = bottomGap;
    this.bottomSpacer = bottomSpacer;
    this.toolScrollView = toolScrollView;
    this.toolRecyclerView = toolRecyclerView;
    this.recyclerView = recyclerView;
    this.spaceHorizontal = spaceHorizontal;
    this.spaceVertical = spaceVertical;
    this.extraSpaceHorizontal = extraSpaceHorizontal;
    this.extraSpaceVertical = extraSpaceVertical;
    this.optionalToolDivider = optionalToolDivider;
    this.optionalToolView = optionalToolView;
    this.pictureContainer = pictureContainer;
    this.pictureTitleLayout = pictureTitleLayout;
    this.pictureFixItemHorizontal = pictureFixItemHorizontal;
    this.pictureFixItemVertical = pictureFixItemVertical;
    this.pictureSpaceHorizontal = pictureSpaceHorizontal;
    this.pictureSpaceVertical = pictureSpaceVertical;
    this.stickerSpaceHorizontal = stickerSpaceHorizontal;
    this.stickerSpaceVertical = stickerSpaceVertical;
    this.dragView = dragView;
    this.dragPlaceholder = dragPlaceholder;
    this.toolContainer = toolContainer;
    this.horizontalLine = horizontalLine;
    this.horizontalLineEnd = horizontalLineEnd;
    this.verticalLine = verticalLine;
    this.verticalLineEnd = verticalLineEnd;
  }

  /**
   * With a parent and attachToRoot false, the parent's layout params apply to the inflated root
   * but the root is not added. With attachToRoot true, the root is added to that parent at once.
   */
  @NonNull
  public static PadEditToolBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<PadEditToolBarLayoutBinding>inflateInternal(inflater, R.layout.pad_edit_tool_bar_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent, the root's own layout_width and layout_height are not turned into layout
   * params. The caller must set them or rely on the container the view is later added to.
   */
  @NonNull
  public static PadEditToolBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<PadEditToolBarLayoutBinding>inflateInternal(inflater, R.layout.pad_edit_tool_bar_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Meant for a view that is already the root of this layout. The library's result is cast to this
   * type.
   */
  public static PadEditToolBarLayoutBinding bind(@NonNull View view) {
    return (PadEditToolBarLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pad_edit_tool_bar_layout);
  }
}
