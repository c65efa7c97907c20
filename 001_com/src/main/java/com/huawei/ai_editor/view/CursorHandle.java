/*
 * Tracks one of two selection handles and moves the shared selection in EditManager while the
 * handle is dragged. updateDrag turns a touch point into a three-part index through TextLayoutUtil
 * and writes it to the selection's start (lineIndexes) or end (blockIndexes), depending on which
 * side this handle is on. When a drag passes the opposite end, the two handles swap sides and the
 * start and end are exchanged. showCursorHandle then reads angles and four-corner border lists
 * from PointContainer's text bean and sets the handle height.
 */
package com.huawei.ai_editor.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.huawei.ai_editor.EditManager;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.select.TextLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑块（光标）
 */
public class CursorHandle {
    /**
     * Radius of the round part of the handle; showCursorHandle uses it with handleWidth to get the
     * extra height above the text.
     */
    private float radius = 5f;

    private float baseHeight = 100f;
    /**
     * Current drawn height; showCursorHandle replaces it with the rounded tallest value found
     * across all border lists.
     */
    private float height = 100f * 1.6f;
    private Paint paint;
    private Paint handlePaint;
    private final Path path;
    private boolean isLeft;
    private final String logTag = getClass().getSimpleName();
    public float posX;
    public float posY;
    /**
     * Only origin[1] is read, as a vertical shift subtracted from the touch y before the layout
     * lookup.
     */
    private int[] origin = new int[2];
    private float angle;
    private float handleWidth = 5f;
    /**
     * Selection start and end as they were before the drag; updateDrag compares the touched index
     * against the end that stays fixed, and clears both after each applied move.
     */
    private int[] dragStartOffsets;
    private int[] dragEndOffsets;

    public CursorHandle(boolean isLeft) {
        this.isLeft = isLeft;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeJoin(Paint.Join.ROUND);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        //设置线宽
        handlePaint.setStrokeWidth(10);
        handlePaint.setColor(Color.parseColor("#FF00FF"));
        path = new Path();
    }

    private void toggleSide(){
        isLeft = !isLeft;
    }

    /**
     * Returns the first element of the cell at [index1][index2] when it is a Float, otherwise 0.
     * Any missing, short or null level also gives 0, so a selection index past the data yields
     * angle 0 rather than an exception.
     */
    private float getFloatAt(int index1, int index2, List<List<List<Object>>> weightRows) {
        float rst = 0f;
        if(weightRows == null || weightRows.size() <= index1){
            return rst;
        }
        List<List<Object>> row = weightRows.get(index1);
        if(row == null || row.size() <= index2){
            return rst;
        }
        List<Object> col = row.get(index2);
        if(col == null || col.isEmpty()){
            return rst;
        }
        Object res = col.get(0);
        if(res == null){
            return rst;
        }
        if(res instanceof Float){
            rst = (float) res;
        }
        return rst;
    }

    /**
     * Returns the float list at [index1][index2][index3], or null when any level is missing or too
     * short. Callers treat the list as four x,y corners and reject it unless it has at least 8
     * values.
     */
    private List<Float> getPointAt(int index1, int index2, int index3, List<List<List<List<Float>>>> borderSeries) {
        List<Float> res = null;
        if(borderSeries == null || borderSeries.size() <= index1){
            return res;
        }
        List<List<List<Float>>> row = borderSeries.get(index1);
        if(row == null || row.size() <= index2){
            return res;
        }
        List<List<Float>> col = row.get(index2);
        if(col == null || col.size() <= index3){
            return res;
        }
        res = col.get(index3);
        return res;
    }

