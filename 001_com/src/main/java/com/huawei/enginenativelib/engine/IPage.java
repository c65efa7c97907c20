/*
 * Declares the page-level operations of a stroke-based note page: loading and saving by path, undo
 * and redo, feeding touch input as MotionEvents, drawing onto a Canvas and filling thumbnail
 * Bitmaps. It also covers querying strokes, editing selected strokes, animation canvases, the
 * magnifier, typesetting, instant shapes and highlights. getNative returns an IEngine, which
 * declares same-named counterparts for most of these operations. NativeException is declared only
 * on the load and save methods.
 */
package com.huawei.enginenativelib.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;

import com.huawei.enginenativelib.callback.IPageListener;
import com.huawei.enginenativelib.engine.gl.IEngine;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;

import java.util.List;
import java.util.UUID;

public interface IPage {
    void init();

    void load() throws NativeException;

    void load(String path) throws NativeException;

    /**
     * Unlike IEngine's three-argument load, which takes FBO width and height, this overload takes
     * an allocator buffer value and a maximum number of cache files.
     */
    void load(String path, int allocatorBuffer, int cacheFilesMax) throws NativeException;

    void save(String path) throws NativeException;

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    /**
     * Takes a raw MotionEvent plus a float array, where IEngine instead receives a List of Point.
     * isNeedWriteFlag matches the flag of the same name on IEngine.processPoints.
     */
    void processEvent(MotionEvent event, float[] xPos, boolean isNeedWriteFlag);

    boolean isChanged();

    void resetChange();

    void clear();

    boolean isEmpty();

    void flagDestroy();

    IEngine getNative();

    void onDraw(Canvas canvas);

    /**
     * Both getThumbnail overloads fill a caller-supplied Bitmap and report the outcome as a
     * boolean. This one takes a view rectangle and an eraser flag, and the later overload takes an
     * int export mode and a diff flag.
     */
    boolean getThumbnail(Bitmap bitmap, RectF viewRect, boolean needEraser);

    List<Stroke> getAllStrokes();

    List<Stroke> getStrokesByNoteRect(RectF noteRect);

    void renderStrokesAndDeleteStrokes(List<Stroke> renderStrokes, List<UUID> deleteStrokes);

    void registerHiNoteListener(IPageListener listener);

    void clearTempStrokes();

    void initTile(int row, int col, int startTileX, int startTileY);

    void setPage(int page);

    void move(Rect viewRect, boolean isUp);

    void scale(Rect viewRect, float params);

    /**
     * Paired with getNoteToViewPosition, this converts a single scalar between view and note
     * coordinates rather than a point.
     */
    float getViewToNotePosition(float value);

    float getNoteToViewPosition(float value);

    /**
     * The synchronous and asynchronous paste variants take identical parameters: the strokes to
     * paste and an x, y position.
     */
    void syncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y);

    void asyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y);

    /**
     * All five selected-stroke transforms take an int limitType, and the rotation angle is passed
     * in the parameter named radiant.
     */
    void translateSelectedStrokes(float dx, float dy, int limitType);

    void rotateSelectedStrokes(float radiant, int limitType);

    void scaleSelectedStrokes(float scale, int limitType);

    void rotateSelectedStrokesByGivenCenter(float radiant, float cx, float cy, int limitType);

    void scaleSelectedStrokesByGivenCenter(float scale, float cx, float cy, int limitType);

    void deleteSelectedStrokes();

    void changeSelectedOpacity(float opacity);

    void changeSelectedColor(int color);

    StrokesInfo getSelectedStrokes();

    /**
     * The returned UUID is the handle that moveAnimationCanvas and destroyAnimationCanvas take to
     * address this canvas.
     */
    UUID createAnimationCanvas(List<UUID> strokeIdList, int zOrder);

    void moveAnimationCanvas(UUID uuid, float dx, float dy);

    void destroyAnimationCanvas(UUID uuid);

    void startMagnifier();

    void endMagnifier();

    void animationStrokes(List<UUID> strokeIds, float dx, float dy);

    void animationStrokesEnd();

    /**
     * Start, move and end form a three-call sequence for moving text strokes, with moveTextStrokes
     * taking dx and dy offsets.
     */
    void moveTextStrokesStart();

    void moveTextStrokes(float dx, float dy);

    void moveTextStrokesEnd();

    /**
     * Returns two stroke lists in one Pair, the same return type as IEngine.getTempStrokes.
     */
    Pair<List<Stroke>, List<Stroke>> getTempStrokes();

    void entryTypesetting();

    void exitTypesetting();

    StrokesInfo selectInstantShape(float x, float y, float threshold);

    void updateInstantShape(StrokesInfo strokesInfo, boolean isNeedUndoRedo);

    void updateSelectedInstantShape(StrokesInfo strokesInfo, int limitType);

    Stroke getStrokeByTouchEvent(float x, float y);

    /**
     * set the background color to be black or white
     *
     * @param flag true set background color to black, false otherwise
     */
    void setBlackBackground(boolean flag);

    void finishEditingInstantShape();

    boolean getThumbnail(Bitmap bitmap, RectF rectF, int forExport, boolean showDiff);

    boolean checkSelectableInstantShape(float x, float y, float threshold);

    /**
     * Takes the UUIDs to flag, an int named now, and a flag limiting the update to the last-update
     * time.
     */
    void setUpdatedToUserDbFlags(List<UUID> uuids, int now, boolean onlyUpdatedLastUpdateTimeToShapeUserDbFlags);

    /**
     * Takes the highlight's stroke ids as UUIDs; the methods that follow read, recolour, fade,
     * delete and paste highlight strokes.
     */
    void modifyHighlight(List<UUID> listCompressIIDs);

    List<Stroke> getHighlightStrokes();

    void changeHighlightStrokeColor(int color);

    void changeHighlightStrokeOpacity(float opacity);

    RectF getHighlightRectF();

    void deleteHighlightStrokes();

    void pasteHighlightStrokes(List<Stroke> copyStrokes, float dx, float dy);
}
