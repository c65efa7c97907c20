/*
 * Decides, from a live pen stroke, when to ask the shared GraphicEngine to recognise the drawn
 * points as a shape, and writes the resulting shape back to the page. processEventForGraphic is
 * the entry point: it filters out unsupported brushes, finger input and disabled settings, scales
 * each event, appends its samples to strokePoints and, through checkStrokeLength, adds up travel
 * since pen down. Move and up events reach their handlers only after that travel passes the length
 * threshold. A move can trigger recognition on a pause (shouldTriggerRecognize, then
 * enterRecognizeZoom), or recognition waits for pen up when motion-up recognition is set.
 * recognizeGraphic turns the engine's paint info into StrokesInfo, pushes it to the page and
 * passes the result to the edit handle, whose edit mode is entered on pen up; all per-stroke state
 * sits in public fields these methods share, so events must arrive in down, move, up order.
 */
package com.huawei.penkit.impl.engine.graphics;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.RenderContext;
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
import com.huawei.graphicengine.graphic.info.OpenGraphicInfo;
import com.huawei.penkit.impl.engine.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graphics Recognise and Edit
 *
 */
public class GraphicHandle {
    /**
     * stylus input or finger
     */
    public boolean stylusInput = true;

    /**
     * ScrollTop of NoteView
     */
    public int scrollTop = 0;

    private static final String TAG = "GraphicHandle";

    /**
     * Tally of recognition results keyed by graphic type, with unsupported results counted under
     * key -1; cleared by processGraphicRecognizeReport.
     */
    public final Map<Integer, Integer> graphicTypeCounts = new HashMap<>();

    /**
     * Incremented once per recognizeGraphic call, whether or not the engine result is supported;
     * reset by processGraphicRecognizeReport.
     */
    public int recogniseCount;

    /**
     * Graphic Engine Setting
     */
    public GraphicEngineSetting engineSetting;

    /**
     * Page
     */
    public IPage page;

    /**
     * Render Context
     */
    public RenderContext renderContext;

    /**
     * Current Point
     */
    public Point currentPoint;

    /**
     * Last Point
     */
    public Point lastPoint;

    /**
     * Start Point
     */
    public Point startPoint;

    /**
     * Last Event Time
     */
    public long lastEventTime;

    /**
     * Total Move Distance
     */
    public float totalMoveDistance;

    /**
     * Distance between Last Point and Current Point
     */
    public float lastPointDistance;

    /**
     * Bounding Rect
     */
    public RectF boundingRect;

    /**
     * Stroke Points
     */
    public List<Point> strokePoints;

    /**
     * Stroke Start Time
     */
    public long strokeStartTime;

    /**
     * Recognise Param
     */
    public GraphicRecogniseParam recogniseParam;

    /**
     * Recognise State
     */
    public boolean recognized = false;

    /**
     * Graphic EditHandle
     */
    public GraphicEditHandle editHandle;

    /**
     * Canvas Scale
     */
    public float scale = 1.0f;

    /**
     * zoom Anchor Point
     */
    public Point zoomAnchorPoint;

    /**
     * Constructor
     *
     * @param page Page Interface
     * @param renderContext Render Context
     * @param setting GraphicEngineSetting
     */
    public GraphicHandle(IPage page, RenderContext renderContext, GraphicEngineSetting setting) {
        this.page = page;
        this.renderContext = renderContext;
        this.engineSetting = setting;
        this.strokePoints = new ArrayList<>();
        this.totalMoveDistance = 0;
        // initRecogniseParam must run after page is assigned, because resetPauseThreshold inside
        // it sets the pause threshold only when page is non-null.
        initRecogniseParam();
    }

