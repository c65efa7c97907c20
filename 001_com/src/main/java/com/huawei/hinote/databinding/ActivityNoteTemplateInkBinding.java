/*
 * Data binding for the ink template screen. It exposes cancel and save, a template container, and
 * four template lists (base, handwrite, plan, learning), each with a previous arrow and a next
 * arrow. The abstract class holds the views. ActivityNoteTemplateInkBindingImpl fills them in and
 * implements setActivity. That subclass sends every arrow click to an InkNoteTemplateActivity flip
 * method, using the activity stored in mActivity at the moment of the click. inflate and bind
 * create that subclass through ViewDataBinding with the default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity;

/**
 * The ink template screen: cancel and save, and the four template lists whose arrows page them through
 * the activity.
 */
public abstract class ActivityNoteTemplateInkBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView save;

  @NonNull
  public final LinearLayout templateContainer;

  @NonNull
  public final ImageView basePreviousArrow;

  @NonNull
  public final RecyclerView baseRecyclerView;

  @NonNull
  public final ImageView baseNextArrow;

  @NonNull
  public final ImageView handwritePreviousArrow;

  @NonNull
  public final RecyclerView handwriteRecyclerView;

  @NonNull
  public final ImageView handwriteNextArrow;

  @NonNull
  public final ImageView planPreviousArrow;

  @NonNull
  public final RecyclerView planRecyclerView;

  @NonNull
  public final ImageView planNextArrow;

  @NonNull
  public final ImageView learningPreviousArrow;

  @NonNull
  public final RecyclerView learningRecyclerView;

  @NonNull
  public final ImageView learningNextArrow;

  /**
   * Set only through setActivity. The Impl reads it on every arrow click and ignores the click
   * while it is null.
   */
  @Nullable
  protected InkNoteTemplateActivity mActivity;

  /**
   * The view arguments come in layout order from the Impl. Index 1 of its bindings array is cancel
   * and index 15 is learningNextArrow, so adding or reordering a view means changing both sides.
   */
  protected ActivityNoteTemplateInkBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, TextView save, LinearLayout templateContainer, ImageView basePreviousArrow, RecyclerView baseRecyclerView, ImageView baseNextArrow, ImageView handwritePreviousArrow, RecyclerView handwriteRecyclerView, ImageView handwriteNextArrow, ImageView planPreviousArrow, RecyclerView planRecyclerView, ImageView planNextArrow, ImageView learningPreviousArrow, RecyclerView learningRecyclerView, ImageView learningNextArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.save = save;
    this.templateContainer = templateContainer;
    this.basePreviousArrow = basePreviousArrow;
    this.baseRecyclerView = baseRecyclerView;
    this.baseNextArrow = baseNextArrow;
    this.handwritePreviousArrow = handwritePreviousArrow;
    this.handwriteRecyclerView = handwriteRecyclerView;
    this.handwriteNextArrow = handwriteNextArrow;
    this.planPreviousArrow = planPreviousArrow;
    this.planRecyclerView = planRecyclerView;
    this.planNextArrow = planNextArrow;
    this.learningPreviousArrow = learningPreviousArrow;
    this.learningRecyclerView = learningRecyclerView;
    this.learningNextArrow = learningNextArrow;
  }

  /**
   * The Impl stores the activity, marks the binding dirty and requests a rebind. The click
   * listeners are not attached by this call.
   */
  public abstract void setActivity(@Nullable InkNoteTemplateActivity activity);

  @Nullable
  public InkNoteTemplateActivity getActivity() {
    // Returns the activity last set, or null before setActivity is called.
    return mActivity;
  }

  @NonNull
  public static ActivityNoteTemplateInkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates activity_note_template_ink and attaches it to root only if attachToRoot is true.
    // The result is the concrete binding created for that layout.
    return ViewDataBinding.<ActivityNoteTemplateInkBinding>inflateInternal(inflater, R.layout.activity_note_template_ink, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoteTemplateInkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<ActivityNoteTemplateInkBinding>inflateInternal(inflater, R.layout.activity_note_template_ink, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoteTemplateInkBinding bind(@NonNull View view) {
    // Binds an already inflated activity_note_template_ink view. The cast fails for a view from
    // another layout.
    return (ActivityNoteTemplateInkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_note_template_ink);
  }
}
