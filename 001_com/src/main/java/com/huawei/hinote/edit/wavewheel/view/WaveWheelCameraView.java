/*
 * A wheel segment holding a camera button. onDraw fills an annular sector with a theme color and
 * keeps that sector's path. dispatchTouchEvent tests each ACTION_DOWN against the kept path and
 * records the result, and a tap on the image asks the hosting EditActivity for a camera picture.
 * initData must run first, because it sets the center point and creates the image. updateData
 * later changes angle, sweep and radius, moves the view and repositions the image. Fields such as
 * startAngle, extraOffset, mOffsetPoint and the button sizes come from ArcContainerBaseView.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.wavewheel.utils.ClipPathUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * 高频工具轮
 *
 */
public class WaveWheelCameraView extends ArcContainerBaseView {

    // 摄像头图像
    private HwImageView cameraImageView;

    // 外弧裁剪路径，在onDraw中生成
    private Path outerArcPath;

    // 扇形角度
    private float sweepAngle;

    // 扇形半径
    private float radius;

    // 圆心坐标
    private PointF centerPoint;

    // 判断点击点是否在扇形区域
    private boolean touchCameraView;

    public WaveWheelCameraView(@NonNull Context context) {
        this(context, null);
    }

    public WaveWheelCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveWheelCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Container views skip onDraw by default, and clearing this flag lets the sector fill
        // appear.
        setWillNotDraw(false);
        resolveCameraColor();
    }

    /**
     * Positions a square image of smallButtonSize relative to centerPoint, so centerPoint must
     * already be set, as initData does before calling this.
     */
    private void addCameraImageView() {
        cameraImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) smallButtonSize,
            (int) smallButtonSize);
        cameraImageView.setLayoutParams(layoutParams);
        cameraImageView.setImageResource(R.drawable.camera_tool);

        updateLayoutParams(layoutParams, centerPoint, (int) smallButtonSize);

        cameraImageView.setOnClickListener(this::onCameraClicked);
        addView(cameraImageView);
    }

    private void resolveCameraColor() {
        // 从主题属性中读取背景色值
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        // The resolved color is stored in extraOffset, which onDraw uses as the fill. If getColor
        // cannot find the resource, the error is logged and extraOffset keeps its previous value.
        theme.resolveAttribute(33620272, typedValue, true);
        try {
            extraOffset = mContext.getColor(typedValue.resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.logError("WaveWheelCameraView", "init:getColor error");
        }
    }

    private boolean isInArcRegion(MotionEvent motionEvent) {
        // Before the first onDraw no path exists, and every touch counts as inside.
        if (outerArcPath == null) {
            Logger.logWarnWithTag("WaveWheelCameraView", "isInArcRegion:mOuterArcPath is null");
            return true;
        }
        Region region = new Region();
        RectF bounds = new RectF();
        outerArcPath.computeBounds(bounds, true);
        // Region.setPath needs a clip region, and using the path's own bounds converts the whole
        // sector.
        region.setPath(outerArcPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
            (int) bounds.bottom));
        // Touch coordinates are truncated to int, matching the integer grid of the Region.
        if (!region.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            Logger.logInfoFormatted("WaveWheelCameraView", "isInArcRegion:not in clipBounds");
            return false;
        }
        return true;
    }

    private void onCameraClicked(View view) {
        Logger.logInfoFormatted("WaveWheelCameraView", "onCameraClicked");
        // The click is ignored, apart from a log entry, unless the view lives in an EditActivity.
        if (!(mContext instanceof EditActivity)) {
            Logger.logWarnWithTag("WaveWheelCameraView", "onCameraClicked->mContext is error");
            return;
        }
        ((EditActivity) mContext).getCameraPicture();
    }

    private void refreshCameraViewLayout() {
        // Before initData has created the image, refreshing is a no-op; params of any other layout
        // type are left unchanged.
        if (cameraImageView == null) {
            Logger.logWarnWithTag("WaveWheelCameraView", "refreshCameraViewLayout:mCameraImageView is null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = cameraImageView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            updateLayoutParams(params, centerPoint, smallButtonSize);
            cameraImageView.setLayoutParams(params);
        }
    }

    /**
     * 初始化数据
     *
     * @param startAngle 开始角度
     * @param baseOffset 显示位置坐标
     * @param centerPoint 轮盘中心坐标
     */
    public void initData(float startAngle, PointF baseOffset, PointF centerPoint) {
        // With a null argument nothing changes and no image is created, so later refreshes do
        // nothing.
        if (baseOffset == null || centerPoint == null) {
            Logger.logWarnWithTag("WaveWheelCameraView", "initData:params is error");
            return;
        }
        this.startAngle = startAngle;
        this.mOperationRingDisplayPoint.set(baseOffset);
        this.centerPoint = centerPoint;
        // Starts with a 15-degree sweep at ARC_RADIUS, and the offset point matches the (radius,
        // radius) sector center used by onDraw.
        this.sweepAngle = 15f;
        this.radius = ARC_RADIUS;
        this.mOffsetPoint.set(ARC_RADIUS, ARC_RADIUS);

        // Clearing children first keeps repeated initData calls from stacking more than one camera
        // image.
        removeAllViews();
        addCameraImageView();
    }

    /**
     * 更新数据
     *
     * @param startAngle 开始角度
     * @param angle 扇形角度
     * @param radius 扇形半径，即外弧半径
     * @param centerPoint 圆心点
     */
    public void updateData(float startAngle, float angle, float radius, PointF centerPoint) {
        this.startAngle = startAngle;
        this.sweepAngle = angle;
        this.radius = radius;
        mOffsetPoint.set(radius, radius);
        this.centerPoint = centerPoint;
        // initMargin receives the new radius before moveTo reads mMarginStart and mMarginTop. The
        // image is then repositioned against the new center.
        initMargin(this.radius);

        moveTo(mMarginStart, mMarginTop);
        refreshCameraViewLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the down event updates the flag, so it holds for the whole gesture, and every event
        // is still dispatched to the children.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.logInfoFormatted("WaveWheelCameraView", "ACTION_DOWN");
            touchCameraView = isInArcRegion(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Tells callers whether the latest down event landed inside the drawn sector.
     */
    public boolean getIsTouchCameraView() {
        return touchCameraView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.logDebugFormatted("WaveWheelCameraView", "onDraw start");
        super.onDraw(canvas);
        // The sector is centered at (radius, radius) with thickness menuButtonSize and is rebuilt
        // on each draw, so the touch test follows the latest data. startAngle is used here without
        // the 90-degree shift that ItemBackgroundView applies.
        outerArcPath = ClipPathUtils.createRingSectorPath(radius, radius - menuButtonSize, radius, startAngle,
            sweepAngle);
        canvas.clipPath(outerArcPath);
        canvas.drawColor(extraOffset);
    }
}