    /**
     * Constructor
     *
     * @param editHandle Graphic Edit Handle
     * @param page Page Interface
     * @param renderContext Render Context
     * @param setting GraphicEngineSetting
     */
    public GraphicHandle(GraphicEditHandle editHandle, IPage page, RenderContext renderContext, GraphicEngineSetting setting) {
        // A non-null editHandle is what lets recognizeGraphic mark a result as editable and lets
        // processActionUp enter edit mode.
        this.editHandle = editHandle;
        this.page = page;
        this.renderContext = renderContext;
        this.engineSetting = setting;
        this.strokePoints = new ArrayList<>();
        this.totalMoveDistance = 0;
        initRecogniseParam();
    }

    /**
     * Add MotionEvent To strokePoints
     *
     * @param event strokes Points
     */
    private void addStrokePoints(final MotionEvent event) {
        // if Not History Points
        if (event.getHistorySize() == 0) {
            // Point(event) takes the event's current position when there are no batched samples.
            strokePoints.add(new Point(event));
            return;
        }

        // Has History Points
        for (int i = 0; i < event.getHistorySize(); ++i) {
            // MotionEvent -> Point
            strokePoints.add(new Point(event.getHistoricalX(i), event.getHistoricalY(i)));
        }
    }

    /**
     * try enter graphic recognize (long press zoom)
     * @param eventTime current point event time
     */
    private void enterRecognizeZoom(long eventTime) {
        // lastEventTime is reset on every move that does not pass shouldTriggerRecognize, so delta
        // measures how long the pen has stayed paused, in MotionEvent event-time milliseconds
        // (threshold 280 ms).
        long delta = eventTime - lastEventTime;
        if (delta > recogniseParam.getKeepPauseTimeThreshold()) {
            Log.i(TAG, "enterRecognizeZoom" + "：pause time = " + delta);
            // The first successful recognition of a stroke fixes the anchor; a later pause
            // re-recognises only once the pen is more than the second-recognition distance (2 mm
            // in px) from that anchor, so holding still does not repeat recognition.
            if (zoomAnchorPoint == null && recognizeGraphic()) {
                zoomAnchorPoint = currentPoint;
            } else if (Utils.getDistance(currentPoint, zoomAnchorPoint) > recogniseParam.getSecondRecogniseDistanceThresholdPx()) {
                if (recognizeGraphic()) {
                    zoomAnchorPoint = currentPoint;
                }
            }
            // Restarting the timer means a further recognition needs another full pause period.
            lastEventTime = eventTime;
        }
    }

