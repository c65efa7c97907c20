/*
 * Binds the ink new-note screen and wires eight arrow buttons to page-flip calls on an
 * InkNewNoteActivity. mapBindings fills 19 slots: 0 is the root, 1 to 8 are the arrows found by
 * tag, and 9 to 18 are found by id through viewIdMap. Each arrow gets its own OnClickListener
 * carrying a fixed id. A click calls back into _internalCallbackOnClick, which reads the current
 * activity variable and chooses the flip method and direction for that id. The dirty mask uses 0x1
 * for a new activity and 0x2 for a full invalidate.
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
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.generated.callback.OnClickListener;
import com.huawei.hinote.noteshelf.activity.InkNewNoteActivity;
import com.huawei.uikit.hwedittext.widget.HwEditText;

/**
 * 新建便签界面布局(画笔视图)
 *
 */
public class ActivityNewNoteInkBindingImpl extends ActivityNewNoteInkBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings has only tags and viewIdMap to place views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * All bits stay set until the constructor's invalidateAll sets the mask to 0x2, so the first
     * pass attaches the listeners.
     */
    private long dirtyFlags = -1L;

    /**
     * There is one listener per callback id from 1 to 8. Each forwards its id to _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener clickListenerSeven;
    @Nullable
    private final View.OnClickListener clickListenerFive;
    @Nullable
    private final View.OnClickListener clickListenerThree;
    @Nullable
    private final View.OnClickListener clickListenerTwo;
    @Nullable
    private final View.OnClickListener clickListenerEight;
    @Nullable
    private final View.OnClickListener clickListenerSix;
    @Nullable
    private final View.OnClickListener clickListenerFour;
    @Nullable
    private final View.OnClickListener clickListenerOne;

    static {
        includedLayouts = null;
        // Slots 9 to 18 are the views found by id; slots 1 to 8 are left free for the tagged
        // arrows.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.new_note_container, 9);
        viewIdMap.put(R.id.cancel, 10);
        viewIdMap.put(R.id.save, 11);
        viewIdMap.put(R.id.new_note_toolbar, 12);
        viewIdMap.put(R.id.new_note_title, 13);
        viewIdMap.put(R.id.bottom_page_list_container, 14);
        viewIdMap.put(R.id.page_background_list_base, 15);
        viewIdMap.put(R.id.page_background_list_handwrite, 16);
        viewIdMap.put(R.id.page_background_list_plan, 17);
        viewIdMap.put(R.id.page_background_list_learning, 18);
    }

    /**
     * 构造方法
     *
     * @param bindingComponent bindingComponent
     * @param view view
     */
    public ActivityNewNoteInkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The 19 slots, 0 to 18, cover the highest slot in viewIdMap.
        this(bindingComponent, view, mapBindings(
            bindingComponent, view, 19, includedLayouts, viewIdMap));
    }

    /**
     * Each cast must match the base class parameter order; a wrong slot number shows up as a
     * ClassCastException or as the wrong view bound to a field.
     */
    private ActivityNewNoteInkBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 0 means there are no observable local fields, which is why onFieldChange always
        // returns false.
        super(bindingComponent, view, 0
                , (LinearLayout) bindings[14]
                , (TextView) bindings[10]
                , (ImageView) bindings[2]
                , (ImageView) bindings[1]
                , (ImageView) bindings[4]
                , (ImageView) bindings[3]
                , (ImageView) bindings[8]
                , (ImageView) bindings[7]
                , (ImageView) bindings[6]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[9]
                , (ConstraintLayout) bindings[0]
                , (HwEditText) bindings[13]
                , (LinearLayout) bindings[12]
                , (RecyclerView) bindings[15]
                , (RecyclerView) bindings[16]
                , (RecyclerView) bindings[18]
                , (RecyclerView) bindings[17]
                , (TextView) bindings[11]);
        // Clears the mapping tags on the root and on each tagged arrow, which are exactly slots 0
        // to 8.
        this.rootLayout.setTag(null);
        this.handwriteRightArrow.setTag(null);
        this.handwriteLeftArrow.setTag(null);
        this.learningRightArrow.setTag(null);
        this.learningLeftArrow.setTag(null);
        this.baseLeftArrow.setTag(null);
        this.planRightArrow.setTag(null);
        this.planLeftArrow.setTag(null);
        this.baseRightArrow.setTag(null);
        setRootTag(view);
        // listeners
        clickListenerSeven = new OnClickListener(this, 7);
        // Each id given to a listener must match a case in _internalCallbackOnClick, or the click is silently
        // ignored.
        clickListenerFive = new OnClickListener(this, 5);
        clickListenerThree = new OnClickListener(this, 3);
        clickListenerTwo = new OnClickListener(this, 2);
        clickListenerEight = new OnClickListener(this, 8);
        clickListenerSix = new OnClickListener(this, 6);
        clickListenerFour = new OnClickListener(this, 4);
        clickListenerOne = new OnClickListener(this, 1);
        // The listeners must exist before this call, since the pass it schedules attaches them to
        // the arrows.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x2 alone marks that listeners need attaching, and it overwrites any earlier
                // bits.
                this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * setVariable
     *
     * @param variableId 变量id,1为activity
     * @param variable variable
     * @return 是否设置成功
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is known. The cast throws ClassCastException if the value is not an
        // InkNewNoteActivity. Any other id returns false without storing anything.
        if (1 == variableId) {
            setActivity((InkNewNoteActivity) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * setActivity
     *
     * @param activity activity
     */
    @Override
    public void setActivity(@Nullable InkNewNoteActivity activity) {
        this.activity = activity;
        synchronized (this) {
            // Bit 0x1 records the change, but executeBindings does not act on it, because the
            // listeners read the activity only at click time.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared in one locked block, so a change made during the pass
        // marks a new pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only a full invalidate reattaches the listeners; e.g. a mask of 0x1 from setActivity
        // alone attaches nothing, yet clicks still reach the new activity because they read the
        // field when fired.
        if ((dirtyFlags & 0x2L) != 0) {
            // Option views are not paired with listener ids in visual order. For example,
            // handwriteRightArrow gets id 4, which calls flipHandwriteRecyclerView(true), and
            // baseRightArrow gets id 2, which calls flipBaseRecyclerView(true).
            this.handwriteRightArrow.setOnClickListener(clickListenerFour);
            this.handwriteLeftArrow.setOnClickListener(clickListenerThree);
            this.learningRightArrow.setOnClickListener(clickListenerEight);
            this.learningLeftArrow.setOnClickListener(clickListenerSeven);
            this.baseLeftArrow.setOnClickListener(clickListenerOne);
            this.planRightArrow.setOnClickListener(clickListenerSix);
            this.planLeftArrow.setOnClickListener(clickListenerFive);
            this.baseRightArrow.setOnClickListener(clickListenerTwo);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Odd ids are left arrows and call a flip with false, and even ids are right arrows and
        // call it with true: 1 and 2 are base, 3 and 4 handwrite, 5 and 6 plan, 7 and 8 learning.
        switch(sourceId) {
            case 7: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                // With no activity set yet, a click on the learning left arrow does nothing.
                if (activity != null) {
                    activity.flipLearningRecyclerView(false);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    activity.flipPlanRecyclerView(false);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    activity.flipHandwriteRecyclerView(false);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    // Id 2 is the base right arrow, so it passes true.
                    activity.flipBaseRecyclerView(true);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    activity.flipLearningRecyclerView(true);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    activity.flipPlanRecyclerView(true);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    activity.flipHandwriteRecyclerView(true);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                InkNewNoteActivity activity = this.activity;

                if (activity != null) {
                    // Id 1 is the base left arrow, attached in executeBindings, and it is the only
                    // base call that passes false.
                    activity.flipBaseRecyclerView(false);
                }
                break;
            }
        }
    }
}
