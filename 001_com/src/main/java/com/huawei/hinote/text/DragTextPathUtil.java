/*
 * Builds, for a drag-text note, one closed four-corner Path per text line, placed and turned like
 * the note itself. getLinePaths reads each line's box from the edit text's Layout and shifts it by
 * the edit text's offset inside its DragTextView, as found by getAbsolutePosition.
 * buildTransformedPath then moves the box to the note's position, scales and rotates it about the
 * note's centre, and toQuadPath joins the four mapped corners. Any other element type gives an
 * empty list, and a line whose page info can't be found gives an empty Path.
 */
package com.huawei.hinote.text;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.widget.LinearLayout;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.ArrayList;
import java.util.List;

public class DragTextPathUtil {

    /**
     * Returns one path per layout line, in line order, so the list size equals the edit text's
     * line count even when some paths come back empty.
     */
    public static List<Path> getLinePaths(NoteElement element, PageContext pageContext) {
        if (!(element instanceof DragTextNote)) {
            return new ArrayList<>();
        }
        List<Path> linePaths = new ArrayList<>();
        DragTextView dragTextView = ((DragTextNote) element).getDragTextView();
        if (dragTextView == null) {
            return linePaths;
        }
        NoteEditTextView noteEditTextView = dragTextView.getNoteEditTextView();
        PointF dragTextAbsolutePos = getAbsolutePosition(noteEditTextView);
        int lineCount = noteEditTextView.getLineCount();
        Layout editTextLayout = noteEditTextView.getLayout();
        for (int i = 0; i < lineCount; i++) {
            // Line boxes come from the Layout, so they are in the edit text's own coordinates; the
            // offset added next moves them into the DragTextView's space.
            Rect rect = new Rect((int) editTextLayout.getLineLeft(i), editTextLayout.getLineTop(i),
                    (int) editTextLayout.getLineRight(i), editTextLayout.getLineBottom(i));
            linePaths.add(buildTransformedPath(element, rect, dragTextAbsolutePos.x,
                    dragTextAbsolutePos.y, pageContext));
        }
        return linePaths;
    }

    /**
     * Expects eight floats as four x,y corners in the order top-left, top-right, bottom-right,
     * bottom-left, and ends with a line back to the first corner to close the outline.
     */
    private static Path toQuadPath(float[] arrayPosition) {
        Path path = new Path();
        path.moveTo(arrayPosition[0], arrayPosition[1]);
        path.lineTo(arrayPosition[2], arrayPosition[3]);
        path.lineTo(arrayPosition[4], arrayPosition[5]);
        path.lineTo(arrayPosition[6], arrayPosition[7]);
        path.lineTo(arrayPosition[0], arrayPosition[1]);
        return path;
    }

    // 逐层累加父布局的偏移，直到DragTextView；层级不符时返回文本框自身位置
    private static PointF getAbsolutePosition(NoteEditTextView noteEditTextView) {
        // Any break in the expected parent chain returns the edit text's own x and y, not the
        // partly summed offset.
        float xSum = noteEditTextView.getX();
        float ySum = noteEditTextView.getY();
        PointF pointF = new PointF(xSum, ySum);
        if (!(noteEditTextView.getParent() instanceof LinearLayout)) {
            return pointF;
        }
        // 第一层LinearLayout
        LinearLayout llDragView = (LinearLayout) noteEditTextView.getParent();
        xSum += llDragView.getX();
        ySum += llDragView.getY();
        if (!(llDragView.getParent() instanceof LinearLayout)) {
            return pointF;
        }
        // 第二层LinearLayout
        LinearLayout textContent = (LinearLayout) llDragView.getParent();
        xSum += textContent.getX();
        ySum += textContent.getY();
        if (!(textContent.getParent() instanceof HiNoteEditTextView)) {
            return pointF;
        }
        // HiNoteEditTextView
        HiNoteEditTextView hiNoteEditTextView = (HiNoteEditTextView) textContent.getParent();
        xSum += hiNoteEditTextView.getX();
        ySum += hiNoteEditTextView.getY();
        if (!(hiNoteEditTextView.getParent() instanceof LinearLayout)) {
            return pointF;
        }
        // 第三层LinearLayout
        LinearLayout llRoot = (LinearLayout) hiNoteEditTextView.getParent();
        xSum += llRoot.getX();
        ySum += llRoot.getY();
        if (!(llRoot.getParent() instanceof DragTextView)) {
            return new PointF(noteEditTextView.getX(), noteEditTextView.getY());
        }
        // DragTextView
        return new PointF(xSum, ySum);
    }