    /**
     * Touch Down
     * @param event MotionEvent
     */
    private void processActionDown(MotionEvent event) {
        // Restores the pause-step threshold to its default at each pen down.
        resetPauseThreshold();

        lastPoint = currentPoint;
        lastEventTime = event.getEventTime();
        // Wall-clock time, not the event time base, because it is stamped on every generated
        // stroke and point in buildStrokesInfo.
        strokeStartTime = System.currentTimeMillis();
        totalMoveDistance = 0;
        lastPointDistance = 0;

        strokePoints.clear();
        // Starts as a zero-size rectangle at the down point; moves and up grow it with union, and
        // Check4 in shouldTriggerRecognize reads its larger side.
        boundingRect = new RectF(event.getX(), event.getY(), event.getX(), event.getY());
        // Reads the first pointer's tool type; the flag is copied onto every point that
        // buildStrokesInfo creates.
        stylusInput = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    /**
     * Touch Move
     * @param event MotionEvent
     */
    private void processActionMove(MotionEvent event) {
        if (boundingRect != null) {
            boundingRect.union(event.getX(), event.getY());
        }
        // When motion-up recognition is on, moves only grow the bounding rectangle and recognition
        // waits for processActionUp.
        if (!engineSetting.isMotionUpRecognise()) {
            tryTriggerRecognize(event);
        }
    }

    /**
     * Touch Up
     *
     * @param event MotionEvent
     */
    private void processActionUp(MotionEvent event) {
        if (boundingRect != null) {
            boundingRect.union(event.getX(), event.getY());
        }
        Log.i(TAG, "processActionUp is recognized = " + recognized);

        // Recognition on pen up runs once over all collected strokePoints.
        if (engineSetting.isMotionUpRecognise()) {
            recognizeGraphic();
        }

        Log.i(TAG, "processActionUp is recognized：" + recognized + "is motion up recognise " + engineSetting.isMotionUpRecognise());
        if (editHandle != null && recognized) {
            Log.i(TAG, "processActionUp enter Graphic Edit Mode");
            editHandle.enterGraphicEditMode();
        }
        // Cleared for the next stroke after the edit-mode decision, together with the anchor used
        // by enterRecognizeZoom.
        recognized = false;
        zoomAnchorPoint = null;
    }

    private void tryTriggerRecognize(MotionEvent event) {
        long nowTime = event.getEventTime();
        // On a non-pausing move, startPoint and the timer follow the pen, so both the
        // distance-to-start check and the pause time are measured from the last point where the
        // pen was still moving.
        if (shouldTriggerRecognize()) {
            enterRecognizeZoom(nowTime);
        } else {
            startPoint = currentPoint;
            lastEventTime = nowTime;
        }
    }

    /**
     * Judge Stroke length if over threshold
     *
     * @param event strokes Event
     * @return stroke length over threshold? yes : no
     */
    public final boolean checkStrokeLength(MotionEvent event) {
        Log.i(TAG, "judgeStrokeLength");
        // A down event resets stroke state and reports false, so processEventForGraphic stops
        // there for downs.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                processActionDown(event);
                return false;
            default:
                // lastPoint is set to the down point at pen down, so only this stroke's travel is
                // added to the total.
                lastPointDistance = Utils.getDistance(currentPoint, lastPoint);
                lastPoint = currentPoint;
                totalMoveDistance += lastPointDistance;
        }
        // Example: with a threshold equal to 10 mm in px, a stroke reports true only after its
        // summed step distances exceed that length.
        return totalMoveDistance > recogniseParam.getStrokeLengthThresholdPx();
    }

    /**
     * Recognise Graphics
     *
     * @return Recognise State
     */
    public final boolean recognizeGraphic() {
        recogniseCount++;

        // Converts all points collected since pen down, already multiplied by scale.
        List<PointF> sdkPoints = toPointFList(strokePoints);
        Log.i(TAG, "graphics recognise start.");
        GraphicInfo info = GraphicEngine.getInstance().recognize(sdkPoints);
        Log.i(TAG, "GraphicType : " + info.getGraphicType());

        PaintInfo paintInfo;
        // Without a page, fixed defaults of 15 for size and 2 for type are used instead of the
        // render context values.
        float brushSize = (page == null) ? 15 : renderContext.getBrushSize();
        float brushType = (page == null) ? 2 : renderContext.getBrushType();

        // These brush types are drawn at three times the brush size
        if ((brushType == 13)
                || (brushType == 12)
                || (brushType == 11)) {
            brushSize *= 3;
        }

        // Example: brush size 5 with brush type 12 and scale 2 gives 5 * 3 * 2 = 30 as the width
        // passed to genPaintInfo.
        paintInfo = GraphicEngine.getInstance().genPaintInfo(info, brushSize * scale);
        // Unsupported Graphic
        if (paintInfo == null) {
            Log.i(TAG, "graphics unsupported");
            int count = graphicTypeCounts.getOrDefault(info.getGraphicType(), 0);
            graphicTypeCounts.put(-1, count + 1);
            recognized = false;
            return false;
        }

        int count = graphicTypeCounts.getOrDefault(info.getGraphicType(), 0);
        graphicTypeCounts.put(info.getGraphicType(), count + 1);

        // A null paint info has already returned above, so only supported graphics are counted by
        // type and drawn.
        StrokesInfo strokesInfo = buildStrokesInfo(paintInfo, info.getGraphicType());
        // The page replaces the live stroke with the built shape; the setting controls whether the
        // original points are cleaned.
        page.updateInstantShape(strokesInfo, engineSetting.isCleanOriginalPoints());

        if (editHandle != null) {
            // recognized becomes true only when the edit handle accepts this info, and
            // clearOpenGraphicEndpoints may reset it to false just after.
            if (editHandle.isSupportEdit(info)) {
                recognized = true;
            }
            editHandle.updateCurrentGraphicInfo(info);
            editHandle.setCurrentStrokesInfo(strokesInfo);
            clearOpenGraphicEndpoints(info);
        }

        Log.i(TAG, "graphics recognise end");
        return true;
    }

