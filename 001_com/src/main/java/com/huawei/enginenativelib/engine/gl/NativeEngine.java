/*
 * Wraps a native drawing engine behind IEngine, and most public methods just pass their arguments
 * to a matching private native method from the enginenativelib library. It also implements
 * IPageNativeListener, so native code can report page events such as load finished, render
 * finished, selection completed and undo-stack status. Each event is relayed to the listener set
 * through registerNativeListener. That listener is held only by a WeakReference, so this engine
 * does not keep it reachable. Tile queries are answered by the same listener rather than by native
 * code. Some native failures are caught and logged here and return null or false defaults, while
 * load and save let NativeException reach the caller.
 */
package com.huawei.enginenativelib.engine.gl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Pair;

import com.huawei.enginenativelib.callback.IPageListener;
import com.huawei.enginenativelib.callback.IPageNativeListener;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.enginenativelib.model.Tile;
import com.huawei.enginenativelib.model.TilePos;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Native engine use to deal with strokes data and draw lines
 *
 */
public class NativeEngine implements IEngine, IPageNativeListener {
    public static final String TAG = "NativeEngine";

    public static final int ESTIMATE_TIME = 16;
    public static final long HISTORICAL_POINT_PICK_TIME_INTERVAL = 16L;

    /**
     * Written only through setUuid and read only through getUuid; no native call in this class
     * receives it as an argument.
     */
    public UUID uuid;

    protected long mNativeEngineAddress = 0;

    public long sessionHandle = 0;

    /**
     * Stays null until registerNativeListener runs. Every callback checks both the reference and
     * its referent for null, so events are dropped without error when nothing is registered, the
     * listener was cleared by recycle, or the listener was garbage collected.
     */
    public WeakReference<IPageNativeListener> listener;

    /**
     * Does no native work. The native side is prepared later by init(), and
     * RenderContext.newNativeEngine binds a freshly built instance with nativeBindNativeEngine
     * before wrapping it in a PageEngine.
     */
    public NativeEngine() {}

    /**
     * Each native method is implemented in enginenativelib, which the static block loads when the
     * class initializes, so none of them can be reached before the library is present.
     */
    private native void nativeInitEngine();

    private native void nativeLoadPage(String path) throws NativeException;

    private native void nativeLoadPageWithSize(String path, int width, int height) throws NativeException;

    private native void nativeSavePage(String path) throws NativeException;

    private native void nativeLoadEmptyPage();

    private native void nativeClear();

    private native void nativeRedo();

    private native void nativeUndo();

    private native boolean nativeCanUndo();

    private native boolean nativeCanRedo();

    private native void nativeTryResetComposeFBOSize(int width, int height);

    private native void nativeInitMagnifier(int magnifierRadius, int outlineWidth,
                                            int magnifierSplitScreenOffset,
                                            float magnifierZoomLevel);

    private native void nativeLookAt(float scale, int posX, int posY, int width, int height);

    /**
     * processPoints passes its clearOldCanvas flag into the second parameter, which is named
     * pressure here.
     */
    private native void nativeAddPoints(List<Point> points, boolean pressure);

    private native void nativeSwapBufferDrawingFrame();

    /**
     * The four-argument form is reached through both getThumbnail overloads; the three-argument
     * overload supplies 0 for backgroundStyle.
     */
    private native boolean nativeGetThumbnail(Bitmap bitmap, RectF noteRectF,
                                              int backgroundStyle, boolean isOldVersion);

    private native void nativeDestroyAnimationCanvas(UUID uuid);

    /**
     * createAnimationCanvas passes its canvasRadius argument into the second parameter, which is
     * named circleFrameRate here.
     */
    private native UUID nativeCreateAnimationCanvas(List<UUID> strokeUuids, int circleFrameRate);

    private native void nativeAnimationStrokes(List<UUID> strokeUuids, float toX, float toY);

    private native void nativeAnimationStrokesEnd();

    private native List<Stroke> nativeGetAllStrokesInCurrentPage();

    private native void nativeAddGraphic(StrokesInfo strokesInfo, boolean resetHighlightRendering);

    private native void nativeRenderStrokesAndDeleteStrokes(List<Stroke> strokes,
                                                            List<UUID> deleteStrokeUuids);

