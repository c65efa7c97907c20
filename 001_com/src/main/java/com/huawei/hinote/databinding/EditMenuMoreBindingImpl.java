/*
 * Binds the "more" edit menu layout: the static table maps 67 view ids to slots 1 to 67, and
 * mapBindings fills a 68-slot array from the inflated tree, with the root in slot 0. The private
 * constructor casts every slot to its view type and hands them all to the superclass. The layout
 * has no variables or observed fields, so after construction the only state is a dirty flag that
 * invalidateAll sets, hasPendingBindings tests and executeBindings clears. Adding a view means a
 * new table entry, a larger array length and a matching constructor argument, all kept in step.
 */
package com.huawei.hinote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EditMenuMoreBindingImpl extends EditMenuMoreBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers rise in the order the ids are listed, from the scroll container at 1 to
        // bright_hold at 67; no slot repeats, and 0 is left for the root.
        sViewsWithIds.put(com.huawei.hinote.R.id.note_more_container, 1);
        sViewsWithIds.put(com.huawei.hinote.R.id.edit_linear_layout, 2);
        sViewsWithIds.put(com.huawei.hinote.R.id.page_info, 3);
        sViewsWithIds.put(com.huawei.hinote.R.id.add_page, 4);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_add_page, 5);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_add_img, 6);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_add_line, 7);
        // Each paper row claims consecutive slots for its container, icon and label, for example
        // handwriting transform at 8, 9 and 10, followed by its split line at 11.
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_handwriting_transform, 8);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_iv_handwriting_transform, 9);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_tv_handwriting_transform, 10);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_handwriting_transform, 11);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_outline, 12);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_iv_outline, 13);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_tv_outline, 14);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_manage_outline, 15);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_iv_manage_outline, 16);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_tv_manage_outline, 17);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_outline_transform, 18);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_clean, 19);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_iv_clean, 20);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_tv_clean, 21);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_one, 22);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_delete, 23);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_iv_delete, 24);
        sViewsWithIds.put(com.huawei.hinote.R.id.paper_tv_delete, 25);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_two, 26);
        sViewsWithIds.put(com.huawei.hinote.R.id.subheader_divider_one, 27);
        // page_export at 28 precedes the share, export and print rows, each of which takes a row
        // slot, an icon slot and a following split-line slot, from 29 to 37.
        sViewsWithIds.put(com.huawei.hinote.R.id.page_export, 28);
        sViewsWithIds.put(com.huawei.hinote.R.id.share_note, 29);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_share, 30);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_three, 31);
        sViewsWithIds.put(com.huawei.hinote.R.id.export_note, 32);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_export, 33);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_four, 34);
        sViewsWithIds.put(com.huawei.hinote.R.id.print_note, 35);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_print, 36);
        sViewsWithIds.put(com.huawei.hinote.R.id.split_line_five, 37);
        sViewsWithIds.put(com.huawei.hinote.R.id.subheader_divider_two, 38);
        sViewsWithIds.put(com.huawei.hinote.R.id.ai_setting_layout, 39);
        sViewsWithIds.put(com.huawei.hinote.R.id.ai_setting, 40);
        sViewsWithIds.put(com.huawei.hinote.R.id.ai_red_dot, 41);
        // From 42 to 67 each switch slot sits beside its direction view, except ai_arrangement at
        // 46, which has no direction partner.
        sViewsWithIds.put(com.huawei.hinote.R.id.pinyin_association, 42);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_pinyin_association, 43);
        sViewsWithIds.put(com.huawei.hinote.R.id.phrase_association, 44);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_phrase_association, 45);
        sViewsWithIds.put(com.huawei.hinote.R.id.ai_arrangement, 46);
        sViewsWithIds.put(com.huawei.hinote.R.id.subheader_divider_three, 47);
        sViewsWithIds.put(com.huawei.hinote.R.id.page_more, 48);
        sViewsWithIds.put(com.huawei.hinote.R.id.layout_lock_add_remove, 49);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_lock, 50);
        sViewsWithIds.put(com.huawei.hinote.R.id.tv_lock_add_remove, 51);
        sViewsWithIds.put(com.huawei.hinote.R.id.page_flip_line, 52);
        sViewsWithIds.put(com.huawei.hinote.R.id.layout_page_flip, 53);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_page_flip, 54);
        sViewsWithIds.put(com.huawei.hinote.R.id.page_flip_title, 55);
        sViewsWithIds.put(com.huawei.hinote.R.id.page_flip_status, 56);
        sViewsWithIds.put(com.huawei.hinote.R.id.iv_left, 57);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_free_move, 58);
        sViewsWithIds.put(com.huawei.hinote.R.id.free_move, 59);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_scale_follow, 60);
        sViewsWithIds.put(com.huawei.hinote.R.id.scale_follow, 61);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_double_click_zoom, 62);
        sViewsWithIds.put(com.huawei.hinote.R.id.double_click_zoom, 63);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_quick_gestures, 64);
        sViewsWithIds.put(com.huawei.hinote.R.id.quick_gestures, 65);
        sViewsWithIds.put(com.huawei.hinote.R.id.direction_bright_hold, 66);
        sViewsWithIds.put(com.huawei.hinote.R.id.bright_hold, 67);
    }

    public EditMenuMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 68 is the array length, one more than the largest slot, 67; a table entry at 68 or above
        // would need this raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
    }
    private EditMenuMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order, so each cast pairs a
        // slot with the type expected at that position. For example, free_move, mapped to 59,
        // becomes the 17th argument, freeMove, as a SwitchMenu. All 68 slots, including 0, are
        // passed exactly once, and a view of the wrong type in the layout makes its cast throw
        // ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[46]
            , (android.view.View) bindings[41]
            , (android.widget.TextView) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[67]
            , (android.view.View) bindings[66]
            , (android.view.View) bindings[62]
            , (android.view.View) bindings[58]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[64]
            , (android.view.View) bindings[60]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[63]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[32]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[59]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[28]
            , (android.view.View) bindings[52]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[48]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[44]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[42]
            , (android.widget.LinearLayout) bindings[35]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[65]
            , (com.huawei.hinote.common.ui.SwitchMenu) bindings[61]
            , (com.huawei.hinote.common.ui.ShadowLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[29]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[47]
            , (android.view.View) bindings[38]
            , (android.widget.TextView) bindings[51]
            );
        // rootLayout is the superclass field filled from bindings[0]; its tag is cleared before
        // setRootTag records this binding on the root view, so later lookups from that view find
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, so the dirty flag is set and a rebind is requested only after every view
        // field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with a single bit; any non-zero value reads
                // as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings use when
            // writing it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing, since no field here holds a variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag: with no expressions to evaluate, no view is touched, and
            // hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
