package com.huawei.brushengine.engine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.huawei.brushengine.callback.IDrawEngineListener;
import com.huawei.brushengine.model.Point;
import com.huawei.brushengine.model.Stroke;
import com.huawei.brushengine.model.StrokesInfo;

import java.util.List;
import java.util.UUID;

/**
 * The interface for drawing engine, which processes the touch event from users
 * and handles stroke selection.
 */
public interface IEngine {
    /**
     * default note page width.
     */
    int NOTE_PAGE_WIDTH = 1000;

    /**
     * default mini resolution bitmap size.
     */
    int MINI_RES_BITMAP_SIZE = NOTE_PAGE_WIDTH;

    /**
     * Stroke layer enum.
     */
    enum StrokeLayer {
        /**
         * No strokes.
         */
        NONE,
        /**
         * Only normal strokes.
         */
        ONLY_NORMAL,
        /**
         * The area contains only highlighter strokes.
         */
        ONLY_HIGHLIGHT,
        /**
         * Both normal and highlighter strokes.
         */
        BOTH
    }

    /**
     * Get UUID.
     *
     * @return UUID for the engine's corresponding page.
     */
    UUID getUuid();

    /**
     * Bind eglEnv, this is necessary before render frame.
     *
     * @return true for success, false for error
     */
    boolean bindEnv();

    /**
     * Initialize the engine, must be called before render frame.
     */
    void init();

    /**
     * Release the engine, must be called when engine is not used.
     */
    void destroy();

    /**
     * Recycle the engine's resources.
     */
    void recycle();

    /**
     * Load existing handwriting drawings, called after init.
     *
     * @param path the source path.
     * @return true for success, false for error
     */
    boolean load(String path);

    /**
     * Load existing handwriting drawings with the given canvas size, called after init.
     *
     * @param path the source path.
     * @param canvasWidth for page visible width
     * @param canvasHeight for page visible height
     */
    boolean load(String path, int canvasWidth, int canvasHeight);

    /**
     * Load SVariant file on pbuffer.
     *
     * @param path SVariant file path
     * @return load result
     */
    boolean loadPageSVariant(String path);

    /**
     * Save current drawings to the given path.
     *
     * @param path the save path.
     * @param size the save parameter.
     * @return true for success, false for error
     */
    boolean save(String path, int size);

    /**
     * Check if any strokes was changed.
     *
     * @return true for changed, false for not.
     */
    boolean isChanged();

    /**
     * Check if can undo.
     *
     * @return true for can, false for cannot
     */
    boolean canUndo();

    /**
     * Check if can redo.
     *
     * @return true for can, false for cannot
     */
    boolean canRedo();

    /**
     * Check if any strokes was drawn.
     *
     * @return true for empty, false for not.
     */
    boolean isEmpty();

    /**
     * Reset the changed flag of bottom engine.
     */
    void clearStepChange();

    /**
     * Reset the change state.
     */
    void resetChangeState();

    /**
     * Resets the engine, no strokes are to be displayed.
     */
    void clear();

    /**
     * Set maximum points that one stroke can hold.
     *
     * @param maxPoints maximum point
     */
    void setMaxPoints(int maxPoints);

    /**
     * Get the bounding box of the strokes of current page.
     *
     * @return RectF bounding the strokes
     */
    RectF getContentRange();

    /**
     * Get current visible area's range.
     *
     * @return visible range of current page view
     */
    RectF getVisibleRange();

    /**
     * Enable or disable scaling of the engine.
     *
     * @param set true for enable, false for no.
     */
    void enableEngineScaling(boolean set);

    /**
     * Create new page with the given size.
     *
     * @param width page's width
     * @param height page's height
     * @return true for success, false for failed
     */
    boolean createNewPage(int width, int height);

    /**
     * Create new page with default settings.
     *
     * @return true for success, false for failed
     */
    boolean createNewPage();

    /**
     * Update the view with the given matrix params and scale.
     */
    void updateView(RectF matrixParams, float scale, boolean useKeyboard);

    /**
     * Update the view with the given matrix params and scale.
     *
     * @param m matrix params
     * @param scale initial scale
     */
    void updateView(RectF m, float scale);

    /**
     * Fits the view to a window rectangle and a graphics rectangle rather than to an explicit
     * matrix and scale; enable is a switch whose effect is decided by the implementation.
     */
    void updateViewByRectF(RectF windowsRect, RectF graphicsRect, boolean enable);

    /**
     * Two-argument form of updateViewByRectF; which value it uses for enable is left to the
     * implementation.
     */
    void updateViewByRectF(RectF windowsRect, RectF graphicsRect);

