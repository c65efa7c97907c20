package com.huawei.uikit.hwbottomsheet.widget;

/**
 * the runnable for settle ui finish
 */
class SettleRunnable implements Runnable {
    final HwViewDragHelper helper;

    SettleRunnable(HwViewDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // This sets the helper's drag state to 0 once the posted settle work runs.
        helper.setDragState(0);
    }
}
