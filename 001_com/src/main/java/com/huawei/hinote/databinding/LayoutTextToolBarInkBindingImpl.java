/*
 * Connects the ink text toolbar's buttons to a TextToolBarPresenter. The constructor builds fixed
 * callbacks for twelve formatting buttons. Each callback is tagged with a source id that
 * _internalCallbackOnClick turns into a presenter call, using whatever mPresenter holds at click
 * time. extraStyleButton instead gets an adapter that captures the presenter during
 * executeBindings, so setPresenter marks bit 0x1 to have that adapter rebuilt. Every read and
 * write of the dirty flags happens under synchronized(this).
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.generated.callback.OnClickListener;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class LayoutTextToolBarInkBindingImpl extends LayoutTextToolBarInkBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these four views are found by id, in slots 14 to 17 of the 18-slot array. Slots 0
        // to 13 come from binding tags in the layout.
        sViewsWithIds.put(R.id.text_toolbar_start_line, 14);
        sViewsWithIds.put(R.id.line_one, 15);
        sViewsWithIds.put(R.id.line_two, 16);
        sViewsWithIds.put(R.id.text_toolbar_end_line, 17);
    }
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Cached adapter. Each rebind replaces its presenter through setValue rather than allocating a
     * new listener.
     */
    private OnClickListenerImpl mPresenterRecordClick;
    /**
     * Fixed callbacks, one per formatting button, created once and never replaced.
     */
    @Nullable
    private final View.OnClickListener mIndentAddCallback;
    @Nullable
    private final View.OnClickListener mAlignCenterCallback;
    @Nullable
    private final View.OnClickListener mUnderlineCallback;
    @Nullable
    private final View.OnClickListener mBoldCallback;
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
    @Nullable
    private final View.OnClickListener mCircleCallback;
    @Nullable
    private final View.OnClickListener mIndentDeleteCallback;
    @Nullable
    private final View.OnClickListener mDigitCallback;

    public LayoutTextToolBarInkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the bindings array size, covering view indices 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LayoutTextToolBarInkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order. firstDivider and secondDivider come
        // from slots 15 and 16, which are the views found by the line_one and line_two ids.
        super(bindingComponent, root, 0
            , (HwImageView) bindings[10]
            , (HwImageView) bindings[9]
            , (HwImageView) bindings[11]
            , (HwImageView) bindings[5]
            , (HwImageView) bindings[8]
            , (HwImageView) bindings[12]
            , (HwImageView) bindings[13]
            , (HwImageView) bindings[6]
            , (HwImageView) bindings[3]
            , (HwImageView) bindings[1]
            , (HwImageView) bindings[2]
            , (HwImageView) bindings[4]
            , (HwImageView) bindings[7]
            , (View) bindings[15]
            , (View) bindings[16]
            , (View) bindings[17]
            , (View) bindings[14]
        );
        // Clears the binding tags that mapBindings consumed. The four views found only by id are
        // not touched.
        this.alignCenterButton.setTag(null);
        this.alignLeftButton.setTag(null);
        this.alignRightButton.setTag(null);
        this.boldButton.setTag(null);
        this.extraStyleButton.setTag(null);
        this.indentAddButton.setTag(null);
        this.indentDeleteButton.setTag(null);
        this.italicButton.setTag(null);
        this.circleSymbolButton.setTag(null);
        this.digitSymbolButton.setTag(null);
        this.letterSymbolButton.setTag(null);
        this.squareSymbolButton.setTag(null);
        this.underlineButton.setTag(null);
        // The root sits in slot 0 and is kept in a private field, since the superclass declares no
        // field for it.
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Each source id matches one case in _internalCallbackOnClick. For example, 11 calls
        // onIndentClick with ADD and 4 calls onSymbolClick with SQUARE.
        mAlignCenterCallback = new OnClickListener(this, 9);
        mUnderlineCallback = new OnClickListener(this, 7);
        mBoldCallback = new OnClickListener(this, 5);
        mIndentAddCallback = new OnClickListener(this, 11);
        mLettersCallback = new OnClickListener(this, 2);
        mAlignRightCallback = new OnClickListener(this, 10);
        mAlignLeftCallback = new OnClickListener(this, 8);
        mItalicCallback = new OnClickListener(this, 6);
        mCircleCallback = new OnClickListener(this, 3);
        mIndentDeleteCallback = new OnClickListener(this, 12);
        mSquareCallback = new OnClickListener(this, 4);
        mDigitCallback = new OnClickListener(this, 1);
        // Bit 0x2 covers both groups, so the first executeBindings attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flags instead of OR-ing them. Bit 0x2 already falls inside the 0x3
                // mask, so dropping 0x1 loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit remains set, that is, until executeBindings clears them.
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
        // Only variable id 2, the presenter, is accepted. Any other id returns false without side
        // effects.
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
        // Assigned before marking dirty, so the scheduled rebind reads the new value. Null is
        // allowed and detaches extraStyleButton's listener on the next pass.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this returns false for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed in one locked step. A concurrent setPresenter
            // therefore re-marks bit 0x1 and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextToolBarPresenter presenter = mPresenter;
        OnClickListenerImpl presenterRecordClickOnClickListenerAndroidViewViewOnClickListener = null;

        // Either bit rebuilds the adapter. With a null presenter, the local stays null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (presenter != null) {
                    presenterRecordClickOnClickListenerAndroidViewViewOnClickListener = (((mPresenterRecordClick == null) ? (mPresenterRecordClick = new OnClickListenerImpl()) : mPresenterRecordClick).setValue(presenter));
                }
        }
        // Only a full invalidation reattaches the fixed callbacks, because they never hold the
        // presenter themselves.
        if ((dirtyFlags & 0x2L) != 0) {
            this.alignCenterButton.setOnClickListener(mAlignCenterCallback);
            this.alignLeftButton.setOnClickListener(mAlignLeftCallback);
            this.alignRightButton.setOnClickListener(mAlignRightCallback);
            this.boldButton.setOnClickListener(mBoldCallback);
            this.indentAddButton.setOnClickListener(mIndentAddCallback);
            this.indentDeleteButton.setOnClickListener(mIndentDeleteCallback);
            this.italicButton.setOnClickListener(mItalicCallback);
            this.circleSymbolButton.setOnClickListener(mCircleCallback);
            this.digitSymbolButton.setOnClickListener(mDigitCallback);
            this.letterSymbolButton.setOnClickListener(mLettersCallback);
            this.squareSymbolButton.setOnClickListener(mSquareCallback);
            this.underlineButton.setOnClickListener(mUnderlineCallback);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null local removes any earlier listener. For example, after setPresenter(null) and
            // a rebind, a tap on extraStyleButton does nothing.
            this.extraStyleButton.setOnClickListener(presenterRecordClickOnClickListenerAndroidViewViewOnClickListener);
        }
    }
    /**
     * onClick calls value without a null check. The adapter is only attached when setValue
     * returned this, which happens only for a non-null presenter.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TextToolBarPresenter value;
        public OnClickListenerImpl setValue(TextToolBarPresenter value) {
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
            case 6: {
                if (presenter != null) {
                    presenter.onFontStyleClick(Font.Type.ITALIC);
                }
                break;
            }
            case 11: {
                if (presenter != null) {
                    presenter.onIndentClick(callbackArg_0, Font.Indent.ADD);
                }
                break;
            }
            case 12: {
                if (presenter != null) {
                    presenter.onIndentClick(callbackArg_0, Font.Indent.DELETE);
                }
                break;
            }
            case 3: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.CIRCLE);
                }
                break;
            }
            case 10: {
                if (presenter != null) {
                    presenter.onAlignmentClick(callbackArg_0, Font.Alignment.RIGHT);
                }
                break;
            }
            case 4: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.SQUARE);
                }
                break;
            }
            case 8: {
                if (presenter != null) {
                    presenter.onAlignmentClick(callbackArg_0, Font.Alignment.LEFT);
                }
                break;
            }
            case 2: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.LETTERS);
                }
                break;
            }
            case 1: {
                if (presenter != null) {
                    presenter.onSymbolClick(callbackArg_0, Font.SymbolStyle.DIGIT);
                }
                break;
            }
            default:
                // Source ids with no matching case are ignored.
                break;
        }
    }
    // Bit 0x1: presenter changed; bit 0x2: all bindings invalidated.
    private long mDirtyFlags = 0xffffffffffffffffL;
}
