/*
 * Pad lasso clip item that also carries an arrangement value. The value is taken from
 * PadToolBarAdapter.getPenId() when the item is created and can be replaced by the setter.
 */
package com.huawei.hinote.edit.clipboard.data;

import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;

/**
 * 手写笔剪切项
 *
 **/
public class StylusArrangementItem extends PadLassoClipItem {
    private int arrangement = PadToolBarAdapter.getPenId();

    public int getArrangement() {
        return arrangement;
    }

    public void setArrangement(int arrangement) {
        this.arrangement = arrangement;
    }
}