    private void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Picks the start indexes for a left handle and the end indexes for a right one, so each
     * handle's side must already be set correctly before this is called.
     */
    private void showCursorHandle(CursorHandle cursor, boolean isPointer) {
        List<List<List<Object>>> weightRows = PointContainer.getInstance().getTextBean().getObjectRows();
        List<List<List<List<Float>>>> borderSeries = PointContainer.getInstance().getTextBean().getRightSeries();
        float angle;
        if(cursor.isLeft){
            angle = getFloatAt(EditManager.selection.lineIndexes[0], EditManager.selection.lineIndexes[1], weightRows);
        } else {
            angle = getFloatAt(EditManager.selection.blockIndexes[0], EditManager.selection.blockIndexes[1], weightRows);
        }
        cursor.setAngle(angle);
        List<Float> borders;
        if(cursor.isLeft){
            borders = getPointAt(EditManager.selection.lineIndexes[0], EditManager.selection.lineIndexes[1], EditManager.selection.lineIndexes[2], borderSeries);
        } else {
            borders = getPointAt(EditManager.selection.blockIndexes[0], EditManager.selection.blockIndexes[1], EditManager.selection.blockIndexes[2], borderSeries);
        }
        // Without a full four-corner list there is nothing to measure, and the handle keeps its
        // old height.
        if(borders == null || borders.size() < 8){
            return;
        }
        long startTime = System.currentTimeMillis();
        // Starts below any real value, so the first border list always sets the maximum.
        float maxCurrentHeight = Integer.MIN_VALUE;
        // Every border list in the text is measured with this handle's angle, and the tallest
        // result becomes the height, so both handles can end up the same size wherever they sit.
        for (int i = 0; i < borderSeries.size(); i++) {
            for (int j = 0; j < borderSeries.get(i).size(); j++) {
                for (int k = 0; k < borderSeries.get(i).get(j).size(); k++) {
                    List<Float> ctrPnts = borderSeries.get(i).get(j).get(k);
                    float cosa = (float) Math.cos(Math.toRadians(Math.abs(angle)));
                    // Guards the division below against an exact zero cosine.
                    if(cosa == 0){
                        cosa = 1;
                    }
                    float sina = (float) Math.sin(Math.toRadians(Math.abs(angle)));
                    // Vertical span between the second and fourth corners' y values, divided by
                    // the cosine, to get the slanted line height.
                    float height = (ctrPnts.get(1) - ctrPnts.get(7)) / cosa;
                    float ang1 = (float) (Math.acos(cursor.handleWidth / 2f / cursor.radius) / Math.PI * 180) - Math.abs(angle);
                    float cosa1 = (float) Math.cos(Math.toRadians(Math.abs(ang1)));
                    float sina1 = (float) Math.sin(Math.toRadians(Math.abs(ang1)));
                    // Example with angle 0, radius 5 and handleWidth 5: acos(0.5) is 60 degrees,
                    // sin 60 is about 0.866, so a span of 40 gives 5 + 4.33 + 40 + 0, about 49.33,
                    // which rounds to 49.
                    float currentHeight = cursor.radius + sina1 * cursor.radius + height * cosa + cursor.handleWidth * sina;
                    maxCurrentHeight = Math.max(maxCurrentHeight, currentHeight);
                }
            }
        }
        float cosa = (float) Math.cos(Math.toRadians(Math.abs(angle)));
        float sina = (float) Math.sin(Math.toRadians(Math.abs(angle)));
        if(cosa == 0){
            cosa = 1;
        }
        float height = (borders.get(1) - borders.get(7)) / cosa;
        float ang1 = (float) (Math.acos(cursor.handleWidth/ 2f / cursor.radius)/ Math.PI * 180);
        float ang = ang1 - Math.abs(angle);
        float cosa1 = (float) Math.cos(Math.toRadians(Math.abs(ang)));
        float sina1 = (float) Math.sin(Math.toRadians(Math.abs(ang)));
        // Repeats the same formula for the selected border list only; its result goes to the log,
        // while the height set is the maximum.
        float currentHeight = cursor.radius + sina1 * cursor.radius + height * cosa + cursor.handleWidth * sina;
        int round = Math.round(currentHeight);
        cursor.setHeight(Math.round(maxCurrentHeight));
        long endTime = System.currentTimeMillis();
        Log.e(logTag, "showCursorHandle>>>>ang1: " + ang1 + ", ang: " + angle + ", isLeft: " + cursor.isLeft + ", currentHeight: " + round + ", maxHeight: " + Math.round(maxCurrentHeight) + ", costTime: " + (endTime - startTime));
        if(cursor.isLeft){
            float pntX = borders.get(6);
            float pntY = borders.get(7);
        } else {
            float pntX = borders.get(2);
            float pntY = borders.get(3);
        }
    }