    /**
     * Reset pause length threshold to 0.07 mm
     */
    public final void resetPauseThreshold() {
        // Without a page the threshold is left unchanged, so a freshly created param keeps its
        // default of 0 and Check2 in shouldTriggerRecognize rejects any positive step.
        if (page == null) {
            return;
        }
        if (recogniseParam != null) {
            Log.i(TAG, "af63Status: before mGraphicRecogParam.getKeepPauseLengthThresholdPx: "
                    + recogniseParam.getKeepPauseLengthThresholdPx());
            recogniseParam.setKeepPauseLengthThresholdPx(Utils.mm2px(Utils.getSystemContext(), 0.07f));
            Log.i(TAG, "after mGraphicRecogParam.getKeepPauseLengthThresholdPx: "
                    + recogniseParam.getKeepPauseLengthThresholdPx());
        }
    }

    /**
     * judge trigger recognise
     * 1. Moved since pen down
     * 2. Stop movement (distance last)
     * 3. Stop movement (distance to start point)
     * 4. rectLength/point Speed Check
     *
     * @return Triggers Result
     */
    public final boolean shouldTriggerRecognize() {
        Log.i(TAG, "shouldTriggerRecognize:mTotalMoveDistance = " + totalMoveDistance);
        // Check1: nothing has moved yet; this also keeps the dotSpeed division below from dividing
        // by zero.
        if (totalMoveDistance <= 0) {
            return false;
        }

        /* Check2，distance last */
        if (lastPointDistance > recogniseParam.getKeepPauseLengthThresholdPx()) {
            return false;
        }
        Log.i(TAG, "shouldTriggerRecognize:distance2LastPoint = " + lastPointDistance);

        // startPoint was last set by tryTriggerRecognize on a moving event, so this is the drift
        // during the current pause.
        float keepPauseDistanceToStartPoint = Utils.getDistance(currentPoint, startPoint);
        /* Check3，distance to start point */
        if (keepPauseDistanceToStartPoint > recogniseParam.getKeepPauseLengthToStartThresholdPx()) {
            return false;
        }
        Log.i(TAG, "shouldTriggerRecognize:keepPauseDistanceToStartPoint = " + keepPauseDistanceToStartPoint);

        // Collected points per pixel of travel; example: 40 points over 10 px gives 4.
        float dotSpeed = strokePoints.size() / totalMoveDistance;
        // With no rectangle the default of 100 makes Check4 pass, since 100 is not below 100.
        float maxRectLen = 100;
        if (boundingRect != null) {
            maxRectLen = Math.max(boundingRect.width(), boundingRect.height());
        }

        /* Check4，rectLength/point Speed Check */
        if (dotSpeed > 3 && maxRectLen < 100) {
            return false;
        }
        Log.i(TAG, "shouldTriggerRecognize:dotSpeed = " + dotSpeed);
        Log.i(TAG, "shouldTriggerRecognize:maxRectLength = " + maxRectLen);
        return true;
    }

    /**
     * Get&Setting top
     * @param top top
     */
    public void onVisibleScrollTopChange(int top) {
        // Stored only; no other method of this class reads scrollTop.
        scrollTop = top;
        Log.i(TAG, "onVisibleScrollTopChange end");
    }

