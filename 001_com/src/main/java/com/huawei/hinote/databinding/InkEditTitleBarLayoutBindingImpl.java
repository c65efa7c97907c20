/*
 * Connects the ink editor's title bar buttons to a presenter. Each clickable view gets a click
 * wrapper that carries a numeric id, and _internalCallbackOnClick sends that id to the matching
 * presenter method. The presenter comes in through setPresenter or setVariable with id 2 and is
 * read when a click happens, so the listeners are attached once and a later presenter change needs
 * no rebind. Two dirty bits drive executeBindings: 0x2 from invalidateAll attaches every listener,
 * and 0x1 from setPresenter only marks the change. Clicks while no presenter is set do nothing.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

public class InkEditTitleBarLayoutBindingImpl extends InkEditTitleBarLayoutBinding implements com.huawei.hinote.generated.callback.OnClickListener.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only the four views with no click handler are found by id, at slots 11 to 14. Slots 1 to 10
    // hold the clickable views, found through the tags that the constructor later clears, and slot
    // 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.right_tool_container, 11);
    sViewsWithIds.put(R.id.page_number_container, 12);
    sViewsWithIds.put(R.id.summary_page_number, 13);
    sViewsWithIds.put(R.id.total_page_number, 14);
  }

  /**
   * Kept here because the base constructor takes no root argument; it is slot 0 of the mapped
   * views.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Bit 0x2 means the listeners must be attached and bit 0x1 means the presenter changed; the
   * starting value -1 has both set.
   */
  private long dirtyFlags = -1L;

  /**
   * Each wrapper below gets this binding and an id from 1 to 10; the id, not the field, decides
   * which presenter method runs in _internalCallbackOnClick.
   */
  @Nullable
  private final android.view.View.OnClickListener thumbnailListener;

  @Nullable
  private final android.view.View.OnClickListener restoreListener;

  @Nullable
  private final android.view.View.OnClickListener nextPageListener;

  @Nullable
  private final android.view.View.OnClickListener lockListener;

  @Nullable
  private final android.view.View.OnClickListener moreListener;

  @Nullable
  private final android.view.View.OnClickListener addListener;

  @Nullable
  private final android.view.View.OnClickListener revokeListener;

  @Nullable
  private final android.view.View.OnClickListener prePageListener;

  @Nullable
  private final android.view.View.OnClickListener noteTitleListener;

  @Nullable
  private final android.view.View.OnClickListener backListener;

  public InkEditTitleBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 slots cover the root at 0 and the highest mapped index, 14.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private InkEditTitleBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the base constructor's parameters by position, and each cast must match
    // the layout view. For example, slot 13 (summary_page_number) is cast to an EditText subtype
    // and slot 14 (total_page_number) to TextView.
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (ImageView) bindings[10]
        , (ImageView) bindings[7]
        , (ImageView) bindings[6]
        , (ImageView) bindings[9]
        , (ImageView) bindings[5]
        , (ImageView) bindings[4]
        , (RelativeLayout) bindings[12]
        , (LinearLayout) bindings[11]
        , (huawei.android.widget.EditText) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[2]
        );
    // Clears the tags used to find the clickable views and the title text, once mapping is done.
    this.editButton.setTag(null);
    this.backButton.setTag(null);
    this.lockButton.setTag(null);
    this.optionsButton.setTag(null);
    this.restoreButton.setTag(null);
    this.revokeButton.setTag(null);
    this.thumbnailButton.setTag(null);
    this.nextPageButton.setTag(null);
    this.prePageButton.setTag(null);
    // Read from slot 0 after super returns, because the base class has no field for the root.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    this.thumbnailListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 9);
    this.restoreListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 7);
    this.nextPageListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 5);
    this.lockListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 3);
    this.moreListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 10);
    this.addListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 8);
    this.revokeListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 6);
    this.prePageListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 4);
    this.noteTitleListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 2);
    this.backListener = new com.huawei.hinote.generated.callback.OnClickListener(this, 1);
    // Runs last, so all listener fields are assigned before the first pass attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags rather than ORing them; a pending 0x1 is dropped, which changes
        // nothing because executeBindings acts only on 0x2.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the presenter's variable id. Any other id returns false and the value is ignored.
    if (2 == variableId) {
      setPresenter((com.huawei.hinote.edit.presenter.TitleBarPresenter) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setPresenter(@Nullable com.huawei.hinote.edit.presenter.TitleBarPresenter Presenter) {
    // The field is stored before the flag, so a click handled right after already reaches the new
    // presenter. notifyPropertyChanged(2) tells callbacks registered on this binding that the
    // presenter changed.
    this.mPresenter = Presenter;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and zeroes the flags under the lock, then works on the copy; a setPresenter that
    // arrives mid-pass sets new bits and schedules another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Only 0x2 attaches listeners. Example: construction leaves 0x2, setPresenter makes it 0x3,
    // and this pass attaches all ten. A later setPresenter sets 0x1 alone, so the next pass
    // changes no views, yet clicks still reach the new presenter.
    if ((dirtyFlags & 0x2L) != 0) {
        // addListener goes on editButton, so tapping that button calls onAddClick.
        this.editButton.setOnClickListener(addListener);
        this.backButton.setOnClickListener(backListener);
        this.lockButton.setOnClickListener(lockListener);
        this.optionsButton.setOnClickListener(moreListener);
        this.restoreButton.setOnClickListener(restoreListener);
        this.revokeButton.setOnClickListener(revokeListener);
        this.thumbnailButton.setOnClickListener(thumbnailListener);
        this.nextPageButton.setOnClickListener(nextPageListener);
        this.prePageButton.setOnClickListener(prePageListener);
        this.titleText.setOnClickListener(noteTitleListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // sourceId is the id each wrapper was built with, 1 to 10.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        // With no presenter set, the click is dropped silently.
        if (presenterJavaLangObjectNull) {



            // Back, title, add, thumbnail and more pass the clicked view on; lock, page turns,
            // revoke and restore take no argument.
            presenter.onBackClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onNoteTitleClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onLockClick();
        }
        break;
      }
      case 4: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            // Ids 4 and 5 come from prePageListener and nextPageListener, which sit on
            // prePageButton and nextPageButton.
            presenter.toPrePage();
        }
        break;
      }
      case 5: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.toNextPage();
        }
        break;
      }
      case 6: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            // Ids 6 and 7 come from revokeButton and restoreButton.
            presenter.onRevokeClick();
        }
        break;
      }
      case 7: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onRestoreClick();
        }
        break;
      }
      case 8: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onAddClick(callbackArg_0);
        }
        break;
      }
      case 9: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onThumbnailClick(callbackArg_0);
        }
        break;
      }
      case 10: {
        // localize variables for thread safety
        boolean presenterJavaLangObjectNull = false;
        com.huawei.hinote.edit.presenter.TitleBarPresenter presenter = mPresenter;


        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.onMoreClick(callbackArg_0);
        }
        break;
      }
      // Any id outside 1 to 10 is ignored.
      default:
        break;
    }
  }
}
