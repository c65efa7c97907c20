/*
 * Holds the views of hi_note_book_popup_menu_layout: the root TableLayout and twelve
 * SimpleMenuView entries, one per note action, including copy, delete, export, lock, move, rename
 * and share. Callers get an instance from either inflate overload, or from bind on a tree already
 * inflated. Each route goes through ViewDataBinding with the default component, which creates the
 * concrete binding for the layout id. The constructor only stores the views it is given, and their
 * order must match the order the subclass reads them from its mapped array.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.view.SimpleMenuView;

/**
 * The note popup menu: change cover, copy, delete, export, favourite, move, lock, fix top, split window,
 * recover, rename and share, under the names its processor reads.
 */
public abstract class HiNoteBookPopupMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout noteBookPopupMenu;

  @NonNull
  public final SimpleMenuView changeCover;

  @NonNull
  public final SimpleMenuView copy;

  @NonNull
  public final SimpleMenuView delete;

  @NonNull
  public final SimpleMenuView export;

  @NonNull
  public final SimpleMenuView favorite;

  @NonNull
  public final SimpleMenuView fixTop;

  @NonNull
  public final SimpleMenuView lock;

  @NonNull
  public final SimpleMenuView move;

  @NonNull
  public final SimpleMenuView splitWindow;

  @NonNull
  public final SimpleMenuView recover;

  @NonNull
  public final SimpleMenuView rename;

  @NonNull
  public final SimpleMenuView share;

  /**
   * Parameters follow slot order: noteBookPopupMenu is slot 0 and share is slot 12, so reordering
   * parameters without reordering the subclass call would put views in the wrong fields.
   */
  protected HiNoteBookPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TableLayout noteBookPopupMenu, SimpleMenuView changeCover, SimpleMenuView copy, SimpleMenuView delete, SimpleMenuView export, SimpleMenuView favorite, SimpleMenuView fixTop, SimpleMenuView lock, SimpleMenuView move, SimpleMenuView splitWindow, SimpleMenuView recover, SimpleMenuView rename, SimpleMenuView share) {
    // A local field count of 0 means no observable fields and no listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.noteBookPopupMenu = noteBookPopupMenu;
    this.changeCover = changeCover;
    this.copy = copy;
    this.delete = delete;
    this.export = export;
    this.favorite = favorite;
    this.fixTop = fixTop;
    this.lock = lock;
    this.move = move;
    this.splitWindow = splitWindow;
    this.recover = recover;
    this.rename = rename;
    this.share = share;
  }

  @NonNull
  public static HiNoteBookPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters; with true, the menu is also
    // added to it.
    return ViewDataBinding.<HiNoteBookPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.hi_note_book_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HiNoteBookPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the menu stays detached and its root gets no parent layout
    // parameters.
    return ViewDataBinding.<HiNoteBookPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.hi_note_book_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static HiNoteBookPopupMenuLayoutBinding bind(@NonNull View view) {
    // Looks up the binding for a view already inflated from this layout and casts it to this type.
    return (HiNoteBookPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hi_note_book_popup_menu_layout);
  }
}
