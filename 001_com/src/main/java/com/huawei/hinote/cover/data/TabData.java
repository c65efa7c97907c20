/*
 * Tab item data that shows one label on a toggle button and carries a separate value for the
 * caller. It keeps its own checked flag in place of HolderData's selection state. Each bind checks
 * the toggle from that flag and reports clicks with the toggle as the view.
 */
package com.huawei.hinote.cover.data;

import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.uikit.phone.hwtoggle.widget.HwToggleButton;

/** tab dataholder. */
public class TabData extends HolderData {
    private String value;
    private String label;

    private boolean checked;

    /** 构造函数 */
    public TabData(String label, String value) {
        super(0);
        this.label = label;
        this.value = value;
    }

    private void onButtonClick(DataClickListener dataClickListener, HwToggleButton tabLabel,
        View view) {
        if (dataClickListener != null) {
            // The toggle button itself is passed as the clicked view, not the view argument from
            // the listener.
            dataClickListener.onClick(tabLabel, getViewType(), this);
        }
    }

    @Override
    public void bindData(BaseViewHolder viewHolder, DataClickListener clickListener,
        int position) {
        if (viewHolder == null) {
            Logger.logWarnWithTag("CoverData", "bindAndUpdateData viewHolder is null");
            return;
        }
        HwToggleButton tabLabel = viewHolder.findViewById(R.id.tab_label, HwToggleButton.class);
        tabLabel.setText(label);
        // The same label is used for on, off and plain text, so toggling never changes what the
        // tab shows.
        tabLabel.setTextOff(label);
        tabLabel.setTextOn(label);
        // The shown state comes from checked. The adapter must call setSelected and rebind for a
        // click to stick visually.
        tabLabel.setChecked(isSelected());
        tabLabel.setOnClickListener((view) -> onButtonClick(clickListener, tabLabel, view));
    }

    @Override
    public void setSelected(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    public String getValue() {
        return value;
    }
}
