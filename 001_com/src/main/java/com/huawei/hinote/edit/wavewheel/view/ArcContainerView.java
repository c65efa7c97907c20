/*
 * Builds a ring of tool buttons centred on a given point, shows it, and hides it on outside
 * touches. show reads the brush settings, rebuilds one button per default tool spaced evenly
 * around the ring from a start angle, positions the view and animates it in. A click sends the
 * chosen tool type as a message and opens the linked detail view at the same angle.
 * initArcDetailContainerView should be called first; otherwise clicks only send the message.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolTypeMsg;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.Arrays;

/**
 * 波轮：在笔势位置弹出的一级菜单环，点击工具后切换工具并展开对应的弧形工具箱
 */
public class ArcContainerView extends ArcContainerBaseView {
    private static final String TAG = "ArcContainerView";

    private static final float FULL_ANGLE = 360f;

    /**
     * Optional; it may stay null, and every use checks for that.
     */
    private ArcDetailContainerView arcDetailContainerView;

    public ArcContainerView(@NonNull Context context) {
        super(context);
    }

    public ArcContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关联二级弧形工具箱
     *
     * @param detailContainerView 二级弧形工具箱
     */
    public void initArcDetailContainerView(ArcDetailContainerView detailContainerView) {
        this.arcDetailContainerView = detailContainerView;
    }

    /**
     * 以point为圆心显示波轮
     *
     * @param point 圆心位置
     * @param angle 第一个菜单项的角度
     */
    public void show(PointF point, float angle) {
        if (point == null) {
            Logger.logWarnWithTag(TAG, "show:point is null");
            return;
        }
        mContext = getContext();
        startAngle = angle;
        mOperationRingDisplayPoint.set(point);
        // The view is a square of twice the arc radius, so its centre is (ARC_RADIUS, ARC_RADIUS).
        mOffsetPoint.set(ARC_RADIUS, ARC_RADIUS);
        loadSettings();
        // Clears the buttons from a previous show so repeated calls do not stack them.
        removeAllViews();
        for (int i = 0; i < DEFAULT_TOOL_IDS.length; i++) {
            // Buttons are evenly spaced from the start angle: with four tools and an angle of 30,
            // they sit at 30, 120, 210 and 300 degrees.
            addMenuButton(DEFAULT_TOOL_IDS[i], angle + i * FULL_ANGLE / DEFAULT_TOOL_IDS.length);
        }
        initMargin(ARC_RADIUS);
        moveTo(mMarginStart, mMarginTop);
        setVisibility(VISIBLE);
        bringToFront();
        startShowScaleAndAlphaAnimation();
    }

    /**
     * 隐藏波轮及其工具箱
     */
    public void hide() {
        if (arcDetailContainerView != null) {
            // The detail view is hidden at once, while the ring itself animates out.
            arcDetailContainerView.setVisibility(GONE);
        }
        startDismissScaleAndAlphaAnimation();
    }

    /**
     * 页面触摸：按下落在波轮和工具箱之外时收起波轮
     *
     * @param event 页面触摸事件
     */
    public void onEditActivityTouchListener(MotionEvent event) {
        // Only a down press decides, so a gesture that starts inside the ring is not closed by its
        // later moves.
        if (event == null || event.getActionMasked() != MotionEvent.ACTION_DOWN || getVisibility() != VISIBLE) {
            return;
        }
        if (isTouchOn(this, event) || isTouchOn(arcDetailContainerView, event)) {
            return;
        }
        hide();
    }

    private static boolean isTouchOn(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, which counts as
        // a miss.
        return view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void loadSettings() {
        mToolBarBrushSp = EditContext.get(mContext).getEditSpManager().getToolBarBrushSp();
        // applyPenBackground reads tool types 2-5 from mPenType, 6-7 from mMarkerTypeId and 8-9
        // from mEraserTypeId, which are the pen, pencil and marker slots of the brush settings.
        mPenType = mToolBarBrushSp.getPenType();
        mMarkerTypeId = mToolBarBrushSp.getPencilType();
        mEraserTypeId = mToolBarBrushSp.getMarkerPenType();
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(33620272, typedValue, true);
        try {
            extraOffset = mContext.getColor(typedValue.resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.logError(TAG, "loadSettings:getColor error");
        }
    }

    private void addMenuButton(int toolType, float angle) {
        // A tool type with no matching menu type gets no button, which leaves a gap in the ring
        // because the spacing still counts every entry of DEFAULT_TOOL_IDS.
        WaveWheelMenuType menuType = Arrays.stream(WaveWheelMenuType.values())
                .filter(type -> type.getToolType() == toolType).findFirst().orElse(WaveWheelMenuType.UNKNOWN);
        if (menuType == WaveWheelMenuType.UNKNOWN) {
            return;
        }
        HwImageView button = new HwImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) menuButtonSize, (int) menuButtonSize);
        // Inset by half a button and the edge margin so each button lies wholly inside the square
        // view.
        float radius = ARC_RADIUS - MENU_BUTTON_SIZE_HALF - DEFAULT_EDGE_MARGIN;
        // Angles are in degrees and screen y grows downward, so rising angles run clockwise; angle
        // 0 puts the button right of centre at (ARC_RADIUS + radius, ARC_RADIUS).
        PointF center = new PointF(ARC_RADIUS + radius * (float) Math.cos(Math.toRadians(angle)),
                ARC_RADIUS + radius * (float) Math.sin(Math.toRadians(angle)));
        updateLayoutParams(params, center, menuButtonSize);
        button.setLayoutParams(params);
        button.setImageResource(menuType.getImgResourceId());
        applyPenBackground(button, menuType);
        // The angle is captured so the detail view opens in the same direction as the tapped
        // button.
        button.setOnClickListener(view -> onMenuClick(menuType, angle));
        addView(button);
    }

    private void onMenuClick(WaveWheelMenuType menuType, float angle) {
        Logger.logInfoFormatted(TAG, "onMenuClick type={0}", menuType.getToolType());
        // MORE has no action here: no message is sent and no detail view opens.
        if (menuType == WaveWheelMenuType.MORE) {
            return;
        }
        // The message is sent even when no detail view is linked.
        WaveWheelToolTypeMsg.obtain(menuType.getToolType(), false).sendInActivity(mContext);
        if (arcDetailContainerView == null) {
            return;
        }
        arcDetailContainerView.initData(menuType, angle, extraOffset, WaveWheelHighFrequencyType.NONE);
        arcDetailContainerView.show(mOperationRingDisplayPoint);
    }
}
