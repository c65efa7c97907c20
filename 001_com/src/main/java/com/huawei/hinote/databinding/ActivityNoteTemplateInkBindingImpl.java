/*
 * Concrete binding for activity_note_template_ink. A static table maps view ids to slots in a
 * bindings array. mapBindings fills that array once, and the constructor hands the slots to the
 * superclass in order. Eight click callbacks are created, each tagged with its own source id.
 * executeBindings attaches them to the arrows on a full rebind, and each click comes back through
 * _internalCallbackOnClick. That method picks one of four flip methods on the stored activity and
 * passes false for a previous arrow and true for a next arrow. State shared across threads is held
 * in mDirtyFlags and guarded by synchronized (this).
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

/**
 * Binds activity_note_template_ink: each view the screen reads is found by its id.
 * The layout's variables are held for the screen; no view expression reads them.
 */
public class ActivityNoteTemplateInkBindingImpl extends ActivityNoteTemplateInkBinding implements com.huawei.hinote.generated.callback.OnClickListener.Listener {
  /**
   * Null because the layout includes no other layouts that need their own bindings.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is not listed because it holds
    // the root layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancel, 1);
    sViewsWithIds.put(R.id.save, 2);
    sViewsWithIds.put(R.id.template_container, 3);
    sViewsWithIds.put(R.id.base_previous_arrow, 4);
    sViewsWithIds.put(R.id.base_recycler_view, 5);
    sViewsWithIds.put(R.id.base_next_arrow, 6);
    sViewsWithIds.put(R.id.handwrite_previous_arrow, 7);
    sViewsWithIds.put(R.id.handwrite_recycler_view, 8);
    sViewsWithIds.put(R.id.handwrite_next_arrow, 9);
    sViewsWithIds.put(R.id.plan_previous_arrow, 10);
    sViewsWithIds.put(R.id.plan_recycler_view, 11);
    sViewsWithIds.put(R.id.plan_next_arrow, 12);
    sViewsWithIds.put(R.id.learning_previous_arrow, 13);
    sViewsWithIds.put(R.id.learning_recycler_view, 14);
    sViewsWithIds.put(R.id.learning_next_arrow, 15);
  }

  /**
   * The root ConstraintLayout, found at slot 0.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Each callback carries a source id from 1 to 8, which the shared click handler switches on.
   */
  @NonNull
  private final View.OnClickListener mCallback1;

  @NonNull
  private final View.OnClickListener mCallback2;

  @NonNull
  private final View.OnClickListener mCallback3;

  @NonNull
  private final View.OnClickListener mCallback4;

  @NonNull
  private final View.OnClickListener mCallback5;

  @NonNull
  private final View.OnClickListener mCallback6;

  @NonNull
  private final View.OnClickListener mCallback7;

  @NonNull
  private final View.OnClickListener mCallback8;

  /**
   * Bit 0x1 means the activity changed and bit 0x2 means a full rebind. It starts at -1, so every
   * bit is set before the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ActivityNoteTemplateInkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 slots: the root plus the 15 ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ActivityNoteTemplateInkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.LinearLayout) bindings[3], (android.widget.ImageView) bindings[4], (androidx.recyclerview.widget.RecyclerView) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[7], (androidx.recyclerview.widget.RecyclerView) bindings[8], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[10], (androidx.recyclerview.widget.RecyclerView) bindings[11], (android.widget.ImageView) bindings[12], (android.widget.ImageView) bindings[13], (androidx.recyclerview.widget.RecyclerView) bindings[14], (android.widget.ImageView) bindings[15]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag. setRootTag then tags the root with this binding so the binding can be
    // found from the view later.
    this.rootLayout.setTag(null);
    setRootTag(root);
    mCallback1 = new com.huawei.hinote.generated.callback.OnClickListener(this, 1);
    mCallback2 = new com.huawei.hinote.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.huawei.hinote.generated.callback.OnClickListener(this, 3);
    mCallback4 = new com.huawei.hinote.generated.callback.OnClickListener(this, 4);
    mCallback5 = new com.huawei.hinote.generated.callback.OnClickListener(this, 5);
    mCallback6 = new com.huawei.hinote.generated.callback.OnClickListener(this, 6);
    mCallback7 = new com.huawei.hinote.generated.callback.OnClickListener(this, 7);
    mCallback8 = new com.huawei.hinote.generated.callback.OnClickListener(this, 8);
    // Schedules the first pass, which is the one that attaches the click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigned rather than ORed, so any pending 0x1 is replaced by the full-rebind bit.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 1 is the id of the activity variable. Any other id returns false so the caller knows this
    // layout has no such variable.
    if (1 == variableId) {
      setActivity((com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setActivity(@Nullable com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity) {
    this.mActivity = activity;
    synchronized (this) {
      // Only marks 0x1. executeBindings acts on 0x2 alone, so setting the activity does not touch
      // the listeners; they read mActivity each time a click happens.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding watches no observable fields (its local field count is 0), so there is never a
    // field change to act on.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are read and cleared together under the lock. A change made while bindings run
      // sets fresh bits and leads to another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // the listeners are set on a full rebind; each click reads the variable then
    if ((dirtyFlags & 0x2L) != 0) {
      this.basePreviousArrow.setOnClickListener(mCallback1);
      this.baseNextArrow.setOnClickListener(mCallback2);
      this.handwritePreviousArrow.setOnClickListener(mCallback3);
      this.handwriteNextArrow.setOnClickListener(mCallback4);
      this.planPreviousArrow.setOnClickListener(mCallback5);
      this.planNextArrow.setOnClickListener(mCallback6);
      this.learningPreviousArrow.setOnClickListener(mCallback7);
      this.learningNextArrow.setOnClickListener(mCallback8);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Odd ids are the previous arrows and pass false; even ids are the next arrows and pass true.
    // For example, baseNextArrow has mCallback2, which arrives here as 2 and calls
    // flipBaseRecycler(true).
    switch (sourceId) {
      case 1: {
        // mActivity is copied into a local first, so the null check and the call see the same
        // value even if setActivity runs in between. A null activity makes the click do nothing.
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipBaseRecycler(false);
        }
        break;
      }
      case 2: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipBaseRecycler(true);
        }
        break;
      }
      case 3: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipHandwriteRecycler(false);
        }
        break;
      }
      case 4: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipHandwriteRecycler(true);
        }
        break;
      }
      case 5: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipPlanRecycler(false);
        }
        break;
      }
      case 6: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipPlanRecycler(true);
        }
        break;
      }
      case 7: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipLearningRecycler(false);
        }
        break;
      }
      case 8: {
        com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity activity = mActivity;
        if (activity != null) {
          activity.flipLearningRecycler(true);
        }
        break;
      }
    }
  }
}