    /**
     * Translate the canvas.
     *
     * @param dx value of x coordination
     * @param dy value of y coordination
     * @param syncHighlighter sync to
     */
    void translateCanvas(float dx, float dy, int syncHighlighter);

    /**
     * Scale the canvas around the given center.
     *
     * @param scale for scale
     * @param centerX for center_x
     * @param centerY for center_y
     * @param syncHighlighter for syncHighlighter
     */
    void scaleCanvas(float scale, float centerX, float centerY, int syncHighlighter);

    /**
     * When the outside view size changes,
     * The method will be called first to set the new drawing width and height
     *
     * @param ctx the context
     * @param width width of target
     * @param height height of target
     * @param visibleW visible width of target
     * @param visibleH visible height of target
     * @return graphics proportion
     */
    float onViewSizeChanged(Context ctx, int width, int height, int visibleW, int visibleH);

    /**
     * Called when the visible height of the drawing changes,
     * The parameter indicates the offset value relative to the initial
     * rendering
     *
     * @param increment increment for height
     * @param autoScale whether need auto scale
     */
    void onVisibleTopOffsetChanged(int increment, boolean autoScale);

    /**
     * get Erase strokes type.
     *
     * @return the eraser type
     */
    int getEraserType();

    /**
     * Dynamically change the system configuration.
     *
     * @param newConfig the new Configuration
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * handle the gesture interaction event.
     *
     * @param event MotionEvent
     */
    boolean processEvent(MotionEvent event, float[] params);

    /**
     * Process the given points.
     *
     * @param points points to process
     */
    void processPoints(List<Point> points);

    /**
     * set draw type.
     *
     * @param type the brush type
     */
    void setBrushType(int type);

    /**
     * get draw type.
     *
     * @return the brush type
     */
    int getBrushType();

    /**
     * get the Brush color.
     *
     * @return color int value, 32b(8+8+8+8).
     */
    int getBrushColor();

    /**
     * set the brush color to input param.
     *
     * @param color int value to define ARGB(8+8+8+8) color.
     */
    void setBrushColor(int color);

    /**
     * set brush alpha.
     *
     * @param alpha range [0, 1] suggested
     */
    void setBrushAlpha(float alpha);

    /**
     * get brush alpha.
     *
     * @return alpha
     */
    float getBrushAlpha();

    /**
     * get brush size.
     *
     * @return the brush size.
     */
    float getBrushSize();

    /**
     * set brush size.
     *
     * @param size the brush size.
     */
    void setBrushSize(float size);

    /**
     * set brush speed sensitivity.
     *
     * @param speedSensitivity sensitivity factor of Calculated speed
     */
    void setBrushSpeedSensitivity(float speedSensitivity);

    /**
     * get brush speed sensitivity.
     *
     * @return speedSensitivity value
     */
    float getBrushSpeedSensitivity();

    /**
     * set the brush pressure sensitivity.
     *
     * @param pressureSensitivity factor for strength
     */
    void setBrushPressureSensitivity(float pressureSensitivity);

    /**
     * get the brush pressure sensitivity.
     *
     * @return sensitivity factor sensitivity of Calculated pressure force
     */
    float getBrushPressureSensitivity();

    /**
     * Set the eraser type.
     *
     * @param eraseType the eraser type
     */
    void setEraserType(int eraseType);

    /**
     * get the eraser radius setting.
     *
     * @return float of the eraser radius, same as brush size.
     */
    float getEraserRadius();

    /**
     * set the eraser radius.
     *
     * @param radius float of the eraser radius, same as brush size.
     */
    void setEraserRadius(float radius);

    /**
     * Set the color mode of the app.
     *
     * @param mode the mode for app
     */
    void setAppColorMode(int mode);

    /**
     * is only stroke selector to select highlighter strokes.
     *
     * @param highlighter flag.
     */
    void setOnlySelectHighlighter(boolean highlighter);

    /**
     * get is only stroke selector select highlighter strokes only.
     *
     * @return return true for yes, false for no
     */
    boolean isOnlySelectHighlighter();

    /**
     * Set whether only stylus input is allowed.
     *
     * @param enableStylus true for yes, false for no
     */
    void setIsOnlyStylusAllowed(boolean enableStylus);

    /**
     * Determine whether only stylus input is allowed.
     *
     * @return return true for yes, false for no
     */
    boolean isOnlyStylusAllowed();

