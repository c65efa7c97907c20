/*
 * Implements the editing API by finding the editor for each call's graphic type through
 * EditorFactory and delegating the geometry to it. The only state it keeps is editIndex, the
 * handle being dragged. getSelectedEditPointIndex sets it on a down event, moveEditPoint uses it
 * on later move events, and resetEditPointIndex clears it. moveEditPointDirectly can both pick and
 * move in one call. Corner-angle and neighbor queries support broken lines and a set of polygon
 * types.
 */
package com.huawei.graphicengine.edit.impl;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.edit.api.GraphicEditApi;

import com.huawei.graphicengine.edit.editor.BrokenLineEditor;
import com.huawei.graphicengine.edit.editor.EditorFactory;
import com.huawei.graphicengine.edit.editor.GraphEditor;
import com.huawei.graphicengine.edit.editor.PolygonEditor;
import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.List;

public class GraphicEditor extends GraphicEditApi {
    private static final String TAG = "GraphicEdit";
    /**
     * -1 means no handle is selected. The field is shared by every method of this instance, so one
     * instance tracks one drag at a time.
     */
    public int editIndex = -1;

    @Override
    public boolean isEditPointSelected(MotionEvent motionEvent, GraphicInfo graphicInfo) {
        if (motionEvent == null || graphicInfo == null) {
            Log.e(TAG, "isEditPointSelected: null graphicInfo:" + (graphicInfo == null));
            return false;
        }
        // Has a side effect: it goes through getSelectedEditPointIndex, which overwrites editIndex
        // on a down event.
        return getSelectedEditPointIndex(motionEvent, graphicInfo) >= 0;
    }

    @Override
    public int getSelectedEditPointIndex(MotionEvent event, GraphicInfo graphicInfo) {
        if (event == null || graphicInfo == null) {
            Log.e(TAG, "getSelectedEditPointIndex: null graphicInfo:" + (graphicInfo == null));
            return -1;
        }
        // Only action 0, ACTION_DOWN, picks a handle. Any other action returns -1 and leaves the
        // current editIndex as it is, so a drag in progress is not lost.
        if (event.getAction() != 0) {
            return -1;
        }
        // Cleared before the search, so a down event that misses every handle deselects the
        // previous one.
        editIndex = -1;
        float x = event.getX();
        float y = event.getY();
        float[] f1 = new float[2];
        float[] touchPoint = new float[]{x, y};
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        if (edit == null) {
            return -1;
        }
        List<PointF> points = edit.getEditPoints(graphicInfo);
        float dis = Float.MAX_VALUE;
        for (int index = 0; index < points.size(); index++) {
            PointF pointF = points.get(index);
            f1[0] = pointF.getX();
            f1[1] = pointF.getY();
            float ds = CoordUtils.pointDistance(touchPoint, f1);
            // Picks the nearest handle closer than 35 pixels. For handles at 40, 20 and 10 pixels,
            // index 2 wins. On a tie the earlier index is kept, because the comparison is strict.
            if (ds < 35 && ds < dis) {
                editIndex = index;
                dis = ds;
            }
        }
        if (editIndex == -1) {
            return -1;
        }
        edit.logDefault();
        return editIndex;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (event == null || graphicInfo == null) {
            Log.e(TAG, "isTouchOnGraphArea: null graphicInfo:" + (graphicInfo == null));
            return false;
        }
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        return edit != null && edit.isTouchOnGraphArea(event, graphicInfo);
    }

