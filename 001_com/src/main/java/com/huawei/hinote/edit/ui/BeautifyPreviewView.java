/*
 * Captures handwriting and renders supplied strokes as a smoothed preview. Touch input flows from
 * onTouchEvent through handleTouch to addPoint, which records each Point in currentStroke. Through
 * onPointAdded and handlePathAction it also grows a quadratic-smoothed Path, which is burned into
 * an offscreen square bitmap on lift while the finished Stroke moves into strokeList. drawStrokes
 * clears that bitmap and paints other strokes, multiplying their coordinates by display density,
 * while getStrokeList divides recorded coordinates by density once per stroke. onDraw shows the
 * stroke in progress live, then the cached bitmap; initPaint must run before any drawing.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 美化功能画笔抬起前视图控件
 */
public class BeautifyPreviewView extends View {

    private static final String TAG = "BeautifyPreviewView";
    /**
     * True from the first DOWN or MOVE of a gesture until its UP or CANCEL; it gates both history
     * handling on MOVE and the live preview in onDraw.
     */
    private boolean isDrawing = false;
    /**
     * Finished strokes in capture order; release sets it to null, after which saves are dropped
     * and getStrokeList returns a fresh empty list.
     */
    private List<Stroke> strokeList = new ArrayList<>();
    private Paint paint;
    private Path previewPath;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Canvas over bitmap, the cache holding committed paths and drawStrokes output; checkCache
     * creates both together.
     */
    private Canvas canvas = null;
    private Bitmap bitmap = null;
    /**
     * Path for the current gesture: created on DOWN, extended on MOVE, committed and cleared on
     * UP.
     */
    private Path path = null;
    private Paint bitmapPaint = new Paint();
    private List<Path> pathList = new ArrayList<>();
    private boolean touchEnabled = true;
    private Stroke currentStroke;
    /**
     * Strokes whose points were already divided by density. The set is identity-based, so a stroke
     * is scaled once even when getStrokeList runs repeatedly, and two distinct strokes with equal
     * contents are each scaled.
     */
    private final Set<Stroke> scaledStrokes = Collections.newSetFromMap(new IdentityHashMap<>());

    public BeautifyPreviewView(Context context) {
        this(context, null);
    }

    /**
     * 保存当前的笔画
     */
    private void saveCurrentStroke() {
        if (strokeList == null) {
            Logger.logError(TAG, "actionUp strokeList is null");
            return;
        }
        // Hands the stroke to the list and clears currentStroke so the next addPoint starts a new
        // Stroke.
        strokeList.add(currentStroke);
        currentStroke = null;
    }

    /**
     * 添加新的点
     *
     * @param touchX 触摸点X坐标
     * @param touchY 触摸点Y坐标
     * @param pressure 压力值
     * @param touchAction 触摸动作类型
     */
    private void addPoint(float touchX, float touchY, float pressure, int touchAction) {
        Point point = new Point(touchX, touchY, pressure, touchAction, false);
        // Starts a stroke on the first point of a gesture, whatever that point's action is.
        if (currentStroke == null) {
            currentStroke = new Stroke();
        }
        currentStroke.addControlPoint(point);
        onPointAdded(touchX, touchY, touchAction);
    }

    /**
     * 当添加新的点后调用此方法
     *
     * @param x X坐标
     * @param y Y坐标
     * @param action 触摸动作类型
     */
    private void onPointAdded(float x, float y, int action) {
        if (currentStroke == null) {
            return;
        }

        handlePathAction(action, x, y);
    }

    /**
     * 检查缓存的Bitmap是否有效，如果无效则重新创建
     */
    private void checkCache() {
        // The cache is reused while its canvas exists and its bitmap is alive; a recycled bitmap,
        // for example after release, forces recreation.
        if (canvas != null && (bitmap != null && !bitmap.isRecycled())) {
            return;
        }
        
        bitmap = null;
        // Before layout the view has no size, so no bitmap is made and later drawing into the
        // cache is skipped with a warning.
        if (getWidth() <= 0 || getHeight() <= 0) {
            Logger.logWarnWithTag(TAG, "checkCache: Invalid width and height.");
            return;
        }
        Logger.logDebugFormatted(TAG, "checkCache,width={0},height={1}", getWidth(), getHeight());
        // The square side is the longer view edge; for example, a 1080x600 view gets a 1080x1080
        // ARGB bitmap.
        int size = Math.max(getWidth(), getHeight());
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
    }
    private void addHistoricalPoints(MotionEvent event,  float x, float y, float pressure, int action) {
        // If MotionEvent batched intermediate samples, each historical position is added with the
        // pressure passed in and the event's own position is not added; with no history, the
        // current position is used.
        int historySize = event.getHistorySize();
        if (historySize > 0) {
            for (int historyIndex = 0; historyIndex < historySize; historyIndex++) {
                addPoint(event.getHistoricalX(historyIndex),
                        event.getHistoricalY(historyIndex), pressure, action);
            }
        } else {
            addPoint(x, y, pressure, action);
        }
    }

