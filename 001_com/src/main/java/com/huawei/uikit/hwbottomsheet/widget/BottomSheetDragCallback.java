package com.huawei.uikit.hwbottomsheet.widget;

/**
 * Forwards drag position changes to the drag indicator of the sheet
 */
class BottomSheetDragCallback implements HwViewDragHelper.DragPositionCallback {
    final HwBottomSheet sheet;

    BottomSheetDragCallback(HwBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onDragPositionChanged(int dx, int dy) {
        // The integer pixel deltas are passed straight through. applyDragOffset ignores them
        // unless a drag is active.
        sheet.dragImageView.applyDragOffset(dx, dy);
    }
}
