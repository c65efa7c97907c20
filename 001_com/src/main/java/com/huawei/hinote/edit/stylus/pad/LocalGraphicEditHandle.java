/*
 * Manages editing of a recognized instant shape on the page: picking it from a touch, dragging its
 * edit points, and drawing handles plus corner-angle marks. Touch coordinates are multiplied by
 * viewScale before they reach the graphic edit API, and points to be drawn are divided by
 * viewScale, so the API and the canvas use spaces that differ by that factor. tryEnterEditMode or
 * enterGraphicEditMode turns edit mode on. processEventForEdit then sends down, move and up events
 * to processEditDown, processEditPointMove and processEditPointUp, which rebuild localStrokesInfo
 * and localGraphicInfo and push them to the page. drawEditOverlay recognizes the graphic again,
 * draws every edit point and, when shouldDrawAngle agrees, an arc or right-angle mark with a
 * degree label. quitGraphicEditMode resets the flags and empties the angle buffers.
 */
package com.huawei.hinote.edit.stylus.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.ConnectPivot;
import com.huawei.enginenativelib.model.ConnectPoint;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.graphicengine.api.ConnectionPoint;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.api.StrokePivot;
import com.huawei.graphicengine.edit.api.GraphicEditApi;
import com.huawei.graphicengine.edit.api.GraphicEditInstanceMgr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.utils.AngleUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.rescenter.utils.uitools.DarkModeUtils;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.penkit.impl.engine.graphics.GraphicEditHandle;
import com.huawei.penkit.impl.engine.graphics.GraphicEngine;
import com.huawei.penkit.impl.engine.graphics.GraphicEngineSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 编辑
 */
