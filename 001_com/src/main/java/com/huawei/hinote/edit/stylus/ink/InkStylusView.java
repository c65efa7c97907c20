/*
 * Hosts an ink engine's drawing surface inside a FrameLayout and fulfils the stylus-view contract
 * by forwarding pen, eraser, undo/redo, clear, save and load calls to that engine. Every
 * constructor ends in initEngine, which builds the engine and then the lasso and action manager
 * that share it, before adding the engine's surface as a child view. Only stylus touches are taken
 * in: dispatchTouchEvent passes them to the surface and, in action mode 3, to the lasso. The
 * nested EngineListener receives engine callbacks and keeps the surface size, the destroyed flag,
 * the changed flag and stepAction in step with the calls made to the registered listener. Many
 * interface methods have empty bodies or return fixed values.
 */
package com.huawei.hinote.edit.stylus.ink;

import android.content.Context;
import android.content.res.Configuration;
import android.eink.view.edit.IHWTrack;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.recognize.WritingToTextDialog;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.edit.recognize.ink.InkHandwritingInfo;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.IStylusViewListener;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.pad.EraserPressureMetaData;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.stylus.baseengine.engine.EinkEngine;
import com.huawei.stylus.baseengine.listener.IEinkEngineListener;
import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class InkStylusView extends FrameLayout implements IStylusView {

    /**
     * Constructor context, kept for the insert-notes listener built in pauseDrawing and returned
     * by getViewContext.
     */
    private final Context context;

    /**
     * Created once in initEngine during construction. Most methods use it without a null check, so
     * they depend on the constructor having run.
     */
    private EinkEngine engine;
    /**
     * Surface taken from the engine after engine.init. setEinkSurfaceAttached adds and removes it
     * as a child, and touchDownToInk sends events to it directly.
     */
    private SurfaceView einkSurface;
    private InkStylusLasso lasso;
    private InkActionManager actionManager;
    private PageContext pageContext;
    /**
     * Set true by onStepChanged and cleared by save, by both load overloads and by
     * surfaceDestroyed. isChanged returns it.
     */
    private boolean changed = false;
    /**
     * Because the reset happens after each report, a step with no stroke ending since the previous
     * step reports -1.
     */
    private int stepAction = -1; // 1 once a path was added, reset to -1 after a step is reported

    /**
     * True from surfaceDestroyed until the next surfaceCreated, and false before any callback
     * arrives. save and drawThumbnail refuse to run while it is set.
     */
    private boolean engineDestroyed;
    /**
     * Written only by setPageSize. save and load(String) both return false unless width and height
     * are both positive.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Filled by surfaceChanged and zero until that callback arrives, in which case drawThumbnail
     * returns without drawing.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Dialog most recently built by pauseDrawing. It is closed before being replaced, and
     * configuration changes are forwarded to it while it is showing.
     */
    private WritingToTextDialog dialog;
    /**
     * These mirror the last values sent to the engine so that getEraserType and getEraserRadius
     * can return them without asking the engine.
     */
    private int eraserType;
    private int eraserRadius;
    private IStylusViewListener stylusViewListener;

    public InkStylusView(@NonNull Context context) {
        this(context, null);
    }

    public InkStylusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initEngine runs for every instance and engine,
     * lasso, actionManager and einkSurface are set once construction returns.
     */
    public InkStylusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initEngine();
    }

    @Override
    public void setPage(int position) {
    }

    @Override
    public StrokeLayer getStrokeLayer() {
        return null;
    }

    @Override
    public IPage getDrawEngine() {
        return null;
    }

    @Override
    public void applyBeautify(BeautifyInfo beautifyInfo, boolean keepOriginal) {
    }

    @Override
    public void init() {
    }

    @Override
    public void drawBitmap(Bitmap bitmap, RectF rectF, int flags) {
        // rectF and flags are ignored. The caller's bitmap is filled with the engine's thumbnail
        // at whatever size the bitmap has.
        engine.getThumbnail(bitmap);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void setPenWidth(float width) {
        // The cast truncates toward zero, so 4.9f becomes 4 and 0.5f becomes 0, before the int
        // overload forwards the value to the engine.
        setPenWidth((int) width);
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
    }

    @Override
    public void setOnLassoChangeListener(OnLassoChangeListener listener) {
        lasso.setOnLassoChangeListener(listener);
    }

    @Override
    public void setEraserHighlight(boolean isMarker) {
    }

    @Override
    public void setEraserPressure(EraserPressureMetaData data) {
    }

    @Override
    public void setOneStrokeForm(boolean isDf) {
    }

    @Override
    public void setStrokeStyle(int isDash) {
    }

    @Override
    public void setBrushPressureSensitivity(float pressure) {
    }

    @Override
    public void setStraightHighlight(boolean isSt) {
    }

    @Override
    public void setBrushStability(float brushStability) {
    }

    @Override
    public void invalidateRegion(Rect r, boolean drawThumbnail) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void finishStroke() {
    }

    @Override
    public void pauseDrawing() {

        // Returns early when there is no engine or no track has been drawn, so an empty page never
        // opens a dialog.
        if (engine == null) {
            Logger.logWarnWithTag("InkStylusView", "handleHandwritingTransform: mEngine not init");
            return;
        }

        List<IHWTrack> trackList = engine.getTrackList();

        if (CollectionUtils.isEmpty(trackList)) {
            Logger.logWarnWithTag("InkStylusView", "handleHandwritingTransform: trackList is empty");
            return;
        }
        // resumeDrawing is handed to the listener as its callback, and resumeDrawing only exits
        // the lasso.
        WritingToTextDialog.InsertNotesListener insertNotesListener =
                WritingToTextHelper.createDefaultInsertNotesListener(context, this::resumeDrawing);
        // Closes the previously built dialog before the field is overwritten, so the old dialog is
        // not left on screen without a reference.
        DialogUtils.dismissSafely(dialog);
        dialog = new WritingToTextDialog.Builder(getContext())
                .setInsertNotesListener(insertNotesListener)
                .build();
        // The dialog is given a wrapper around the track list read above, so recognition uses the
        // strokes present when this method ran.
        WritingToTextHelper.getInstance()
                .showWritingToTextDialog(dialog, new InkHandwritingInfo(trackList));
    }

    @Override
    public void resumeDrawing() {
        // Only leaves lasso mode. Drawing itself is governed by setDrawingEnabled through the
        // action manager.
        lasso.onExitLasso();
    }

    @Override
    public void setDrawingEnabled(boolean enabled) {
        actionManager.enableHandwriting(enabled);
    }

    @Override
    public void setPadEditor(IEditor padEditor) {
    }

    @Override
    public void flushPending() {
    }

    @Override
    public void finishEditing() {
    }

    @Override
    public void bindPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public void clear() {
        Logger.logDebugFormatted("InkStylusView", "clear ");
        engine.clear();
    }

    @Override
    public boolean isEmpty() {
        return engine.isEmpty();
    }

    @Override
    public void drawThumbnail(ThumbnailCanvas thumbnailCanvas) {
        if (engineDestroyed) {
            Logger.logWarnWithTag("InkStylusView", "engine destroyed, cannot drawThumbnail");
            return;
        }
        // createBitmap throws on a zero or negative dimension, so this guard covers the time
        // before the first surfaceChanged.
        if (surfaceWidth <= 0 || surfaceHeight <= 0) return;
        // Sized to the surface, not the page. A 1080x1920 surface gives 1080*1920*4 = 8,294,400
        // bytes of ARGB_8888 pixels for each call.
        Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        engine.getThumbnail(bitmap);
        thumbnailCanvas.drawBitmap(bitmap, 0, 0, null);
        // Recycled immediately once the canvas has drawn it, because the bitmap is local and not
        // kept anywhere.
        bitmap.recycle();
    }

    @Override
    public boolean canUndo() {
        return engine.canUndo();
    }

    @Override
    public void undo() {
        Logger.logDebugFormatted("InkStylusView", "undo ");
        engine.undo();
    }

    @Override
    public boolean canRedo() {
        return engine.canRedo();
    }

    @Override
    public void redo() {
        Logger.logDebugFormatted("InkStylusView", "redo ");
        engine.redo();
    }

    @Override
    public void reset() {
        // reset is the only engine call in this group with a null check.
        if (engine != null) {
            engine.reset();
        }
    }

    @Override
    public void setBkgRectF(RectF rectF) {
    }

    @Override
    public void setActionMode(int actionMode) {
        Logger.logDebugFormatted("InkStylusView", "setActionMode {0}", actionMode);
        // The mode number is passed through unchanged. isSelectMode treats mode 3 as lasso
        // selection.
        actionManager.setActionMode(actionMode);
    }

    @Override
    public int getActionMode() {
        return actionManager.getActionMode();
    }

    @Override
    public void setPenColor(int color) {
        engine.setPenColor(color);
    }

    @Override
    public void setPenWidth(int width) {
        engine.setPenWidth(width);
    }

    @Override
    public void setPenType(int type) {
        Logger.logDebugFormatted("InkStylusView", "setPenType {0}", type);
        engine.setPenType(type);
    }

    @Override
    public void setEraserType(int type) {
        Logger.logInfoFormatted("InkStylusView", "setEraserType {0}", type);
        engine.setEraserType(type);
        // Stored after the engine call so that getEraserType reports the value the engine last
        // received.
        eraserType = type;
    }

    @Override
    public void setEraserRadius(int radius) {
        Logger.logInfoFormatted("InkStylusView", "setEraserRadius {0}", radius);
        engine.setEraserRadius(radius);
        eraserRadius = radius;
    }

    public int getEraserType() {
        return eraserType;
    }

    public int getEraserRadius() {
        return eraserRadius;
    }

    @Override
    public boolean save(String filePath) {
        // The file is created before the destroyed and page-size checks. A save rejected by those
        // checks still returns false with the new file already on disk.
        if (!FileUtils.createNewFile(filePath)) {
            Logger.logWarnWithTag("InkStylusView", "create file failed when save");
            return false;
        }
        if (engineDestroyed) {
            Logger.logWarnWithTag("InkStylusView", "engine destroyed, cannot save");
            return false;
        }
        if (pageWidth <= 0 || pageHeight <= 0) {
            Logger.logWarnWithTag("InkStylusView", "save size error");
            return false;
        }
        // The current page size is written with the data. changed is cleared whatever result the
        // engine returns.
        boolean result = engine.saveFile20(filePath, pageWidth, pageHeight);
        Logger.logInfoFormatted("InkStylusView", "save return {0},size={1}x{2}", result,
                pageWidth, pageHeight);
        changed = false;
        return result;
    }

    @Override
    public void load() {
        // Reads no file. It only clears the changed flag and fires the loaded notification.
        Logger.logDebugFormatted("InkStylusView", "load ");
        changed = false;
        notifyLoaded();
    }

    @Override
    public boolean load(String filePath) throws VersionNotCompatibleException {
        if (pageWidth <= 0 || pageHeight <= 0) {
            Logger.logWarnWithTag("InkStylusView", "load pageSize error");
            return false;
        }
        int normalWidth = 1000;
        // Scales the page to a fixed width of 1000 while keeping its aspect ratio. Float division
        // is then truncated, so a 1080x2400 page gives 1000*2400/1080 = 2222.2, which becomes
        // 1000x2222.
        int normalHeight = (int) ((float) normalWidth * pageHeight / pageWidth);
        Logger.logInfoFormatted("InkStylusView", "load file, normalSize={0}x{1}", normalWidth, normalHeight);
        boolean result = engine.loadFile(filePath, normalWidth, normalHeight);
        Logger.logInfoFormatted("InkStylusView", "load return {0}", result);
        // The listener is notified even when loadFile returns false.
        notifyLoaded();
        changed = false;
        return result;
    }

    public int getStrokeCount() {
        if (engine != null) {
            // Counts the engine's tracks, so the result matches the strokes that pauseDrawing and
            // exportWithCallback would pass on.
            return engine.getTrackList().size();
        }
        return 0;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void destroyEngine() {
    }

    @Override
    public void setEraserMode(boolean enter) {
    }

    @Override
    public void setHandwritingEnabled(boolean skip) {
        // A true argument does nothing. A false argument ends any pending lasso selection,
        // provided the lasso exists.
        if (skip) {
            return;
        }
        if (lasso == null) {
            Logger.logWarnWithTag("InkStylusView", "notifyElementsSelected");
            return;
        }
        lasso.tryFinishLasso();
    }

    @Override
    public void setStylusViewListener(IStylusViewListener listener) {
        stylusViewListener = listener;
        actionManager.setStylusViewListener(listener);
    }

    @Override
    public boolean isLassoMode() {
        return false;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public void scrollTo(float x, float y, boolean isOnlyScrollX) {
        // The coordinates go to the lasso's paste handling. When isOnlyScrollX is false, the lasso
        // is also exited through resumeDrawing.
        if (lasso != null) {
            lasso.onPaste(x, y);
        }
        if(!isOnlyScrollX) {
            resumeDrawing();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Non-stylus events return false here without reaching any child view, so finger input is
        // left to the parent views.
        final boolean handled = isStylusEvent(event);
        if (handled) {
            // Order matters: the point is recorded, then children receive the event, then the
            // lasso does in select mode, and finally the edit context is marked as preempting.
            setLastWritingPoint(event);
            dispatchTouchEventSafely(event);
            if (isSelectMode()) {
                lasso.onTouchEvent(event);
            }
            EditContext.fromView(this).setPreempting(true, false);
        }
        return handled;
    }

    @Override
    public boolean exportWithCallback(Consumer<String> callback, @Nullable CountDownLatch latch) {
        // Returns false without calling back when there is no callback, the recognizer is not
        // ready, or there is no engine.
        if (callback == null) {
            return false;
        }
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            return false;
        }
        if (engine == null) {
            return false;
        }
        // The track list is read on the calling thread. Recognition and the callback then run on
        // the pool thread.
        List<IHWTrack> trackList = engine.getTrackList();
        CommonThreadPoolManager.EXECUTOR
                .execute(() -> recognizeTracks(trackList, callback, latch));
        if (latch != null) {
            try {
                // With a latch of count 1, the wait returns true once recognizeTracks has
                // delivered the result, or false after 1000 ms. Either outcome, and an
                // interruption, are only logged, and the method still returns true.
                boolean result = latch.await(1000L, TimeUnit.MILLISECONDS);
                Logger.logInfoFormatted("InkStylusView", "recognize await got {0}", result);
            } catch (InterruptedException e) {
                Logger.logWarnWithTag("InkStylusView", "recognize await error");
            }
        }
        return true;
    }

    private boolean isSelectMode() {
        // Action mode 3 is the only value that sends touches to the lasso.
        return getActionMode() == 3;
    }

    private boolean isStylusEvent(MotionEvent event) {
        // Only pointer index 0 is checked. A gesture that starts with a finger is rejected even if
        // a stylus joins as a second pointer.
        return event != null && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    // called after load() and load(String)
    private void notifyLoaded() {
        if (stylusViewListener != null) {
            // Loading reports through onDrawingStarted. No separate loaded callback is used.
            stylusViewListener.onDrawingStarted();
        }
    }

    /**
     * Static, so it touches no view state from the pool thread. The latch is counted down only
     * after display returns, so if display throws, a waiting caller times out after 1000 ms.
     */
    private static void recognizeTracks(List<IHWTrack> trackList, Consumer<String> display, CountDownLatch latch) {
        display.accept(WritingToTextHelper.getRecognizeResult(new InkHandwritingInfo(trackList)));
        if (latch != null) {
            latch.countDown();
        }
    }

    private void dispatchTouchEventSafely(MotionEvent event) {
        try {
            // A NullPointerException from child dispatch is logged and swallowed, so the stylus
            // event is still reported as handled.
            super.dispatchTouchEvent(event);
        } catch (NullPointerException ignored) {
            Logger.logWarnWithTag("InkStylusView", "dispatch touch event failed.");
        }
    }

    private void setLastWritingPoint(MotionEvent event) {
        // Only DOWN and MOVE positions are recorded. UP and CANCEL leave the last point at the
        // final move position.
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                EditContext.fromContext(getContext()).setLastWritingPoint(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        Logger.logDebugFormatted("InkStylusView", "setBackgroundBitmap");
        // The bitmap is handed to the engine's eraser background, not drawn on this view.
        engine.setEraserBackgroundBitmap(bitmap);
    }

    public void setEraserShowBorder(boolean showBorder) {
        engine.setEraserShowBorder(showBorder);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (stylusViewListener != null) {
            // isShown is true only when this view and all its ancestors are visible and attached.
            // That value, not the visibility argument, is what gets reported.
            stylusViewListener.onSelectionChanged(isShown());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (stylusViewListener != null) {
            // Only the listener is told about the new size. pageWidth and pageHeight change only
            // through setPageSize.
            stylusViewListener.onPageSizeChanged(w, h);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lasso != null) {
            lasso.onConfigurationChanged(newConfig);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.onConfigurationChanged(newConfig);
        }
    }

    public void showArea(Path path) {
        engine.showArea(path);
    }

    public void hideArea(Path path) {
        engine.hideArea(path);
    }

    public void setClipPath(Path path) {
        engine.setClipPath(path);
    }

    public void setPageSize(int width, int height) {
        Logger.logDebugFormatted("InkStylusView", "setPageSize {0}x{1}", width, height);
        pageWidth = width;
        pageHeight = height;
    }

    public void touchDownToInk(MotionEvent event) {
        if (event == null) {
            return;
        }
        // A history-free copy is forced to ACTION_DOWN and sent straight to the surface, bypassing
        // dispatchTouchEvent. The copy is recycled, and the caller's event is left unchanged.
        MotionEvent actionDown = MotionEvent.obtainNoHistory(event);
        actionDown.setAction(MotionEvent.ACTION_DOWN);
        einkSurface.onTouchEvent(actionDown);
        actionDown.recycle();
    }

    /**
     * Clips the ink surface to everything outside the given rect; null removes the clip.
     *
     * @param rect area to leave out of the ink surface
     */
    public void hideRect(@Nullable Rect rect) {
        Logger.logInfoFormatted("InkStylusView", "hideRect rect={0}", rect);
        if (rect != null) {
            Path hidePath = new Path();
            hidePath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            Path showPath = new Path();
            showPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // For a 1000x800 view and a rect of (100,100,300,200), the clip becomes the whole view
            // minus that 200x100 block.
            showPath.op(hidePath, Path.Op.DIFFERENCE);
            engine.setClipPath(showPath);
        } else {
            engine.setClipPath(null);
        }
    }

    public void setEinkSurfaceAttached(boolean attached) {
        // addView throws if the child already has a parent, so the parent check keeps repeated
        // calls with the same argument from adding or removing twice.
        boolean isViewAdded = einkSurface.getParent() != null;
        if (attached && !isViewAdded) {
            addView(einkSurface);
        } else if (!attached && isViewAdded) {
            removeView(einkSurface);
        }
    }

    private void initEngine() {
        Logger.logInfoFormatted("InkStylusView", "initEngine");
        // The lasso and action manager are built on this engine before init, so all three share
        // one instance.
        engine = new EinkEngine(context);
        lasso = new InkStylusLasso(this, engine);
        actionManager = new InkActionManager(engine, lasso);
        engine.init(1, 1);
        // Taken after engine.init. The defaults that follow are applied before the surface is
        // added to the layout.
        einkSurface = engine.getEinkSurface();
        engine.setActionMode(1);
        engine.setPenType(2);
        engine.setPenWidth(4);
        engine.setPenColor(Color.BLACK);
        engine.setEngineCallback(new EngineListener());
        engine.setEraserShowBorder(false);
        addView(einkSurface);
    }

    /**
     * Non-static inner class, so every callback reads and writes the fields of the owning view.
     */
    class EngineListener implements IEinkEngineListener {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.logDebugFormatted("InkStylusView", "surfaceCreated");
            // Clearing the flag lets save and drawThumbnail run again. The listener is then told
            // through onLassoCleared.
            engineDestroyed = false;

            if (stylusViewListener != null) {
                stylusViewListener.onLassoCleared();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.logDebugFormatted("InkStylusView", "surfaceChanged w={0},h={1}", width, height);
            // Only the fields are updated. Nothing is redrawn and the listener is not told.
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.logDebugFormatted("InkStylusView", "surfaceDestroyed");
            engineDestroyed = true;
            // Unsaved changes are not written here. The flag is dropped with a warning, so
            // isChanged returns false afterwards.
            if (isChangedOf(InkStylusView.this)) {
                Logger.logWarnWithTag("InkStylusView", "stylus maybe not saved");
                setChanged(InkStylusView.this, false);
            }
            if (stylusViewListener != null) {
                // The surface going away is reported to the listener through onStrokeStart.
                stylusViewListener.onStrokeStart();
            }
        }

        @Override
        public void onAddPoint(MotionEvent event) {
            // Only the end of a stroke marks stepAction. DOWN and MOVE points leave it unchanged.
            if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                Logger.logDebugFormatted("InkStylusView", "add path");
                setStepAction(InkStylusView.this, 1);
            }
        }

        @Override
        public void onSelectComplete() {
            Logger.logDebugFormatted("InkStylusView", "onSelectComplete");
            // The selection counts as present only when the engine reports at least one selected
            // stroke. That result is stored in the edit context before the lasso receives the
            // selection path.
            boolean selectionStrokeIsEmpty = CollectionUtils.isEmpty(InkStylusView.getEngine(InkStylusView.this).getSelectionStroke());
            Logger.logDebugFormatted("InkStylusView", "isSelectionStrokeEmpty {0}", selectionStrokeIsEmpty);
            EditContext.fromContext(getViewContext(InkStylusView.this)).setHasSelection(!selectionStrokeIsEmpty);
            getLasso(InkStylusView.this).onSelectComplete(getEngine(InkStylusView.this).getSelectionPath());
        }

        @Override
        public void onSelectCancel() {
            Logger.logDebugFormatted("InkStylusView", "onSelectCancel");
            getLasso(InkStylusView.this).onSelectCancel();
        }

        @Override
        public void onStepChanged(int action) {
            Logger.logDebugFormatted("InkStylusView", "onStepChanged action={0}", action);
            // Any step, including undo and redo steps reported by the engine, marks the content
            // changed.
            setChanged(InkStylusView.this, true);
            if (getStylusViewListener(InkStylusView.this) != null) {
                // Example: a stroke ends, onAddPoint sets 1, and this reports (action, 1). A
                // following step with no new stroke reports (action, -1) because of the reset
                // below.
                getStylusViewListener(InkStylusView.this).onViewportChanged(action, getStepAction(InkStylusView.this));
            }
            setStepAction(InkStylusView.this, -1);
        }
    }

    /**
     * Package-visible static accessors read or write a single field of the given instance, with no
     * checks or notifications.
     */
    static void setStepAction(InkStylusView other, int stepAction) {
        other.stepAction = stepAction;
    }

    static void setChanged(InkStylusView other, boolean changed) {
        other.changed = changed;
    }

    static void setEngineDestroyed(InkStylusView other, boolean engineDestroyed) {
        other.engineDestroyed = engineDestroyed;
    }

    static void setSurfaceWidth(InkStylusView other, int surfaceWidth) {
        other.surfaceWidth = surfaceWidth;
    }

    static void setSurfaceHeight(InkStylusView other, int surfaceHeight) {
        other.surfaceHeight = surfaceHeight;
    }

    static Context getViewContext(InkStylusView other) {
        return other.context;
    }

    static EinkEngine getEngine(InkStylusView other) {
        return other.engine;
    }

    static InkStylusLasso getLasso(InkStylusView other) {
        return other.lasso;
    }

    static boolean isChangedOf(InkStylusView other) {
        return other.changed;
    }

    static int getStepAction(InkStylusView other) {
        return other.stepAction;
    }

    static IStylusViewListener getStylusViewListener(InkStylusView other) {
        return other.stylusViewListener;
    }
}
