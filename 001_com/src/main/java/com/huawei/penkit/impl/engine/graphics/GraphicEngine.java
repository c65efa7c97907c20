/*
 * Singleton front end to InstantShapeManager, the shape engine: recognize turns a list of points
 * into a GraphicInfo and genPaintInfo turns a GraphicInfo into PaintInfo at a given stroke size.
 * Each guards bad input itself and returns a fallback object instead of calling the manager.
 */
package com.huawei.penkit.impl.engine.graphics;

import android.util.Log;

import com.huawei.graphicengine.InstantShapeManager;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;

import java.util.List;

/**
 * GraphicEngine Class
 */
public class GraphicEngine {
    public static final String TAG = "GraphicEngine";

    /**
     * get getGraphicEngine instance
     *
     * @return GraphicEngine
     */
    public static GraphicEngine getInstance() {
        return GraphicEngine.InstanceHolder.INSTANCE;
    }

    /**
     * GraphicRecognize
     *
     * @param points points
     * @return GraphicInfo
     */
    public GraphicInfo recognize(List<PointF> points) {
        // Null or empty input gives a GraphicInfo built with -1 without calling the manager.
        if (points == null || points.isEmpty()) {
            Log.e(TAG, "recognize: null points");
            return new GraphicInfo(-1);
        }
        return InstantShapeManager.getInstance().recognize(points);
    }

    /**
     * genPaintInfo
     *
     * @param graphic              Graphic
     * @param strokeSize strokeSize
     * @return PaintInfo
     */
    public PaintInfo genPaintInfo(GraphicInfo graphic, float strokeSize) {
        // A null graphic gives an empty PaintInfo.
        if (graphic == null) {
            Log.e(TAG, "genPaintInfo: null graphicInfo");
            return new PaintInfo();
        }
        return InstantShapeManager.getInstance().genPaintInfo(graphic, strokeSize);
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialized, and does so
     * thread-safely.
     */
    public static class InstanceHolder {
        public static final GraphicEngine INSTANCE = new GraphicEngine();
    }
}