    /**
     * Set the function to erase marker, the other strokes will not disapear
     *
     * @param onlyEraseMarker flag, true for to erase marker.
     */
    void setOnlyEraseMarker(boolean onlyEraseMarker);

    /**
     * Determine if an eraser only affects the marker mode.
     *
     * @return value of isOnlyEraseMarker
     */
    boolean isOnlyEraseMarker();

    /**
     * set only erase the highlighter strokes.
     *
     * @param onlyEraseHighlighter value of wether only erase highlighters.
     */
    void setOnlyEraseHighlighter(boolean onlyEraseHighlighter);

    /**
     * get onlyErase mode.
     *
     * @return true for in erase highlighter mode.
     */
    boolean isOnlyEraseHighlighter();

    /**
     * Set highlighter bottom mode.
     *
     * @param value true for bottomHighlighter, false for not
     */
    void setBottomHighlighter(boolean value);

    /**
     * isBottomHighlighter
     * @return true for bottomHighlighter, false for not
     */
    boolean isBottomHighlighter();

    /**
     *setStraightHighlighterLine
     * @param straightHighlighterLine if is highlighter line.
     */
    void setStraightHighlighterLine(boolean straightHighlighterLine);

    /**
     *isStraightHighlighterLine
     * @return straightHighlighterLine
     */
    boolean isStraightHighlighterLine();

    /**
     * get stroke layer.
     *
     * @return stroke layer
     */
    StrokeLayer getStrokeLayer();

    /**
     * Method to redraw the Surface.
     *
     * @param canvas canvas to draw on
     */
    void onDraw(Canvas canvas);

    /**
     * Complete the selection.
     */
    void finishSelection();

