/*
 * Routes touch events for editing a recognized shape on a page. Pen events go through
 * processEventForEdit: down checks whether the touch hits the current graphic or one of its edit
 * points, move drags an edit point through GraphicEditApi, rebuilds the strokes through
 * GraphicEngine and pushes them to the page, and up sends the final strokes. Finger events go
 * through processEventForFinger: a finger down picks a nearby editable shape, and a long press
 * with little movement enters edit mode. Without finger support, a down on an editable shape
 * enters edit mode at once. The fields currentGraphicInfo and currentStrokesInfo describe the same
 * shape in graphic-engine and page form and are always set together on selection; getGraphicInfo
 * and genStrokesInfo convert between the two forms.
 */
package com.huawei.penkit.impl.engine.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.huawei.graphicengine.edit.api.GraphicEditApi;
import com.huawei.graphicengine.edit.api.GraphicEditInstanceMgr;
import com.huawei.penkit.impl.engine.utils.Utils;
import com.huawei.stylus.baseengine.R;

import com.huawei.brushengine.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * GraphicEditHandle Class
 */
public class GraphicEditHandle {
    public static final String TAG = "GraphicEditHandle";

    /**
     * Shape being edited; set on selection and replaced on every edit move, and read by onDraw and
     * the hit tests.
     */
    public GraphicInfo currentGraphicInfo;

    /**
     * Page form of the edited shape; selectOnGraphic reads its first stroke's first control point,
     * so it must hold at least one stroke with one point once a down hits the graphic.
     */
    public StrokesInfo currentStrokesInfo;

    /**
     * Reloaded from resources on every onDraw call.
     */
    public Bitmap pointBitmap;

    /**
     * Position of the latest event seen by processEventForEdit; processEditMove compares it with
     * lastRecognizePoint.
     */
    public Point currentPoint;

    /**
     * Position of the last pen down, captured in selectOnGraphic whether or not the down hit the
     * graphic.
     */
    public Point lastRecognizePoint;

    /**
     * Finger down time and position, kept for the long-press test in processFingerMove.
     */
    public long downTime;

    public Point downPoint;

    /**
     * True when the last pen down missed both graphic and edit points, or after
     * quitGraphicEditMode; then moves do not edit and an up quits edit mode.
     */
    public boolean isDownOutArea = false;

    public float viewWidth = 1.0f;

    /**
     * Scale applied to the canvas in onDraw before edit points are drawn.
     */
    public float displayToViewScaleFactor = 1.0f;

    public float viewHeight = 1.0f;

    /**
     * Set when a pen down misses the graphic or a finger lifts after a long press, cleared when a
     * move that started outside travels far enough to quit; only read here through its getter.
     */
    public boolean shouldCleanCurrentStroke = false;

    /**
     * Whether the last finger down landed on an editable shape; processFingerMove ignores moves
     * while it is false.
     */
    public boolean isDownOnGraphic = false;

    /**
     * Set once a long press enters edit mode; only cleared through its setter.
     */
    public boolean shouldJumpPenEditProcess = false;

    /**
     * Multiplies the render context's brush size when edited shapes are turned back into paint
     * info.
     */
    public float brushScale = 1.0f;

    public Context context;

    public IPage page;

    public RenderContext renderContext;

    public GraphicEngineSetting setting;

    public boolean graphicEditMode;

    /**
     * GraphicEditHandle Constructor
     *
     * @param context context
     * @param page page
     * @param renderContext render context
     * @param setting GraphicEngineSetting
     */
    public GraphicEditHandle(Context context, IPage page, RenderContext renderContext, GraphicEngineSetting setting) {
        this.context = context;
        this.page = page;
        this.renderContext = renderContext;
        this.setting = setting;
        this.graphicEditMode = false;
    }

    /**
     * setBrushScale
     *
     * @param brushScale brushScale
     */
    public void setBrushScale(float brushScale) {
        this.brushScale = brushScale;
    }

    /**
     * If the down was inside, hands the current strokes and the raw up action to the page and
     * consumes the event; otherwise leaves edit mode and returns false.
     */
    public final boolean processEditUp(MotionEvent motionEvent) {
        Log.i(TAG, "enter EditMode up");
        if (!isDownOutArea) {
            Log.i(TAG, "enter EditMode updateSelectedInstantShape");
            page.updateSelectedInstantShape(currentStrokesInfo, motionEvent.getAction());
            return true;
        } else {
            quitGraphicEditMode();
            return false;
        }
    }

