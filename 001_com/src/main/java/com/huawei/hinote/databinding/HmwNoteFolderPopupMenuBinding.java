/*
 * Holds the views of a note folder popup menu: a TableLayout root, seven LinearLayout rows, three
 * TextView labels and a plain View named fixTopLine. The constructor only copies what it receives
 * into public final fields. Those fields are annotated @NonNull but not checked here, so the
 * subclass must pass each view already cast, in this parameter order.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HmwNoteFolderPopupMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout calculatePlaceholderView;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final LinearLayout favorite;

  @NonNull
  public final TextView favoriteText;

  @NonNull
  public final LinearLayout fixTop;

  @NonNull
  public final View fixTopLine;

  @NonNull
  public final TextView fixTopText;

  @NonNull
  public final LinearLayout move;

  @NonNull
  public final TableLayout rootLayout;

  @NonNull
  public final LinearLayout recover;

  @NonNull
  public final LinearLayout rename;

  /**
   * A misordered call fails to compile only where the parameter types differ; two swapped
   * LinearLayout arguments still compile and bind the wrong rows.
   */
  protected HmwNoteFolderPopupMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout calculatePlaceholderView, LinearLayout delete,
      TextView deleteText, LinearLayout favorite, TextView favoriteText, LinearLayout fixTop,
      View fixTopLine, TextView fixTopText, LinearLayout move, TableLayout rootLayout,
      LinearLayout recover, LinearLayout rename) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculatePlaceholderView = calculatePlaceholderView;
    this.delete = delete;
    this.deleteText = deleteText;
    this.favorite = favorite;
    this.favoriteText = favoriteText;
    this.fixTop = fixTop;
    this.fixTopLine = fixTopLine;
    this.fixTopText = fixTopText;
    this.move = move;
    this.rootLayout = rootLayout;
    this.recover = recover;
    this.rename = rename;
  }

}
