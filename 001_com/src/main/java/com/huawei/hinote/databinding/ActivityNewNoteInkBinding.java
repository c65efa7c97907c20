/*
 * Data binding for the ink editor's new note screen. It exposes the title field, the cancel and
 * save buttons, the toolbar, and four template lists, each with a left and right arrow. The class
 * is abstract: a concrete binding chosen by the data binding library passes in every view already
 * resolved. It also implements setActivity, which stores the InkNewNoteActivity that layout
 * expressions use. The static inflate and bind methods go through ViewDataBinding with the default
 * binding component. The concrete class is found by the layout id activity_new_note_ink, so the
 * cast back to this type depends on that id matching.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.activity.InkNewNoteActivity;
import com.huawei.uikit.hwedittext.widget.HwEditText;

/**
 * The new note screen of the ink editor: the title, cancel and save, and the four template lists with their
 * arrows, bound to its activity.
 */
public abstract class ActivityNewNoteInkBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomPageListContainer;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView baseRightArrow;

  @NonNull
  public final ImageView baseLeftArrow;

  @NonNull
  public final ImageView handwriteRightArrow;

  @NonNull
  public final ImageView handwriteLeftArrow;

  @NonNull
  public final ImageView learningRightArrow;

  @NonNull
  public final ImageView learningLeftArrow;

  @NonNull
  public final ImageView planRightArrow;

  @NonNull
  public final ImageView planLeftArrow;

  @NonNull
  public final LinearLayout templateContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final HwEditText noteTitleEdit;

  @NonNull
  public final LinearLayout newNoteToolbar;

  @NonNull
  public final RecyclerView baseRecyclerView;

  @NonNull
  public final RecyclerView handwriteRecyclerView;

  @NonNull
  public final RecyclerView learningRecyclerView;

  @NonNull
  public final RecyclerView planRecyclerView;

  @NonNull
  public final TextView save;

  /**
   * This is the layout's activity variable. It stays null until setActivity runs, so anything the
   * layout routes through it does nothing before then.
   */
  @Nullable
  protected InkNewNoteActivity activity;

  /**
   * The views arrive already found, in this fixed order, from the subclass's mapping of the
   * layout. _localFieldCount tells the base class how many observable fields it must watch.
   */
  protected ActivityNewNoteInkBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottomPageListContainer, TextView cancel, ImageView baseRightArrow, ImageView baseLeftArrow, ImageView handwriteRightArrow, ImageView handwriteLeftArrow, ImageView learningRightArrow, ImageView learningLeftArrow, ImageView planRightArrow, ImageView planLeftArrow, LinearLayout templateContainer, ConstraintLayout rootLayout, HwEditText noteTitleEdit, LinearLayout newNoteToolbar, RecyclerView baseRecyclerView, RecyclerView handwriteRecyclerView, RecyclerView learningRecyclerView, RecyclerView planRecyclerView, TextView save) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomPageListContainer = bottomPageListContainer;
    this.cancel = cancel;
    this.baseRightArrow = baseRightArrow;
    this.baseLeftArrow = baseLeftArrow;
    this.handwriteRightArrow = handwriteRightArrow;
    this.handwriteLeftArrow = handwriteLeftArrow;
    this.learningRightArrow = learningRightArrow;
    this.learningLeftArrow = learningLeftArrow;
    this.planRightArrow = planRightArrow;
    this.planLeftArrow = planLeftArrow;
    this.templateContainer = templateContainer;
    this.rootLayout = rootLayout;
    this.noteTitleEdit = noteTitleEdit;
    this.newNoteToolbar = newNoteToolbar;
    this.baseRecyclerView = baseRecyclerView;
    this.handwriteRecyclerView = handwriteRecyclerView;
    this.learningRecyclerView = learningRecyclerView;
    this.planRecyclerView = planRecyclerView;
    this.save = save;
  }

  /**
   * The concrete binding implements this method. It must store the activity in the protected field
   * so getActivity returns it, and schedule a rebind so expressions that read it are re-evaluated.
   */
  public abstract void setActivity(@Nullable InkNewNoteActivity activity);

  @Nullable
  public InkNewNoteActivity getActivity() {
    // Returns whatever setActivity last stored, or null if it has never been called.
    return activity;
  }

  @NonNull
  public static ActivityNewNoteInkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates activity_new_note_ink under root, attaching it only when
    // attachToRoot is true. It then creates the concrete binding for that layout through the
    // default component.
    return ViewDataBinding.<ActivityNewNoteInkBinding>inflateInternal(inflater, R.layout.activity_new_note_ink, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNewNoteInkBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent. The root gets no layout params from a
    // container.
    return ViewDataBinding.<ActivityNewNoteInkBinding>inflateInternal(inflater, R.layout.activity_new_note_ink, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNewNoteInkBinding bind(@NonNull View view) {
    // Binds a view that is already inflated from activity_new_note_ink. The cast fails if the view
    // comes from a different layout.
    return (ActivityNewNoteInkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_new_note_ink);
  }
}
