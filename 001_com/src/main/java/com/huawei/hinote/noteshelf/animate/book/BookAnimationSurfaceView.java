/*
 * Plays a book-opening animation of 40 frames on a transparent SurfaceView, on a background
 * thread. Callers set the three source bitmaps with setBitmaps, then call startAnimation, which
 * derives scale and translation from the source rectangle, mirrors them in right-to-left layouts
 * and has BookFrameAnimator prepare frames. Then start submits run to AnimationExecutor. The run
 * loop draws one prepared frame about every 16 ms, easing scale and offset by SCALE_CURVE, until
 * the last frame or until the surface is destroyed. The surface callbacks hide the note view while
 * the surface exists and show it again when the surface is gone.
 */
package com.huawei.hinote.noteshelf.animate.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.hinote.common.utils.LogUtils;
import com.huawei.hinote.edit.util.LayoutDirectionUtil;
import com.huawei.hinote.noteshelf.view.NoteView;

import java.util.Optional;

/**
 * surface view
 */
public class BookAnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{

    private static final String TAG = "BookAnimationSurfaceView";

    /**
     * Easing table of 40 progress fractions rising from 0 to 1, one per frame. drawFrame indexes
     * it with frameIndex, which drawNextFrame keeps below 40, so its length must match that frame
     * count.
     */
    private static final float[] SCALE_CURVE = new float[]{0, 0.100f, 0.181f,
            0.248f, 0.311f, 0.365f, 0.417f, 0.466f, 0.508f, 0.549f, 0.585f, 0.621f, 0.655f, 0.684f, 0.713f,
            0.740f, 0.764f, 0.788f, 0.808f, 0.829f, 0.848f, 0.865f, 0.881f, 0.896f, 0.909f, 0.922f, 0.933f,
            0.944f, 0.953f, 0.962f, 0.969f, 0.976f, 0.982f, 0.987f, 0.991f, 0.994f, 0.997f, 0.998f, 1.000f,
            1.000f};


    private SurfaceHolder surfaceHolder;

    /**
     * Holds the canvas that clearCanvas locked until it is posted with unlockCanvasAndPost. The
     * lock and the post happen in different methods, so the canvas is shared through this field.
     */
    private Canvas canvas;

    // 当前打开的笔记对用的笔记列表view
    private View noteView;

    private Bitmap firstBitmap, secondBitmap, thirdBitmap;

    // 当前动画状态
    private boolean animating = false;

    // surface view 是否创建
    private boolean surfaceReady;

    // 当前播放帧序号
    private int frameIndex;

    /**
     * getFrame may return empty while a frame is not yet built. The loop then waits and asks again
     * for the same index.
     */
    private BookFrameAnimator frameAnimator = new BookFrameAnimator();

    // 动画参数
    private Rect srcRect;

    private ScaleParam scaleParam;

    private TranslateParam translateParam;

    public BookAnimationSurfaceView(Context context, View noteView) {
        super(context);
        initSurface();
        this.noteView = noteView;
        LogUtils.info(TAG, "init book animation surface view");
    }

    public void start() {
        LogUtils.info(TAG, "start anim");
        animating = true;
        // animating is set before submitting, so the loop starts as true. run returns at once if
        // bitmaps or parameters are still missing.
        AnimationExecutor.getInstance().execute(this);
    }

