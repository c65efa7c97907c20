package com.huawei.hinote.edit.view.supplier.ink;

import android.widget.SeekBar;

import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;

/**
 * Eraser width listener: every progress step writes the width to the eraser settings and notifies
 * the presenter.
 */
class InkEraserPopupWindowManager$1 implements SeekBar.OnSeekBarChangeListener
{
    ToolBarEraserSp eraserSp;
    InkEraserPopupWindowManager manager;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        InkEraserPopupWindowManager.updateProgressTextOf(manager, progress);
        this.eraserSp.setWidth(progress);
        // No null check here: a manager without a presenter throws on the first width change.
        InkEraserPopupWindowManager.getToolBarPresenter(manager).sendEraserWidth();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
