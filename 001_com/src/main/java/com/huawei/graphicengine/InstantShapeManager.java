/*
 * A lazily created singleton facade that forwards shape work to the InstantShapeManager2
 * singleton. That work is recognising touch points as a GraphicInfo, generating paths and paint
 * data, transforming shapes, and converting a GraphicInfo to and from bytes. Its only state is a
 * cached GraphicEditApi, so every instance method shares whatever state InstantShapeManager2
 * keeps. The overloads that take a scale route to the scaled variants of the same operations.
 */
package com.huawei.graphicengine;

import android.graphics.Path;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.edit.api.GraphicEditApi;

import com.huawei.graphicengine.instant.InstantShapeManager2;

import java.util.List;
import java.util.Optional;

public class InstantShapeManager {
    public static final Object LOCK = new Object();

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile InstantShapeManager instance;

    public GraphicEditApi graphicEditApi;

    /**
     * This method is static and sets a value on the shared InstantShapeManager2, so it affects
     * every caller and not just one manager.
     */
    public static void setJudgeLineShortestLength(float shortestLength) {
        InstantShapeManager2.getInstance().setNativeScale(shortestLength);
    }

    public static InstantShapeManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second null check under LOCK stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new InstantShapeManager();
                }
            }
        }
        return instance;
    }

    public GraphicInfo recognize(List<PointF> touchPointList) {
        return InstantShapeManager2.getInstance().recognizeGraphic(touchPointList);
    }

    public Optional<Path> genGraphicPath(GraphicInfo graphicInfo) {
        return InstantShapeManager2.getInstance().genGraphicPath(graphicInfo);
    }

    public Optional<Path> genGraphicPath(GraphicInfo graphicInfo, float scale) {
        return InstantShapeManager2.getInstance().genScaledGraphicPath(graphicInfo, scale);
    }

    public PaintInfo genPaintInfo(GraphicInfo graphicInfo) {
        return InstantShapeManager2.getInstance().getPaintInfo(graphicInfo);
    }

    public PaintInfo genPaintInfo(GraphicInfo graphicInfo, float scale) {
        return InstantShapeManager2.getInstance().getScaledPaintInfo(graphicInfo, scale);
    }

    public void translate(GraphicInfo graphicInfo, float offsetX, float offsetY) {
        InstantShapeManager2.getInstance().translate(graphicInfo, offsetX, offsetY);
    }

    /**
     * Without an output array the rotation goes through rotateWithoutPivot. The overload below
     * instead passes the caller's locationOut array to rotate.
     */
    public void rotate(GraphicInfo graphicInfo, float rotateAngle) {
        InstantShapeManager2.getInstance().rotateWithoutPivot(graphicInfo, rotateAngle);
    }

    public void rotate(GraphicInfo graphicInfo, float rotateAngle, float[] locationOut) {
        InstantShapeManager2.getInstance().rotate(graphicInfo, rotateAngle, locationOut);
    }

    public String getStringResult(GraphicInfo graphicInfo) {
        return InstantShapeManager2.getInstance().getStringResult(graphicInfo);
    }

    public void scale(GraphicInfo graphicInfo, float factor) {
        InstantShapeManager2.getInstance().scaleUniform(graphicInfo, factor);
    }

    /**
     * The view width and height are handed on as a ratio source for the shared scale, so this call
     * is needed when the view resizes.
     */
    public void notifyViewSizeChange(int viewWidth, int viewHeight) {
        InstantShapeManager2.getInstance().setScaleFromRatio(viewWidth, viewHeight);
    }

    /**
     * getBytesFromGraphicInfo and getGraphicInfoFromBytes form a byte round trip. Parsing returns
     * an Optional rather than a GraphicInfo directly.
     */
    public byte[] getBytesFromGraphicInfo(GraphicInfo graphicInfo) {
        return InstantShapeManager2.getInstance().getBytes(graphicInfo);
    }

    public Optional<GraphicInfo> getGraphicInfoFromBytes(byte[] inputBytes) {
        return InstantShapeManager2.getInstance().parseGraphicInfo(inputBytes);
    }

    public Optional<Path> getPathFromString(String str, float graphicSize) {
        return InstantShapeManager2.getInstance().genGraphicPathFromString(str, graphicSize);
    }

    public GraphicEditApi getGraphicEditApi() {
        // The API is fetched on the first call and cached without locking. If getApi returns null,
        // the next call tries again.
        if (graphicEditApi == null) {
            graphicEditApi = GraphicEditApi.getApi();
        }
        return graphicEditApi;
    }

    public int getThirdCurveType(GraphicInfo graphicInfo) {
        return InstantShapeManager2.getInstance().getGraphicCategory(graphicInfo);
    }
}
