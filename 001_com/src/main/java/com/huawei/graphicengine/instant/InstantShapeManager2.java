/*
 * A singleton front for shape work that checks arguments, logs and returns a fallback value for
 * null or out-of-range input, and hands each remaining call to one shared nativeLib instance.
 * Recognition, arrow generation, translate, rotate, scale and byte conversion go straight to that
 * library. Paths come from two routes: a GraphicInfo goes through PathBuilderFactory, with paint
 * info from nativeLib when its type needs it, while a comma string goes to GraphicStringParser.
 * The scale field is the one piece of state shared between parsing strings and encoding them.
 * GraphicStringParser calls back into getInstance to draw arrow heads.
 */
package com.huawei.graphicengine.instant;

import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.instantgraphicengine.NativeLib;

import com.huawei.graphicengine.path.GraphicStringParser;
import com.huawei.graphicengine.path.PathBuilder;
import com.huawei.graphicengine.path.PathBuilderFactory;
import com.huawei.graphicengine.encode.GraphicStringEncoder;
import com.huawei.graphicengine.type.GraphicTypeMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class InstantShapeManager2 {
    /**
     * Monitor for the second null check in getInstance, so two threads racing on first use create
     * only one instance.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so that a thread which sees it non-null outside the lock also sees a fully built
     * object.
     */
    public static volatile InstantShapeManager2 instance;

    /**
     * Every native operation in this class goes through this single object.
     */
    public NativeLib nativeLib = new NativeLib();

    /**
     * Factor that GraphicStringParser multiplies parsed string coordinates by; getStringResult
     * encodes with its reciprocal. It starts at 1.0 and changes only through setScaleFromRatio.
     */
    public float scale = 1.0f;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second stops a thread that waited on the lock from building a second one.
     */
    public static InstantShapeManager2 getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new InstantShapeManager2();
                }
            }
        }
        return instance;
    }

    public GraphicInfo recognizeGraphic(List<PointF> points) {
        // Both a null list and one with more than 5000 points, for example 5001, give a
        // GraphicInfo built with -1 instead of reaching nativeLib.
        if (points == null || points.size() > 5000) {
            Log.e("InstantShapeMgr", "recognize: null graphicInfo");
            return new GraphicInfo(-1);
        }
        return this.nativeLib.generateGraphicInfo(points);
    }

    public List<PointF> genArrow(PointF start, PointF end, float stroke) {
        // The check covers only start and end. The empty list it returns makes
        // GraphicStringParser.addPolyline draw nothing.
        if (start == null || end == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("genArrow: null arrowPoint:");
            sb.append(start == null);
            Log.e("InstantShapeMgr", sb.toString());
            return new ArrayList<>();
        }
        return this.nativeLib.generateStraightArrow(start, end, stroke);
    }

    public List<PointF> genArcArrow(PointF start, PointF control, PointF end, float stroke) {
        // The control point is passed on without any null check.
        if (start == null || end == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("genArcArrow: null arrowPoint:");
            sb.append(start == null);
            Log.e("InstantShapeMgr", sb.toString());
            return new ArrayList<>();
        }
        return this.nativeLib.generateArcArrow(start, control, end, stroke);
    }

    public Optional<Path> genGraphicPath(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.e("InstantShapeMgr", "genGraphicPath: null graphicInfo");
            return Optional.empty();
        }
        // A radius of 0 is the plain, unscaled case of genScaledGraphicPath.
        return genScaledGraphicPath(graphicInfo, 0.0f);
    }

    public Optional<Path> genScaledGraphicPath(GraphicInfo graphicInfo, float radius) {
        if (graphicInfo == null) {
            Log.e("InstantShapeMgr", "genGraphicPath: null graphicInfo");
            return Optional.empty();
        }
        // The factory never returns null, so create is always usable below.
        PathBuilder create = PathBuilderFactory.create(graphicInfo.getGraphicType());
        // Types 9, 10 and 16 are built from the info alone, so no paint info is fetched for them.
        if (graphicInfo.getGraphicType() == 9 || graphicInfo.getGraphicType() == 10 || graphicInfo.getGraphicType() == 16) {
            return create.buildFromInfo(graphicInfo);
        }
        PaintInfo scaledPaintInfo = getScaledPaintInfo(graphicInfo, radius);
        // A null paint info from nativeLib gives an empty result. Types 3 and 4 need both the info
        // and the paint points; every other type is drawn from the paint points alone.
        return scaledPaintInfo == null ? Optional.empty() : (graphicInfo.getGraphicType() == 3 || graphicInfo.getGraphicType() == 4) ? create.buildFromInfoAndPaint(graphicInfo, scaledPaintInfo) : create.buildFromPaint(scaledPaintInfo);
    }

    /**
     * The second argument serves as the radius on the byte route and as the arrow stroke on the
     * comma route.
     */
    public Optional<Path> genGraphicPathFromString(String graphicString, float f) {
        int type = -1;
        if (TextUtils.isEmpty(graphicString)) {
            return Optional.empty();
        }
        // A string without commas is taken as serialized bytes. ISO-8859-1 turns each char from 0
        // to 255 into exactly one byte of the same value.
        if (graphicString.indexOf(",") == -1) {
            Optional<GraphicInfo> parseGraphicInfo = parseGraphicInfo(graphicString.getBytes(StandardCharsets.ISO_8859_1));
            if (parseGraphicInfo.isPresent()) {
                return genScaledGraphicPath(parseGraphicInfo.get(), f);
            }
            return Optional.empty();
        }
        // String.split drops trailing empty strings, so "5," becomes one field and is rejected
        // below, because a type needs at least one value after it.
        String[] split = graphicString.split(",");
        if (split == null || split.length <= 1) {
            return Optional.empty();
        }
        try {
            type = Integer.parseInt(split[0]);
        } catch (NumberFormatException unused) {
            Log.w("InstantShapeMgr", "data format is not right");
        }
        // An unparsable type stays -1 and, like 0 or any negative value, gives an empty result.
        // Unknown positive types are turned away by GraphicStringParser.buildPath.
        if (type > 0) {
            return GraphicStringParser.buildPath(split, this.scale, type, f);
        }
        return Optional.empty();
    }

    public Optional<GraphicInfo> parseGraphicInfo(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Log.e("InstantShapeMgr", "getGraphicInfoFromBytes: null bytes.");
            return Optional.empty();
        }
        return this.nativeLib.getGraphicInfoFromBytes(bytes);
    }

    public void setNativeScale(float length) {
        this.nativeLib.setShortestJudgeLength(length);
    }

    public void setScaleFromRatio(int i, int i2) {
        // Either argument being zero leaves scale unchanged. Only the first argument sets the
        // value: 2000 gives a scale of 2.0.
        if (i == 0 || i2 == 0) {
            return;
        }
        this.scale = i / 1000.0f;
    }

    public void translate(GraphicInfo graphicInfo, float dx, float dy) {
        if (graphicInfo == null) {
            Log.i("InstantShapeMgr", "translate: null graphicInfo.");
        } else {
            this.nativeLib.translate(graphicInfo, dx, dy);
        }
    }

    public void rotate(GraphicInfo graphicInfo, float degree, float[] rotateCenter) {
        if (graphicInfo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("rotate: null graphicInfo");
            sb.append(graphicInfo == null);
            Log.e("InstantShapeMgr", sb.toString());
            return;
        }
        this.nativeLib.rotate(graphicInfo, degree, rotateCenter);
    }

    public PaintInfo getPaintInfo(GraphicInfo graphicInfo) {
        return getScaledPaintInfo(graphicInfo, 0.0f);
    }

    public PaintInfo getScaledPaintInfo(GraphicInfo graphicInfo, float radius) {
        // A null info gives a fresh PaintInfo rather than null, so callers only see null if
        // nativeLib returns it.
        return graphicInfo == null ? new PaintInfo() : this.nativeLib.generatePaintInfo(graphicInfo, radius);
    }

    public void scale(GraphicInfo graphicInfo, float factor, float[] scaleCenter) {
        if (graphicInfo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("scale: null graphicInfo:");
            sb.append(graphicInfo == null);
            Log.e("InstantShapeMgr", sb.toString());
            return;
        }
        this.nativeLib.scale(graphicInfo, factor, scaleCenter);
    }

    public void rotateWithoutPivot(GraphicInfo graphicInfo, float degree) {
        // A null centre is handed to nativeLib as the pivot.
        rotate(graphicInfo, degree, null);
    }

    public byte[] getBytes(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.i("InstantShapeMgr", "getBytesFromGraphicInfo: null graphicInfo.");
            return new byte[0];
        }
        return this.nativeLib.getBytesFromGraphicInfo(graphicInfo);
    }

    public String getStringResult(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.e("InstantShapeMgr", "getStringResult: null graphicInfo");
            return new String();
        }
        // Encodes with 1/scale, the reciprocal of the factor the string parser multiplies by: with
        // scale 2.0 the encoder gets 0.5.
        return GraphicStringEncoder.encodeGraphic(graphicInfo, 1.0f / this.scale);
    }

    public void scaleUniform(GraphicInfo graphicInfo, float factor) {
        scale(graphicInfo, factor, null);
    }

    public int getGraphicCategory(GraphicInfo graphicInfo) {
        return GraphicTypeMapper.graphicTypeCode(graphicInfo);
    }
}
