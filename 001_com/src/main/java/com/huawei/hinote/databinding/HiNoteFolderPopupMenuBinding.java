/*
 * Holds the views of hi_note_folder_popup_menu: the root TableLayout, six action rows (rename,
 * recover, favorite, fixTop, move and delete), the text views inside favorite, fixTop and delete,
 * and the divider views between rows. Callers get an instance from either inflate overload, or
 * from bind on a tree already inflated. All of them resolve the concrete binding through
 * ViewDataBinding with the default component. The constructor stores views in the order the
 * subclass pulls them from its mapped array, so that order and the slot numbers must stay in step.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * The folder popup menu: rename, recover, favourite, fix top, move and delete, with their dividers.
 */
public abstract class HiNoteFolderPopupMenuBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout noteBookPopupMenu;

  @NonNull
  public final LinearLayout rename;

  @NonNull
  public final View folderLineOne;

  @NonNull
  public final LinearLayout recover;

  @NonNull
  public final View folderLineRecover;

  @NonNull
  public final LinearLayout favorite;

  @NonNull
  public final TextView favoriteText;

  @NonNull
  public final View folderLineName;

  @NonNull
  public final LinearLayout fixTop;

  @NonNull
  public final TextView fixTopText;

  @NonNull
  public final View fixTopLine;

  @NonNull
  public final LinearLayout move;

  @NonNull
  public final View folderLineTwo;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final TextView deleteText;

  /**
   * Parameters run in slot order, from noteBookPopupMenu at slot 0 to deleteText at slot 14, and a
   * field count of 0 means nothing is observed.
   */
  protected HiNoteFolderPopupMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, TableLayout noteBookPopupMenu, LinearLayout rename, View folderLineOne, LinearLayout recover, View folderLineRecover, LinearLayout favorite, TextView favoriteText, View folderLineName, LinearLayout fixTop, TextView fixTopText, View fixTopLine, LinearLayout move, View folderLineTwo, LinearLayout delete, TextView deleteText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteBookPopupMenu = noteBookPopupMenu;
    this.rename = rename;
    this.folderLineOne = folderLineOne;
    this.recover = recover;
    this.folderLineRecover = folderLineRecover;
    this.favorite = favorite;
    this.favoriteText = favoriteText;
    this.folderLineName = folderLineName;
    this.fixTop = fixTop;
    this.fixTopText = fixTopText;
    this.fixTopLine = fixTopLine;
    this.move = move;
    this.folderLineTwo = folderLineTwo;
    this.delete = delete;
    this.deleteText = deleteText;
  }

  @NonNull
  public static HiNoteFolderPopupMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters; when true, the menu is
    // added to it as well.
    return ViewDataBinding.<HiNoteFolderPopupMenuBinding>inflateInternal(inflater, R.layout.hi_note_folder_popup_menu, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HiNoteFolderPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the menu stays detached and has no parent layout parameters.
    return ViewDataBinding.<HiNoteFolderPopupMenuBinding>inflateInternal(inflater, R.layout.hi_note_folder_popup_menu, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static HiNoteFolderPopupMenuBinding bind(@NonNull View view) {
    // Returns the binding for a view already inflated from hi_note_folder_popup_menu, cast to this
    // type.
    return (HiNoteFolderPopupMenuBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hi_note_folder_popup_menu);
  }
}
