/*
 * Binds the note editor layout: a static slot table tells mapBindings where each view goes, and
 * the private constructor hands those slots to the base binding's fields. The layout has no
 * variables of its own, and its only binding work is to drive two included bindings, the safety
 * tip and the recorder. A long dirty mask, guarded by synchronized(this), records what needs
 * rebinding: 0x1 for the recorder, 0x2 for the safety tip and 0x4 for a full invalidate.
 * executeBindings clears the mask and runs both included bindings.
 */
package com.huawei.hinote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.toolbar.TextToolBarView;
import com.huawei.hinote.edit.toolbar.TitleBarView;
import com.huawei.hinote.edit.view.BrushToolBarView;
import com.huawei.hinote.edit.view.SubToolBarView;
import com.huawei.hinote.edit.wavewheel.view.ArcContainerView;
import com.huawei.hinote.edit.wavewheel.view.ArcDetailContainerView;

/**
 * 便签编辑界面布局实现
 *
 */
public class ActivityEditNoteBindingImpl extends ActivityEditNoteBinding {

    /**
     * Slot 1, editRootLayout, hosts two included layouts, which are stored at slots 6 and 7 of the
     * bindings array.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Maps view resource ids to slots in the bindings array, for views located by id rather than
     * by tag.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Starts with all bits set, so pending bindings are reported until the constructor's
     * invalidateAll replaces the mask with 0x4.
     */
    private long dirtyFlags = -1L;

    static {
        // 24 is the total slot count: 0 is the root, 1 is editRootLayout, 6 and 7 are the includes,
        // and 2 to 5 and 8 to 23 come from viewIdMap.
        includedLayouts = new IncludedLayouts(24);
        // Slot 1 is the host view; the names, slots and layout ids in the three arrays are matched
        // by position.
        includedLayouts.setIncludes(1,
            new String[]{"layout_quick_note_safety_tip", "recorder_view_layout"},
            new int[]{6, 7},
            new int[]{R.layout.layout_quick_note_safety_tip, R.layout.recorder_view_layout});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.version_hints_ink, 2);
        viewIdMap.put(R.id.version_hints_small, 3);
        viewIdMap.put(R.id.amplifier, 4);
        viewIdMap.put(R.id.ll_lock, 5);
        viewIdMap.put(R.id.one_tool_bar, 8);
        viewIdMap.put(R.id.split_line, 9);
        viewIdMap.put(R.id.ll_unlock, 10);
        viewIdMap.put(R.id.tool_bar_space_top, 11);
        viewIdMap.put(R.id.tool_bar_space_bottom, 12);
        viewIdMap.put(R.id.tool_bar_space_left, 13);
        viewIdMap.put(R.id.tool_bar_space_right, 14);
        viewIdMap.put(R.id.sub_tool_bar, 15);
        viewIdMap.put(R.id.layout_editor, 16);
        viewIdMap.put(R.id.arc_view, 17);
        viewIdMap.put(R.id.arc_detail_view, 18);
        viewIdMap.put(R.id.brush_toolbar_parent, 19);
        viewIdMap.put(R.id.brush_toolbar, 20);
        viewIdMap.put(R.id.text_tool_bar, 21);
        viewIdMap.put(R.id.frame_thumbnail, 22);
        viewIdMap.put(R.id.part_cursor_view, 23);
        viewIdMap.put(R.id.ink_side_bar, 24);
        viewIdMap.put(R.id.bottom_navigation_bar, 25);
    }

    /**
     * 构造方法
     *
     * @param bindingComponent bindingComponent
     * @param view view
     */
    public ActivityEditNoteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // mapBindings walks the view tree once and fills an array of 26 slots, which the private
        // constructor then unpacks into fields.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 26, includedLayouts, viewIdMap));
    }

    private ActivityEditNoteBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 is the number of observed local fields, which onFieldChange receives as id 0 for
        // the recorder and id 1 for the safety tip.
        super(bindingComponent, view, 2
            , (View) bindings[4]
            , (ArcDetailContainerView) bindings[18]
            , (ArcContainerView) bindings[17]
            , (BrushToolBarView) bindings[20]
            , (FrameLayout) bindings[19]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[22]
            , (FrameLayout) bindings[16]
            , (View) bindings[5]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[1]
            , (TitleBarView) bindings[8]
            , (LayoutQuickNoteSafetyTipBinding) bindings[6]
            , (RecorderViewLayoutBinding) bindings[7]
            , (View) bindings[9]
            , (SubToolBarView) bindings[15]
            , (TextToolBarView) bindings[21]
            , (Space) bindings[12]
            , (Space) bindings[13]
            , (Space) bindings[14]
            , (Space) bindings[11]
            , (View) bindings[2]
            , (View) bindings[3]
            , (View) bindings[23]
            , (com.huawei.hinote.edit.view.InkSideBarView) bindings[24]
            , (com.huawei.hinote.edit.view.BottomNavigationBarView) bindings[25]);
        // Clears the tags on the root and on the include host once mapping has used them.
        this.editLayout.setTag(null);
        this.editRootLayout.setTag(null);
        // Registers both included bindings as contained in this one.
        setContainedBinding(this.quickNoteTip);
        setContainedBinding(this.recorderLayout);
        setRootTag(view);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        // The included bindings are invalidated too, so a full rebind also reaches their own
        // views.
        this.quickNoteTip.invalidateAll();
        this.recorderLayout.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        // Pending work in this binding or in either included binding counts; this binding's own
        // mask is checked under the lock first.
        synchronized (this) {if (this.dirtyFlags != 0) {
            return true;
        }}
        if (this.quickNoteTip.hasPendingBindings()) {
            return true;
        }
        if (this.recorderLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * onFieldChange
     *
     * @param localFieldId 0为录音布局,1为安全提示布局
     * @param object object
     * @param fieldId fieldId
     * @return 是否需要重新绑定
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other local field id is not observed, so false is returned and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onRecorderFieldChange((RecorderViewLayoutBinding) object, fieldId);
            case 1 :
                return onSafetyTipFieldChange((LayoutQuickNoteSafetyTipBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSafetyTipFieldChange(LayoutQuickNoteSafetyTipBinding object, int fieldId) {
        // Only field id 0 counts; e.g. after invalidateAll sets 0x4, a change here makes the mask
        // 0x6.
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onRecorderFieldChange(RecorderViewLayoutBinding object, int fieldId) {
        // Same rule using bit 0x1; a recorder change after a safety tip change leaves 0x3.
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included bindings get the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.quickNoteTip.setLifecycleOwner(lifecycleOwner);
        this.recorderLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The mask is cleared without checking which bits were set, because both included bindings
        // run on every pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        executeBindingsOn(quickNoteTip);
        executeBindingsOn(recorderLayout);
    }
}
