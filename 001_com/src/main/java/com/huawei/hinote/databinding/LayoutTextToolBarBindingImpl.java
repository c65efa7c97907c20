/*
 * Wires the text toolbar's buttons to a TextToolBarPresenter. The constructor creates fixed
 * callbacks once for twelve formatting buttons. Each callback carries a source id that
 * _internalCallbackOnClick maps to a presenter call, reading mPresenter at click time. Two other
 * views get listeners that capture the presenter in executeBindings, so those listeners are
 * rebuilt whenever setPresenter marks bit 0x1. mDirtyFlags is guarded by synchronized(this) and
 * tells executeBindings which of the two groups to redo.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.view.HiNoteHorizontalScrollView;
import com.huawei.hinote.generated.callback.OnClickListener;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class LayoutTextToolBarBindingImpl extends LayoutTextToolBarBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id land in slots 15 to 21 of the 22-slot array. Slots 0 to 14 come from
        // the layout's binding tags, which the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_toolbar_start_line, 15);
        sViewsWithIds.put(R.id.topFilledArea, 16);
        sViewsWithIds.put(R.id.layout_text_tool_main_menu, 17);
        sViewsWithIds.put(R.id.textView, 18);
        sViewsWithIds.put(R.id.imageView, 19);
        sViewsWithIds.put(R.id.bottomFilledArea, 20);
        sViewsWithIds.put(R.id.text_toolbar_end_line, 21);
    }
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Cached listeners that are reused across rebinds. setValue swaps the presenter they hold
     * instead of allocating a new object.
     */
    private OnClickListenerImpl mPresenterBindAlignCenter;
    private OnClickListenerImpl1 mPresenterBindTextSize;
    /**
     * Fixed click callbacks. Each wraps this binding and a source id, and none changes after
     * construction.
     */
    @Nullable
    private final View.OnClickListener mAlignCenterCallback;
    @Nullable
    private final View.OnClickListener mUnderlineCallback;
    @Nullable
    private final View.OnClickListener mBoldCallback;
    @Nullable
    private final View.OnClickListener mCircleCallback;
    @Nullable
    private final View.OnClickListener mIndentAddCallback;
    @Nullable
    private final View.OnClickListener mDigitCallback;
    @Nullable
    private final View.OnClickListener mIndentDeleteCallback;
    @Nullable
    private final View.OnClickListener mLettersCallback;
    @Nullable
    private final View.OnClickListener mAlignRightCallback;
    @Nullable
    private final View.OnClickListener mAlignLeftCallback;
    @Nullable
    private final View.OnClickListener mItalicCallback;
    @Nullable
    private final View.OnClickListener mSquareCallback;

    public LayoutTextToolBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array, one slot for each view index from 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private LayoutTextToolBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. For example,
        // alignCenter comes from slot 11 and bold from slot 5.
        super(bindingComponent, root, 0
            , (View) bindings[20]
            , (ImageView) bindings[19]
            , (HwImageView) bindings[11]
            , (HwImageView) bindings[10]
            , (HwImageView) bindings[12]
            , (HwImageView) bindings[5]
            , (HwImageView) bindings[8]
            , (ConstraintLayout) bindings[9]
            , (HwImageView) bindings[13]
            , (HwImageView) bindings[14]
            , (HwImageView) bindings[6]
            , (HwImageView) bindings[3]
            , (HwImageView) bindings[1]
            , (HwImageView) bindings[2]
            , (HwImageView) bindings[4]
            , (HwImageView) bindings[7]
            , (HiNoteHorizontalScrollView) bindings[17]
            , (View) bindings[21]
            , (View) bindings[15]
            , (TextView) bindings[18]
            , (View) bindings[16]
        );
        // Clears the binding tags that mapBindings has already read, so the views no longer carry
        // them.
        this.alignCenter.setTag(null);
        this.alignLeft.setTag(null);
        this.alignRight.setTag(null);
        this.bold.setTag(null);
        this.menuButton.setTag(null);
        this.mainMenuLayout.setTag(null);
        this.indentAdd.setTag(null);
        this.indentDelete.setTag(null);
        this.italic.setTag(null);
        this.symbolCircle.setTag(null);
        this.symbolDigit.setTag(null);
        this.symbolLetters.setTag(null);
        this.symbolSquare.setTag(null);
        this.underline.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Records this binding on the root view so the library can find it from there.
        setRootTag(root);
        // Each source id must match a case in _internalCallbackOnClick. For example, id 9 leads to
        // onAlignmentClick with CENTER and id 1 to onSymbolClick with DIGIT.
        mAlignCenterCallback = new OnClickListener(this, 9);
        mUnderlineCallback = new OnClickListener(this, 7);
        mBoldCallback = new OnClickListener(this, 5);
        mCircleCallback = new OnClickListener(this, 3);
        mIndentAddCallback = new OnClickListener(this, 11);
        mDigitCallback = new OnClickListener(this, 1);
        mIndentDeleteCallback = new OnClickListener(this, 12);
        mLettersCallback = new OnClickListener(this, 2);
        mAlignRightCallback = new OnClickListener(this, 10);
        mAlignLeftCallback = new OnClickListener(this, 8);
        mItalicCallback = new OnClickListener(this, 6);
        mSquareCallback = new OnClickListener(this, 4);
        // Sets only bit 0x2. The first executeBindings then attaches both the fixed callbacks and
        // the presenter-backed listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing them. Bit 0x2 alone already falls inside
                // the 0x3 mask, so dropping 0x1 loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the presenter variable, the same id that setPresenter notifies. Any other id
        // returns false and leaves all state unchanged.
        if (2 == variableId) {
            setPresenter((TextToolBarPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable TextToolBarPresenter Presenter) {
        // The field is written before the flag, so the rebind that follows sees the new presenter.
        // A null presenter is accepted and detaches the presenter-backed listeners on the next
        // pass.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 2 and then schedules executeBindings. Repeated calls
        // only OR the same bit, so they leave one flag for the next pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed under the lock. A setPresenter that arrives during
            // this pass sets bit 0x1 again and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextToolBarPresenter presenter = mPresenter;
        OnClickListenerImpl presenterBindAlignCenterOnClickListenerAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 presenterBindTextSizeOnClickListenerAndroidViewViewOnClickListener1 = null;

        // Either bit 0x1 or bit 0x2 rebuilds the presenter-backed listeners. With a null
        // presenter, both locals stay null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (presenter != null) {
                    // setValue returns null for a null presenter. Here the presenter is non-null,
                    // so the cached listener itself comes back.
                    presenterBindAlignCenterOnClickListenerAndroidViewViewOnClickListener = (((mPresenterBindAlignCenter == null) ? (mPresenterBindAlignCenter = new OnClickListenerImpl()) : mPresenterBindAlignCenter).setValue(presenter));
                    presenterBindTextSizeOnClickListenerAndroidViewViewOnClickListener1 = (((mPresenterBindTextSize == null) ? (mPresenterBindTextSize = new OnClickListenerImpl1()) : mPresenterBindTextSize).setValue(presenter));
                }
        }
        // The fixed callbacks only need attaching on a full invalidation, because they look up
        // mPresenter when clicked rather than capturing it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.alignCenter.setOnClickListener(mAlignCenterCallback);
            this.alignLeft.setOnClickListener(mAlignLeftCallback);
            this.alignRight.setOnClickListener(mAlignRightCallback);
            this.bold.setOnClickListener(mBoldCallback);
            this.indentAdd.setOnClickListener(mIndentAddCallback);
            this.indentDelete.setOnClickListener(mIndentDeleteCallback);
            this.italic.setOnClickListener(mItalicCallback);
            this.symbolCircle.setOnClickListener(mCircleCallback);
            this.symbolDigit.setOnClickListener(mDigitCallback);
            this.symbolLetters.setOnClickListener(mLettersCallback);
            this.symbolSquare.setOnClickListener(mSquareCallback);
            this.underline.setOnClickListener(mUnderlineCallback);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs after the presenter-backed locals are built, and a null local detaches the
            // previous listener. For example, setPresenter(null) followed by a rebind leaves
            // menuButton and mainMenuLayout with no click listener.
            this.menuButton.setOnClickListener(presenterBindAlignCenterOnClickListenerAndroidViewViewOnClickListener);
            this.mainMenuLayout.setOnClickListener(presenterBindTextSizeOnClickListenerAndroidViewViewOnClickListener1);
        }
    }
    /**
     * Adapter that holds one presenter and forwards the clicked view to showColorPopup. onClick
     * has no null check. It is only attached when setValue returned this, which happens only for a
     * non-null presenter.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TextToolBarPresenter value;
        public OnClickListenerImpl setValue(TextToolBarPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showColorPopup(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards to onTextSizeClick. executeBindings
     * attaches it to mainMenuLayout.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private TextToolBarPresenter value;
        public OnClickListenerImpl1 setValue(TextToolBarPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTextSizeClick(arg0);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        TextToolBarPresenter presenter = mPresenter;
        switch(sourceId) {
            case 9: {
                if (presenter != null) {
                    presenter.onAlignmentClick(callbackArg_0, Font.Alignment.CENTER);
                }
                break;
            }
            case 7: {
                if (presenter != null) {
                    presenter.onFontStyleClick(Font.Type.UNDERLINED);
                }
                break;
            }
            case 5: {
                if (presenter != null) {
                    presenter.onFontStyleClick(Font.Type.BOLD);
                }
                break;
            }
            case 3: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.CIRCLE);
                }
                break;
            }
            case 11: {
                if (presenter != null) {
                    presenter.onIndentClick(callbackArg_0, Font.Indent.ADD);
                }
                break;
            }
            case 1: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.DIGIT);
                }
                break;
            }
            case 12: {
                if (presenter != null) {
                    presenter.onIndentClick(callbackArg_0, Font.Indent.DELETE);
                }
                break;
            }
            case 2: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.LETTERS);
                }
                break;
            }
            case 10: {
                if (presenter != null) {
                    presenter.onAlignmentClick(callbackArg_0, Font.Alignment.RIGHT);
                }
                break;
            }
            case 8: {
                if (presenter != null) {
                    presenter.onAlignmentClick(callbackArg_0, Font.Alignment.LEFT);
                }
                break;
            }
            case 6: {
                if (presenter != null) {
                    presenter.onFontStyleClick(Font.Type.ITALIC);
                }
                break;
            }
            case 4: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.SQUARE);
                }
                break;
            }
            // Source ids with no matching case are ignored.
            default:
                break;
        }
    }
    // Bit 0x1: presenter changed; bit 0x2: all bindings invalidated.
    private long mDirtyFlags = 0xffffffffffffffffL;
}
