package com.huawei.hinote.edit.stylus;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.pad.EraserPressureMetaData;
import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * Contract for a stylus drawing surface: pen and eraser settings, action mode, load/save,
 * undo/redo, lasso selection and rendering.
 */
public interface IStylusView {
    /**
     * set one stroke form
     * @param index boolean
     */
    void setOneStrokeForm(boolean index);

    /**
     * set PenColor
     * @param values int value
     */
    void setPenColor(int values);

    /**
     * setPenWidth
     * @param values float value
     */
    void setPenWidth(float values);

    /**
     * setPenWidth
     * @param values  int value
     */
    void setPenWidth(int values);

    /**
     * set pen type
     * @param values int value
     */
    void setPenType(int values);

    /**
     * set stroke style
     * @param style int
     */
    void setStrokeStyle(int style);

    /**
     * cancel current stroke
     */
    void cancel();

    /**
     * scroll to target,x,y
     * @param x float
     * @param y float
     * @param needRefresh draw or not
     */
    void scrollTo(float x, float y, boolean needRefresh);

    /**
     * finish stroke
     */
    void finishStroke();

    /**
     * set eraser radius
     * @param radius int
     */
    void setEraserRadius(int radius);

    /**
     * set eraser highLight
     * @param isHighlight boolean
     */
    void setEraserHighlight(boolean isHighlight);

    /**
     * set straight point
     * @param useStraightStrokeHighlight boolean
     */
    void setStraightHighlight(boolean useStraightStrokeHighlight);

    /**
     * set handwriting enable
     * @param handwritingEnable boolean
     */
    void setHandwritingEnabled(boolean handwritingEnable);

    /**
     * get action mode
     * @return int
     */
    int getActionMode();

    /**
     * set action mode
     * @param action int
     */
    void setActionMode(int action);

    /**
     * set background RectF
     * @param rectF RectF
     */
    void setBkgRectF(RectF rectF);

    /**
     * init eink engine
     */
    void init();

    /**
     * load
     */
    void load();

    /**
     * load
     * @param path string
     * @return boolean
     * @throws VersionNotCompatibleException if the version is not compatible
     */
    boolean load(String path) throws VersionNotCompatibleException;

    /**
     * save
     * @param path string
     * @return boolean
     */
    boolean save(String path);

    /**
     * set page id
     * @param index int
     */
    void setPage(int index);

    /**
     * is view changed
     * @return boolean
     */
    boolean isChanged();

    /**
     * is view empty
     * @return boolean
     */
    boolean isEmpty();

    /**
     * finish editing
     */
    void finishEditing();

    /**
     * do redo
     */
    void redo();

    /**
     * do undo
     */
    void undo();

    /**
     * clear canvas
     */
    void clear();

    /**
     * reset handwriting
     */
    void reset();

    /**
     * destroy engine
     */
    void destroyEngine();

    /**
     * set padEditer
     * @param editor IEditor
     */
    void setPadEditor(IEditor editor);

    /**
     * can we redo
     * @return boolean
     */
    boolean canRedo();

    /**
     * can we undo
     * @return boolean
     */
    boolean canUndo();

    /**
     * get strokeLayer
     * @return strokeLayer
     */
    StrokeLayer getStrokeLayer();

    /**
     * set eraser type
     * @param type int
     */
    void setEraserType(int type);

    /**
     * get drawEngine
     * @return IPage
     */
    IPage getDrawEngine();

    /**
     * set stylus viewListener
     * @param stylusViewListener IStylusViewListener
     */
    void setStylusViewListener(IStylusViewListener stylusViewListener);

    /**
     * lasso mode
     * @return boolean
     */
    boolean isLassoMode();

    /**
     * has selection
     * @return boolean
     */
    boolean hasSelection();

    /**
     * lasso change listener
     * @param listener OnLassoChangeListener
     */
    void setOnLassoChangeListener(OnLassoChangeListener listener);

    /**
     * add beautify info
     * @param beautifyInfo BeautifyInfo
     * @param animate boolean
     */
    void applyBeautify(BeautifyInfo beautifyInfo, boolean animate);

    /**
     *  refreshView
     */
    void refreshView();

    /**
     * set pen config
     * @param value float
     */
    void setBrushStability(float value);

    /**
     * set brush pressure
     * @param value float
     */
    void setBrushPressureSensitivity(float value);

    /**
     * set eraser pressure
     * @param metaData EraserPressureMetaData
     */
    void setEraserPressure(EraserPressureMetaData metaData);

    /**
     * set zoom level
     * @param zoom int
     */
    void setZoomLevel(int zoom);

    /**
     * invalidate
     * @param rect Rect
     * @param draw boolean
     */
    void invalidateRegion(Rect rect, boolean draw);

    /**
     * pause drawing
     */
    void pauseDrawing();

    /**
     * resume drawing
     */
    void resumeDrawing();

    /**
     * flush pending
     */
    void flushPending();

    /**
     * export with callback
     * @param callback Consumer
     * @param countDownLatch CountDownLatch
     * @return boolean
     */
    boolean exportWithCallback(Consumer<String> callback, @Nullable CountDownLatch countDownLatch);

    /**
     * draw bitmap
     * @param bitmap Bitmap
     * @param rectF RectF
     * @param index int
     */
    void drawBitmap(Bitmap bitmap, RectF rectF, int index);

    /**
     * draw thumbnail
     * @param canvas ThumbnailCanvas
     */
    void drawThumbnail(ThumbnailCanvas canvas);

    /**
     * set drawing enabled
     *
     * @param enabled 是否允许绘制
     */
    void setDrawingEnabled(boolean enabled);

    /**
     * set input enabled
     *
     * @param enabled boolean
     */
    void setEraserMode(boolean enabled);

    /**
     * 绑定页面上下文
     *
     * @param pageContext 页面上下文
     */
    void bindPageContext(PageContext pageContext);

    /**
     * set alpha, as android.view.View does
     * @param alpha float
     */
    void setAlpha(float alpha);

    /**
     * the note's page count changed; a stylus view draws one page and keeps no count
     * @param count int
     */
    default void setPageCount(int count) {
    }
}