    /**
     * 初始化surface 设置相关属性
     */
    private void initSurface() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        frameIndex = 0;
    }

    /**
     * 设置动画生成的bitmap
     *
     * @param bitmap0 第一个bitmap
     * @param bitmap1 第二个bitmap
     * @param bitmap2 第三个bitmap
     */
    public void setBitmaps(Bitmap bitmap0, Bitmap bitmap1, Bitmap bitmap2) {
        firstBitmap = bitmap0;
        secondBitmap = bitmap1;
        thirdBitmap = bitmap2;
    }

    /**
     * 设置noteView
     *
     * @param view noteView
     */
    public void setNoteView(NoteView view) {
        noteView = view;
    }

    /**
     * 设置动画参数
     *
     * @param srcRectF      源区域
     * @param animationRect 缩放参数
     * @param translation   平移变换
     */
    public void startAnimation(Rect srcRectF, ScaleParam animationRect, TranslateParam translation) {
        if (srcRectF == null || animationRect == null || translation == null) {
            LogUtils.error(TAG, "the animationParam is invalid");
            return;
        }
        LogUtils.info(TAG, "start set animation param, toScale: {0}, toTranslateX: {1}"
                + ", toTranslateY {2}, srcRect {3}", animationRect.getToScale(), translation.getToTranslateX(),
                translation.getToTranslateY(), srcRectF);

        setScaleParam(srcRectF, animationRect);
        setTranslateParam(srcRectF, animationRect, translation);
        this.srcRect = srcRectF;

        // The bitmap fields are read here, so setBitmaps must come first. With null bitmaps the
        // parameters are still stored, but run then finds isReady false and draws nothing.
        frameAnimator.prepareFrames(firstBitmap, secondBitmap, thirdBitmap, this.srcRect, 5);
    }

    private void setScaleParam(Rect srcRectF, ScaleParam animationRect) {
        // scale 缩放比例适配屏幕
        float fromScale = animationRect.getFromScale() * srcRectF.height() / 1000;
        float toScale = animationRect.getToScale() * srcRectF.height() / 1000;
        LogUtils.info(TAG, "set scale param from: {0}, to: {1}", fromScale, toScale);
        if (LayoutDirectionUtil.isRtl()) {
            // RTL缩放轴左右翻转
            scaleParam = new ScaleParam(fromScale, toScale, 1 - animationRect.getPivotX(),
                    animationRect.getPivotY());
            return;
        }
        scaleParam = new ScaleParam(fromScale, toScale, animationRect.getPivotX(), animationRect.getPivotY());
    }

    private void setTranslateParam(Rect srcRectF, ScaleParam animationRect, TranslateParam translation) {
        if (LayoutDirectionUtil.isRtl()) {
            // RTL平移距离根据缩放轴变换画面认为左右翻转
            float deltaPx = (1 - animationRect.getPivotX() - animationRect.getPivotX()) * srcRectF.width();
            float fromTranslateX = translation.getFromTranslateX() + deltaPx;
            translateParam = new TranslateParam(fromTranslateX, translation.getToTranslateX(),
                    translation.getFromTranslateY(), translation.getToTranslateY());
            return;
        }
        // In left-to-right layouts the caller's object is kept as is.
        translateParam = translation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.info(TAG, "surface created {0}", this);
        surfaceReady = true;
        if (noteView != null) {
            noteView.setVisibility(NoteView.INVISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.info(TAG, "surface changed, format:{0}, width:{1}, height:{2}", format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info(TAG, "surface destroyed");
        surfaceReady = false;
        // Clearing animating makes the run loop stop at its next check.
        animating = false;
        if (noteView != null) {
            noteView.setVisibility(NoteView.VISIBLE);
        }
    }

    @Override
    public void run() {
        // 绘制参数是否完整
        if (!isReady()) {
            LogUtils.error(TAG, "the param is invalid");
            return;
        }
        // animating is set in start(), so a stop made by surfaceDestroyed before this point is kept.
        // Frame times are measured from this start point, so a slow frame is caught up on by
        // skipping the sleep, not by stretching later frames.
        long thisTime = System.currentTimeMillis();
        while (animating) {
            if (!isReady()) {
                LogUtils.error(TAG, "in drawing the param is invalid");
                // Blanks the surface before leaving. The canvas is posted only if lockCanvas
                // returned one.
                clearCanvas();
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                return;
            }
            try {
                if (!surfaceReady) {
                    LogUtils.error(TAG, "the surface is not created");
                    // frameIndex does not advance while waiting, so no frame is skipped.
                    Thread.sleep(16);
                    continue;
                }
                // 绘制当前帧
                drawNextFrame();
                // 按每帧16ms等待到下一帧的时间点
                long delta = frameIndex * 16 - (System.currentTimeMillis() - thisTime);
                if (delta < 0) {
                    continue;
                }
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on while animating is true.
                LogUtils.info(TAG, "thread sleep error");
            }
        }
    }

    private void clearCanvas() {
        // Every call must be followed by unlockCanvasAndPost whenever a canvas was returned,
        // including when drawing fails.
        canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            LogUtils.error(TAG, "the canvas is null");
            return;
        }
        // 清除背景画面
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    private boolean isReady() {
        return hasBitmaps() && hasParams();
    }

    private boolean hasBitmaps() {
        return firstBitmap != null && secondBitmap != null && thirdBitmap != null;
    }

    private boolean hasParams() {
        return srcRect != null && scaleParam != null && translateParam != null;
    }

    private void drawNextFrame() throws InterruptedException {
        // 动画总帧数是40帧，播放完成后结束动画
        if (frameIndex >= 40) {
            LogUtils.info(TAG, "the book animation end");
            animating = false;
            return;
        }

        Optional<Bitmap> bitmapOptional = frameAnimator.getFrame(frameIndex);
        if (!bitmapOptional.isPresent()) {
            // The frame is not ready yet, so the method returns without locking the canvas, and
            // the same index is asked for on the next pass.
            Thread.sleep(10);
            return;
        }
        try {
            clearCanvas();
            drawFrame(bitmapOptional.get());
            // The index advances even when drawFrame returned early on a null canvas, so that
            // frame is dropped rather than retried.
            ++frameIndex;
        } finally {
            // Posting in finally keeps the surface from staying locked if drawing throws.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawFrame(Bitmap bitmap) {
        if (canvas == null) {
            LogUtils.error(TAG, "the canvas is null");
            return;
        }
        canvas.save();

        // 根据当前帧的index求出平移时的坐标
        float deltaXTranslate = (translateParam.getToTranslateX() - translateParam.getFromTranslateX()) *
                SCALE_CURVE[frameIndex];
        float deltaYTranslate = (translateParam.getToTranslateY() - translateParam.getFromTranslateY()) *
                SCALE_CURVE[frameIndex];
        canvas.translate(deltaXTranslate, deltaYTranslate);

        // 根据当前帧的index求出当前缩放比例
        float currentScale =
                scaleParam.getFromScale()
                        + (scaleParam.getToScale() - scaleParam.getFromScale()) * SCALE_CURVE[frameIndex];

        // 获取缩放轴的coordinate
        float pivotX = srcRect.left + srcRect.width() * scaleParam.getPivotX();
        float pivotY = srcRect.top + srcRect.height() * scaleParam.getPivotY();
        // 以缩放轴为scale中心进行缩放
        canvas.scale(currentScale, currentScale, pivotX, pivotY);
        canvas.drawBitmap(bitmap, computeDrawLeft(bitmap), getDrawTop(), null);
        canvas.restore();
    }

    private float computeDrawLeft(Bitmap bitmap) {
        // With the pivot at x 200, pivotX 0.5 and a bitmap 400 wide, the RTL branch gives 200 -
        // 400 * 0.5 * 0.5 = 100, while the branch below gives 200 - 400 * 0.5 * 1.5 = -100.
        if (LayoutDirectionUtil.isRtl()) {
            return srcRect.left + srcRect.width() * scaleParam.getPivotX() -
                    bitmap.getWidth() * 0.5f * scaleParam.getPivotX();
        }
        return srcRect.left + srcRect.width() * scaleParam.getPivotX() -
                bitmap.getWidth() * 0.5f * (scaleParam.getPivotX() + 1);
    }

    private float getDrawTop() {
        // For example, top 50, height 400 and pivotY 0.5 give 50 + 200 - 500 - 100 = -350.
        return srcRect.top + srcRect.height() * scaleParam.getPivotY()
                - scaleParam.getPivotY() * 1 * 1000
                - 100;
    }
}