    /**
     * 根据动作类型处理路径
     *
     * @param action 触摸动作类型
     * @param x      X坐标
     * @param y      Y坐标
     */
    private void handlePathAction(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE curves from the previous endpoint, uses the last touch point as
                // control, and ends midway to the new point. For example, last (0,0) and new
                // (10,20) add quadTo(0,0,5,10), which rounds corners between samples.
                float controlX = lastX;
                float controlY = lastY;
                if (path != null) {
                    path.quadTo(controlX, controlY, (x + controlX) / 2, (y + controlY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    // On lift the curve runs all the way to the final point. The path is then kept
                    // in pathList and drawn into the cache bitmap, so it stays visible once the
                    // live preview is gone.
                    path.quadTo(lastX, lastY, x, y);
                    pathList.add(path);
                    if (canvas != null) {
                        canvas.drawPath(path, paint);
                    } else {
                        Logger.logWarnWithTag(TAG, "postEventPath: mCacheCanvas is null.");
                    }
                }
                path = null;
                break;
            default:
                break;
        }
        // Updated for every action so that the next MOVE uses this point as its control point.
        lastX = x;
        lastY = y;
        invalidate(); // 刷新UI
    }

    private void handleTouch(MotionEvent event, float touchX, float touchY, float pressure) {
        // The masked action drops the pointer index, so secondary-pointer DOWN and UP events land
        // in default and are ignored.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDrawing = true;
                addPoint(touchX, touchY, pressure, action);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    addHistoricalPoints(event, touchX, touchY, pressure, action);
                } else {
                    // A MOVE with no preceding DOWN in this view starts a stroke at this point.
                    isDrawing = true;
                    addPoint(touchX, touchY, pressure, action);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDrawing) {
                    // CANCEL is recorded like UP, so the stroke is still saved to strokeList.
                    addPoint(touchX, touchY, pressure, action);
                    saveCurrentStroke();
                }
                isDrawing = false;
                break;
            default:
                break;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // 释放位图资源
        if (bitmap != null && !bitmap.isRecycled()) {
            // Recycling makes checkCache build a new cache on the next DOWN or drawStrokes call.
            bitmap.recycle();
            bitmap = null;
        }

        // 释放画笔资源
        paint = null;

        // 释放笔迹列表
        if (pathList != null) {
            pathList.clear();
            pathList = null;
        }

        // 释放笔画列表
        if (strokeList != null) {
            strokeList.clear();
            strokeList = null;
        }
    }