    @Override
    public GraphicInfo moveEditPoint(MotionEvent event, GraphicInfo graphicInfo) {
        if (event == null || graphicInfo == null) {
            Log.e(TAG, "moveEditPoint: null graphicInfo:" + (graphicInfo == null));
            return graphicInfo;
        }

        // Only move events are applied here; down and up events leave the graphic unchanged.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            Log.w(TAG, "moveEditPoint, not move event");
            return graphicInfo;
        }
        // A handle has to be selected first, on the down event. Otherwise nothing moves.
        if (editIndex == -1) {
            Log.w(TAG, "moveEditPoint, edit point index is -1");
            return graphicInfo;
        }

        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        if (edit != null) {
            // The editor changes the graphic in place, and the same object is returned.
            edit.moveEditPoint(editIndex, event, graphicInfo);
            Log.w(TAG, "moveEditPoint, edit point index is -1");
        }
        return graphicInfo;
    }

    @Override
    public GraphicInfo moveEditPointDirectly(MotionEvent event, GraphicInfo graphicInfo) {
        if (graphicInfo == null || event == null) {
            Log.e(TAG, "moveEditPoint: null graphicInfo:" + (graphicInfo == null));
            return graphicInfo;
        }
        // Unlike moveEditPoint, this does not check the event action and can select a handle by
        // itself.
        float x = event.getX();
        float y = event.getY();
        float[] f1 = new float[2];
        float[] touchPoint = new float[] {x, y};
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        if (edit == null) {
            Log.e(TAG, "can not find graphEditor for current graphicInfo: " + graphicInfo.getGraphicType());
            return graphicInfo;
        }
        if (editIndex == -1) {
            // Only runs when no handle is selected yet. Once one is chosen, later calls keep
            // moving it even if the touch leaves the 35-pixel radius.
            List<PointF> points = edit.getEditPoints(graphicInfo);
            for (int index = 0; index < points.size(); index ++) {
                PointF pointF = points.get(index);
                f1[0] = pointF.getX();
                f1[1] = pointF.getY();
                float ds = CoordUtils.pointDistance(touchPoint, f1);
                // Takes the first handle within 35 pixels in list order, not the nearest one, so
                // overlapping handles favor the lower index.
                if (ds < 35) {
                    editIndex = index;
                    edit.logDefault();
                    break;
                }
            }
        }
        if (editIndex == -1) {
            Log.e(TAG, "can not find edit point index: " + graphicInfo.getGraphicType());
            return graphicInfo;
        }
        edit.moveEditPoint(editIndex, event, graphicInfo);
        return graphicInfo;
    }

    @Override
    public boolean isClosed(GraphicInfo graphicInfo) {
        // Types 5 through 14, and type 17, count as closed shapes. Every other type, including 0
        // through 4, 15 and 16, is open.
        switch (graphicInfo.getGraphicType()) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return true;
            case 17:
                return true;
        }
        return false;
    }

    @Override
    public void resetEditPointIndex() {
        editIndex = -1;
    }

    @Override
    public boolean canGetCorner(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.e(TAG, "getCornerAngle: null graphicInfo");
            return false;
        }
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        // A corner angle is available for type 1 only when the factory returns a BrokenLineEditor.
        // For the polygon types it is available only when the editor is a PolygonEditor.
        switch (graphicInfo.getGraphicType()) {
            case 1:
                if (edit instanceof BrokenLineEditor) {
                    return true;
                } else {
                    Log.e(TAG, "getCornerAngle: TYPE_BROKEN_LINE mEditor error.");
                    return false;
                }
            case 5:
            case 6:
            case 7:
            case 8:
            case 14:
            case 17:
                if (edit instanceof PolygonEditor) {
                    return true;
                } else {
                    Log.e(TAG, "getCornerAngle: mEditor error." + graphicInfo.getGraphicType());
                    return false;
                }
            default:
                Log.e(TAG, "getCornerAngle: graphicInfo type error.");
                return false;
        }
    }

    /**
     * Returns -1 after logging for a null graphic, an unsupported type, or a mismatched editor.
     * The index is ignored for broken lines, which have only one corner.
     */
    @Override
    public double getCornerAngle(int index, GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.e(TAG, "getCornerAngle: null graphicInfo");
            return -1;
        }
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        switch (graphicInfo.getGraphicType()) {
            case 1:
                if (edit instanceof BrokenLineEditor) {
                    return ((BrokenLineEditor) edit).getCornerAngle(graphicInfo);
                } else {
                    Log.e(TAG, "getCornerAngle: TYPE_BROKEN_LINE mEditor error.");
                    return -1;
                }
            case 5:
            case 6:
            case 7:
            case 8:
            case 14:
            case 17:
                if (edit instanceof PolygonEditor) {
                    return ((PolygonEditor) edit).getCornerAngle(index, graphicInfo);
                } else {
                    Log.e(TAG, "getCornerAngle: mEditor error." + graphicInfo.getGraphicType());
                    return -1;
                }
            default:
                Log.e(TAG, "getCornerAngle: graphicInfo type error.");
                return -1;
        }
    }

    @Override
    public List<PointF> getNeighborPoint(GraphicInfo graphicInfo, int index) {
        List<PointF> points = new ArrayList<>();
        if (graphicInfo == null) {
            Log.e(TAG, "getCornerAngle: null graphicInfo");
            return points;
        }
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        switch (graphicInfo.getGraphicType()) {
            case 1:
                if (edit instanceof BrokenLineEditor) {
                    // A broken line has one corner, so its neighbors are always the start and end
                    // points, whatever the index.
                    List<PointF> pointFS = new BrokenLineEditor().getEditPoints(graphicInfo);
                    points.add(pointFS.get(0));
                    points.add(pointFS.get(2));
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 14:
            case 17:
                if (edit instanceof PolygonEditor) {
                    List<PointF> pointFS = new PolygonEditor().getEditPoints(graphicInfo);
                    // Adding the size before the modulo wraps around both ends. With 4 vertices,
                    // index 0 gives neighbors 3 and 1, and index 3 gives 2 and 0.
                    int preIndex = (pointFS.size() + index - 1) % pointFS.size();
                    int lastIndex = (pointFS.size() + index + 1) % pointFS.size();
                    points.add(pointFS.get(preIndex));
                    points.add(pointFS.get(lastIndex));
                } else {
                    Log.e(TAG, "getCornerAngle: mEditor error." + graphicInfo.getGraphicType());
                }
                break;
            default:
                Log.e(TAG, "getCornerAngle: graphicInfo type error.");
        }
        // On a null graphic, an unsupported type or a mismatched editor, the list comes back empty
        // instead of holding two points.
        return points;
    }

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (graphicInfo == null) {
            Log.e(TAG, "getEditPoints: null graphicInfo.");
            // Returns a new empty list, never null, for a null graphic or an unknown type.
            return new ArrayList<>();
        }
        GraphEditor edit = EditorFactory.createEditor(graphicInfo.getGraphicType());
        if (edit != null) {
            return edit.getEditPoints(graphicInfo);
        }
        return new ArrayList<>();
    }
}