    /**
     * The matrix is built in three steps, and after each step all corners are re-mapped from the
     * untouched dragTextBoxPosition, so only the last mapping, under translate then scale then
     * rotate, reaches the path.
     */
    private static Path buildTransformedPath(NoteElement dragTextNote, Rect rect,
                                        float dragTextLeft, float dragTextTop,
                                        PageContext pageContext) {
        if (dragTextNote == null) {
            return new Path();
        }
        // A note whose page can't be looked up gets an empty path, not a misplaced one.
        if (NotePageDaoImpl.getInstance().getPageInfo(dragTextNote.getNotePageId()) == null) {
            Logger.logWarnWithTag("DragTextPathUtil", "pageEntity is null");
            return new Path();
        }
        int pixelWidth = dragTextNote.getPixelWidth();
        int posX;
        // In right-to-left layouts the x is counted from the other side, taking the note width and
        // positionX away from pageContext.getPageCount().
        if (NoteUtils.isRtlLayout()) {
            posX = pageContext.getPageCount() - pixelWidth - dragTextNote.getPositionX();
        } else {
            posX = dragTextNote.getPositionX();
        }
        float[] dragTextBoxPosition = new float[4 * 2];
        // Corners are stored clockwise from top-left, the order toQuadPath expects.
        dragTextBoxPosition[0] = rect.left + dragTextLeft;
        dragTextBoxPosition[1] = rect.top + dragTextTop;
        dragTextBoxPosition[2] = rect.right + dragTextLeft;
        dragTextBoxPosition[3] = rect.top + dragTextTop;
        dragTextBoxPosition[4] = rect.right + dragTextLeft;
        dragTextBoxPosition[5] = rect.bottom + dragTextTop;
        dragTextBoxPosition[6] = rect.left + dragTextLeft;
        dragTextBoxPosition[7] = rect.bottom + dragTextTop;
        float[] copyDragTextPath = dragTextBoxPosition.clone();

        float[] centerPoint = new float[2];
        // The centre is in note-local units; for a 200 by 80 note it starts at (100, 40) and, once
        // translated by a position of (100, 50), becomes (200, 90).
        centerPoint[0] = pixelWidth / 2.0f;
        centerPoint[1] = dragTextNote.getPixelHeight() / 2.0f;
        float[] copyCenterPoint = centerPoint.clone();

        Logger.logDebugFormatted("DragTextPathUtil", "posX is {0}", posX);
        Matrix matrix = new Matrix();
        matrix.setTranslate(posX, dragTextNote.getPositionY());
        matrix.mapPoints(copyDragTextPath, dragTextBoxPosition);
        matrix.mapPoints(copyCenterPoint, centerPoint);

        float scale = dragTextNote.getScale();
        Logger.logDebugFormatted("DragTextPathUtil", "scale is {0}", scale);
        // Scaling about the translated centre keeps that centre fixed, so the rotation pivot
        // mapped next is the same point.
        matrix.postScale(scale, scale, copyCenterPoint[0], copyCenterPoint[1]);
        matrix.mapPoints(copyDragTextPath, dragTextBoxPosition);
        matrix.mapPoints(copyCenterPoint, centerPoint);

        float angle = dragTextNote.getAngle();
        Logger.logDebugFormatted("DragTextPathUtil", "angle is {0}", angle);
        matrix.postRotate(angle, copyCenterPoint[0], copyCenterPoint[1]);
        matrix.mapPoints(copyDragTextPath, dragTextBoxPosition);
        matrix.mapPoints(copyCenterPoint, centerPoint);

        // The three mapPoints calls on the centre only serve as pivots; copyCenterPoint is not
        // returned.
        return toQuadPath(copyDragTextPath);
    }

}
