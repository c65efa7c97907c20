/*
 * Concrete binding for pad_edit_title_bar_layout that maps eleven child ids to slots 1 to 11, with
 * the LinearLayout root in slot 0, and routes clicks on six hover areas to the TitleBarPresenter.
 * The constructor creates six click callbacks numbered 1 to 6 and then calls invalidateAll, so the
 * first executeBindings sees bit 0x2 and installs them. Each click returns through
 * _internalCallbackOnClick with its number, which dispatches to the matching presenter method.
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
 * Binds pad_edit_title_bar_layout: each view the screen reads is found by its id.
 * The layout's variables are held for the screen; no view expression reads them.
 */
public class PadEditTitleBarLayoutBindingImpl extends PadEditTitleBarLayoutBinding implements com.huawei.hinote.generated.callback.OnClickListener.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These slot numbers must match the casts in the private constructor. The root is not listed
    // because it is found by its layout tag and always takes slot 0.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.return_hover, 1);
    sViewsWithIds.put(R.id.page_indicator, 2);
    sViewsWithIds.put(R.id.lock_hover, 3);
    sViewsWithIds.put(R.id.lock_image, 4);
    sViewsWithIds.put(R.id.add_hover, 5);
    sViewsWithIds.put(R.id.add_button, 6);
    sViewsWithIds.put(R.id.search_hover, 7);
    sViewsWithIds.put(R.id.thumbnail_hover, 8);
    sViewsWithIds.put(R.id.thumbnail_icon, 9);
    sViewsWithIds.put(R.id.more_hover, 10);
    sViewsWithIds.put(R.id.menu_badge, 11);
  }

  /**
   * There is one listener per clickable hover area, and each carries the number that
   * _internalCallbackOnClick switches on; for example, mCallback2 carries 2 and reaches
   * onLockClick.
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

  /**
   * Bit 0x1 marks a presenter change and bit 0x2 marks a full rebind; the initial -1 sets both
   * until invalidateAll narrows the value.
   */
  private long mDirtyFlags = -1L;

  public PadEditTitleBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private PadEditTitleBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[0], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[1], (android.view.View) bindings[2], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[3], (android.widget.ImageView) bindings[4], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[5], (android.widget.ImageView) bindings[6], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[7], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[8], (android.widget.ImageView) bindings[9], (com.huawei.hinote.edit.view.hover.HoverableRelativeLayout) bindings[10], (android.view.View) bindings[11]);
    this.contentLayout.setTag(null);
    setRootTag(root);
    // A listener created with (this, n) reports its clicks back with sourceId n. For example, a
    // tap on searchHover arrives as 4 and reaches onSearchClick.
    mCallback1 = new com.huawei.hinote.generated.callback.OnClickListener(this, 1);
    mCallback2 = new com.huawei.hinote.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.huawei.hinote.generated.callback.OnClickListener(this, 3);
    mCallback4 = new com.huawei.hinote.generated.callback.OnClickListener(this, 4);
    mCallback5 = new com.huawei.hinote.generated.callback.OnClickListener(this, 5);
    mCallback6 = new com.huawei.hinote.generated.callback.OnClickListener(this, 6);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets only bit 0x2, which is the bit executeBindings tests before installing the six
      // listeners.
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
    // Only id 2 is accepted, and it is routed to setPresenter. Any other id returns false, so the
    // caller can tell it was not handled.
    if (2 == variableId) {
      setPresenter((com.huawei.hinote.edit.presenter.TitleBarPresenter) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setPresenter(@Nullable com.huawei.hinote.edit.presenter.TitleBarPresenter presenter) {
    this.mPresenter = presenter;
    synchronized (this) {
      // Sets bit 0x1. executeBindings acts only on 0x2, so a presenter change alone leaves the
      // installed listeners untouched.
      mDirtyFlags |= 0x1L;
    }
    // Reports property id 2 to registered property-change callbacks; requestRebind then schedules
    // a pass that only clears the flags.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are read and cleared together under the lock, so a bit set concurrently by
      // setPresenter is either handled in this pass or kept for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // the listeners are set on a full rebind; each click reads the variable then
    if ((dirtyFlags & 0x2L) != 0) {
      this.returnHover.setOnClickListener(mCallback1);
      this.lockHover.setOnClickListener(mCallback2);
      this.addHover.setOnClickListener(mCallback3);
      this.searchHover.setOnClickListener(mCallback4);
      this.thumbnailHover.setOnClickListener(mCallback5);
      this.moreHover.setOnClickListener(mCallback6);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    switch (sourceId) {
      case 1: {
        // Copied to a local variable so the null check and the call use the same reference even if
        // setPresenter runs in between; with no presenter, the click is dropped.
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onBackClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onLockClick();
        }
        break;
      }
      case 3: {
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onAddClick(callbackArg_0);
        }
        break;
      }
      case 4: {
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onSearchClick(callbackArg_0);
        }
        break;
      }
      case 5: {
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onThumbnailClick(callbackArg_0);
        }
        break;
      }
      case 6: {
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;
        if (presenter != null) {
          presenter.onMoreClick(callbackArg_0);
        }
        break;
      }
    }
  }
}
