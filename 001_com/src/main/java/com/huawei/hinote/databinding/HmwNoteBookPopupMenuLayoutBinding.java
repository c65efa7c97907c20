/*
 * Holds the views of a notebook popup menu: a TableLayout root plus eleven SimpleMenuView entries,
 * among them a placeholder view and actions such as copy, delete, move and share. The constructor
 * only copies the views it receives into public final fields. Those fields are annotated @NonNull
 * but not checked here, so the subclass must supply each view already cast.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.noteshelf.view.SimpleMenuView;

public abstract class HmwNoteBookPopupMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final SimpleMenuView calculatePlaceholderView;

  @NonNull
  public final SimpleMenuView copy;

  @NonNull
  public final SimpleMenuView delete;

  @NonNull
  public final SimpleMenuView export;

  @NonNull
  public final SimpleMenuView fixFavorite;

  @NonNull
  public final SimpleMenuView fixTop;

  @NonNull
  public final SimpleMenuView lock;

  @NonNull
  public final SimpleMenuView move;

  @NonNull
  public final TableLayout rootLayout;

  @NonNull
  public final SimpleMenuView recover;

  @NonNull
  public final SimpleMenuView rename;

  @NonNull
  public final SimpleMenuView share;

  /**
   * The subclass's super call must match this parameter order; swapping two SimpleMenuView
   * arguments still compiles but binds the wrong views to the fields.
   */
  protected HmwNoteBookPopupMenuLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleMenuView calculatePlaceholderView, SimpleMenuView copy,
      SimpleMenuView delete, SimpleMenuView export, SimpleMenuView fixFavorite,
      SimpleMenuView fixTop, SimpleMenuView lock, SimpleMenuView move, TableLayout rootLayout,
      SimpleMenuView recover, SimpleMenuView rename, SimpleMenuView share) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculatePlaceholderView = calculatePlaceholderView;
    this.copy = copy;
    this.delete = delete;
    this.export = export;
    this.fixFavorite = fixFavorite;
    this.fixTop = fixTop;
    this.lock = lock;
    this.move = move;
    this.rootLayout = rootLayout;
    this.recover = recover;
    this.rename = rename;
    this.share = share;
  }

}
