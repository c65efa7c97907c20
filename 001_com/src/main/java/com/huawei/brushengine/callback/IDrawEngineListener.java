package com.huawei.brushengine.callback;

import android.graphics.RectF;

/**
 * Listener through which the drawing engine calls back into its host view.
 */
public interface IDrawEngineListener {

    /**
     * Called when a selection is completed.
     */
    void onSelectCompleted(RectF unselectableRectF, RectF contentRange);

    /**
     * Called when a draw is finished.
     *
     * @param invalidateRectF redrawing area
     */
    void onRenderFinished(RectF invalidateRectF);

    /**
     * Called when a draw on the bottom layer is finished.
     *
     * @param left left range of region which has changed in bottom layer
     * @param top top range of region which has changed in bottom layer
     * @param right right range of region which has changed in bottom layer
     * @param bottom bottom range of region which has changed in bottom layer
     */
    void onAtBottomRenderFinished(float left, float top, float right, float bottom);

    /**
     * Called to update the view.
     */
    void updateViewCallBack();

    /**
     * Get the view rect.
     *
     * @return a RectF represent Rect
     */
    RectF getViewRectF();

    /**
     * Called when the engine starts or stops being busy drawing.
     *
     * @param startDrawing if the engine is now busy drawing
     */
    void onPaintDrawBusy(boolean startDrawing);

    /**
     * Called when the undo/redo step state changes.
     *
     * @param changeStatus the change status
     */
    void onStepChanged(int changeStatus);

    /**
     * Callback for applications to republish scaling and panning relationships.
     *
     * @param matrixParams matrix parameters
     * @param scale initial scale
     * @param offsetX initial offsetX
     * @param offsetY initial offsetY
     * @param rotate rotation
     */
    void onViewRectConverted(RectF matrixParams, float scale, float offsetX,
                             float offsetY, float rotate);

    /**
     * Callback when the bottom layer of the canvas must be completely refreshed.
     */
    void fullBackGroundCallBack();

    /**
     * Callback used to clear the eraser curve
     */
    void onEraseMarker();

    /**
     * Callback used to notify the application that one selection action is canceled
     */
    void onSelectCancel();
}
