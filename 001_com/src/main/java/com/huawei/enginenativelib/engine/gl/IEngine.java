/*
 * Declares the engine-level operations reachable from IPage.getNative: the same load, save, undo,
 * selection, animation, instant-shape and highlight calls as IPage, with input given as a List of
 * Point instead of a MotionEvent. It adds members IPage lacks: buffer swapping, rendering given
 * strokes, tile refresh, magnifier setup by FBO region and lookAt, compose FBO resizing, recycle,
 * and accessors for the StrokeLayer and the engine's UUID. NativeException is declared only on the
 * load and save methods.
 */
package com.huawei.enginenativelib.engine.gl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import com.huawei.enginenativelib.callback.IPageNativeListener;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.enginenativelib.model.TilePos;

import java.util.List;
import java.util.UUID;

public interface IEngine {
    void init();

    void load() throws NativeException;

    void load(String path) throws NativeException;

    /**
     * Here the two extra ints are FBO width and height, whereas IPage's three-argument load takes
     * an allocator buffer and a cache file limit.
     */
    void load(String path, int fboWidth, int fboHeight) throws NativeException;

    void save(String path) throws NativeException;

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    /**
     * Receives touch input already turned into Point objects, unlike IPage.processEvent, which
     * takes a MotionEvent.
     */
    void processPoints(List<Point> points, boolean isNeedWriteFlag);

    boolean isChanged();

    void resetChange();

    void clear();

    boolean isEmpty();

    void swapBufferDrawingFrame();

    void renderStrokesAndDeleteStrokes(List<Stroke> renderStrokes, List<UUID> deleteStrokes);

    /**
     * render the given strokes
     *
     * @param renderStrokes render stroke list
     */
    void renderGivenStrokes(List<Stroke> renderStrokes);

    void registerNativeListener(IPageNativeListener listener);

    void clearTempStrokes();

    /**
     * Works on a list of TilePos, together with a clearing flag and a light-mode flag.
     */
    void refreshTile(List<TilePos> tiles, boolean needClear, boolean lightMode);

    void syncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y);

    void asyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y);

    void translateSelectedStrokes(float dx, float dy, int limitType);

    void rotateSelectedStrokes(float radiant, int limitType);

    void scaleSelectedStrokes(float scale, int limitType);

    void rotateSelectedStrokesByGivenCenter(float radiant, float cx, float cy, int limitType);

    void scaleSelectedStrokesByGivenCenter(float scale, float cx, float cy, int limitType);

    void deleteSelectedStrokes();

    void changeSelectedOpacity(float opacity);

    void changeSelectedColor(int color);

    StrokesInfo getSelectedStrokes();

    UUID createAnimationCanvas(List<UUID> strokeIds, int zOrder);

    void moveAnimationCanvas(UUID uuid, float dx, float dy);

    void destroyAnimationCanvas(UUID uuid);

    /**
     * The engine side of the magnifier takes an FBO region and a zoom scale, while
     * IPage.startMagnifier takes no arguments. destroyMagnifier is the matching teardown call.
     */
    void initMagnifier(int fboRegionX, int fboRegionX2, int fboRegionHeight, float zoomScale);

    void lookAt(float originX, int startY, int maxX, int maxY, int maxDepth);

    void destroyMagnifier();

    void animationStrokes(List<UUID> strokeIds, float dx, float dy);

    void animationStrokesEnd();

    void moveTextStrokesStart();

    void moveTextStrokes(float dx, float dy);

    void moveTextStrokesEnd();

    List<Stroke> getAllStrokes();

    List<Stroke> getStrokesByNoteRect(RectF noteRect);

    Pair<List<Stroke>, List<Stroke>> getTempStrokes();

    /**
     * Exposes the StrokeLayer and, on the next member, the engine's UUID; IPage declares neither.
     */
    StrokeLayer getStrokeLayer();

    UUID getUuid();

    void entryTypesetting();

    void exitTypesetting();

    StrokesInfo selectInstantShape(float x, float y, float threshold);

    void updateInstantShape(StrokesInfo strokesInfo, boolean isNeedUndoRedo);

    void updateSelectedInstantShape(StrokesInfo strokesInfo, int limitType);

    void finishEditingInstantShape();

    Stroke getStrokeByTouchEvent(float x, float y);

    boolean getThumbnail(Bitmap bitmap, RectF viewRect, boolean needEraser);

    boolean getThumbnail(Bitmap bitmap, RectF rectF, int forExport, boolean showDiff);

    boolean checkSelectableInstantShape(float x, float y, float threshold);

    void setUpdatedToUserDbFlags(List<UUID> uuids, int now, boolean onlyUpdatedLastUpdateTimeToShapeUserDbFlags);

    /**
     * recycle and tryResetComposeFBOSize have no IPage counterpart; the latter takes a maximum FBO
     * width and height.
     */
    void recycle();

    void tryResetComposeFBOSize(int fboMaxWidth, int fboMaxHeight);

    void modifyHighlight(List<UUID> listCompressIIDs);

    List<Stroke> getHighlightStrokes();

    void changeHighlightStrokeColor(int color);

    void changeHighlightStrokeOpacity(float opacity);

    RectF getHighlightRectF();

    void deleteHighlightStrokes();

    void pasteHighlightStrokes(List<Stroke> copyStrokes, float dx, float dy);
}
