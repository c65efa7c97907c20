/*
 * Contract for hit-testing and dragging the edit points of a GraphicInfo; getApi always hands out
 * a GraphicEditor. Callers find the touched point with isEditPointSelected or
 * getSelectedEditPointIndex, move it with moveEditPoint, and clear the held selection with
 * resetEditPointIndex.
 */
package com.huawei.graphicengine.edit.api;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

import com.huawei.graphicengine.edit.impl.GraphicEditor;

import java.util.List;

/**
 * Editing of a recognized shape by its edit points; getApi gives the one editor that keeps the
 * selected point between a down event and the following moves.
 */
public abstract class GraphicEditApi {
    /**
     * volatile makes the fully built editor visible to threads that read it outside the lock in
     * getApi.
     */
    private static volatile GraphicEditApi api;

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap. The second check inside
     * the lock stops two threads that both saw null from creating two editors, which would split
     * the selected-point state.
     */
    public static GraphicEditApi getApi() {
        if (api == null) {
            synchronized (GraphicEditApi.class) {
                if (api == null) {
                    api = new GraphicEditor();
                }
            }
        }
        return api;
    }

    public abstract boolean isEditPointSelected(MotionEvent motionEvent, GraphicInfo graphicInfo);

    public abstract int getSelectedEditPointIndex(MotionEvent event, GraphicInfo graphicInfo);

    public abstract boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo);

    public abstract GraphicInfo moveEditPoint(MotionEvent event, GraphicInfo graphicInfo);

    public abstract GraphicInfo moveEditPointDirectly(MotionEvent event, GraphicInfo graphicInfo);

    public abstract boolean isClosed(GraphicInfo graphicInfo);

    public abstract void resetEditPointIndex();

    public abstract boolean canGetCorner(GraphicInfo graphicInfo);

    public abstract double getCornerAngle(int index, GraphicInfo graphicInfo);

    public abstract List<PointF> getNeighborPoint(GraphicInfo graphicInfo, int index);

    public abstract List<PointF> getEditPoints(GraphicInfo graphicInfo);
}
