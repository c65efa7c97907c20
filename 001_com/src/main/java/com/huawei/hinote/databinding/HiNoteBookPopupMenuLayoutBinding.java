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
  public final TableLayout j;

  @NonNull
  public final SimpleMenuView b;

  @NonNull
  public final SimpleMenuView c;

  @NonNull
  public final SimpleMenuView d;

  @NonNull
  public final SimpleMenuView e;

  @NonNull
  public final SimpleMenuView f;

  @NonNull
  public final SimpleMenuView g;

  @NonNull
  public final SimpleMenuView h;

  @NonNull
  public final SimpleMenuView i;

  @NonNull
  public final SimpleMenuView k;

  @NonNull
  public final SimpleMenuView l;

  @NonNull
  public final SimpleMenuView m;

  @NonNull
  public final SimpleMenuView o;

  protected HiNoteBookPopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TableLayout j, SimpleMenuView b, SimpleMenuView c, SimpleMenuView d, SimpleMenuView e, SimpleMenuView f, SimpleMenuView g, SimpleMenuView h, SimpleMenuView i, SimpleMenuView k, SimpleMenuView l, SimpleMenuView m, SimpleMenuView o) {
    super(_bindingComponent, _root, _localFieldCount);
    this.j = j;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.k = k;
    this.l = l;
    this.m = m;
    this.o = o;
  }

  @NonNull
  public static HiNoteBookPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<HiNoteBookPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.hi_note_book_popup_menu_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HiNoteBookPopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<HiNoteBookPopupMenuLayoutBinding>inflateInternal(inflater, R.layout.hi_note_book_popup_menu_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static HiNoteBookPopupMenuLayoutBinding bind(@NonNull View view) {
    return (HiNoteBookPopupMenuLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hi_note_book_popup_menu_layout);
  }
}