    /**
     * Returns two corner points of the selected border list, with y negated: corners one and four
     * for the left handle, two and three for the right. For example, borders
     * [10,20,50,20,50,60,10,60] on the left side give [10,-20,10,-60]. An empty list is returned
     * when either source list is empty or the border list is missing or short.
     */
    public List<Float> getHandlePoints(boolean isLeft) {
        List<List<List<Object>>> weightRows = PointContainer.getInstance().getTextBean().getObjectRows();
        List<List<List<List<Float>>>> borderSeries = PointContainer.getInstance().getTextBean().getRightSeries();
        List<Float> pnts = new ArrayList<>();
        if(weightRows.size() == 0 || borderSeries.size() == 0){
            return pnts;
        }
        float angle;
        if(isLeft){
            angle = getFloatAt(EditManager.selection.lineIndexes[0], EditManager.selection.lineIndexes[1], weightRows);
        } else {
            angle = getFloatAt(EditManager.selection.blockIndexes[0], EditManager.selection.blockIndexes[1], weightRows);
        }
        List<Float> borders;
        if(isLeft){
            borders = getPointAt(EditManager.selection.lineIndexes[0], EditManager.selection.lineIndexes[1], EditManager.selection.lineIndexes[2], borderSeries);
        } else {
            borders = getPointAt(EditManager.selection.blockIndexes[0], EditManager.selection.blockIndexes[1], EditManager.selection.blockIndexes[2], borderSeries);
        }
        if(borders == null || borders.size() < 8){
            return pnts;
        }
        float cosa = (float) Math.cos(Math.toRadians(Math.abs(angle)));
        float sina = (float) Math.sin(Math.toRadians(Math.abs(angle)));
        float centerX = borders.get(1);
        float centerY = borders.get(7);
        float ang1 = (float) (Math.acos(handleWidth / 2f / 2f)/ Math.PI * 180);
        float ang = ang1 - Math.abs(angle);
        float cosa1 = (float) Math.cos(Math.toRadians(Math.abs(ang)));
        float sina1 = (float) Math.sin(Math.toRadians(Math.abs(ang)));
        if(isLeft){
            pnts.add(borders.get(0));
            pnts.add(-borders.get(1));
            pnts.add(borders.get(6));
            pnts.add(-borders.get(7));
        } else {
            pnts.add(borders.get(2));
            pnts.add(-borders.get(3));
            pnts.add(borders.get(4));
            pnts.add(-borders.get(5));
        }
        return pnts;
    }


    /**
     * Because handles swap sides during a drag, the EditManager field names do not fix the side.
     * This returns the left field's handle when its current side matches the request, and the
     * right field's handle otherwise.
     */
    public CursorHandle getHandle(boolean isLeft) {
        if(EditManager.leftCursorHandle.isLeft == isLeft){
            return EditManager.leftCursorHandle;
        } else {
            return EditManager.rightCursorHandle;
        }
    }

    public void setHeight(int round) {
        height = round;
    }

    /**
     * Stores the array references held by the selection, not copies, so these arrays are the same
     * objects that the selection later points to.
     */
    public void saveDragOffsets() {
        dragStartOffsets = EditManager.selection.lineIndexes;
        dragEndOffsets = EditManager.selection.blockIndexes;
    }