    /**
     * Paste the given strokes with the given offset.
     *
     * @param dx x offset
     * @param dy y offset
     */
    void pasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float dx, float dy);

    /**
     * Render the given strokes' to the current cache.
     *
     * @param strokes strokes to be rendered, width and color must be set
     */
    void renderGivenStrokes(List<Stroke> strokes);

    /**
     * Delete all the strokes selected.
     */
    void deleteSelectedStrokes();

    /**
     * Extend the drawing area.
     */
    void extendDrawingArea();

    /**
     * Translate the selection.
     *
     * @param dx value of x coordination
     * @param dy value of y coordination
     * @param syncHighlighter sync to
     */
    void translateSelectedStrokes(float dx, float dy, int syncHighlighter);

    /**
     * Rotate the selection.
     *
     * @param radian rotation angle
     * @param syncHighlighter sync to
     */
    void rotateSelectedStrokes(float radian, int syncHighlighter);

    /**
     * Scale the selection.
     *
     * @param ratio float value of ratio
     * @param syncHighlighter sync to
     */
    void scaleSelectedStrokes(float ratio, int syncHighlighter);

    /**
     * Set current strokes as the given parameter.
     *
     * @param strokesInfo selection
     */
    void updateSelectedInstantShape(StrokesInfo strokesInfo, int syncHighlighter);

    /**
     * get scale factor.
     *
     * @return factor
     */
    float getScaleFactor();

    /**
     *getRenderResult
     * @return return
     */
    int[] getRenderResult();

    /**
     *getAtBottomRenderResult
     * @return return
     */
    int[] getAtBottomRenderResult();

    /**
     * undo
     */
    public void undo();

    /**
     * redo
     */
    public void redo();

    /**
     * @param radian for angle
     * @param centerX for center_x
     * @param centerY for center_y
     * @param syncHighlighter for syncHighlighter
     */
    public void rotateSelectedStrokesByGivenCenter(float radian, float centerX,
                                                   float centerY, int syncHighlighter);

    /**
     * @param scale for scale
     * @param centerX for center_x
     * @param centerY for center_y
     * @param syncHighlighter for syncHighlighter
     */
    public void scaleSelectedStrokesByGivenCenter(float scale, float centerX,
                                                  float centerY, int syncHighlighter);

    /**
     * get select result
     * @return StrokesInfo
     */
    public StrokesInfo getSelectedStrokes();

    /**
     *finishEditingInstantShape
     */
    void finishEditingInstantShape();

    /**
     * Draw the selection into the given bitmap.
     *
     * @param bitmap target bitmap
     * @return true if there are something to select
     */
    public boolean getSelectBitmap(Bitmap bitmap);

    /**
     * Select an instant shape.
     *
     * @param eraserRadius eraser radius
     * @param highlighterBound highlighter bound
     * @param refactorWidth refactor width
     */
    public StrokesInfo selectInstantShape(float eraserRadius,
                                          float highlighterBound, float refactorWidth);

    /**
     * Update the instant shape.
     *
     * @param strokesInfo strokes of the shape
     */
    public void updateInstantShape(StrokesInfo strokesInfo, boolean isUndoRedo);

    /**
     * Check whether there is a selectable instant shape at the given point.
     *
     * @param x the x coordinate of the event point
     * @param y the y coordinate of the event point
     * @param strokeWidth the stroke width
     * @return true if succeed
     */
    boolean checkSelectableInstantShape(float x, float y, float strokeWidth);

    /**
     * Get all strokes.
     *
     * @return all strokes of current page.
     */
    List<Stroke> getAllStrokes();

    /**
     * Get thumbnails and draw them into the bitmap of parameter.
     *
     * @param bitmap Bitmap for store result
     * @param contentRange RectF for correction value
     * @param mode int for layer
     * @return result
     */
    boolean getThumbnail(Bitmap bitmap, RectF contentRange, int mode);

    /**
     * Get thumbnails and draw them into the bitmap of parameter.
     *
     * @param bitmap Bitmap for store result
     * @param contentRange RectF for correction value
     * @return result
     */
    boolean getThumbnail(Bitmap bitmap, RectF contentRange);

    /**
     * 设置是够需要收到callback
     * @param flag true表示需要
     */
    void setNeedAtBottomRenderCallback(boolean flag);

    /**
     * thumbnail mode.
     */
    public static class ThumbnailMode {
        /**
         * Values for the mode argument of getThumbnail(Bitmap, RectF, int); ALL covers both
         * layers, the other two restrict output to one layer.
         */
        public static final int ALL = 0;
        /**
         * Only the top layer, the one RenderContext keeps in pixelBuffer.
         */
        public static final int TOP_ONLY = 1;
        /**
         * Only the bottom layer, the one RenderContext keeps in atBottomPixelBuffer.
         */
        public static final int BOTTOM_ONLY = 2;
    }



    /**
     * register draw engine listener.
     *
     * @param listener IDrawEngineListener
     */
    public void registerDrawEngineListener(IDrawEngineListener listener);

    /**
     * Drawing size settings.
     */
    public static class Size{
        /**
         * Process-wide drawing size held in mutable statics; every engine and render context reads
         * the same values, so a setter call affects all of them at once.
         */
        public static int width_ = 2560;

        /**
         * Drawing height, set independently of width; the defaults make a square area.
         */
        public static int height_ = 2560;

        /**
         * Raw screen width; getScreenWidth returns it enlarged by the margin on both sides.
         */
        public static int screenWidth_ = 2560;

        /**
         * Raw screen height; getScreenHeight applies the same margin factor as the width.
         */
        public static int screenHeight_ = 1600;

        /**
         * Fraction of the screen size added on each side by getScreenWidth and getScreenHeight;
         * 5e-3 adds 0.5% per side, 1% in total.
         */
        public static float margin_ = 5e-3f;
        /**
         * Edge length of the square pbuffer surface that RenderContext.init creates, which is why
         * both sides get the same value.
         */
        public static int bitmapSize_ = 2560;

        /**
         * Read by RenderContext.init; a change only takes effect for surfaces created after it.
         */
        public static int getBitmapSize() {
            return bitmapSize_;
        }

        /**
         * No validation: zero or negative sizes are passed straight on to native surface creation.
         */
        public static void setBitmapSize(int size) {
            bitmapSize_ = size;
        }

        /**
         * Margin fraction per side, not pixels.
         */
        public static float getMargin() {
            return margin_;
        }

        /**
         * A negative margin shrinks the reported screen size; it is not clamped.
         */
        public static void setMargin(float margin) {
            margin_ = margin;
        }

        public static int getWidth() {
            return width_;
        }

        public static void setWidth(int w) {
            width_ = w;
        }

        public static int getHeight() {
            return height_;
        }

        public static void setHeight(int h) {
            height_ = h;
        }

        /**
         * Adds the margin on both sides and truncates toward zero; with the defaults 2560 * 1.01 =
         * 2585.6 gives 2585.
         */
        public static int getScreenWidth() {
            return (int)(screenWidth_ * (margin_ * 2.f + 1));
        }

        public static void setScreenWidth(int w) {
            screenWidth_ = w;
        }

        /**
         * Same scaling as the width; with the defaults 1600 * 1.01 = 1616.
         */
        public static int getScreenHeight() {
            return (int)(screenHeight_ * (margin_ * 2.f + 1));
        }

        public static void setScreenHeight(int h) {
            screenHeight_ = h;
        }
    }
}
