/*
 * Provides the base for a ring-shaped wave-wheel menu: dp-based sizes, groups of tool ids,
 * preference handles that subclasses fill in, and shared helpers for ring geometry, placement,
 * data loading, icon tinting and animation. Placement runs in two steps: initMargin stores the old
 * margins and computes new ones from mOperationRingDisplayPoint and mOffsetPoint, then moveTo
 * jumps or animates between the two. Each dismiss animation has its own busy flag, which blocks a
 * restart while that animation runs; startShowScaleAndAlphaAnimation resets both flags.
 * applyPenBackground needs the brush preference and the three brush-type fields set before it is
 * called.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.media.MediaProviderUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.HighFrequencyToolSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarLaserSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarOneStrokeSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarTextSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.repository.StickerRepositoryImpl;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.wavewheel.builder.CircleParamsBuild;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ArcContainerBaseView extends FrameLayout {
    static final String TAG = "ArcContainerBaseView";

    static final int INNER_ARC_RADIUS_SIZE = 125;

    static final int DEFAULT_EDGE_VALUE = 4;

    static final int MENU_BUTTON_SIZE_MAX = 40;

    static final int MENU_ICON_SIZE_SMALL = 24;

    static final int ANIMATE_DURATION_HALF_SECOND = 200;

    static final int ANIMATE_DURATION_HALF_5_SECOND = 250;

    static final float QUARTER_ANGLE = 90f;

    /**
     * Canvas angles start at the 3 o'clock position and grow clockwise, so -90 degrees points
     * straight up.
     */
    static final float DEFAULT_START_ANGLE = -QUARTER_ANGLE;

    /**
     * Obtained once when the class is initialized and shared by every instance.
     */
    protected static final float[] TEXT_SIZE_VALUES = TextStyleManager.copyTextSizeScales();

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final float SMAIL_PADDING = 10f;

    /**
     * The dp values below become pixels through the application context, not the view's own
     * context, and are computed each time an instance is constructed.
     */
    protected final float menuButtonSize = DimenUtils.dipToPx(AppGlobalContext.getApplication(), MENU_BUTTON_SIZE_MAX);

    protected final float ARC_RADIUS = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 175f);

    protected final float INNER_ARC_RADIUS = DimenUtils.dipToPx(AppGlobalContext.getApplication(), INNER_ARC_RADIUS_SIZE);

    protected final float smallButtonSize = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 32f);

    protected final float MENU_BUTTON_SIZE_MEDIUM = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 28f);

    protected final float MENU_ICON_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), MENU_ICON_SIZE_SMALL);

    protected final float DEFAULT_EDGE_MARGIN = DimenUtils.dipToPx(AppGlobalContext.getApplication(), DEFAULT_EDGE_VALUE);

    protected final float CIRCLE_BACKGROUND_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 350f);

    /**
     * Instance initializers run in textual order, so menuButtonSize is already set here; moving
     * this line above it would make it read 0.
     */
    protected final float MENU_BUTTON_SIZE_HALF = menuButtonSize * 0.5f;

    /**
     * Unlike most sizes above, these two are plain numbers with no dp conversion.
     */
    protected final float BASE_PADDING = 22;

    protected final float REDUCED_PADDING = 15;

    // 小手顶部中心点位置相对于整个布局的偏移量
    protected final PointF mOffsetPoint = new PointF();

    protected final int[] HIGH_FREQUENCY_TOOL_IDS = new int[]{WaveWheelHighFrequencyType.PEN_SIZE.getType(),
        WaveWheelHighFrequencyType.PEN_COLOR.getType(), WaveWheelHighFrequencyType.ERASER_SIZE_ONE.getType(),
        WaveWheelHighFrequencyType.ERASER_SIZE_TWO.getType(), WaveWheelHighFrequencyType.TEXT_SIZE.getType(),
        WaveWheelHighFrequencyType.TEXT_COLOR.getType()};

    /**
     * TOOL_IDS_SANS_DEFAULT is this list without the leading 0, and EXTENDED_TOOL_IDS drops 17 and
     * 18 and adds 13.
     */
    protected final int[] DEFAULT_TOOL_IDS = new int[]{0, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18};

    protected final int[] TOOL_IDS_SANS_DEFAULT = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 17, 18};

    protected final int[] EXTENDED_TOOL_IDS = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 13};

    /**
     * PEN_TOOL_IDS, MARKER_TOOL_IDS and ERASER_TOOL_IDS are the groups applyPenBackground uses to
     * choose which brush setting tints an icon; 13 and 16 are handled there separately.
     */
    protected final int[] PEN_TOOL_IDS = new int[]{2, 3, 4, 5};

    protected final int[] MARKER_TOOL_IDS = new int[]{6, 7};

    protected final int[] ERASER_TOOL_IDS = new int[]{8, 9};

    /**
     * Arrays.asList gives fixed-size lists, so add or remove on these throws
     * UnsupportedOperationException.
     */
    protected final List<WaveWheelMenuType> penMenuTypes = Arrays.asList(WaveWheelMenuType.BALLPOINT,
            WaveWheelMenuType.PEN, WaveWheelMenuType.BEAUTY, WaveWheelMenuType.CHINESE_WRITING);

    protected final List<WaveWheelMenuType> pencilMenuTypes = Arrays.asList(WaveWheelMenuType.PENCIL,
            WaveWheelMenuType.PENCIL2B);

    protected final List<WaveWheelMenuType> markerMenuTypes = Arrays.asList(WaveWheelMenuType.MARKER,
            WaveWheelMenuType.HIGHLIGHTER);

    protected final List<WaveWheelMenuType> eraserMenuTypes = Arrays.asList(WaveWheelMenuType.ERASER_LINE,
            WaveWheelMenuType.ERASER_DOT, WaveWheelMenuType.ERASER_CLEAR);

    protected final List<WaveWheelMenuType> templateMenuTypes = Arrays.asList(WaveWheelMenuType.TEMPLATE,
            WaveWheelMenuType.OUTLINE);

    protected int mMarginBetween;

    // 屏幕宽度
    protected int mScreenWidth;

    // 屏幕高度
    protected int mScreenHeight;

    // 当前View距离屏幕顶部位置距离
    protected int mMarginTop;

    // 当前View距离屏幕开始位置距离
    protected int mMarginStart;

    /**
     * initMargin copies the margins into these two fields before overwriting them, and moveTo
     * animates from them; both equal to zero makes moveTo jump without animating.
     */
    protected int mPreviousMarginTop;

    protected int mPreviousMarginStart;

    protected Context mContext;

    /**
     * Subtracted from the start margin only in the left-to-right branch of updateLayoutParams.
     */
    protected float mScaleHorizontalOffset;

    protected float mScaleVerticalOffset;

    protected float startAngle = DEFAULT_START_ANGLE;

    protected Paint mSecondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 出现位置时的原点
    protected PointF mOperationRingDisplayPoint = new PointF();

    // 笔画库
    protected ToolBarBrushSp mToolBarBrushSp = null;

    // 单笔画库
    protected ToolBarOneStrokeSp oneStrokeSp = null;

    // 橡皮擦库
    protected ToolBarEraserSp eraserSp = null;

    // 高频库
    protected HighFrequencyToolSp highFrequencySp = null;

    // 文本库
    protected ToolBarTextSp textSp = null;

    // 激光库
    protected ToolBarLaserSp mToolBarLaserSp = null;

    /**
     * Keys into mToolBarBrushSp for the pen, marker and eraser colors; applyPenBackground returns
     * early unless all three are set.
     */
    protected PenKitBrushType mPenType = null;

    protected PenKitBrushType mMarkerTypeId = null;

    protected PenKitBrushType mEraserTypeId = null;

    // 图片列表，当前显示的图片，最多15张
    protected List<String> mPictureData = new ArrayList<>();

    // 贴纸列表
    protected List<Sticker> mStickerData = new ArrayList<>();

    /**
     * True while no dismiss animation of that kind is running; each dismiss sets its flag false
     * when it starts and true when it ends.
     */
    protected boolean mScaleAnimationIsDown = true;

    protected boolean mAlphaAnimationIsDown = true;

    // 弧形扫过角度
    protected float scaleFactor;

    // 弧形背景色
    protected int extraOffset;

    // 实例化
    public ArcContainerBaseView(@NonNull Context context) {
        super(context);
    }

    public ArcContainerBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcContainerBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 环形段路径，两端为半圆
    protected static Path createRingSegmentPath(float centerX, float halfAvg, float halfStrokeSize, float startAngle,
                                                float sweepAngle) {
        // Outlines an arc band between inner radius halfAvg and outer radius halfStrokeSize with a
        // semicircular cap at each end, each cap centered on the middle radius. Example: inner 100
        // and outer 140 give caps of radius 20 centered 120 from the center.
        Path path = new Path();
        // Both coordinates use centerX, so the ring is centered at (centerX, centerX) and callers
        // must pass the center of a square area.
        RectF oval1 = new RectF(centerX - halfAvg, centerX - halfAvg, centerX + halfAvg, centerX + halfAvg);
        RectF oval2 = new RectF(centerX - halfStrokeSize, centerX - halfStrokeSize, centerX + halfStrokeSize,
                centerX + halfStrokeSize);

        path.moveTo(centerX + halfAvg * (float) Math.cos(Math.toRadians(startAngle)),
                centerX + halfAvg * (float) Math.sin(Math.toRadians(startAngle)));

        // When the current point is not the arc's start, arcTo first draws a straight line to it,
        // which is how the caps and the two arcs are joined.
        path.arcTo(oval1, startAngle, sweepAngle);

        float endAngle = startAngle + sweepAngle;
        // Half the band width is the cap radius, and radiusEnd is the middle of the band where
        // each cap is centered.
        float radius = (halfStrokeSize - halfAvg) * 0.5f;
        float radiusEnd = halfStrokeSize - radius;

        float endX = centerX + radiusEnd * (float) Math.cos(Math.toRadians(endAngle));
        float endY = centerX + radiusEnd * (float) Math.sin(Math.toRadians(endAngle));
        RectF endOval = new RectF(endX - radius, endY - radius, endX + radius, endY + radius);

        // The end cap starts at endAngle on its small oval and sweeps 180 degrees.
        path.arcTo(endOval, endAngle, 180.0F);

        // A negative sweep runs the outer arc back from endAngle to startAngle, so the outline
        // turns around instead of crossing itself.
        path.arcTo(oval2, endAngle, -sweepAngle);

        float startEndX = centerX + radiusEnd * (float) Math.cos(Math.toRadians(startAngle));
        float startEndY = centerX + radiusEnd * (float) Math.sin(Math.toRadians(startAngle));
        RectF startOval = new RectF(startEndX - radius, startEndY - radius, startEndX + radius, startEndY + radius);

        // The start cap sweeps -180 degrees, mirroring the end cap, before close() joins the path
        // back to the first point.
        path.arcTo(startOval, startAngle, -180.0F);

        path.close();

        return path;
    }

    // 环形段路径，仅末端为半圆
    protected static Path createOpenRingSegmentPath(float centerX, float halfAvg,
        float halfStrokeSize, float startAngle, float sweepAngle) {
        // Builds the same band as createRingSegmentPath but caps only the end; close() joins the
        // outer start point straight to the inner start point, which leaves a flat radial edge at
        // startAngle.
        Path path = new Path();
        RectF oval1 = new RectF(centerX - halfAvg, centerX - halfAvg, centerX + halfAvg, centerX + halfAvg);
        RectF oval2 = new RectF(centerX - halfStrokeSize, centerX - halfStrokeSize, centerX + halfStrokeSize,
            centerX + halfStrokeSize);

        path.moveTo(centerX + halfAvg * (float) Math.cos(Math.toRadians(startAngle)),
            centerX + halfAvg * (float) Math.sin(Math.toRadians(startAngle)));

        path.arcTo(oval1, startAngle, sweepAngle);

        float endAngle = startAngle + sweepAngle;
        float radius = (halfStrokeSize - halfAvg) * 0.5f;
        float radiusEnd = halfStrokeSize - radius;

        float endX = centerX + radiusEnd * (float) Math.cos(Math.toRadians(endAngle));
        float endY = centerX + radiusEnd * (float) Math.sin(Math.toRadians(endAngle));
        RectF endOval = new RectF(endX - radius, endY - radius, endX + radius, endY + radius);

        path.arcTo(endOval, endAngle, 180.0F);

        path.arcTo(oval2, endAngle, -sweepAngle);

        path.close();

        return path;
    }

    /**
     * Used as the permission callback in initPictureData, so it applies the same 15-item cap used
     * there.
     */
    private void loadPictureData() {
        mPictureData = MediaProviderUtils.queryRecentImages(mContext, 15);
    }

    /**
     * Plain equality test. The three helpers are identical, and each feeds one anyMatch in
     * applyPenBackground.
     */
    private static boolean matchesPenTool(int toolType, int id) {
        return id == toolType;
    }

    private static boolean matchesMarkerTool(int toolType, int id) {
        return id == toolType;
    }

    private static boolean matchesEraserTool(int toolType, int id) {
        return id == toolType;
    }

    // 布局变化监听
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Screen size is cached again after rotation or other configuration changes, so later
        // layout math uses the new size.
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    // 布局
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // 绘制背景
    protected void drawCircleBackground(CircleParamsBuild build) {
        if (build == null) {
            Logger.error(TAG, "drawCircleBackground:circleParamsBuild is null");
            return;
        }
        Canvas canvas = build.getCanvas();
        if (canvas == null) {
            Logger.error(TAG, "drawCircleBackground:canvas is null");
            return;
        }
        // Saving and restoring around the clip keeps the circular clip from affecting anything
        // drawn afterwards on the same canvas.
        canvas.save();
        Path path = new Path();
        // The clip circle's center is (centerY - radius) away from the point (centerX, centerX),
        // in the direction given by getStrokeWidth() read as degrees. Example: centerX 175,
        // centerY 175, radius 20 and a stroke value of 0 give a center of (330, 175).
        path.addCircle(
                build
                        .getCenterX()
                        + (build.getCenterY() - build.getRadius()) * (float) Math.cos(Math.toRadians(build.getStrokeWidth())),
                build
                        .getCenterX()
                        + (build.getCenterY() - build.getRadius()) * (float) Math.sin(Math.toRadians(build.getStrokeWidth())),
                build.getRadius(), Path.Direction.CW);
        canvas.clipPath(path);
        // drawColor fills only the clipped circle with the build color.
        canvas.drawColor(build.getColor());
        canvas.restore();
    }

    // RTL兼容
    protected void updateLayoutParams(FrameLayout.LayoutParams params, PointF offsetPoint, float menuSize) {
        if (params != null && offsetPoint != null) {
            // The top margin centers the menu vertically on offsetPoint.y.
            params.setMargins(0, (int) (offsetPoint.y - menuSize * 0.5F), 0, (int) DEFAULT_EDGE_MARGIN);
            int newMargin;
            if (ViewUtils.isRtlLayout()) {
                // Mirrors x across the ring's width. Example: ARC_RADIUS 525, menuSize 120 and x
                // 300 give (525 - 60) * 2 - 300 = 630, then 690 once half the menu size is added
                // back.
                float screenLeft = (ARC_RADIUS - menuSize * 0.5F) * 2.0F - offsetPoint.x;
                newMargin = (int) (screenLeft + menuSize * 0.5F);
            } else {
                // In left-to-right layouts the start margin is x minus half the menu size minus
                // the horizontal scale offset; for x 300 and size 120 with no offset that gives
                // 240.
                newMargin = (int) (offsetPoint.x - menuSize * 0.5F - mScaleHorizontalOffset);
            }
            params.setMarginStart(newMargin);
            params.setMarginEnd((int) DEFAULT_EDGE_MARGIN);
        } else {
            Logger.error(TAG, "setLayoutParamsInfo:params is null");
        }
    }

    // RTL兼容
    protected void initMargin(float x) {
        if (mOperationRingDisplayPoint == null) {
            Logger.error(TAG, "initMargin:mOperationRingDisplayPoint is null");
            return;
        }
        // The old margins are kept so moveTo can animate from the old position to the new one.
        mPreviousMarginStart = mMarginStart;
        mPreviousMarginTop = mMarginTop;
        float adjustedX = x;
        // An exact float comparison: only an x equal to INNER_ARC_RADIUS is replaced, by
        // ARC_RADIUS plus the gap between the two radii. For example, radii of 525 and 375 give
        // 675.
        if (ViewUtils.isRtlLayout() && x == INNER_ARC_RADIUS) {
            adjustedX = ARC_RADIUS + (ARC_RADIUS - INNER_ARC_RADIUS);
        }
        if (ViewUtils.isRtlLayout()) {
            // In right-to-left layouts the start margin is measured from the right edge, using the
            // live screen width rather than the cached mScreenWidth.
            mMarginStart = (int) (ScreenUtils.getScreenWidth(getContext()) - mOperationRingDisplayPoint.x - adjustedX);
        } else {
            // Shifts the layout so that mOffsetPoint inside it lands on the display point; the top
            // margin below works the same way for y.
            mMarginStart = (int) (mOperationRingDisplayPoint.x - mOffsetPoint.x);
        }
        mMarginTop = (int) (mOperationRingDisplayPoint.y - mOffsetPoint.y);
    }

    // 初始化图片数据
    protected void initPictureData() {
        if (mContext == null) {
            Logger.error(TAG, "initPictureData:mContext is null");
            return;
        }
        // A null list is replaced with an empty one and the method returns without loading
        // anything.
        if (mPictureData == null) {
            Logger.error(TAG, "initPictureData:mPictureData is null");
            mPictureData = new ArrayList<>();
            return;
        }
        mPictureData.clear();
        // While the device is locked the list stays empty, so no recent images are shown.
        if (KeyGuardUtils.isScreenLocked(mContext)) {
            Logger.info(TAG, "initPictureData->isLockScreen");
            return;
        }
        Optional<EditorPresenter> presenterOptional = EditContext.getInstance(mContext).getEditorPresenter();
        // Only when permission is missing and the presenter still asks for a check is a request
        // made. The list stays empty for now, and clearing the flag keeps later calls from
        // prompting again.
        if (!MediaPermissionUtils.isMediaPermissionGranted(mContext, true)
                && presenterOptional.isPresent() && presenterOptional.get().isNeedPermissionCheck()) {
            // The callback loads into the field later, after this method has already applied the
            // 15-item cap, so it loads at most 15 itself.
            Runnable permissionCallback = () -> loadPictureData();
            presenterOptional.get().setNeedPermissionCheck(false);
            PermissionUtil.requestPermission(mContext, MediaPermissionUtils.getMediaPermission(true), permissionCallback);
        } else if (MediaPermissionUtils.isMediaPermissionGranted(mContext, true)) {
            mPictureData = MediaProviderUtils.queryRecentImages(mContext, 30);
        }

        // subList returns a view backed by the query result rather than a new list; 30 results
        // become their first 15.
        mPictureData = mPictureData.size() > 15 ? mPictureData.subList(0, 15) : mPictureData;
    }

    // 初始化贴纸数据
    protected void initStickerData() {
        if (mContext == null) {
            Logger.error(TAG, "initStickerData:mContext is null");
            return;
        }
        // As in initPictureData, a null list is replaced with an empty one and nothing is loaded
        // on this call.
        if (mStickerData == null) {
            Logger.error(TAG, "initStickerData:mPictureData is null");
            mStickerData = new ArrayList<>();
            return;
        }
        mStickerData.clear();
        StickerRepositoryImpl stickerRepository = new StickerRepositoryImpl();
        // The field is replaced by the repository's result, limited to 15 recently used stickers.
        mStickerData = stickerRepository.findRecentUsedStickersLimited(15);
    }

    /**
     * 设置背景
     */
    protected void applyPenBackground(HwImageView hwImageView, WaveWheelMenuType type) {
        // All four fields must be set, even though any one tool type reads at most one brush key.
        if (mToolBarBrushSp == null || mPenType == null || mMarkerTypeId == null || mEraserTypeId == null) {
            Logger.error(TAG, "setPenBackground:penType is error");
            return;
        }
        if (hwImageView == null || type == null) {
            Logger.error(TAG, "setPenBackground:hwImageView is error");
            return;
        }

        // Menu types with no color resource id return here without logging, and their background
        // is left as it was.
        Integer penColorResourceId = type.getPenColorResourceId();
        if (penColorResourceId == null) {
            return;
        }
        Drawable penDrawableColor = mContext.getDrawable(penColorResourceId);
        if (penDrawableColor == null) {
            Logger.error(TAG, "setPenBackground:penDrawableColor is error");
            return;
        }
        int penColor;
        int toolType = type.getToolType();
        // The tool type is checked against each id group; pen is tested first, then marker, then
        // eraser.
        boolean isPen = Arrays.stream(PEN_TOOL_IDS).anyMatch(id -> matchesPenTool(toolType, id));
        boolean isMarker = Arrays.stream(MARKER_TOOL_IDS).anyMatch(id -> matchesMarkerTool(toolType, id));
        boolean isEraser = Arrays.stream(ERASER_TOOL_IDS).anyMatch(id -> matchesEraserTool(toolType, id));
        if (isPen) {
            penColor = mToolBarBrushSp.getSetting(mPenType).getBrushColor();
        } else if (isMarker) {
            penColor = mToolBarBrushSp.getSetting(mMarkerTypeId).getBrushColor();
        } else if (isEraser) {
            penColor = mToolBarBrushSp.getSetting(mEraserTypeId).getBrushColor();
        } else if (toolType == 13) {
            penColor = EditContext.getInstance(mContext).getEditSpManager().getToolBarTextSp().getBrushColor();
        } else if (toolType == 16) {
            penColor = EditContext.getInstance(mContext).getEditSpManager().getToolBarLaserSp().getLaserColor();
        } else {
            Logger.errorFormat(TAG, "setPenBackground:toolType is error,toolType={0}", toolType);
            return;
        }
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable penDrawable = penDrawableColor.mutate();
        penDrawable.setTint(penColor);
        hwImageView.setBackground(penDrawable);
    }

    // 弹出动效
    protected void startShowAnimation() {
        // A 200 ms fade-in with no scaling, as opposed to startShowScaleAndAlphaAnimation.
        Animation showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(ANIMATE_DURATION_HALF_SECOND);
        showAnimation.setInterpolator(new LinearOutSlowInInterpolator());
        startAnimation(showAnimation);
    }

    // 弹出动效（进场入淡入缩放）
    protected void startShowScaleAndAlphaAnimation() {
        // 透明度动画
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATE_DURATION_HALF_5_SECOND);
        LinearOutSlowInInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        alphaAnimation.setInterpolator(linearOutSlowInInterpolator);

        // 缩放动画
        Animation scaleAnimation =
            new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setInterpolator(linearOutSlowInInterpolator);
        scaleAnimation.setDuration(ANIMATE_DURATION_HALF_5_SECOND);

        // 添加动画
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(alphaAnimation);

        animationSet.addAnimation(scaleAnimation);

        // fillAfter keeps the end state of the set applied after it finishes.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Resetting both flags when the show animation starts means a dismiss can run
                // right after showing, even if an earlier dismiss never finished.
                mScaleAnimationIsDown = true;
                mAlphaAnimationIsDown = true;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(animationSet);
    }

    // 移动到指定位置
    protected void moveTo(int x, int y) {
        // Only ConstraintLayout params are handled; with any other parent this method does
        // nothing.
        if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) getLayoutParams();
            // Both previous margins at zero count as a first placement, so the view jumps straight
            // to the target. A previous position really at (0, 0) is treated the same way.
            if (mPreviousMarginStart == 0 && mPreviousMarginTop == 0) {
                layoutParams.setMarginStart(x);
                layoutParams.topMargin = y;
                layoutParams.width = (int) CIRCLE_BACKGROUND_SIZE;
                layoutParams.height = (int) CIRCLE_BACKGROUND_SIZE;
                setLayoutParams(layoutParams);
                return;
            }
            // Margins are interpolated frame by frame in animateLayoutMargin; the size below is
            // set at once, before the first frame.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(ANIMATE_DURATION_HALF_SECOND);
            animator.setInterpolator(new LinearOutSlowInInterpolator());

            animator.addUpdateListener(valueAnimator -> animateLayoutMargin(x, y, layoutParams, valueAnimator));
            animator.start();
            layoutParams.width = (int) CIRCLE_BACKGROUND_SIZE;
            layoutParams.height = (int) CIRCLE_BACKGROUND_SIZE;
            setLayoutParams(layoutParams);
        }
    }

    // 获取指定位置
    protected int getMarginStart() {
        // Returns 0 whenever the layout params are not FrameLayout.LayoutParams, including when
        // they are null.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        return layoutParams.getMarginStart();
    }

    // 消失透明度动效
    protected void startDismissAlphaAnimation() {
        // An already hidden view is left alone, and a dismiss that is already running is not
        // restarted.
        if (getVisibility() == GONE) {
            return;
        }
        if (!mAlphaAnimationIsDown) {
            return;
        }
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(ANIMATE_DURATION_HALF_SECOND);
        animation.setInterpolator(new LinearOutSlowInInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "dismissAlphaAnimation:onAnimationStart");
                mAlphaAnimationIsDown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends the flag is restored, all child views are removed, and the
                // view is hidden, so the next show has to add its children again.
                mAlphaAnimationIsDown = true;
                removeAllViews();
                setVisibility(GONE);
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    // 消失透明度+缩放动效
    protected void startDismissScaleAndAlphaAnimation() {
        if (getVisibility() == GONE) {
            return;
        }
        // Uses its own flag, so a running alpha-only dismiss does not block this one, and the
        // reverse also holds.
        if (!mScaleAnimationIsDown) {
            return;
        }
        // 透明度动画
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATE_DURATION_HALF_5_SECOND);
        LinearOutSlowInInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        alphaAnimation.setInterpolator(linearOutSlowInInterpolator);

        // 缩放动画
        Animation scaleAnimation =
            new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setInterpolator(linearOutSlowInInterpolator);
        scaleAnimation.setDuration(ANIMATE_DURATION_HALF_5_SECOND);

        // 添加动画
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(alphaAnimation);

        animationSet.addAnimation(scaleAnimation);

        // fillAfter holds the view at zero scale until clearAnimation runs in onAnimationEnd.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "dismissScaleAndAlphaAnimation:onAnimationStart");
                mScaleAnimationIsDown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "dismissScaleAndAlphaAnimation:onAnimationEnd");
                mScaleAnimationIsDown = true;
                removeAllViews();
                setVisibility(GONE);
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(animationSet);
    }

    private void animateLayoutMargin(int x, int y, ConstraintLayout.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        // The eased fraction from 0 to 1 interpolates each margin linearly. Example: previous 100,
        // target 300 and fraction 0.5 give 200.
        float animatedValue = valueAnimator.getAnimatedFraction();
        // The start values are read on every frame, so calling initMargin again during the
        // animation moves the starting point.
        int startX = mPreviousMarginStart;
        int startY = mPreviousMarginTop;
        int newMarginStart = (int) (startX + (x - startX) * animatedValue);
        int newMarginTop = (int) (startY + (y - startY) * animatedValue);
        layoutParams.setMarginStart(newMarginStart);
        layoutParams.topMargin = newMarginTop;
        setLayoutParams(layoutParams);
    }
}
