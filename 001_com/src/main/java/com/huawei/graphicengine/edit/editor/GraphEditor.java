/*
 * Contract for per-type shape editors: list the drag handles in a fixed index order, test whether
 * a touch hits the shape, and move the handle at a given index. The index passed to moveEditPoint
 * refers to getEditPoints' order.
 */
package com.huawei.graphicengine.edit.editor;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

import java.util.List;

public interface GraphEditor {
    /**
     * 编辑点
     */
    List<PointF> getEditPoints(GraphicInfo graphicInfo);

    /**
     * 触摸到图形区域内
     */
    boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo);

    /**
     * 移动编辑点
     */
    GraphicInfo moveEditPoint(int editIndex, MotionEvent event, GraphicInfo graphicInfo);

    /**
     * Only logs a debug line. It is called after a handle is picked.
     */
    default void logDefault() {
        Log.d("IGraphEditor", "default do nothing");
    }
}