    /**
     * With no strokes counted, this moves the start or end of the range selection. Otherwise it
     * only moves charIndexes. The position is stored first, even if nothing else changes.
     */
    public void updateDrag(float x, float y) {
        this.posX = x;
        this.posY = y;
        if(PointContainer.getInstance().getStrokeCount() == 0){
            // Fills in any drag offset that was never saved or was cleared by the previous applied
            // move, taking it from the current selection.
            if(dragStartOffsets == null){
                dragStartOffsets = EditManager.selection.lineIndexes;
            }
            if(dragEndOffsets == null){
                dragEndOffsets = EditManager.selection.blockIndexes;
            }
            int[] charOffsets = null;
            if (isLeft) {
                charOffsets = EditManager.selection.lineIndexes;
            } else {
                charOffsets = EditManager.selection.blockIndexes;
            }
            // Looks up the exact index under the point first and falls back to the nearest one, so
            // a drag just outside the text still moves the handle.
            int[] offset = TextLayoutUtil.getSelectRangeByPoint(x, y - origin[1]);
            if (offset == null) {
                offset = TextLayoutUtil.getNearestUpdateRange(x, y - origin[1]);
                if (offset == null) {
                    return;
                }
            }
            // The selection is only rewritten when the touched index differs from this handle's
            // current one.
            if (offset[0] != charOffsets[0]
                    || offset[1] != charOffsets[1] || offset[2] != charOffsets[2]) {
                if(isLeft){
                    // Left handle on the same first index as the fixed end: compares the second
                    // index, then the third. Staying at or before the end only moves the start.
                    if(offset[0] == dragEndOffsets[0]){
                        if(offset[1] < dragEndOffsets[1] || (offset[1] == dragEndOffsets[1] && offset[2] <= dragEndOffsets[2])){
                            EditManager.selection.lineIndexes = offset;
                            EditManager.selection.blockIndexes = dragEndOffsets;
                            showCursorHandle(this, true);
                        } else {
                            Log.e(logTag, "update>>>>current cursor is left, change to right, offset[0]: " + offset[0] + ", offset[1]: " + offset[1] + ", offset[2]: " + offset[2] + ", mBeforeDragEnd[0]: " + dragEndOffsets[0] + ", mBeforeDragEnd[1]: " + dragEndOffsets[1] + ", mBeforeDragEnd[2]: " + dragEndOffsets[2]);
                            // The drag passed the fixed end, for example end [2,3,4] dragged to
                            // [2,5,0]. Both handles toggle side before showCursorHandle runs,
                            // because that method picks indexes by side. The old end becomes the
                            // start and the touched index becomes the new end.
                            CursorHandle cursor = getHandle(false);
                            toggleSide();
                            cursor.toggleSide();
                            dragStartOffsets = dragEndOffsets;
                            EditManager.selection.lineIndexes = dragEndOffsets;
                            EditManager.selection.blockIndexes = offset;
                            showCursorHandle(cursor, true);
                            showCursorHandle(this, true);
                        }
                    } else if(offset[0] > dragEndOffsets[0]){
                        Log.e(logTag, "update>>>>current cursor is left, change to right, offset[0]: " + offset[0] + ", offset[1]: " + offset[1] + ", offset[2]: " + offset[2] + ", mBeforeDragEnd[0]: " + dragEndOffsets[0] + ", mBeforeDragEnd[1]: " + dragEndOffsets[1] + ", mBeforeDragEnd[2]: " + dragEndOffsets[2]);
                        CursorHandle cursor = getHandle(false);
                        toggleSide();
                        cursor.toggleSide();
                        dragStartOffsets = dragEndOffsets;
                        EditManager.selection.lineIndexes = dragEndOffsets;
                        EditManager.selection.blockIndexes = offset;
                        showCursorHandle(cursor, true);
                        showCursorHandle(this, true);
                    } else {
                        // A smaller first index keeps the left handle before the end.
                        EditManager.selection.lineIndexes = offset;
                        EditManager.selection.blockIndexes = dragEndOffsets;
                        showCursorHandle(this, true);
                    }
                } else {
                    // Mirrors the left case. The right handle stays the end while it is at or
                    // after the fixed start, and otherwise swaps with the other handle.
                    if(offset[0] == dragStartOffsets[0]){
                        if(offset[1] > dragStartOffsets[1] || (offset[1] == dragStartOffsets[1] && offset[2] >= dragStartOffsets[2])){
                            EditManager.selection.lineIndexes = dragStartOffsets;
                            EditManager.selection.blockIndexes = offset;
                            showCursorHandle(this, true);
                        } else {
                            Log.e(logTag, "update>>>>current cursor is right, change to left, offset[0]: " + offset[0] + ", offset[1]: " + offset[1] + ", offset[2]: " + offset[2] + ", mBeforeDragStart[0]: " + dragStartOffsets[0] + ", mBeforeDragStart[1]: " + dragStartOffsets[1] + ", mBeforeDragStart[2]: " + dragStartOffsets[2]);
                            CursorHandle cursor = getHandle(true);
                            cursor.toggleSide();
                            toggleSide();
                            // The old start becomes the end, and the touched index becomes the new
                            // start.
                            dragEndOffsets = dragStartOffsets;
                            EditManager.selection.lineIndexes = offset;
                            EditManager.selection.blockIndexes = dragStartOffsets;
                            showCursorHandle(cursor, true);
                            showCursorHandle(this, true);
                        }
                    } else if(offset[0] < dragStartOffsets[0]){
                        Log.e(logTag, "update>>>>current cursor is right, change to left, offset[0]: " + offset[0] + ", offset[1]: " + offset[1] + ", offset[2]: " + offset[2] + ", mBeforeDragStart[0]: " + dragStartOffsets[0] + ", mBeforeDragStart[1]: " + dragStartOffsets[1] + ", mBeforeDragStart[2]: " + dragStartOffsets[2]);
                        CursorHandle cursor = getHandle(true);
                        cursor.toggleSide();
                        toggleSide();
                        dragEndOffsets = dragStartOffsets;
                        EditManager.selection.lineIndexes = offset;
                        EditManager.selection.blockIndexes = dragStartOffsets;
                        showCursorHandle(cursor, true);
                        showCursorHandle(this, true);
                    } else {
                        EditManager.selection.lineIndexes = dragStartOffsets;
                        EditManager.selection.blockIndexes = offset;
                        showCursorHandle(this, true);
                    }
                }
            } else {
                return;
            }
        } else {
            // When strokes exist there is no nearest-index fallback: a point off the text leaves
            // charIndexes unchanged.
            int[] charOffsets = EditManager.selection.charIndexes;
            int[] offset = TextLayoutUtil.getSelectRangeByPoint(x, y - origin[1]);
            if (offset == null) {
                return;
            }
            if (offset[0] != charOffsets[0]
                    || offset[1] != charOffsets[1] || offset[2] != charOffsets[2]) {
                EditManager.selection.charIndexes = offset;
            } else {
                return;
            }
        }
        // Only reached after a change was applied. Clearing makes the next call read the fixed end
        // again from the selection, which may have swapped.
        dragStartOffsets = null;
        dragEndOffsets = null;
    }
}