public class LocalGraphicEditHandle extends GraphicEditHandle {
    private static final String LOG_TAG = "LocalGraphicEditHandle";
    /**
     * Arc stroke width, converted from dp once at class load; drawAngleArc and calcMoveDistance
     * divide it by currentScale at draw time.
     */
    private static final float ARC_STROKE_WIDTH = NoteUtils.dpToPxFloat(ApplicationContext.getContext(), 0.5f);
    /**
     * Base length that calcArcRadius scales by the corner angle before capping it at half the
     * shorter edge.
     */
    private static final float ARC_RADIUS = NoteUtils.dpToPxFloat(ApplicationContext.getContext(), 41f);
    private static final float ANGLE_TEXT_SIZE = NoteUtils.dpToPxFloat(ApplicationContext.getContext(), 11f);
    /**
     * Added to the pen-derived margin in shouldDrawAngle, so very short edges leave room for the
     * label and no angles are drawn.
     */
    private static final float ANGLE_TEXT_OFFSET = NoteUtils.dpToPxFloat(ApplicationContext.getContext(), 20f);
    /**
     * Graphic types accepted by isSupportEdit; any other type makes edit entry end with
     * finishEditingInstantShape instead.
     */
    private static final List<Integer> SUPPORTED_SHAPE_TYPES = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8,
            9, 10, 14, 15, 16, 17);

    /**
     * Shared by both handle discs; drawPointCircle sets its colour and shadow again before each
     * disc.
     */
    private final Paint fillPaint;
    private boolean isEditMode;
    /**
     * Called without a null check in enterEditWithInfo, processEditPointMove, enterGraphicEditMode
     * and quitGraphicEditMode, so setEditListener must run before any of them.
     */
    private GraphicEditListener editListener;
    /**
     * True only from a down that hit an edit point while in edit mode until the next up or quit;
     * move and up events are consumed only while it is set, and it stops drawAnglesAndPoints from
     * recognizing the graphic again.
     */
    private boolean editPointDragging = false;
    /**
     * Touches are multiplied by this before the edit API sees them; edit and neighbour points are
     * divided by it before drawing.
     */
    private float viewScale = 1f;
    private int penType;
    /**
     * Together with widthRelativeFactor and pageWidth gives the stroke width as pen × factor ×
     * pageWidth / 1000, used by shouldDrawAngle and calcMoveDistance.
     */
    private float strokePenWidth;
    private float widthRelativeFactor;
    /**
     * Width of the first selected stroke, or the brush size when that is 0; multiplied by
     * viewScale when the moved graphic is turned back into paint info.
     */
    private float penWidth;
    // 笔画信息
    private StrokesInfo localStrokesInfo;
    // 图形信息
    private GraphicInfo localGraphicInfo;
    /**
     * Replaced by the setting of each event that passes all filters in processEventForEdit; the
     * instant-shape check reads the stored value before it is replaced.
     */
    private GraphicEngineSetting engineSetting;
    private float handleRadius;
    /**
     * Set whenever the edit state or shape changes and cleared only by clearNeedsRedraw; callers
     * poll it through isNeedsRedraw.
     */
    private boolean needsRedraw;
    /**
     * Copied onto every control point built by buildStrokesInfo, so rebuilt strokes keep the input
     * kind of the selected shape.
     */
    private boolean stylusInput = true;
    private int shadowColor;

    private final PadStylusView padView;
    private final Context localContext;
    /**
     * Set from the view at construction and replaced by the display width on each refreshAngles
     * call.
     */
    private int pageWidth;
    private final IPage localPage;

    /**
     * Raw corner angle per edit point for the current frame, indexed like the edit points; input
     * to AngleUtils.convertAngles.
     */
    private final List<Double> orgAngles;
    /**
     * Copy of orgAngles that drawAnglesAndPoints moves into cacheAngles after the frame's
     * conversion, then empties.
     */
    private final List<Double> cacheOrgAngles;
    /**
     * Holds the previous frame's raw angles; kept across refreshAngles and passed back into
     * convertAngles.
     */
    private final List<Double> cacheAngles;
    /**
     * Per-edit-point values written by convertAngles; drawAngleArcs reads entry i to build the
     * label, so drawCornerAngle rejects indexes beyond its size.
     */
    private final List<Long> angleDegrees;
    /**
     * Holds the previous frame's angleDegrees, copied in by drawAnglesAndPoints and passed back
     * into convertAngles.
     */
    private final List<Long> tempAngles;
    private final Map<Integer, Double> anglesMap;
    /**
     * Scratch data for the corner being drawn: filled by drawAngleArcs, then read by drawAngleArc
     * and drawAngleText in that order.
     */
    private final AngleParam angleParam;
    /**
     * Path, rect and the two paints are reused for every corner and reset before each use.
     */
    private final Path rightAnglePath;
    private final RectF arcsRectF;
    private final Paint arcsPaint;
    private final Paint angleTextPaint;

    public LocalGraphicEditHandle(@NonNull PadStylusView stylusView, @NonNull IPage page,
                                  @NonNull GraphicEngineSetting engineSetting2) {
        super(stylusView.getContext(), page, EditContext.of(stylusView.getContext()).getRenderContext(), engineSetting2);
        this.padView = stylusView;
        localContext = stylusView.getContext();
        this.pageWidth = stylusView.getPageWidth();
        this.localPage = page;
        this.engineSetting = engineSetting2;
        fillPaint = new Paint();
        orgAngles = new ArrayList<>();
        cacheOrgAngles = new ArrayList<>();
        cacheAngles = new ArrayList<>();
        angleDegrees = new ArrayList<>();
        tempAngles = new ArrayList<>();
        anglesMap = new TreeMap<>();
        angleParam = new AngleParam();
        rightAnglePath = new Path();
        arcsRectF = new RectF();
        arcsPaint = new Paint();
        angleTextPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // Colour of the soft shadow under each handle's outer disc.
        shadowColor = localContext.getResources().getColor(
                com.huawei.hinote.edit.R.color.background_listdiver);
        // Handle radius in pixels at page scale 1; drawEditPoint divides it by currentScale.
        handleRadius = NoteUtils.dpToPx(stylusView.getContext(), 7);
    }

    /**
     * Returns 1 when there is no context or the page scale is 0, so callers can divide by the
     * result without a zero check.
     */
    private float currentScale() {
        if (this.localContext == null) {
            return 1f;
        } else {
            float scale = padView.getPageScale();
            return scale != 0.0f ? scale : 1.0f;
        }
    }

    /**
     * Plain mutable holder for one corner's arc centre, radius, start and sweep in degrees, and
     * label text.
     */
    private static class AngleParam {
        double centerX;
        double centerY;
        String label;
        double radius;
        double startAngle;
        double sweepAngle;

        double getCenterX() {
            return centerX;
        }

        double getCenterY() {
            return centerY;
        }

        String getLabel() {
            return label;
        }

        double getRadius() {
            return radius;
        }

        double getStartAngle() {
            return startAngle;
        }

        double getSweepAngle() {
            return sweepAngle;
        }

        void setCenterX(double centerX) {
            this.centerX = centerX;
        }

        void setCenterY(double centerY) {
            this.centerY = centerY;
        }

        void setLabel(String label) {
            this.label = label;
        }

        void setRadius(double radius) {
            this.radius = radius;
        }

        void setStartAngle(double startAngle) {
            this.startAngle = startAngle;
        }

        void setSweepAngle(double sweepAngle) {
            this.sweepAngle = sweepAngle;
        }
    }

    /**
     * Draws one corner: vectors from edit point i to its two neighbours give the edge lengths, and
     * the shorter edge bounds the radius. The unit bisector moves the centre and places the label.
     * Example: vertex (0,0) with neighbours (10,0) and (0,10) gives bisector (0.707,0.707), start
     * 0°, sweep +90° and clockwise false. Expects neighborPoint to hold exactly two points, which
     * drawCornerAngle checks.
     */
    private void drawAngleArcs(Canvas canvas, List<PointF> editPoints, int i, double cornerAngle,
                               List<PointF> neighborPoint) {
        if (!CollectionUtils.isValidIndex(editPoints, i) ||
                !CollectionUtils.isValidIndex(angleDegrees, i)) {
            Logger.logError(this.LOG_TAG, " param is error");
            return;
        }
        float x1 = neighborPoint.get(0).getX();
        float y1 = neighborPoint.get(0).getY();
        float x = editPoints.get(i).getX();
        float y = editPoints.get(i).getY();
        float x2 = neighborPoint.get(1).getX();
        float y2 = neighborPoint.get(1).getY();
        // 以中心点坐标为原点，计算相对坐标
        float relativePos1X = x1 - x;
        float relativePos1Y = y1 - y;
        float relativePos2X = x2 - x;
        float relativePos2Y = y2 - y;
        double side1 = Math.sqrt(Math.pow(relativePos1X, 2) + Math.pow(relativePos1Y, 2));
        double side2 = Math.sqrt(Math.pow(relativePos2X, 2) + Math.pow(relativePos2Y, 2));
        // A neighbour on top of the vertex gives a zero-length edge; the unit vectors below would
        // divide by zero.
        if (side1 <= 0.0d || side2 <= 0.0d) {
            Logger.logWarnWithTag(this.LOG_TAG, "drawAngleArcsAndText mold cannot be less than 0");
            return;
        }
        // 一个角的两条边,选较小边的长度*系数，作为半径
        double side = Math.min(side1, side2);
        double arcRadius = calcArcRadius(cornerAngle, side);
        angleParam.setRadius(arcRadius);
        // 计算角度弧线的具体信息
        //根据角度弧线的 具体信息参数和焦点信息兼画角度弧线
        boolean clockwise = relativePos1X * relativePos2Y - relativePos2X * relativePos1Y < 0;

        // 圆心与点到两边画垂线的垂足连线长度
        double moveDistance = calcMoveDistance(cornerAngle, side, arcRadius);
        // Sum of the two unit edge vectors, which points along the bisector of the corner.
        double centerXLength = relativePos1X / side1 + relativePos2X / side2;
        double centerYLength = relativePos1Y / side1 + relativePos2Y / side2;
        double side3 = Math.sqrt(Math.pow(centerXLength, 2.0d) + Math.pow(centerYLength, 2.0d));
        // Zero when the edges point in opposite directions, so no bisector exists and nothing is
        // drawn.
        if (side3 <= 0) {
            Logger.logWarnWithTag(LOG_TAG, "drawAngleArcsAndText side3 cannot be less than 0");
            return;
        }
        //角圆心
        angleParam.setCenterX(x + (centerXLength / side3) * moveDistance);
        angleParam.setCenterY(y + (centerYLength / side3) * moveDistance);
        //起始弧度 prev 前一条边 ， next 后一条边
        angleParam.setStartAngle(Math.toDegrees(Math.atan2(relativePos1Y, relativePos1X)));
        angleParam.setSweepAngle(calcAngleBetween(relativePos1X, relativePos1Y, relativePos2X, relativePos2Y));
        //角度值标签
        angleParam.setLabel(formatAngle(this.angleDegrees.get(i).longValue()));
        drawAngleArc(canvas, clockwise);
        // The unit bisector is passed as a cosine/sine pair so the label sits beyond the arc along
        // that line.
        drawAngleText(canvas, centerXLength / side3, centerYLength / side3);
    }

    private void resetAngleParam() {
        if (angleParam != null) {
            angleParam.setCenterX(0.0d);
            angleParam.setCenterY(0.0d);
            angleParam.setRadius(0.0d);
            angleParam.setStartAngle(0.0d);
            angleParam.setSweepAngle(0.0d);
            angleParam.setLabel("");
        }
    }

    /**
     * Clears this frame's buffers but not cacheAngles or tempAngles, which must still hold the
     * previous frame's values when convertAngles runs at the end.
     */
    private void refreshAngles(List<PointF> editPoints, int width) {
        pageWidth = width;
        if (orgAngles != null) {
            orgAngles.clear();
        }
        if (cacheOrgAngles != null) {
            cacheOrgAngles.clear();
        }
        if (angleDegrees != null) {
            angleDegrees.clear();
        }
        if (anglesMap != null) {
            anglesMap.clear();
        }
        if (rightAnglePath != null) {
            rightAnglePath.reset();
        }
        if (arcsPaint != null) {
            arcsPaint.reset();
        }
        if (angleTextPaint != null) {
            angleTextPaint.reset();
        }
        if (arcsRectF != null) {
            arcsRectF.setEmpty();
        }
        resetAngleParam();
        initOrgAngles(editPoints);
        AngleUtils.convertAngles(orgAngles, angleDegrees, anglesMap, cacheAngles, tempAngles);
    }

    /**
     * Asks the edit API for one corner angle per edit-point index; on early return orgAngles stays
     * empty, so convertAngles gets nothing to convert.
     */
    private void initOrgAngles(List<PointF> editPoints) {
        if (CollectionUtils.isEmpty(editPoints) || localGraphicInfo == null || this.orgAngles == null) {
            Logger.logWarnWithTag(LOG_TAG, "initOrgAngles params is null");
            return;
        }
        for (int i = 0; i < editPoints.size(); i++) {
            orgAngles.add(GraphicEditApi.getApi().getCornerAngle(i, localGraphicInfo));
        }
        cacheOrgAngles.addAll(orgAngles);
    }

    /**
     * Returns true as soon as one corner with a positive angle has an edge longer than the margin.
     * Example: pen 2 × factor 1 × width 1000 / 1000 = 2; with three points 2 / tan 30° ≈ 3.46,
     * plus an offset of 60 px at 3 px per dp gives 63.46 at scale 1. Returns false when every edge
     * is within the margin or no corner qualifies.
     */
    private boolean shouldDrawAngle(List<PointF> list) {
        if (isAngleDataMissing()) {
            return false;
        }
        if (list == null || list.size() <= 0 || localGraphicInfo == null) {
            Logger.logWarnWithTag(LOG_TAG, "isDrawAngle editPoints mCurrentGraphicInfo mCoordinateConverter is null");
            return false;
        } else if (!GraphicEditApi.getApi().canGetCorner(localGraphicInfo)) {
            return false;
        } else {
            int displayWidth = pageWidth;
            float max = this.strokePenWidth * this.widthRelativeFactor * ((float) displayWidth) / 1000.0f;
            // Three edit points divide the pen margin by tan 30° instead of using it directly.
            double padding = (double) ((list.size() == 3 ? max / (float) Math.tan(Math.toRadians(30.0d)) : max)
                    + ANGLE_TEXT_OFFSET) / currentScale();
            for (int i = 0; i < list.size(); i++) {
                // Corners with a non-positive angle are skipped and cannot enable drawing.
                if (GraphicEditApi.getApi().getCornerAngle(i, localGraphicInfo) <= 0.0d) {
                    Logger.logWarnWithTag(this.LOG_TAG, "drawAngle cornerAngle less than 0");
                    continue;
                }
                List<PointF> neighborPoint = GraphicEditApi.getApi().getNeighborPoint(localGraphicInfo, i);
                if (neighborPoint.size() != 2) {
                    Logger.logWarnWithTag(this.LOG_TAG, "drawAngle neighborPoint size !=2");
                } else {
                    float x1 = neighborPoint.get(0).getX();
                    float y1 = neighborPoint.get(0).getY();
                    float x = list.get(i).getX();
                    float y = list.get(i).getY();
                    float x2 = neighborPoint.get(1).getX();
                    float y2 = neighborPoint.get(1).getY();
                    float relativePos1X = x1 - x;
                    float relativePos1Y = y1 - y;
                    float relativePos2X = x2 - x;
                    float relativePos2Y = y2 - y;
                    double side1 = Math.sqrt(Math.pow(relativePos1X, 2) + Math.pow(relativePos1Y, 2));
                    double side2 = Math.sqrt(Math.pow(relativePos2X, 2) + Math.pow(relativePos2Y, 2));
                    if (side1 > padding || side2 > padding) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private boolean isFingerEvent(MotionEvent event) {
        // Only the first pointer is checked.
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
    }

    /**
     * Reads the stylus flag of the first control point of the first stroke, and falls back to true
     * when any level is missing.
     */
    private void updateStylusFlag(StrokesInfo strokesInfo) {
        if (strokesInfo == null) {
            stylusInput = true;
            return;
        }
        List<Stroke> strokes = strokesInfo.getStrokes();
        if (CollectionUtils.isEmpty(strokes)) {
            stylusInput = true;
            return;
        }
        List<Point> controlPoints = strokes.get(0).getControlPoints();
        if (CollectionUtils.isEmpty(controlPoints)) {
            stylusInput = true;
        } else {
            stylusInput = controlPoints.get(0).isStylus();
        }
    }

    /**
     * Stores the graphic and strokes before the listener and page are told, so they see the new
     * shape. The first stroke's width, factor and type are read unchecked; this holds because
     * recognizeGraphic yields a value only for a non-empty stroke list.
     */
    private void enterEditWithInfo(StrokesInfo strokesInfo, AtomicBoolean enterEditResult,
                                   GraphicInfo graphicInfo) {
        if (isSupportEdit(graphicInfo)) {
            updateCurrentGraphicInfo(graphicInfo);
            setCurrentStrokesInfo(strokesInfo);
            isEditMode = true;
            strokePenWidth = strokesInfo.getStrokes().get(0).getPenWidth();
            widthRelativeFactor = strokesInfo.getStrokes().get(0).getWidthRelativeFactor();
            penType = strokesInfo.getStrokes().get(0).getPenType();
            editPointDragging = false;
            editListener.onEditStateChanged();
            localPage.updateSelectedInstantShape(localStrokesInfo, MotionEvent.ACTION_DOWN);
            EditContext.of(localContext).setActiveStylusView(padView);
            // The result goes through an AtomicBoolean because the caller runs this inside a
            // lambda, which cannot assign a local variable.
            enterEditResult.set(true);
            needsRedraw = true;
        } else {
            localPage.finishEditingInstantShape();
        }
    }

    /**
     * Starts a drag only when already in edit mode and the scaled touch hits an edit point. The
     * page then selects the shape at the first control point of the first stroke with the touch
     * radius. The return value says whether the down was consumed.
     */
    private boolean processEditDown(MotionEvent motionEvent, GraphicInfo graphicInfo) {
        boolean isHitEditPoint = GraphicEditApi.getApi().isEditPointSelected(motionEvent, graphicInfo);
        Logger.logInfoFormatted(LOG_TAG, "processEditModeDown isEditMode = {0},editPointSelected={1}"
                , isEditMode, isHitEditPoint);
        editPointDragging = isEditMode && isHitEditPoint;
        if (editPointDragging) {
            Point point = localStrokesInfo.getStrokes().get(0).getControlPoints().get(0);
            localPage.selectInstantShape(point.getX(), point.getY(), getTouchRadius(motionEvent));
        }
        return editPointDragging;
    }

    /**
     * Asks the edit API for the graphic with the dragged point moved and turns it into paint info
     * at penWidth × viewScale. It converts that back into page strokes, then stores the graphic
     * and sends the strokes to the page with the event's action.
     */
    private boolean processEditPointMove(MotionEvent motionEvent) {
        if (!editPointDragging) {
            return false;
        }
        GraphicInfo moveEditPoint = GraphicEditApi.getApi().moveEditPoint(motionEvent, localGraphicInfo);
        localStrokesInfo = buildStrokesInfo(GraphicEngine.getInstance()
                .genPaintInfo(moveEditPoint, (float) (((double) penWidth) * ((double) viewScale))), moveEditPoint.getGraphicType());
        updateCurrentGraphicInfo(moveEditPoint);
        Logger.logDebugFormatted(LOG_TAG, "processEditModeMove");
        localPage.updateSelectedInstantShape(localStrokesInfo, motionEvent.getAction());
        needsRedraw = true;
        editListener.onEditStateChanged();
        return true;
    }

    /**
     * Sends the last rebuilt strokes to the page with the up action and ends the drag; edit mode
     * stays on.
     */
    private boolean processEditPointUp(MotionEvent motionEvent) {
        if (!editPointDragging) {
            return false;
        }
        Logger.logInfoFormatted(LOG_TAG, "processEditModeUp");
        localPage.updateSelectedInstantShape(localStrokesInfo, motionEvent.getAction());
        editPointDragging = false;
        return true;
    }

    private void updatePenWidth(StrokesInfo strokesInfo) {
        if (strokesInfo == null || strokesInfo.getStrokes().size() == 0) {
            Logger.logWarnWithTag(LOG_TAG, "setSelectStrokePenWidth fail");
            penWidth = 0.0f;
            return;
        }
        penWidth = strokesInfo.getStrokes().get(0).getPenWidth();
        // A stored width of exactly 0 is replaced by the current brush size.
        if (Float.compare(penWidth, 0.0f) == 0 && localPage != null) {
            penWidth = EditContext.of(localContext).getRenderContext().getBrushSize();
        }
        Logger.logInfoFormatted(LOG_TAG, "setSelectStrokePenWidth ={0}",
                Float.valueOf(penWidth));
    }

    /**
     * Returns true when any of the angle buffers, the path, the rect or the two paints is null.
     */
    private boolean isAngleDataMissing() {
        if (orgAngles == null || angleDegrees == null
                || anglesMap == null) {
            Logger.logWarnWithTag(LOG_TAG, "isDrawAngle mOrgAngles mAngles mAnglesMap is null");
            return true;
        } else if (cacheAngles == null || tempAngles == null
                || cacheOrgAngles == null) {
            Logger.logWarnWithTag(LOG_TAG, "isDrawAngle mCacheOrgAngles mCacheAngles mTemporarilyOrgAngles is null");
            return true;
        } else if (rightAnglePath == null
                || arcsPaint == null
                || angleTextPaint == null
                || arcsRectF == null) {
            Logger.logWarnWithTag(LOG_TAG, "isDrawAngle mRightAnglePath mArcsPaint mAngleTextPaint mArcsRectF is null");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike refreshAngles this also empties cacheAngles and tempAngles, so the next edit session
     * starts without values from the previous shape.
     */
    private void clearAngleCache() {
        if (orgAngles != null) {
            orgAngles.clear();
        }
        if (angleDegrees != null) {
            angleDegrees.clear();
        }
        if (anglesMap != null) {
            anglesMap.clear();
        }
        if (cacheAngles != null) {
            cacheAngles.clear();
        }
        if (cacheOrgAngles != null) {
            cacheOrgAngles.clear();
        }
        if (tempAngles != null) {
            tempAngles.clear();
        }
        if (rightAnglePath != null) {
            rightAnglePath.reset();
        }
        if (arcsPaint != null) {
            arcsPaint.reset();
        }
        if (angleTextPaint != null) {
            angleTextPaint.reset();
        }
        if (arcsRectF != null) {
            arcsRectF.setEmpty();
        }
    }

    /**
     * Turns engine paint info into page strokes. Each connection becomes a ConnectPoint of (stroke
     * index, point index) pivots, and each row of points becomes one stroke. Each point is divided
     * by viewScale and converted from view to note position. The stroke type depends on the shape
     * type and the row's point count.
     */
    private StrokesInfo buildStrokesInfo(PaintInfo paintInfo, int shapeType) {
        StrokesInfo strokesInfo = new StrokesInfo();
        List<ConnectPoint> connectionList = new ArrayList<>();
        for (ConnectionPoint point : paintInfo.getConnectionInfo()) {
            List<ConnectPivot> connectPivots = new ArrayList<>();
            for (StrokePivot strokePivot : point.getStrokePivot()) {
                connectPivots.add(new ConnectPivot(strokePivot.getStrokeIndex(),
                        strokePivot.getPointIndex()));
            }
            connectionList.add(new ConnectPoint(connectPivots));
        }
        strokesInfo.setConnectionInfo(connectionList);
        Logger.logInfoFormatted(LOG_TAG, "Graphic Connect Point Size : " + connectionList.size());
        PointF[][] logicPoints = paintInfo.getPaintPointArray();
        List<Stroke> stroke = new ArrayList<>();
        for (PointF[] pointArray : logicPoints) {
            Stroke stroke2 = new Stroke();
            stroke2.setType(pickConnectStrokeType(shapeType, pointArray.length));
            stroke2.setShapeType(shapeType);
            for (PointF onePoint : pointArray) {
                Point point2 =
                        new Point(localPage.getViewToNotePosition(onePoint.getX() / viewScale),
                                localPage.getViewToNotePosition(onePoint.getY() / viewScale));
                point2.setStylus(stylusInput);
                stroke2.addControlPoint(point2);
            }
            stroke.add(stroke2);
        }
        strokesInfo.setStrokes(stroke);
        Logger.logInfoFormatted(LOG_TAG, "Graphic Connect Stroke Size : " + stroke.size());
        return strokesInfo;
    }

    /**
     * Radius is divided by the page scale before drawing; the draw filter is cleared after the
     * canvas is restored.
     */
    private void drawEditPoint(Canvas canvas, PointF point2) {
        canvas.save();
        float radius = this.handleRadius / currentScale();
        drawPointCircle(canvas, point2, radius);
        canvas.restore();
        canvas.setDrawFilter(null);
    }

    /**
     * Runs on each overlay draw, and shouldDrawAngle sees the edit points before they are divided
     * by viewScale. When angles are drawn, refreshAngles converts with the previous frame's
     * cacheAngles and tempAngles. Only afterwards are those two lists replaced with this frame's
     * values for the next call.
     */
    private void drawAnglesAndPoints(Canvas canvas, int displayWidth) {
        // The graphic is recognized again from the strokes only when nothing is being dragged.
        // During a drag, the graphic set by processEditPointMove is used, which avoids recognizing it
        // again on every frame.
        if (!editPointDragging) {
            Optional<GraphicInfo> graphicInfoOpt = recognizeGraphic(localStrokesInfo);
            if (graphicInfoOpt.isPresent()) {
                localGraphicInfo = graphicInfoOpt.get();
            } else {
                Logger.logWarnWithTag(LOG_TAG, "drawAngleAndAdjustPoint mCurrentGraphicInfo is null");
                return;
            }
        }
        if (localGraphicInfo == null) {
            Logger.logWarnWithTag(LOG_TAG, "drawAngleAndAdjustPoint mCurrentGraphicInfo null");
            return;
        }
        List<PointF> editPoints = GraphicEditApi.getApi().getEditPoints(localGraphicInfo);
        if (editPoints == null || editPoints.size() <= 0) {
            Logger.logWarnWithTag(LOG_TAG, "drawAngleAndAdjustPoint editPoints is empty");
            return;
        }
        boolean shouldDrawAngle = shouldDrawAngle(editPoints);
        if (shouldDrawAngle) {
            refreshAngles(editPoints, displayWidth);
            this.cacheAngles.clear();
            this.tempAngles.clear();
            this.cacheAngles.addAll(this.cacheOrgAngles);
            this.tempAngles.addAll(this.angleDegrees);
            this.cacheOrgAngles.clear();
        }
        // Each edit point is divided by viewScale in place before drawing, so when corner i is
        // drawn its vertex is already in canvas units; drawCornerAngle divides the neighbours the
        // same way.
        for (int i = 0; i < editPoints.size(); i++) {
            PointF pointF = editPoints.get(i);
            pointF.setX(pointF.getX() / viewScale);
            pointF.setY(pointF.getY() / viewScale);
            drawEditPoint(canvas, pointF);
            if (GraphicEditApi.getApi().canGetCorner(localGraphicInfo) && shouldDrawAngle) {
                drawCornerAngle(canvas, editPoints, i);
            }
        }
    }

    /**
     * For a label of exactly "90°" draws two sides of a square whose half-side is radius / √2, so
     * its outer corner lies one radius from the centre. Example: radius 40 gives half-side ≈
     * 28.28. The canvas is rotated to the first edge, or 90° further when not clockwise. Every
     * other label gets an arc with the signed sweep. save and restore undo the rotation.
     */
    private void drawAngleArc(Canvas canvas, boolean isClockwise) {
        arcsPaint.reset();
        arcsPaint.setColor(Color.parseColor(getAngleColor()));
        arcsPaint.setStrokeWidth(ARC_STROKE_WIDTH / currentScale());
        arcsPaint.setStyle(Paint.Style.STROKE);
        arcsPaint.setAntiAlias(true);
        double radius = angleParam.getRadius();
        double centerX = angleParam.getCenterX();
        double centerY = angleParam.getCenterY();
        double startAngle = angleParam.getStartAngle();
        double sweepAngle = angleParam.getSweepAngle();
        canvas.save();
        if ("90°".equals(angleParam.getLabel())) {
            //算矩形长宽一半
            double widthHalf = radius / ((float) Math.sqrt(2.0d));

            if (!isClockwise) {
                startAngle = startAngle + 90.0d;
            }
            rightAnglePath.reset();
            rightAnglePath.moveTo((float) centerX, (float) (centerY - widthHalf));
            rightAnglePath.lineTo((float) (centerX + widthHalf), (float) (centerY - widthHalf));
            rightAnglePath.lineTo((float) (centerX + widthHalf), (float) centerY);
            canvas.rotate((float) startAngle, (float) centerX, (float) centerY);
            canvas.drawPath(rightAnglePath, arcsPaint);
        } else {
            arcsRectF.setEmpty();
            arcsRectF.set((float)
                            (centerX - radius),
                    (float) (centerY - radius),
                    (float) (centerX + radius),
                    (float) (centerY + radius));
            canvas.drawArc(arcsRectF, (float) startAngle, (float) sweepAngle, false, arcsPaint);
        }
        canvas.restore();
    }

    /**
     * Draws nothing and only logs when the canvas, points or index are invalid, or when i has no
     * angleDegrees entry. It also stops when the corner angle is non-positive or the edit API does
     * not return exactly two neighbours.
     */
    private void drawCornerAngle(Canvas canvas, List<PointF> editPoints, int i) {
        if (canvas == null || angleParam == null
                || CollectionUtils.isEmpty(editPoints) || i < 0) {
            Logger.logWarnWithTag(LOG_TAG, "drawAngleArcsAndText params is null");
        } else if (this.localGraphicInfo == null || CollectionUtils.isEmpty(angleDegrees)
                || i > angleDegrees.size() - 1) {
            Logger.logWarnWithTag(LOG_TAG, "drawAngleArcsAndText angles or position is error");
        } else {
            double cornerAngle = GraphicEditApi.getApi().getCornerAngle(i, this.localGraphicInfo);
            if (cornerAngle <= 0.0d) {
                Logger.logWarnWithTag(this.LOG_TAG, "drawAngleArcsAndText cornerAngle less than 0");
                return;
            }
            List<PointF> neighborPoint = GraphicEditApi.getApi().getNeighborPoint(this.localGraphicInfo, i);
            if (neighborPoint.size() != 2) {
                Logger.logWarnWithTag(this.LOG_TAG, "drawAngleArcsAndText neighborPoint size !=2");
                return;
            }
            for (PointF pointF : neighborPoint) {
                pointF.setX(pointF.getX() / viewScale);
                pointF.setY(pointF.getY() / viewScale);
            }
            drawAngleArcs(canvas, editPoints, i, cornerAngle, neighborPoint);
        }
    }

    /**
     * Places the label along the bisector at radius plus half the text box diagonal, then shifts
     * left by half the width and down by half the height, because drawText takes the left baseline
     * point. Example: radius 30 and text 40×20 give padding 30 + √500 ≈ 52.36, so an offset of
     * about 37 on each axis for bisector (0.707,0.707).
     */
    private void drawAngleText(Canvas canvas, double cos, double sin) {
        angleTextPaint.reset();
        angleTextPaint.setColor(Color.parseColor(getAngleColor()));
        angleTextPaint.setTextSize((float) Math.ceil(ANGLE_TEXT_SIZE / currentScale()));
        angleTextPaint.setLetterSpacing(0.13f);
        angleTextPaint.setAntiAlias(true);
        String label = angleParam.getLabel();
        float textWidth = angleTextPaint.measureText(label);
        float textHeight = angleTextPaint.descent() - angleTextPaint.ascent();
        float textHyp = (float) Math.sqrt(Math.pow(((double) textWidth) / 2.0d, 2.0d) + Math.pow(((double) textHeight) / 2.0d, 2.0d));
        //文本到圆弧距离
        double textPadding = angleParam.getRadius() + textHyp;
        double centerX = angleParam.getCenterX() +
                textPadding * cos - textWidth / 2.0f;
        double centerY = angleParam.getCenterY() +
                textPadding * sin + textHeight / 2.0f;
        canvas.save();
        canvas.drawText(label, (float) centerX, (float) centerY, angleTextPaint);
        canvas.restore();
    }

    /**
     * Outer disc is -1, the opaque white colour int, with a shadow of half the radius. The inner
     * disc is three quarters of the radius, and its shadow is removed by setting a zero shadow
     * radius.
     */
    private void drawPointCircle(Canvas canvas2, PointF point2, float radius) {
        this.fillPaint.setColor(-1);
        this.fillPaint.setShadowLayer(radius * 0.5f, 0.0f, 0.0f, shadowColor);
        //绘制白色圆形
        canvas2.drawCircle(point2.getX(), point2.getY(), radius, fillPaint);
        //绘制中心蓝色圆形
        fillPaint.setColor(Color.parseColor(getAngleColor()));
        fillPaint.setShadowLayer(0.0f, 0.0f, 0.0f, shadowColor);
        canvas2.drawCircle(point2.getX(), point2.getY(), radius * 0.75f, fillPaint);
    }

    @SuppressLint({"DefaultLocale"})
    private String formatAngle(long value) {
        // Whole-number degrees followed by the degree sign; 90 becomes "90°", the string
        // drawAngleArc checks for.
        return String.format("%.0f°", (double) value);
    }

    private String getAngleColor() {
        // A lighter blue is used in dark mode or on a dark background, so the marker stays
        // visible.
        if (EditContext.of(localContext).isDarkBackground() || DarkModeUtils.isDarkMode(localContext)) {
            return "#5291FF";
        }
        return "#0A59F7";
    }

    /**
     * Returns empty for null or stroke-less input. Only a single stroke passes its own shape type
     * as a hint; otherwise -1 is passed. Each control point is multiplied by viewScale and
     * converted from note to view position. Connection pivots are copied one for one before
     * recognition.
     */
    private Optional<GraphicInfo> recognizeGraphic(StrokesInfo strokesInfo) {
        if (strokesInfo == null) {
            return Optional.empty();
        }
        List<Stroke> strokes = strokesInfo.getStrokes();
        if (strokes.isEmpty()) {
            return Optional.empty();
        }
        int shapeType = -1;
        if (strokes.size() == 1) {
            shapeType = strokes.get(0).getShapeType();
        }
        PointF[][] points = new PointF[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<Point> controlPoints = strokes.get(i).getControlPoints();
            points[i] = new PointF[controlPoints.size()];
            for (int j = 0; j < controlPoints.size(); j++) {
                float x = controlPoints.get(j).getX() * viewScale;
                float y = controlPoints.get(j).getY() * viewScale;
                points[i][j] = new PointF(localPage.getNoteToViewPosition(x), localPage.getNoteToViewPosition(y));
            }
        }
        List<ConnectPoint> strokeRelation = strokesInfo.getConnectionInfo();
        List<ConnectionPoint> connectionPoints = new ArrayList<>();
        for (ConnectPoint connectPoint : strokeRelation) {
            ConnectionPoint point = new ConnectionPoint();
            for (ConnectPivot connectPivot : connectPoint.getConnectPivots()) {
                point.addStrokePivot(new StrokePivot(connectPivot.getStrokeIndex(), connectPivot.getPointIndex()));
            }
            connectionPoints.add(point);
        }
        return Optional.of(GraphicEditInstanceMgr.recognize(points, connectionPoints, shapeType));
    }

    /**
     * Offset of the arc centre along the bisector when the drawn stroke is wider than the arc
     * line. A point at distance d along the bisector lies d·sin(angle/2) from each edge, so
     * dividing the width difference by that sine gives the required distance, capped at 0.8·side −
     * radius. Example: half width 2, arc width 1.5, angle 60°, side 100, radius 20 gives min(60,
     * 1.0) = 1.0.
     */
    private double calcMoveDistance(double cornerAngle, double side, double arcRadius) {
        double moveDistance;
        Logger.logInfoFormatted(this.LOG_TAG, "getMoveDistance mPenType mPenWidth mWidthScale scale: {0} {1} {2} {3} {4}",
                Integer.valueOf(this.penType), Float.valueOf(this.strokePenWidth),
                Float.valueOf(this.widthRelativeFactor), Float.valueOf(this.widthRelativeFactor),
                Integer.valueOf(this.pageWidth));
        double halfStrokeWidth = ((double) strokePenWidth * widthRelativeFactor
                * pageWidth) / 1000.0d / 2.0d;
        double halfStandardArcWidth = (double) ARC_STROKE_WIDTH / currentScale();
        if (halfStrokeWidth > halfStandardArcWidth) {
            double heightValue = (4.0d * side) / 5.0d;
            moveDistance = Math.min(heightValue - arcRadius,
                    (halfStrokeWidth - halfStandardArcWidth) / Math.sin(Math.toRadians(cornerAngle / 2.0d)));
        } else {
            moveDistance = 0.0d;
        }
        return moveDistance;
    }

    /**
     * Base radius is ARC_RADIUS × 180/π / angle, shrunk by a linear factor above 20° and quartered
     * below. It is capped at half the shorter edge in screen pixels, then divided by scale.
     * Example: base 123 at 90° gives 78.3 × 0.578 ≈ 45.3, capped to 25 for side 50 at scale 1.
     */
    private double calcArcRadius(double cornerAngle, double side) {
        double radius = ARC_RADIUS * 180.0d / 3.141592653589793d / cornerAngle;

        if (cornerAngle > 20.0d) {
            radius *=
                    1.0d - (((180.0d - cornerAngle) * 3.0d) / 160.0d) /
                            4.0d;
        } else {
            radius /= 4.0d;
        }
        double scale = currentScale();
        return Math.min(radius, (side * scale) / 2.0d) / scale;
    }

    private int pickConnectStrokeType(int shapeType, int pointCount) {
        // Types 3 and 4 give 2 with fewer than 3 points, else 0; types 9, 10, 12, 13 and 16 give
        // 0; any other type gives 2. Example: type 3 with a 2-point row gives 2.
        int strokeType = (shapeType == 3 || shapeType == 4) ? pointCount < 3 ? 2 : 0 : (shapeType == 9 || shapeType == 10 || shapeType == 12 || shapeType == 13 || shapeType == 16) ? 0 : 2;
        Logger.logInfoFormatted(this.LOG_TAG, "Graphic Connect Stroke Type : " + strokeType);
        return strokeType;
    }

    //计算两条线的夹角
    private double calcAngleBetween(double p1p2x, double p1p2y, double p2p3x, double p2p3y) {
        double angle = Math.toDegrees(
                Math.acos(
                        ((p1p2x * p2p3x) + (p1p2y * p2p3y)) /
                                (Math.sqrt(Math.pow(p1p2x, 2.0d) + Math.pow(p1p2y, 2.0d)) *
                                        Math.sqrt(Math.pow(p2p3x, 2.0d) + Math.pow(p2p3y, 2.0d)))
                ));
        if (angle == 0.0d || p1p2x * p2p3y - p1p2y * p2p3x >= 0.0d) {
            return angle;
        } else {
            return -angle;
        }
    }

    /**
     * Selects the shape again at the first control point of the first stroke with radius 1, then
     * takes the stylus flag and width factor from the selection's first stroke. Expects
     * localStrokesInfo to have a stroke with a control point.
     */
    public void initWidthRelativeFactor() {
        if (localGraphicInfo == null || localStrokesInfo == null || localPage == null) {
            Logger.logWarnWithTag(LOG_TAG, "initWidthRelativeFactor params is null");
            return;
        }
        StrokesInfo strokesInfo = localStrokesInfo;
        Point point = strokesInfo.getStrokes().get(0).getControlPoints().get(0);
        StrokesInfo selectedInfo = localPage.selectInstantShape(point.getX(), point.getY(), 1.0f);
        updateStylusFlag(selectedInfo);
        if (selectedInfo != null) {
            widthRelativeFactor = selectedInfo.getStrokes().get(0).getWidthRelativeFactor();
        }
    }

    public boolean isNeedsRedraw() {
        return needsRedraw;
    }

    /**
     * Tests a scaled copy of the event, so the caller's event keeps its coordinates.
     */
    public boolean isEditPointHit(@NonNull MotionEvent motionEvent) {
        MotionEvent scaledEvent = MotionEvent.obtain(motionEvent);
        scaledEvent.setLocation(viewScale * scaledEvent.getX(), viewScale * scaledEvent.getY());
        return GraphicEditApi.getApi().isEditPointSelected(scaledEvent, localGraphicInfo);
    }

    /**
     * Thumbnail canvases get no handles or angles; only other canvases reach drawAnglesAndPoints.
     */
    public void drawEditOverlay(Canvas canvas, int displayWidth) {
        if (canvas == null) {
            Logger.logWarnWithTag(LOG_TAG, "canvas is null");
        } else if (canvas instanceof ThumbnailCanvas) {
            Logger.logDebugFormatted(LOG_TAG, "canvas is ThumbnailCanvas");
        } else {
            drawAnglesAndPoints(canvas, displayWidth);
        }
    }

    public interface GraphicEditListener {
        void onEditStateChanged();
    }

    public void setEditListener(GraphicEditListener listener) {
        editListener = listener;
    }

    public void clearNeedsRedraw() {
        needsRedraw = false;
    }

    public void setViewScale(float scale) {
        viewScale = scale;
    }

    /**
     * Uses the graphic already stored and takes pen width and type from the current brush instead
     * of a selected stroke; widthRelativeFactor is left as it is.
     */
    @Override
    public void enterGraphicEditMode() {
        Logger.logInfoFormatted(LOG_TAG, "enterGraphicEditMode on draw finish");
        if (!isSupportEdit(localGraphicInfo)) {
            this.localPage.finishEditingInstantShape();
            return;
        }
        isEditMode = true;
        needsRedraw = true;
        editListener.onEditStateChanged();
        EditContext.of(this.localContext).setActiveStylusView(this.padView);
        this.strokePenWidth = EditContext.of(this.localContext).getRenderContext().getBrushSize();
        this.penType = EditContext.of(this.localContext).getRenderContext().getBrushType();
    }

    /**
     * Hit test uses the raw event coordinates, not the viewScale-scaled ones, with a radius that
     * depends on finger or stylus input.
     */
    public boolean isSelectable(@NonNull MotionEvent event) {
        if (event == null) {
            return false;
        }
        float radius = getTouchRadius(event);
        return this.localPage.checkSelectableInstantShape(event.getX(), event.getY(), radius);
    }

    @Override
    public boolean isGraphicEditMode() {
        return isEditMode;
    }

    @Override
    public boolean isSupportEdit(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            return false;
        }
        return SUPPORTED_SHAPE_TYPES.contains(graphicInfo.getGraphicType());
    }

    @Override
    public boolean processEventForEdit(@NonNull MotionEvent motionEvent, @NonNull GraphicEngineSetting graphicEngineSetting) {
        if (motionEvent == null || graphicEngineSetting == null) {
            Logger.logWarnWithTag(LOG_TAG, "event or graphicEngineSetting is null");
            return false;
        } else if (localPage == null) {
            Logger.logWarnWithTag(LOG_TAG, "draw engine is null");
            return false;
        } else if (EditContext.of(localContext).getRenderContext().getBrushType() == 5 && EditContext.of(localContext).getRenderContext().isStraightHighlighterLine()) {
            Logger.logWarnWithTag(LOG_TAG, "Straight highlighter not support one stroke");
            return false;
        } else if (EditContext.of(localContext).getRenderContext().getBrushType() == 1048576) {
            Logger.logWarnWithTag(LOG_TAG, "lasso not support one stroke");
            return false;
        } else if (EditContext.of(localContext).getRenderContext().getBrushType() == 2097152) {
            Logger.logWarnWithTag(LOG_TAG, "eraser not support one stroke");
            return false;
        } else if (!graphicEngineSetting.isSupportFinger() && isFingerEvent(motionEvent)) {
            Logger.logWarnWithTag(LOG_TAG, "Not support finger motion");
            return false;
        } else if (!this.engineSetting.isInstantShapeEnabled()) {
            Logger.logWarnWithTag(LOG_TAG, "Graphics recognise not enabled");
            return false;
        } else {
            engineSetting = graphicEngineSetting;
            MotionEvent scaledEvent = MotionEvent.obtain(motionEvent);
            scaledEvent.setLocation(viewScale * scaledEvent.getX(), viewScale * scaledEvent.getY());
            int actionMasked = motionEvent.getActionMasked();
            // Other actions, such as cancel, are not consumed.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                return processEditDown(scaledEvent, localGraphicInfo);
            }
            if (actionMasked == MotionEvent.ACTION_UP) {
                return processEditPointUp(scaledEvent);
            }
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                return processEditPointMove(scaledEvent);
            }
            return false;
        }
    }

    @Override
    public void quitGraphicEditMode() {
        penWidth = 0.0f;
        editPointDragging = false;
        isEditMode = false;
        needsRedraw = true;
        if (localPage != null) {
            Logger.logInfoFormatted(LOG_TAG, "quitGraphicEditMode");
            localPage.finishEditingInstantShape();
        }
        editListener.onEditStateChanged();
        EditContext.of(localContext).setActiveStylusView(null);
        clearAngleCache();
    }

    /**
     * Selects the shape under the raw touch point and sets the stylus flag from it before
     * recognition, so strokes rebuilt during later drags carry that flag. A missing selection or
     * an unsupported type returns false.
     */
    public boolean tryEnterEditMode(@NonNull MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        float touchRadius = getTouchRadius(motionEvent);
        StrokesInfo selectInfo = this.localPage.selectInstantShape(motionEvent.getX(), motionEvent.getY(), touchRadius);
        updateStylusFlag(selectInfo);
        AtomicBoolean canEditGraphic = new AtomicBoolean(false);
        recognizeGraphic(selectInfo).ifPresent((graphicInfo) -> {
            enterEditWithInfo(selectInfo, canEditGraphic, graphicInfo);
        });
        Logger.logInfoFormatted(LOG_TAG, " enterGraphicEditMode result = {0}", canEditGraphic.get());
        return canEditGraphic.get();
    }

    /**
     * set Current StrokesInfo
     *
     * @param strokesInfo Original StrokesInfo
     */
    @Override
    public void setCurrentStrokesInfo(StrokesInfo strokesInfo) {
        updatePenWidth(strokesInfo);
        localStrokesInfo = strokesInfo;
    }

    /**
     * update Current GraphicInfo
     *
     * @param graphicInfo Graphic Info
     */
    @Override
    public void updateCurrentGraphicInfo(GraphicInfo graphicInfo) {
        localGraphicInfo = graphicInfo;
    }

    protected float getTouchRadius(@NonNull MotionEvent event) {
        // Finger touches use a radius of 15 and all other tools 10, in the units the page
        // selection calls take.
        return isFingerEvent(event) ? 15.0F : 10.0F;
    }
}