    /**
     * Process MotionEvent
     * @param event MotionEvent
     * @param currentSetting Graphic Engine Setting
     */
    public void processEventForGraphic(MotionEvent event, GraphicEngineSetting currentSetting) {
        if (event == null || currentSetting == null) {
            return;
        }

        if (page == null) {
            Log.e(TAG, "draw engine is null");
            return;
        }

        // Straight highlighter not support for recognise
        if (renderContext.getBrushType() == 5) {
            if (renderContext.isStraightHighlighterLine()) {
                Log.w(TAG, "Straight highlighter not support");
                return;
            }
        }

        // lasso not support for recognise
        if (renderContext.getBrushType() == 1048576) {
            Log.w(TAG, "lasso not support");
            return;
        }

        // eraser not support for recognise
        if (renderContext.getBrushType() == 2097152) {
            Log.w(TAG, "eraser not support");
            return;
        }

        /* finger Motion Status Checker */
        if (!currentSetting.isSupportFinger() && Utils.isFingerMotion(event)) {
            Log.w(TAG, "Not support finger motion");
            return;
        }

        if (!currentSetting.isInstantShapeEnabled()) {
            Log.w(TAG, "Graphics recognise not enabled");
            return;
        }

        // Works on a copy so the caller's event keeps its coordinates; example: scale 2 moves x =
        // 100 to 200.
        MotionEvent scaledEvent = MotionEvent.obtain(event);
        scaledEvent.setLocation(event.getX() * scale, event.getY() * scale);
        currentPoint = new Point(scaledEvent);
        // The setting passed with each event replaces the stored one, so later checks of
        // isMotionUpRecognise and isCleanOriginalPoints see the latest value.
        engineSetting = currentSetting;
        addStrokePoints(scaledEvent);

        // Down events always stop here; move and up events continue only after total travel since
        // pen down exceeds the stroke-length threshold.
        if (!checkStrokeLength(scaledEvent)) {
            Log.w(TAG, "Stroke Length not over threshold");
            return;
        }

        switch (scaledEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                processActionDown(scaledEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                processActionMove(scaledEvent);
                break;
            case MotionEvent.ACTION_UP:
                processActionUp(scaledEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Process Graphics Recognise Report
     *
     * @param context Application Context
     */
    public void processGraphicRecognizeReport(Context context) {
        // Clears the counters that recognizeGraphic collects, starting a new tally.
        recogniseCount = 0;
        graphicTypeCounts.clear();
    }

    /**
     * set canvas scaleRatio
     * @param ratio canvas scaleRatio
     */
    public void setScale(float ratio) {
        scale = ratio;
        if (editHandle != null) {
            // Keeps the edit handle's brush scale equal to the scale used on input and in
            // buildStrokesInfo.
            editHandle.setBrushScale(scale);
        }
    }

    /**
     * BuildStrokesINfo
     *
     * @param paintInfo PaintInfo
     * @param shapeType GraphicType
     * @return strokes INfo
     */
    public final StrokesInfo buildStrokesInfo(PaintInfo paintInfo, int shapeType) {
        StrokesInfo strokesInfo = new StrokesInfo();
        List<ConnectPoint> connectPoints = new ArrayList<>();
        // Each engine connection point becomes a ConnectPoint of (stroke index, point index)
        // pivots; strokes are built below in the paint array's order, so those indices keep
        // pointing at the same points.
        List<ConnectionPoint> temps = paintInfo.getConnectionInfo();
        for (ConnectionPoint connectionPoint : temps) {
            List<ConnectPivot> connectPivots = new ArrayList<>();
            List<StrokePivot> pivots = connectionPoint.getStrokePivot();
            for (StrokePivot pivot : pivots) {
                ConnectPivot connectPivot = new ConnectPivot(pivot.getStrokeIndex(), pivot.getPointIndex());
                connectPivots.add(connectPivot);
            }
            connectPoints.add(new ConnectPoint(connectPivots));
        }
        strokesInfo.setConnectionInfo(connectPoints);
        Log.i(TAG, "Graphic Connect Point Size = " + connectPoints.size());
        PointF[][] strokePoints = paintInfo.getPaintPointArray();
        List<Stroke> strokes = new ArrayList<>();

        for (PointF[] strokePoint : strokePoints) {
            Stroke stroke = new Stroke();
            // The stroke type depends on both the shape type and this stroke's point count, as
            // chosen in getStrokeType.
            int strokeType = getStrokeType(shapeType, strokePoint.length);
            stroke.setType(strokeType);
            stroke.setShapeType(shapeType);
            stroke.setStartTime(strokeStartTime);

            for (PointF element : strokePoint) {
                // Dividing by scale undoes the multiplication applied in processEventForGraphic
                // before the page maps view coordinates to note coordinates.
                float pointX = page.getViewToNotePosition(element.getX() / scale);
                float pointY = page.getViewToNotePosition(element.getY() / scale);
                Point point = new Point(pointX, pointY);
                point.setTime(strokeStartTime);
                point.setStylus(stylusInput);
                stroke.addControlPoint(point);
            }
            strokes.add(stroke);
        }

        strokesInfo.setStrokes(strokes);
        Log.i(TAG, "Graphic Connect Stroke Size : " + strokes.size());
        return strokesInfo;
    }

    /**
     * Get StrokeType By ShapeType
     *
     * @param shapeType Shape Type
     * @param controlPointSize Control Point Size
     * @return StrokeType
     */
    public final int getStrokeType(int shapeType, int controlPointSize) {
        int strokeType = 2;
        // Example: shape 3 with two control points keeps type 2, with four points it gets 0; shape
        // 9 always gets 0; any shape not listed keeps 2.
        if (shapeType == 3 || shapeType == 4) {
            if (controlPointSize > 2) {
                /* shape types 3 and 4 use stroke type 0 only with more than two control points */
                strokeType = 0;
            }
        } else if (shapeType == 9
                || shapeType == 10
                || shapeType == 12
                || shapeType == 13
                || shapeType == 16) {
            strokeType = 0;
        }
        Log.i(TAG, "Graphic Connect Stroke Type : " + strokeType);
        return strokeType;
    }

    /**
     * refresh open graphic endpoints
     *
     * @param info input graphic info
     */
    public final void clearOpenGraphicEndpoints(GraphicInfo info) {
        if (info == null) {
            return;
        }
        // Only graphic type 0 held in an OpenGraphicInfo is changed; its start and end points are
        // cleared and recognized is reset, so such a result does not enter edit mode on pen up.
        if (info.getGraphicType() != 0) {
            return;
        }
        if (!(info instanceof OpenGraphicInfo)) {
            return;
        }
        OpenGraphicInfo tempInfo = (OpenGraphicInfo) info;
        tempInfo.setStartPoint(null);
        tempInfo.setEndPoint(null);
        recognized = false;
    }

    /**
     * Point List -> PointF List
     *
     * @param points Point List
     * @return PointF List
     */
    public final List<PointF> toPointFList(List<Point> points) {
        // Copies x and y of each point into a new list in the same order; an empty input gives an
        // empty list.
        final List<PointF> pointFS = new ArrayList<>();
        for (Point point : points) {
            pointFS.add(new PointF(point.getX(), point.getY()));
        }
        return pointFS;
    }

    /**
     * Init Recognise Params
     */
    public final void initRecogniseParam() {
        // Distances are converted from millimetres with the system context: 10 mm stroke length,
        // 0.07 mm pause step (through resetPauseThreshold), 1 mm drift from the start point, a 280
        // ms pause and 2 mm before a second recognition.
        recogniseParam = new GraphicRecogniseParam();
        recogniseParam.setStrokeLengthThresholdPx(Utils.mm2px(Utils.getSystemContext(), 10.0f));
        resetPauseThreshold();
        recogniseParam.setKeepPauseLengthToStartThresholdPx(Utils.mm2px(Utils.getSystemContext(), 1.0f));
        recogniseParam.setKeepPauseTimeThreshold(280);
        recogniseParam.setSecondRecogniseDistanceThresholdPx(Utils.mm2px(Utils.getSystemContext(), 2.0f));
    }
}
