/*
 * Holds typed references to the views of the activity_sticker_collection layout, set once by the
 * concrete subclass's constructor. Callers obtain an instance through inflate, which builds the
 * tree and binding together, or through bind, which wraps a tree already inflated from that
 * layout. Every view is exposed, including the title row's container, so code can reach each
 * button and the list without an id lookup.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

/**
 * The sticker collection screen: its title bar, the preview, the add-to text and the sticker list.
 */
public abstract class ActivityStickerCollectionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final EditText titleEdit;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView addToText;

  @NonNull
  public final RecyclerView stickerList;

  /**
   * The subclass passes 0 as _localFieldCount because nothing in this layout is observed; the
   * views arrive already found and cast.
   */
  protected ActivityStickerCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentPanel, LinearLayout titleContainer, ImageView cancelButton, EditText titleEdit, ImageView saveButton, ImageView deleteButton, ImageView previewImage, TextView addToText, RecyclerView stickerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentPanel = contentPanel;
    this.titleContainer = titleContainer;
    this.cancelButton = cancelButton;
    this.titleEdit = titleEdit;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
    this.previewImage = previewImage;
    this.addToText = addToText;
    this.stickerList = stickerList;
  }

  /**
   * With attachToRoot false, root still supplies layout params for the top view, but the tree is
   * returned unattached.
   */
  @NonNull
  public static ActivityStickerCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityStickerCollectionBinding>inflateInternal(inflater, R.layout.activity_sticker_collection, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent, so the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static ActivityStickerCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivityStickerCollectionBinding>inflateInternal(inflater, R.layout.activity_sticker_collection, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the top of a tree inflated from activity_sticker_collection; the result is
   * not marked non-null.
   */
  public static ActivityStickerCollectionBinding bind(@NonNull View view) {
    return (ActivityStickerCollectionBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_sticker_collection);
  }
}