    public final boolean processFingerDown(MotionEvent motionEvent) {
        Log.i(TAG, "enter EditMode enter processFingerDown");
        // Recorded before any other check so processFingerMove can measure the press even when
        // this down selects nothing.
        downPoint = new Point(motionEvent);
        downTime = motionEvent.getEventTime();

        // fall back to the pen handling if fingers are not supported
        if (!setting.isSupportFinger()) {
            return processNotSupportFingerDown(motionEvent);
        }
        // A finger down while already editing changes nothing and is not consumed.
        if (graphicEditMode) {
            Log.d(TAG, "processFingerDown :Is in the edit mode");
            return false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Selects the shape near the touch on the page, with a tolerance of 15.0f.
        StrokesInfo strokesInfo = page.selectInstantShape(x, y, 15.0f);
        if (strokesInfo == null) {
            isDownOnGraphic = false;
            Log.w(TAG, "processFingerDown: No graphics found!");
            return false;
        }
        Optional<GraphicInfo> graphicInfoOptional = getGraphicInfo(strokesInfo);
        if (!graphicInfoOptional.isPresent()) {
            Log.w(TAG, "processFingerDown: strokeInfo is empty");
            return false;
        }
        GraphicInfo graphicInfo = graphicInfoOptional.get();
        // A shape that cannot be edited is released on the page right away.
        if (!isSupportEdit(graphicInfo)) {
            isDownOnGraphic = false;
            page.finishEditingInstantShape();
            Log.w(TAG, "processFingerDown: the graphic can not be edit!");
            return false;
        }
        // The shape is remembered but edit mode is not entered here; processFingerMove does that
        // after a long press. This path always returns false.
        updateCurrentGraphicInfo(graphicInfo);
        setCurrentStrokesInfo(strokesInfo);
        isDownOnGraphic = true;
        if (page != null) {
            page.finishEditingInstantShape();
        }
        return false;
    }

    /**
     * Enters edit mode only for a long press on a selected shape. Example: down at time 1000 and
     * point (100, 100); a move at 1400 is too early (400 < 500); a move at 1600 at (108, 106) is
     * 10 away, under 15.0f, so edit mode starts. A move that is far away changes nothing and a
     * later close move may still enter. Never consumes the event.
     */
    public final boolean processFingerMove(MotionEvent motionEvent) {
        if (graphicEditMode || !isDownOnGraphic) {
            Log.i(TAG, "processFingerMove isEditMode or not down on graphic");
            return false;
        } else {
            if ((float) (motionEvent.getEventTime() - downTime) < 500.0f) {
                Log.i(TAG, "processFingerMove Not enough time to press");
                return false;
            } else if (Utils.getDistance(new Point(motionEvent), downPoint) < 15.0f) {
                enterGraphicEditMode();
                Log.i(TAG, "processFingerMove needJumpPenEditProcess = true");
                shouldJumpPenEditProcess = true;
            }
            Log.i(TAG, "processFingerMove return false;");
            return false;
        }
    }

    public final boolean processFingerUp(MotionEvent motionEvent) {
        // The current stroke is marked for cleaning only after a long press entered edit mode; no
        // flag is reset here.
        if (shouldJumpPenEditProcess) {
            shouldCleanCurrentStroke = true;
        }
        return false;
    }

    public void enterGraphicEditMode() {
        // The flag is set first, so with no current graphic quitGraphicEditMode turns it straight
        // back off and also sets isDownOutArea.
        graphicEditMode = true;
        if (currentGraphicInfo == null) {
            quitGraphicEditMode();
            return;
        }
    }

    /**
     * In edit mode, a touch off the graphic area quits and the event is never consumed. Otherwise
     * it selects, converts and checks the shape like processFingerDown, but enters edit mode at
     * once and returns true.
     */
    public final boolean processNotSupportFingerDown(MotionEvent eventForEdit) {
        if (graphicEditMode) {
            if (!GraphicEditApi.getApi().isTouchOnGraphArea(eventForEdit, currentGraphicInfo)) {
                quitGraphicEditMode();
            }
            Log.d(TAG, "processNotSupportFinger:Already in the edit mode");
            return false;
        }
        StrokesInfo strokesInfo = page.selectInstantShape(eventForEdit.getX(), eventForEdit.getY(), 15.0f);
        Log.i(TAG, "enter EditMode processNotSupportFinger");
        if (strokesInfo == null) {
            Log.w(TAG, "processNotSupportFinger: The strokes are empty");
            return false;
        }

        Log.i(TAG, "enter EditMode processNotSupportFinger strokesInfo != null");
        Optional<GraphicInfo> graphicInfoOptional = getGraphicInfo(strokesInfo);
        if (!graphicInfoOptional.isPresent()) {
            Log.w(TAG, "processNotSupportFinger: The graphic is empty");
            return false;
        }
        GraphicInfo graphicInfo = graphicInfoOptional.get();
        if (!isSupportEdit(graphicInfo)) {
            page.finishEditingInstantShape();
            Log.w(TAG, "processNotSupportFinger: The graphic can not be edit!");
            return false;
        }
        updateCurrentGraphicInfo(graphicInfo);
        setCurrentStrokesInfo(strokesInfo);
        enterGraphicEditMode();
        return true;
    }

    /**
     * Judge whether the graphic is in edit mode.
     *
     * @return boolean
     */
    public boolean isGraphicEditMode() {
        return graphicEditMode;
    }

    /**
     * isShouldCleanCurrentStroke
     *
     * @return boolean
     */
    public boolean isShouldCleanCurrentStroke() {
        return shouldCleanCurrentStroke;
    }

    public boolean isShouldJumpPenEditProcess() {
        return shouldJumpPenEditProcess;
    }

    /**
     * Judge whether the graphic supports edit mode.
     *
     * @param graphicInfo graphic info
     * @return boolean
     */
    public boolean isSupportEdit(GraphicInfo graphicInfo) {
        // Accepts graphic types 0 to 10 and 14 to 17; a null graphic and any other type, including
        // 11 to 13, give false.
        if (graphicInfo == null) {
            Log.e(TAG, "isSupportEdit: graphicInfo is null.");
            return false;
        }
        int graphicType = graphicInfo.getGraphicType();
        switch (graphicType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                Log.e(TAG, "isSupportEdit: graphic type is " + graphicType);
                return false;
        }
    }

    /**
     * On Draw
     *
     * @param canvas Canvas
     */
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "canvas is null");
            return;
        }
        // The save is paired with the restore after the loop, so the scale only affects the edit
        // point bitmaps.
        canvas.save();
        canvas.scale(displayToViewScaleFactor, displayToViewScaleFactor);
        Log.d(TAG, "mDisplayToViewScaleFactor = " + displayToViewScaleFactor);
        Optional<Bitmap> resourceOptional = BitmapUtils.getBitmap(context, R.drawable.point_edit);
        if (!resourceOptional.isPresent()) {
            return;
        }
        pointBitmap = resourceOptional.get();
        // Each bitmap is shifted by half its size so it is centered on its edit point.
        float halfEditPointWidth = (float) pointBitmap.getWidth() / 2f;
        float halfEditPointHeight = (float) pointBitmap.getWidth() / 2f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Edit points come from currentGraphicInfo, so this needs a graphic selected first.
        List<PointF> points = GraphicEditApi.getApi().getEditPoints(currentGraphicInfo);
        for (PointF point : points) {
            canvas.drawBitmap(this.pointBitmap, point.getX() - halfEditPointWidth, point.getY() - halfEditPointHeight,
                    paint);
        }
        canvas.restore();
        canvas.setDrawFilter(null);
    }

    /**
     * Change view width.
     *
     * @param viewWidth view width
     * @param displayToViewScaleFactor displayToViewScaleFactor
     * @param viewHeight view height
     */
    public void onViewWidthChanged(float viewWidth, float displayToViewScaleFactor, float viewHeight) {
        // Stores the new view metrics and always leaves edit mode, so any size change drops the
        // current edit.
        this.viewWidth = viewWidth;
        this.displayToViewScaleFactor = displayToViewScaleFactor;
        this.viewHeight = viewHeight;
        Log.i(TAG, "GraphicEditMode onViewWidthChanged");
        quitGraphicEditMode();
    }

    /**
     * Process the down, move and up events while editing a graphic
     *
     * @param motionEvent motion event
     * @param setting graphic engine setting
     * @return true if the event was handled by the graphic editing
     */
    public boolean processEventForEdit(MotionEvent motionEvent, GraphicEngineSetting setting) {
        // Guards run in order: null arguments, missing page, unsupported brush, finger events when
        // fingers are not supported, then instant shapes disabled.
        if (motionEvent == null || setting == null) {
            Log.e(TAG, "processEventForEdit: parameter is null");
            return false;
        }
        if (page == null) {
            Log.e(TAG, "draw engine is null");
            return false;
        }
        if (!isSupportOneStroke()) {
            return false;
        }
        if (!setting.isSupportFinger() && Utils.isFingerMotion(motionEvent)) {
            Log.i(TAG, "Not support finger motion");
            return false;
        }
        // This reads the stored setting, which the argument only replaces two lines later.
        if (!this.setting.isInstantShapeEnabled()) {
            Log.i(TAG, "Graphics recognise not enabled");
            return false;
        }
        // Set before dispatch so down and move handlers see this event's position.
        currentPoint = new Point(motionEvent);
        this.setting = setting;
        // The masked action ignores pointer index bits; other actions, such as cancel, are not
        // handled.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return selectOnGraphic(motionEvent, currentGraphicInfo);
            case MotionEvent.ACTION_MOVE:
                return processEditMove(motionEvent);
            case MotionEvent.ACTION_UP:
                return processEditUp(motionEvent);
            default:
                return false;
        }
    }

    /**
     * Process the events of finger down, finger move and finger up on a graphic
     *
     * @param motionEvent motion event
     * @param setting graphic engine setting
     * @return true if the process logic is executed
     */
    public boolean processEventForFinger(MotionEvent motionEvent, GraphicEngineSetting setting) {
        if (motionEvent == null || setting == null) {
            Log.e(TAG, "processEventForFinger: parameter is null");
            return false;
        }
        if (page == null) {
            Log.e(TAG, "draw engine is null");
            return false;
        }
        /* Straight highlighter lines, lasso and eraser are skipped */
        if (!isSupportOneStroke()) {
            return false;
        }
        // Only finger events pass; pen events belong to processEventForEdit.
        if (!Utils.isFingerMotion(motionEvent)) {
            Log.e(TAG, "Not support finger motion");
            return false;
        }
        if (!this.setting.isInstantShapeEnabled()) {
            Log.e(TAG, "Graphics recognise not enabled");
            return false;
        }
        // As in processEventForEdit, the enabled check above used the previous setting;
        // processFingerDown then reads this new one.
        this.setting = setting;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return processFingerDown(motionEvent);
            case MotionEvent.ACTION_MOVE:
                return processFingerMove(motionEvent);
            case MotionEvent.ACTION_UP:
                return processFingerUp(motionEvent);
            default:
                return false;
        }
    }

    public interface LassoListener {
    }

    /**
     * Quit graphic editing mode.
     */
    public void quitGraphicEditMode() {
        // Marking the down as outside makes a following edit move or up behave as outside until a
        // new down hits the graphic. The current graphic and strokes are kept.
        isDownOutArea = true;
        graphicEditMode = false;
        if (page != null) {
            Log.i(TAG, "enter EditMode finishEditingInstantShape");
            page.finishEditingInstantShape();
        }
    }

    public void registerLassoListener(LassoListener lassoListener) {
    }

    public void setCurrentStrokesInfo(StrokesInfo currentStrokesInfo) {
        this.currentStrokesInfo = currentStrokesInfo;
    }

    public void setShouldCleanCurrentStroke(boolean shouldCleanCurrentStroke) {
        this.shouldCleanCurrentStroke = shouldCleanCurrentStroke;
    }

    public void setShouldJumpPenEditProcess(boolean shouldJumpPenEditProcess) {
        this.shouldJumpPenEditProcess = shouldJumpPenEditProcess;
    }

    public void updateCurrentGraphicInfo(GraphicInfo currentGraphicInfo) {
        this.currentGraphicInfo = currentGraphicInfo;
    }

    /**
     * Converts page strokes into the graphic engine's form: each stroke's control points become
     * one row of a PointF array, and each connection point's pivots become StrokePivot entries
     * with the same stroke and point indexes. An empty stroke list gives an empty Optional.
     */
    public final Optional<GraphicInfo> getGraphicInfo(StrokesInfo currentStrokeInfo) {
        if (currentStrokeInfo == null) {
            Log.i(TAG, "getGraphicInfoByStrokeInfo: error strokes info");
            return Optional.empty();
        }
        List<Stroke> strokes = currentStrokeInfo.getStrokes();
        if (strokes.isEmpty()) {
            Log.i(TAG, "getGraphicInfoByStrokeInfo: strokes is empty");
            return Optional.empty();
        }
        // A known shape type is only passed on for exactly one stroke; with two or more strokes
        // recognition gets -1.
        int initShapeType = -1;
        if (strokes.size() == 1) {
            initShapeType = strokes.get(0).getShapeType();
        }
        PointF[][] paintPointF = new PointF[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<Point> controlPoints = strokes.get(i).getControlPoints();
            paintPointF[i] = new PointF[controlPoints.size()];
            for (int j = 0; j < controlPoints.size(); j++) {
                paintPointF[i][j] = new PointF(controlPoints.get(j).getX(), controlPoints.get(j).getY());
            }
        }
        List<ConnectPoint> connectionPoints = currentStrokeInfo.getConnectionInfo();
        List<ConnectionPoint> connectionPointsInfo = new ArrayList<>();
        for (ConnectPoint connectPoint : connectionPoints) {
            List<ConnectPivot> connectPivots = connectPoint.getConnectPivots();
            ConnectionPoint connectionPoint = new ConnectionPoint();
            for (ConnectPivot connectPivot : connectPivots) {
                connectionPoint.addStrokePivot(
                        new StrokePivot(connectPivot.getStrokeIndex(), connectPivot.getPointIndex()));
            }
            connectionPointsInfo.add(connectionPoint);
        }
        return Optional.of(GraphicEditInstanceMgr.recognize(paintPointF, connectionPointsInfo, initShapeType));
    }

    /**
     * Shape types 9, 10, 12, 13 and 16 give 0; types 3 and 4 give 0 only with at least 3 points,
     * so type 4 with 2 points gives 2; every other shape type gives 2.
     */
    public final int getConnectStrokeType(int shapeType, int size) {
        int type;
        switch (shapeType) {
            case 3:
            case 4:
                if (size >= 3) {
                    type = 0;
                } else {
                    type = 2;
                }
                break;
            case 9:
            case 10:
            case 12:
            case 13:
            case 16:
                type = 0;
                break;
            default:
                type = 2;
                break;
        }
        Log.i(TAG, "Graphic Connect Stroke Type : " + type);
        return type;
    }

    /**
     * Reverses getGraphicInfo: pivots are copied index for index into page connection points, and
     * each point array of the paint info becomes one stroke whose type depends on the graphic type
     * and that array's length.
     */
    public final StrokesInfo genStrokesInfo(PaintInfo paintInfo, int graphicType) {
        StrokesInfo strokesInfo = new StrokesInfo();
        List<ConnectionPoint> connectionPoints = paintInfo.getConnectionInfo();
        List<ConnectPoint> connectPoints = new ArrayList<>();
        for (ConnectionPoint connectionPoint : connectionPoints) {
            List<StrokePivot> strokePivots = connectionPoint.getStrokePivot();
            List<ConnectPivot> connectPivots = new ArrayList<>();
            for (StrokePivot strokePivot : strokePivots) {
                connectPivots.add(new ConnectPivot(strokePivot.getStrokeIndex(), strokePivot.getPointIndex()));
            }
            connectPoints.add(new ConnectPoint(connectPivots));
        }
        strokesInfo.setConnectionInfo(connectPoints);
        Log.i(TAG, "Graphic Connect Point Size : " + connectPoints.size());

        PointF[][] paintPointF = paintInfo.getPaintPointArray();
        List<Stroke> strokes = new ArrayList<>();
        for (PointF[] pointFS : paintPointF) {
            Stroke stroke = new Stroke();
            stroke.setType(getConnectStrokeType(graphicType, pointFS.length));
            stroke.setShapeType(graphicType);
            for (PointF pointF : pointFS) {
                stroke.addControlPoint(new Point(pointF.getX(), pointF.getY()));
            }
            strokes.add(stroke);
        }
        strokesInfo.setStrokes(strokes);
        Log.i(TAG, "Graphic Connect Stroke Size : " + strokes.size());

        return strokesInfo;
    }

    /**
     * Whether the eraser, lasso, and highlighter for straight lines will not
     * support the one-stroke operation
     *
     * @return true if support
     */
    public final boolean isSupportOneStroke() {
        // Three brush states turn off shape editing: brush type 5 with straight highlighter lines,
        // and brush types 1048576 and 2097152. Both event entry points return false in these
        // cases.
        if (renderContext.getBrushType() == 5 && renderContext.isStraightHighlighterLine()) {
            Log.i(TAG, "Straight highlighter not support one stroke");
            return false;
        }
        if (renderContext.getBrushType() == 1048576) {
            Log.i(TAG, "lasso not support one stroke");
            return false;
        }
        if (renderContext.getBrushType() == 2097152) {
            Log.i(TAG, "eraser not support one stroke");
            return false;
        }
        return true;
    }

    /**
     * Check point x,y is in current graphic or point is in edit points
     *
     * @param motionEvent motion event
     * @param currentGraphicInfo graphic info
     * @return true if point x,y is in current graphic or point is in edit points
     */
    public final boolean selectOnGraphic(MotionEvent motionEvent, GraphicInfo currentGraphicInfo) {
        // Both hit tests use the given graphic; lastRecognizePoint is set before the decision so
        // processEditMove can measure from this down either way.
        boolean isTouchOnGraphic = GraphicEditApi.getApi().isTouchOnGraphArea(motionEvent, currentGraphicInfo);
        boolean isTouchOnEditPoint = GraphicEditApi.getApi().isEditPointSelected(motionEvent, currentGraphicInfo);
        lastRecognizePoint = currentPoint;
        if (isTouchOnGraphic || isTouchOnEditPoint) {
            isDownOutArea = false;
        } else {
            // A miss marks the stroke for cleaning and the down as outside, and the event is not
            // consumed.
            shouldCleanCurrentStroke = true;
            isDownOutArea = true;
            return false;
        }
        // On a hit, the shape is selected again on the page through the first control point of its
        // first stroke, with the same 15.0f tolerance used for selection.
        Stroke stroke = currentStrokesInfo.getStrokes().get(0);
        Point firstPoint = stroke.getControlPoints().get(0);
        float x = firstPoint.getX();
        float y = firstPoint.getY();
        Log.i(TAG, "enter EditMode selectInstantShape");
        page.selectInstantShape(x, y, 15.0f);
        return true;
    }

    /**
     * Check whether Continue move graphic editing based on the move event
     *
     * @param motionEvent motion event
     * @return true if processed
     */
    public final boolean processEditMove(MotionEvent motionEvent) {
        if (!isDownOutArea) {
            Log.i(TAG, "enter EditMode move !isDownOutArea");

            // The edit API returns a new graphic with the dragged edit point moved; it replaces
            // the current one below.
            GraphicInfo newGraphicInfo = GraphicEditApi.getApi().moveEditPoint(motionEvent, currentGraphicInfo);

            // 15.0f is only used when there is no page; otherwise the render context's brush size
            // applies.
            float brushSize = 15.0f;
            if (page != null) {
                brushSize = renderContext.getBrushSize();
            }

            // Paint info is built at brush size times brushScale, for example a brush of 4 at
            // scale 2 gives a stroke size of 8.
            PaintInfo paintInfo = GraphicEngine.getInstance().genPaintInfo(newGraphicInfo, brushSize * brushScale);

            // The strokes are rebuilt from the new paint info and sent to the page with the raw
            // action; the move is still never consumed.
            currentStrokesInfo = genStrokesInfo(paintInfo, newGraphicInfo.getGraphicType());
            updateCurrentGraphicInfo(newGraphicInfo);
            Log.i(TAG, "enter EditMode updateSelectedInstantShape");
            page.updateSelectedInstantShape(currentStrokesInfo, motionEvent.getAction());
        } else {
            // If down outside of graphic, exit edit mode when move distance exceeds threshold
            Log.i(TAG, "enter EditMode move isDownOutArea");
            // Example: down at (0, 0); a move to (12, 9) is exactly 15 away and stays; a move to
            // (12, 10) is about 15.6 away and quits edit mode.
            float distance2LastRecognizePoint = Utils.getDistance(currentPoint, lastRecognizePoint);
            if (distance2LastRecognizePoint > 15.0f) {
                Log.i(TAG, "enter EditMode move distance2LastRecognizePoint > 10.0f");
                quitGraphicEditMode();
                shouldCleanCurrentStroke = false;
            } else {
                Log.i(TAG, "enter EditMode move distance2LastRecognizePoint < 10.0f");
            }
        }
        return false;
    }
}
