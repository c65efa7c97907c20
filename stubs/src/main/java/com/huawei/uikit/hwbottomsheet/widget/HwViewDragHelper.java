/*
 * Stand-in for com.huawei.uikit.hwbottomsheet.widget.HwViewDragHelper (vendor UI kit the tree
 * lacks): the bottom sheet's drag helper. The stand-in sheet moves between its states without a
 * drag, so the helper keeps only the drag state (0 idle, 1 dragging, 2 settling) that the sheet's
 * parts read and set.
 */
package com.huawei.uikit.hwbottomsheet.widget;

public class HwViewDragHelper {
    private int dragState;

    /**
     * Told how far a drag moved the dragged view.
     */
    public interface DragPositionCallback {
        void onDragPositionChanged(int dx, int dy);
    }

    public int getViewDragState() {
        return dragState;
    }

    void setDragState(int state) {
        dragState = state;
    }
}