    private native void nativeClearTempStrokes();

    private native boolean nativeIsCurrentPageChanged();

    private native boolean nativeIsCurrentPageEmpty();

    private native void nativeResetCurrentPageChangedState();

    private native void nativeDestroyMagnifier();

    private native void nativeRotateSelectedStrokes(float degree, int usedDBStrokeCount);

    private native void nativeRotateSelectedStrokesByGivenCenter(float degree,
                                                                 float centerX, float centerY, int usedDBStrokeCount);

    private native void nativeScaleSelectedStrokesByGivenCenter(float scale,
                                                                float centerX, float centerY, int usedDBStrokeCount);

    private native void nativeScaleSelectedStrokes(float scale, int usedDBStrokeCount);

    private native void nativeTranslateSelectedStrokes(float translateX, float translateY,
                                                       int usedDBStrokeCount);

    private native void nativeAsyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo,
                                                              float baseCanvasWidth,
                                                              float baseCanvasHeight);

    private native void nativeSyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo,
                                                              float baseCanvasWidth,
                                                              float baseCanvasHeight);

    private native void nativeDeleteSelectedStrokes();

    private native void nativeMoveTextCanvasStart();

    private native void nativeMoveTextCanvasEnd();

    private native void nativeMoveTextCanvas(float offsetX, float offsetY);

    private native StrokesInfo nativeSelectInstantShape(float x, float y, float threshold)
            throws NativeException;

    private native void nativeUpdateSelectedInstantShape(StrokesInfo editedInstantShape,
                                                         int usedDBStrokeCount)
            throws NativeException;

    private native boolean nativeCheckSelectableInstantShape(float x, float y,
                                                             float threshold)
            throws NativeException;

    private native void nativeFinishEditingInstantShape() throws NativeException;

    private native Stroke nativeSelectStroke(float x, float y, float threshold)
            throws NativeException;

    private native RectF nativeGetHighlightRect();

    private native List<Stroke> nativeGetHighlightStrokes();

    private native void nativeChangeHighlightStrokeColor(int colorId);

    private native void nativeChangeHighlightStrokeOpacity(float opacity);

    private native void nativeChangeSeletedColor(int colorId);

    private native void nativeChangeSeletedOpacity(float opacity);

    private native List<Stroke> nativeGetStrokesByNoteRect(RectF rect);

    private native void nativeModifyHighlight(List<UUID> uuids);

    private native Pair<List<Stroke>, List<Stroke>> nativeGetTempStrokes();

    private native StrokesInfo nativeGetSelectedStrokes();

    private native void nativeEntryTypesetting();

    private native void nativeExitTypesetting();

    /**
     * refreshTile passes its withoutShrink argument as useBackBuffer and its useBackTile argument
     * as resetTilesOnUIThread, matched by position.
     */
    private native void nativeRefreshTile(List<TilePos> tilePos, boolean useBackBuffer,
                                          boolean resetTilesOnUIThread);

    private native void nativePasteHighlightStrokes(List<Stroke> strokes,
                                                     float baseCanvasWidth, float baseCanvasHeight);

    private native void nativeDeleteHighlightStrokes();

    private native void nativeMoveAnimationCanvas(UUID uuid, float x, float y);

    private native void nativeSetUpdatedToUserDbFlags(List<UUID> strokeUuids,
                                                      int strokeNumInUserDB, boolean value);

    @Override
    public void recycle() {
        if (listener != null && listener.get() != null) {
            listener.clear();
        }
    }

    @Override
    public RectF getHighlightRectF() { return nativeGetHighlightRect(); }

    @Override
    public List<Stroke> getHighlightStrokes() { return nativeGetHighlightStrokes(); }

    @Override
    public void changeHighlightStrokeColor(int colorId) {
        nativeChangeHighlightStrokeColor(colorId);
    }

    @Override
    public void changeHighlightStrokeOpacity(float opacity) {
        nativeChangeHighlightStrokeOpacity(opacity);
    }

    @Override
    public void changeSelectedColor(int colorId) {
        nativeChangeSeletedColor(colorId);
    }

    @Override
    public void changeSelectedOpacity(float opacity) {
        nativeChangeSeletedOpacity(opacity);
    }

    @Override
    public List<Stroke> getStrokesByNoteRect(RectF rect) {
        return nativeGetStrokesByNoteRect(rect);
    }

    @Override
    public void modifyHighlight(List<UUID> lstUuids) {
        nativeModifyHighlight(lstUuids);
    }

    @Override
    public Pair<List<Stroke>, List<Stroke>> getTempStrokes() {
        return nativeGetTempStrokes();
    }

    @Override
    public StrokesInfo getSelectedStrokes() {
        return nativeGetSelectedStrokes();
    }

    @Override
    public void entryTypesetting() {
        nativeEntryTypesetting();
    }

    @Override
    public void exitTypesetting() {
        nativeExitTypesetting();
    }

    @Override
    public void refreshTile(List<TilePos> tilePos, boolean withoutShrink, boolean useBackTile) {
        nativeRefreshTile(tilePos, withoutShrink, useBackTile);
    }

    @Override
    public void pasteHighlightStrokes(List<Stroke> strokes,
                                       float baseCanvasWidth, float baseCanvasHeight) {
        nativePasteHighlightStrokes(strokes, baseCanvasWidth, baseCanvasHeight);
    }

    @Override
    public void deleteHighlightStrokes() {
        nativeDeleteHighlightStrokes();
    }

    /**
     * Returns null for every call; no stroke layer is built on the Java side of this engine.
     */
    @Override
    public StrokeLayer getStrokeLayer() {
        return null;
    }

    /**
     * Tiles come from the registered listener, not from native code; the result is null when no
     * listener is registered or the listener has been collected.
     */
    @Override
    public Tile[][] getTile() {
        if (listener != null) {
            IPageNativeListener nativeListener = listener.get();
            if (nativeListener != null) {
                return nativeListener.getTile();
            }
        }
        return null;
    }

    @Override
    public Tile[][] getBottomTile() {
        if (listener != null) {
            IPageNativeListener nativeListener = listener.get();
            if (nativeListener != null) {
                return nativeListener.getBottomTile();
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(boolean isChanged) {
        if (listener != null) {
            IPageListener iPageListener = listener.get();
            if (iPageListener != null) {
                iPageListener.onLoadFinished(isChanged);
            }
        }
    }

    @Override
    public void onRenderFinished(Rect rect, Rect bottomRect) {
        if (listener != null) {
            IPageListener iPageListener = listener.get();
            if (iPageListener != null) {
                iPageListener.onRenderFinished(rect, bottomRect);
            }
        }
    }

    @Override
    public void onSelectCompleted(RectF targetRect, RectF selectRect) {
        if (listener != null) {
            IPageListener iPageListener = listener.get();
            if (iPageListener != null) {
                iPageListener.onSelectCompleted(targetRect, selectRect);
            }
        }
    }

    @Override
    public void onOperationStackStatusChanged(int status) {
        if (listener != null) {
            IPageListener iPageListener = listener.get();
            if (iPageListener != null) {
                iPageListener.onOperationStackStatusChanged(status);
            }
        }
    }

    @Override
    public void onRecycleJavaRes() {
        if (listener != null) {
            IPageNativeListener nativeListener = listener.get();
            if (nativeListener != null) {
                nativeListener.onRecycleJavaRes();
            }
        }
    }

    @Override
    public void onMarkerOnlyEraserNoopOccurred() {
        if (listener != null) {
            IPageListener iPageListener = listener.get();
            if (iPageListener != null) {
                iPageListener.onMarkerOnlyEraserNoopOccurred();
            }
        }
    }

    @Override
    public void init() {
        nativeInitEngine();
    }

    @Override
    public void finishEditingInstantShape() {
        try {
            nativeFinishEditingInstantShape();
        } catch (NativeException e) {
            Log.e(TAG, "native exception thrown(" + e.getMessage() + "), failed to finish");
        }
    }

    @Override
    public void moveTextStrokesStart() {
        nativeMoveTextCanvasStart();
    }

    @Override
    public void moveTextStrokesEnd() {
        nativeMoveTextCanvasEnd();
    }

    @Override
    public void moveTextStrokes(float offsetX, float offsetY) {
        nativeMoveTextCanvas(offsetX, offsetY);
    }

    @Override
    public List<Stroke> getAllStrokes() {
        return nativeGetAllStrokesInCurrentPage();
    }

    @Override
    public void processPoints(List<Point> points, boolean clearOldCanvas) {
        if (points != null && !points.isEmpty()) {
            nativeAddPoints(points, clearOldCanvas);
        }
    }

    @Override
    public void tryResetComposeFBOSize(int width, int height) {
        nativeTryResetComposeFBOSize(width, height);
    }

    @Override
    public void updateInstantShape(StrokesInfo instantShape, boolean resetHighlightRendering) {
        nativeAddGraphic(instantShape, resetHighlightRendering);
    }

    @Override
    public void renderStrokesAndDeleteStrokes(List<Stroke> strokes, List<UUID> deleteStrokeUuids) {
        nativeRenderStrokesAndDeleteStrokes(strokes, deleteStrokeUuids);
    }

    @Override
    public void clearTempStrokes() {
        nativeClearTempStrokes();
    }

    @Override
    public boolean isChanged() {
        return nativeIsCurrentPageChanged();
    }

    @Override
    public boolean isEmpty() {
        return nativeIsCurrentPageEmpty();
    }

    @Override
    public void resetChange() {
        nativeResetCurrentPageChangedState();
    }

    @Override
    public void destroyMagnifier() {
        nativeDestroyMagnifier();
    }

    @Override
    public void rotateSelectedStrokes(float degree, int usedDBStrokeCount) {
        nativeRotateSelectedStrokes(degree, usedDBStrokeCount);
    }

    @Override
    public void rotateSelectedStrokesByGivenCenter(float degree, float centerX,
                                                   float centerY, int usedDBStrokeCount) {
        nativeRotateSelectedStrokesByGivenCenter(degree, centerX, centerY, usedDBStrokeCount);
    }

    @Override
    public void scaleSelectedStrokesByGivenCenter(float scale, float centerX,
                                                  float centerY, int usedDBStrokeCount) {
        nativeScaleSelectedStrokesByGivenCenter(scale, centerX, centerY, usedDBStrokeCount);
    }

    @Override
    public void scaleSelectedStrokes(float scale, int usedDBStrokeCount) {
        nativeScaleSelectedStrokes(scale, usedDBStrokeCount);
    }

    @Override
    public void translateSelectedStrokes(float translateX, float translateY, int usedDBStrokeCount) {
        nativeTranslateSelectedStrokes(translateX, translateY, usedDBStrokeCount);
    }

    @Override
    public void asyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo,
                                                 float baseCanvasWidth, float baseCanvasHeight) {
        nativeAsyncPasteStrokesByGivenStrokes(strokesInfo, baseCanvasWidth, baseCanvasHeight);
    }

    @Override
    public void syncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo,
                                                 float baseCanvasWidth, float baseCanvasHeight) {
        nativeSyncPasteStrokesByGivenStrokes(strokesInfo, baseCanvasWidth, baseCanvasHeight);
    }

    @Override
    public void deleteSelectedStrokes() {
        nativeDeleteSelectedStrokes();
    }

    @Override
    public boolean canUndo() {
        return nativeCanUndo();
    }

    @Override
    public boolean canRedo() {
        return nativeCanRedo();
    }

    @Override
    public void redo() {
        nativeRedo();
    }

    @Override
    public void undo() {
        nativeUndo();
    }

    @Override
    public Stroke getStrokeByTouchEvent(float x, float y) {
        Stroke targetStroke = null;
        try {
            targetStroke = nativeSelectStroke(x, y, 5.0f);
        } catch (NativeException e) {
            Log.e(TAG, "native get stroke by touch event failed");
        }
        return targetStroke;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public StrokesInfo selectInstantShape(float x, float y, float threshold) {
        StrokesInfo shapeInfo = null;
        try {
            shapeInfo = nativeSelectInstantShape(x, y, threshold);
        } catch (NativeException e) {
            Log.e(TAG, "native exception thrown(" + e.getMessage() + "), failed to select");
        }

        return shapeInfo;
    }

    @Override
    public void updateSelectedInstantShape(StrokesInfo editedInstantShape,
                                           int usedDBStrokeCount) {
        try {
            nativeUpdateSelectedInstantShape(editedInstantShape, usedDBStrokeCount);
        } catch (NativeException e) {
            Log.e(TAG, "native exception thrown(" + e.getMessage() + "), failed to update");
        }
    }

    @Override
    public boolean checkSelectableInstantShape(float x, float y, float threshold) {
        boolean isSelectable = false;
        try {
            isSelectable = nativeCheckSelectableInstantShape(x, y, threshold);
        } catch (NativeException e) {
            Log.e(TAG, "native exception thrown, failed to check");
        }

        return isSelectable;
    }

    @Override
    public void moveAnimationCanvas(UUID animationUuid, float viewCenterX, float viewCenterY) {
        nativeMoveAnimationCanvas(animationUuid, viewCenterX, viewCenterY);
    }

    @Override
    public void initMagnifier(int magnifierRadius, int magnifierOutlineWidth,
                              int magnifierSplitScreenOffset, float magnifierZoomLevel) {
        nativeInitMagnifier(magnifierRadius, magnifierOutlineWidth,
                magnifierSplitScreenOffset, magnifierZoomLevel);
    }

    @Override
    public void renderGivenStrokes(List<Stroke> strokes) {
        // Intentionally does nothing.
    }

    @Override
    public void swapBufferDrawingFrame() {
        nativeSwapBufferDrawingFrame();
    }

    @Override
    public void setUpdatedToUserDbFlags(List<UUID> updatedStrokesUuidsInUserDB,
                                        int usedDBStrokesCount, boolean needSyncToUserDB) {
        nativeSetUpdatedToUserDbFlags(updatedStrokesUuidsInUserDB, usedDBStrokesCount, needSyncToUserDB);
    }

    @Override
    public boolean getThumbnail(Bitmap thumbnailBmp, RectF noteRectF, boolean isOldVersion) {
        return nativeGetThumbnail(thumbnailBmp, noteRectF, 0, isOldVersion);
    }

    @Override
    public boolean getThumbnail(Bitmap thumbnailBmp, RectF noteRectF,
                                int backgroundStyle, boolean isOldVersion) {
        return nativeGetThumbnail(thumbnailBmp, noteRectF, backgroundStyle, isOldVersion);
    }

    public boolean getThumbnailFromCroppedBitmaps(
            Bitmap thumbnailBmp, RectF noteRectF, int thumbnailIndex) {
        // Not supported by this engine.
        return false;
    }

    @Override
    public UUID createAnimationCanvas(List<UUID> animatedStrokesUuids, int canvasRadius) {
        return nativeCreateAnimationCanvas(animatedStrokesUuids, canvasRadius);
    }

    @Override
    public void destroyAnimationCanvas(UUID animationUuid) {
        nativeDestroyAnimationCanvas(animationUuid);
    }

    @Override
    public void animationStrokes(List<UUID> scaledStrokesUuids, float viewCenterX, float viewCenterY) {
        nativeAnimationStrokes(scaledStrokesUuids, viewCenterX, viewCenterY);
    }

    @Override
    public void animationStrokesEnd() {
        nativeAnimationStrokesEnd();
    }

    static {
        // Loads enginenativelib when the class initializes. RenderContext and RenderContextMgr
        // also load it, and repeated System.loadLibrary calls for a library already loaded by the
        // same class loader are ignored.
        System.loadLibrary("enginenativelib");
    }

    @Override
    public void load() throws NativeException {
        nativeLoadEmptyPage();
    }

    @Override
    public void save(String path) throws NativeException {
        nativeSavePage(path);
    }

    @Override
    public void load(String path) throws NativeException {
        nativeLoadPage(path);
    }

    @Override
    public void load(String path, int type, int lineWidth) throws NativeException {
        nativeLoadPageWithSize(path, type, lineWidth);
    }

    @Override
    public void clear() {
        nativeClear();
    }

    @Override
    public void registerNativeListener(IPageNativeListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void lookAt(float scale, int dx, int dy, int width, int height) {
        nativeLookAt(scale, dx, dy, width, height);
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