    /**
     * 绘制预览
     *
     * @param strokes 输入笔迹list
     */
    public void drawStrokes(List<Stroke> strokes) {
        // Null or empty input leaves the current cache untouched.
        if (CollectionUtils.isEmpty(strokes)) {
            Logger.logWarnWithTag(TAG, "drawEventPaths: paths is invalid");
            return;
        }
        // Clears only an existing cache; if none exists yet, checkCache inside the loop creates a
        // fresh, empty one.
        if (null != canvas) {
            // 清空画布
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Stroke coordinates are multiplied by density to get pixels, the inverse of the division
        // in getStrokeList; for example, density 3 maps x 100 to 300.
        float density = getResources().getDisplayMetrics().density;
        invalidate();
        //遍历所有的笔画，绘制美化结果
        for (Stroke stroke : strokes) {
            if (stroke == null) {
                continue;
            }
            Path path = new Path();
            List<Point> points = stroke.getControlPoints();
            float previousX = 0;
            float previousY = 0;
            // Uses the same smoothing as live drawing: the first point is a moveTo, middle points
            // curve to the midpoint between the previous and current point, and the last point is
            // reached exactly.
            for (int index = 0; index < points.size(); index++) {
                Point point = points.get(index);
                if (index == 0) {
                    path.moveTo(point.getX() * density, point.getY() * density);
                } else if (index == points.size() - 1) {
                    path.quadTo(previousX, previousY, point.getX() * density, point.getY() * density);
                } else {
                    float controlX = previousX;
                    float controlY = previousY;
                    path.quadTo(controlX, controlY, (point.getX() * density + controlX) / 2, (point.getY() * density + controlY) / 2);
                }
                previousX = point.getX() * density;
                previousY = point.getY() * density;
            }
            // Runs per stroke so the cache can be created lazily; after the first success it
            // returns at once.
            checkCache();
            if (canvas != null) {
                canvas.drawPath(path, paint);
            } else {
                Logger.logWarnWithTag(TAG, "drawEventPaths: mCacheCanvas is null.");
            }
        }
    }

    /**
     * 设置触摸开启
     *
     * @param enabled 触摸开关
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * 获取当前的笔画列表
     *
     * @return 获取当前的笔画列表
     */
    public List<Stroke> getStrokeList() {
        if (strokeList == null) {
            return new ArrayList<>();
        }
        float density = getResources().getDisplayMetrics().density;
        // Guards the division below against a zero or negative density.
        if (Float.compare(density, 0) <= 0) {
            Logger.logWarnWithTag(TAG, "getStrokeList: density is invalid");
            return new ArrayList<>();
        }
        for (Stroke stroke : strokeList) {
            // add returns false for a stroke already in scaledStrokes, so its points are not
            // divided again; for example, with density 2.5, x 250 becomes 100 only on the first
            // call.
            if (stroke == null || !scaledStrokes.add(stroke)) {
                continue;
            }
            // 缩放笔画
            List<Point> points = stroke.getControlPoints();
            for (int index = 0; index < points.size(); index++) {
                Point point = points.get(index);
                // Points are changed in place, and the list returned is strokeList itself.
                point.setX(point.getX() / density);
                point.setY(point.getY() / density);
            }
        }
        return strokeList;
    }

    /**
     * 初始化画笔
     */
    public void initPaint() {
        paint = new Paint();
        // Ink colour follows the theme's primary text colour; setFontColor can replace it later.
        int colorPrimaryText = ColorUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary);
        int textColor = colorPrimaryText;
        paint.setColor(textColor);
        // Width is 5 pixels regardless of density.
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 绘制重写
     *
     * @param canvas 画板
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "onDraw: canvas is null.");
            return;
        }
        // 画当前行的笔画
        if (currentStroke != null && currentStroke.getControlPoints().size() >= 2) {
            // The live preview exists only during a gesture with at least two points, and it is
            // rebuilt from all points on every frame.
            if (isDrawing) {
                previewPath = new Path();
                float previousX = 0;
                float previousY = 0;
                for (int i = 0; i < currentStroke.getControlPoints().size(); i++) {
                    Point point = currentStroke.getControlPoints().get(i);
                    if (i == 0) {
                        previewPath.moveTo(point.getX(), point.getY());
                    } else if (i == currentStroke.getControlPoints().size() - 1) {
                        previewPath.quadTo(previousX, previousY, point.getX(), point.getY());
                    } else {
                        previewPath.quadTo(previousX, previousY, (point.getX() + previousX) / 2, (point.getY() + previousY) / 2);
                    }
                    previousX = point.getX();
                    previousY = point.getY();
                }
                canvas.drawPath(previewPath, paint);
            }
        }
        // The parameter shadows the cache field, so this.canvas here refers to the cache.
        if (this.canvas != null && bitmap != null) {
            // Cached, committed paths are drawn after the live preview, so they appear on top of
            // it.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        // previewPath lives only for the frame being drawn.
        if (previewPath != null) {
            previewPath.reset();
            previewPath = null;
        }
    }

    /**
     * 触摸事件重写
     *
     * @param event 触摸事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Events are still consumed while touch is disabled, so they do not pass to views
            // behind this one.
            return true;
        }
        // Creates the cache at gesture start so the path committed on UP has a bitmap to go into.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkCache();
        }
        float touchX = event.getX();
        float touchY = event.getY();
        float pressure = event.getPressure();
        handleTouch(event, touchX, touchY, pressure);
        return true;
    }

    /**
     * 设置字体颜色
     *
     * @param fontColor 字体颜色
     */
    public void setFontColor(int fontColor) {
        // Has no effect before initPaint has run or after release.
        if (paint == null) {
            return;
        }
        paint.setColor(fontColor);
    }


    /**
     * Each constructor chains down to the four-argument one; none of them calls initPaint.
     */
    public BeautifyPreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautifyPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BeautifyPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
