/*
 * Builds and manages the outer arc of a wheel-shaped tool menu. It is a ring segment starting at
 * angular slot 6 that holds quick-access items for the current tool: pen size and color, two
 * eraser sizes, a lasso icon, text size and color, laser type and color, scrollable pictures with
 * a camera view, and scrollable stickers. Callers first supply geometry through initData,
 * refreshHighFrequencyLayoutParams, updateRingLayout or setCircleLayout. initHighFrequencyPoints
 * then turns mStartAngle, mAngleStep, mCenterX and mRingRadius into item centers, and the add and
 * rebuild methods create one child per point and record it in mItemViewCache. Clicks, swipes and
 * color events later index into that cache by fixed positions, while touch dispatch hit-tests the
 * ring path built in onDraw and rotates picture and sticker lists on drag.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.view.imageview.helper.ImageLoadingDialogProcessor;
import com.huawei.hinote.edit.view.supplier.OneStrokeMenuPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.PenPopupWindowManager;
import com.huawei.hinote.edit.view.supplier.TextColorPopupWindowManager;
import com.huawei.hinote.edit.wavewheel.callback.GlobalColorPickerClickListener;
import com.huawei.hinote.edit.wavewheel.callback.HighFrequencyClickListener;
import com.huawei.hinote.edit.wavewheel.callback.HighFrequencyColorClickListener;
import com.huawei.hinote.edit.wavewheel.callback.PenDetailColorClickListener;
import com.huawei.hinote.edit.wavewheel.callback.PickColorClickListener;
import com.huawei.hinote.edit.wavewheel.callback.SwipeButtonListener;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelColorType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelColorPopWindowMsg;
import com.huawei.hinote.edit.wavewheel.msg.WaveWheelToolHfTypeMsg;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 各个菜单的二级工具栏
 */
public class ArcHighFrequencyView extends ArcContainerBaseView
        implements HighFrequencyColorClickListener, SwipeButtonListener, PickColorClickListener {
    /**
     * Converted from dp to pixels once, at class load, through the application context.
     * ERASER_BASE_SIZE is the fixed part of every eraser preview diameter; setEraserPreviewSize,
     * setEraserSelectedDrawable and cancelEraserSelectedStatus add dipToPx(size * 0.2) to it.
     */
    private static final int ERASER_BASE_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 7.0f);
    private static final int HF_ICON_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
    private static final int TEXT_CLIP_INSET = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0f);
    /**
     * LASSO_WIDTH and LASSO_HEIGHT size the lasso icon, and setLassoLayoutParamsInfo subtracts
     * half of each so the icon is centered on its point.
     */
    private static final int LASSO_WIDTH = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 58.0f);
    private static final int LASSO_HEIGHT = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 29.0f);
    /**
     * Icons for the five laser items in slot order: entries 0 and 1 are the handwriting-type
     * buttons, and entries 2 to 4 are color buttons whose drawable setLaserColorSelectedBkg
     * replaces with a tinted circle. addLaserItems requires exactly one computed point per entry.
     */
    private static final int[] LASER_ICON_RES = new int[]{
            com.huawei.hinote.R.drawable.ic_laser_dot_selector, com.huawei.hinote.R.drawable.ic_laser_line_selector,
            com.huawei.hinote.R.drawable.ic_laser_select_color_red,
            com.huawei.hinote.R.drawable.ic_laser_select_color_yellow,
            com.huawei.hinote.R.drawable.ic_laser_select_color_blue
    };

    /**
     * Color values in the order of laser items 2 to 4. indexOf on this list turns the stored color
     * type into mLaserColorIndex and gives -1 when the stored value is not listed, which leaves no
     * color item selected.
     */
    private static final List<Integer> LASER_COLOR_VALUES
            = Arrays.asList(LaserColorType.RED.getValue(), LaserColorType.ORANGE.getValue(),
            LaserColorType.BLUE.getValue());
    /**
     * Centers of the items in this view's coordinates, one per item in slot order.
     * initHighFrequencyPoints rebuilds the list, and for pictures and stickers it is rebuilt again
     * on every drag step.
     */
    private final List<PointF> mHighFrequencyPoints = new ArrayList<>();
    /**
     * Holds the two eraser sizes after initEraserData: the first and third stored sizes, or 20 and
     * 80 as a fallback.
     */
    private final List<Integer> mEraserSizes = new ArrayList<>();
    /**
     * Child views created for the items, in the same order as their points. Pen uses position 0
     * for size and 1 for color; text uses 0 for size, 1 for the arrow and 2 for color; laser uses
     * 0 and 1 for types and 2 to 4 for colors; eraser uses 0 and 1. The picture camera view is not
     * stored here.
     */
    private final List<View> mItemViewCache = new LinkedList<>();
    /**
     * Serves as both the x and the y of the wheel center in every point formula, and also as the
     * outer radius of the clip ring in buildOuterClipPath.
     */
    private float mCenterX;
    /**
     * Degrees per slot. Item i of a list whose first slot is s is placed at mStartAngle +
     * mAngleStep * (s + i + 0.5), the center of its slot.
     */
    private float mAngleStep;
    private ArcDetailContainerView mArcDetailContainerView;
    /**
     * Distance from the center at which item centers are placed.
     */
    private float mRingRadius;
    /**
     * Rebuilt on every onDraw. While it is still null, isInArcRegion treats every touch as inside.
     */
    private Path mOuterArcPath;
    /**
     * Clip path of the text size slot. It is set only while drawing in text mode and is used to
     * hit-test the text size tap on release.
     */
    private Path mTextClipPath;
    private WaveWheelCameraView mCameraView;
    /**
     * Raw screen position of the last ACTION_DOWN, which is the origin for drag deltas.
     */
    private float mTouchDownRawX;
    private float mTouchDownRawY;
    /**
     * Extra rotation in degrees applied to picture items. On release, adjustPictureAngle keeps it
     * between a negative bound and 0.
     */
    private float mPictureAngle;
    /**
     * Set once a drag has rotated pictures or stickers. On release it makes dispatchTouchEvent
     * return without passing the event to the children.
     */
    private boolean mAngleMoved;
    /**
     * Value of mPictureAngle at ACTION_DOWN. Each move adds the drag angle to it, so rotation
     * continues from where the previous gesture left off.
     */
    private float mSavedPictureAngle;
    /**
     * Laser selection read from the laser preferences each time addLaserItems runs.
     */
    private LaserHandwritingType mLaserHandwritingType;
    private LaserColorType mLaserColorType;
    /**
     * 0 for dot and 1 for line, matching laser item positions 0 and 1.
     */
    private int mLaserHandwritingIndex;
    /**
     * Index into LASER_COLOR_VALUES of the selected color. Item i in positions 2 to 4 shows as
     * selected when this equals i - 2.
     */
    private int mLaserColorIndex;
    /**
     * Rotation of the lasso icon. Zero means it has not been computed yet, and addLassoItem then
     * falls back to slot 7.
     */
    private float mLassoAngle;
    /**
     * These play the same role as mPictureAngle and mSavedPictureAngle, but for sticker items;
     * adjustStickerAngle bounds them.
     */
    private float mStickerAngle;
    private float mSavedStickerAngle;
    /**
     * Whether the current gesture started inside the ring. Drags that began elsewhere never rotate
     * items.
     */
    private boolean mTouchInArc;
    /**
     * Receives item taps together with the matching high-frequency type; every call site checks it
     * for null.
     */
    private HighFrequencyClickListener mHighFrequencyClickListener;
    /**
     * Starts as UNKNOWN instead of null, so a switch on it before initialization falls to the
     * default branch.
     */
    private WaveWheelMenuType mCurrentWaveWheelType = WaveWheelMenuType.UNKNOWN;
    /**
     * Size and color shown by the pen items. mPenColor also tints the text color item, and
     * setImageViewDrawable reads it, so it must be set before that call.
     */
    private int mPenSize;
    private int mPenColor;
    /**
     * Position (0 or 1) of the selected eraser size, or -1 when the stored eraser size matches
     * neither entry.
     */
    private int mEraserSizeIndex;
    /**
     * Set by a tap on an eraser size so the next initEraserData keeps the tapped index instead of
     * deriving it from the stored size. That call and initData reset it.
     */
    private boolean mEraserSizeSelectedByUser;
    /**
     * Fill color of the text size slot background drawn by clipTextBackground.
     */
    private int mTextBgColor;
    /**
     * Notified with the new color after refreshCurrentPenColor applies it to a pen.
     */
    private PenDetailColorClickListener mPenDetailColorClickListener;
    /**
     * Notified when a picker color is picked or when the picker inside the color box is clicked.
     */
    private GlobalColorPickerClickListener mGlobalColorPickerClickListener;

    public ArcHighFrequencyView(@NonNull Context context) {
        this(context, null);
    }

    public ArcHighFrequencyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcHighFrequencyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // setWillNotDraw(false) is needed for the onDraw of a ViewGroup, which paints the ring
        // background, to be called. initResources then loads the colors and preference helpers
        // that the item builders read.
        super(context, attrs, defStyle);
        mContext = context;
        setWillNotDraw(false);
        initResources();
    }

    /**
     * 初始化公共数据
     *
     */
    private void initMorePoints() {
        // Used for the MORE menu type, where the layout follows the note's edit mode instead of
        // the menu type. The pen-like modes and the eraser share the two-slot pen layout, and the
        // other modes reuse their own point builders. A null mode only logs and leaves the points
        // empty.
        NoteEditMode currentMode = EditContext.get(mContext).getEditMode();
        if (currentMode == null) {
            Logger.warn("ArcHighFrequencyView", "initMorePointList:currentMode is error");
            return;
        }
        switch (currentMode) {
            case PEN:
            case PENCIL:
            case MARK_PEN:
            case ERASER:
            case ONE_STROKE_SHAPING:
                computePenPoints();
                break;
            case TEXT:
                computeTextPoints();
                break;
            case LASSO:
                computeLassoPoint();
                break;
            case PICTURE:
                initPicturePointList();
                break;
            case LASER:
                computeLaserPoints();
                break;
            case STICKER:
                initStickerPoints();
                break;
            default:
                Logger.errorFormat("ArcHighFrequencyView", "initMorePointList:error currentMode={0}", currentMode);
                break;
        }
    }

    /**
     * 计算笔对应点的角度和坐标
     *
     */
    private void computePenPoints() {
        // Places two points at the centers of slots 6 and 7. With mStartAngle 0 and mAngleStep 15
        // their angles are 97.5 and 112.5 degrees. Angles run clockwise from the top, so x = c +
        // r·sin(a) and y = c − r·cos(a), and 90 degrees lands at (c + r, c). The list is appended
        // to, not cleared, so the caller must clear it first.
        for (int i = 0; i < 2; i++) {
            float angle = mStartAngle + mAngleStep * (i + 6 + 0.5f);
            PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                    (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
            mHighFrequencyPoints.add(pointF);
        }
    }

    /**
     * 初始化笔的尺寸颜色
     *
     * @return true:参数初始化ok，false：参数初始化失败
     */
    private boolean initPenSizeColor() {
        // Pen items show the current size and color of one brush, so both stored brush settings
        // must be available. Any menu type that is not a pen returns false, which stops
        // addPenItems before it adds views.
        if (mToolBarBrushSp == null || mOneStrokeSp == null) {
            Logger.warn("ArcHighFrequencyView", "initPenSizeColor:params is error");
            return false;
        }
        // Each pen menu type reads its own brush type, while ONE_STROKE reads the separate
        // one-stroke settings.
        switch (mCurrentWaveWheelType) {
            case BALLPOINT:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.BALLPOINT).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.BALLPOINT).getColor();
                break;
            case PEN:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.PEN).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.PEN).getColor();
                break;
            case BEAUTY:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.BEAUTY).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.BEAUTY).getColor();
                break;
            case CHINESE_WRITING:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.CHINESE_WRITING).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.CHINESE_WRITING).getColor();
                break;
            case PENCIL:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.PENCIL).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.PENCIL).getColor();
                break;
            case PENCIL2B:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.TWOB).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.TWOB).getColor();
                break;
            case MARKER:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.MARKER).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.MARKER).getColor();
                break;
            case HIGHLIGHTER:
                mPenSize = mToolBarBrushSp.getBrush(PenKitBrushType.HIGHLIGHTER).getSize();
                mPenColor = mToolBarBrushSp.getBrush(PenKitBrushType.HIGHLIGHTER).getColor();
                break;
            case ONE_STROKE:
                mPenSize = mOneStrokeSp.getSize();
                mPenColor = mOneStrokeSp.getColor();
                break;
            default:
                Logger.info("ArcHighFrequencyView", "addHighFrequencyItem:mCurrentWaveWheelType is not pen");
                return false;
        }
        return true;
    }

    /**
     * 图片模式下，初始化数据显示的角度和坐标
     *
     */
    private void initPicturePointList() {
        // Data must be loaded before points are computed, because the point count equals
        // mPictureData.size().
        initPictureData();
        computePicturePoints();
    }

    private void computePicturePoints() {
        // Picture items start at slot 7, leaving slot 6 (center 6.5) to the camera view placed by
        // getCameraPoint. The drag offset from getAngleOffset shifts every item: with mAngleStep
        // 15 and an offset of −30, the first picture moves from 112.5 to 82.5 degrees.
        mHighFrequencyPoints.clear();
        float angleOffset = getAngleOffset(WaveWheelMenuType.PICTURE);
        for (int i = 0; i < mPictureData.size(); i++) {
            float angle = mStartAngle + mAngleStep * (i + 7 + 0.5f) + angleOffset;
            PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                    (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
            mHighFrequencyPoints.add(pointF);
        }
    }

    private void initStickerPoints() {
        // Sticker data is loaded first for the same reason as pictures: it sets the number of
        // points.
        initStickerData();
        computeStickerPoints();
    }

    private void computeStickerPoints() {
        // Sticker items start at slot 6, one slot earlier than pictures; addStickerItems adds no
        // camera view.
        mHighFrequencyPoints.clear();
        float angleOffset = getAngleOffset(WaveWheelMenuType.STICKER);
        for (int i = 0; i < mStickerData.size(); i++) {
            float angle = mStartAngle + mAngleStep * (i + 6 + 0.5f) + angleOffset;
            PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                    (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
            mHighFrequencyPoints.add(pointF);
        }
    }

    /**
     * 计算文本模式点对应的坐标
     */
    private void computeTextPoints() {
        // Places three text points at slots 6 to 8, with one extra degree on the first. With
        // mStartAngle 0 and mAngleStep 15 the angles are 98.5, 112.5 and 127.5.
        for (int i = 0; i < 3; i++) {
            float offsetAngle = i == 0 ? 1.0f : 0.0f;
            float angle = mStartAngle + mAngleStep * (i + 6 + 0.5f) + offsetAngle;
            PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                    (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
            mHighFrequencyPoints.add(pointF);
        }
    }

    /**
     * 判断手指落点在圆弧区域内的变化
     *
     * @param event MotionEvent
     * @param clipPath 剪裁路径
     * @return true:圆弧区域内      false：外 ；
     */
    private boolean isInArcRegion(MotionEvent event, Path clipPath) {
        // Before the first onDraw the path is null, and the touch is treated as inside.
        if (clipPath == null) {
            Logger.warn("ArcHighFrequencyView", "isInArcRegion:mOuterArcPath is null");
            return true;
        }
        // Region.setPath needs a clip region. The path's own bounds, truncated to ints, are used
        // so the region covers the filled path. The contains test uses view-local coordinates, the
        // same space the path is built in.
        Region clipRegion = new Region();
        int left;
        int top;
        int right;
        int bottom;
        RectF clipBounds = new RectF();
        clipPath.computeBounds(clipBounds, true);
        left = (int) clipBounds.left;
        top = (int) clipBounds.top;
        right = (int) clipBounds.right;
        bottom = (int) clipBounds.bottom;
        clipRegion.setPath(clipPath, new Region(left, top, right, bottom));
        // Besides returning the answer, the hit test switches clickability of the cached items for
        // the two menu type ids checked in disablePictureClick and enablePictureClick. A touch
        // outside the ring therefore leaves them unclickable until a touch lands inside.
        if (!clipRegion.contains((int) event.getX(), (int) event.getY())) {
            Logger.info("ArcHighFrequencyView", "isInArcRegion:not in clipBounds");
            disablePictureClick();
            return false;
        }
        enablePictureClick();
        return true;
    }

    private void initResources() {
        TypedValue typedValue = new TypedValue();
        // Resolves a theme attribute by numeric id to a color resource. The result is stored in
        // mExtraOffset, which onDraw paints as the ring background. If either lookup throws
        // NotFoundException, the fields keep their previous values.
        mContext.getTheme().resolveAttribute(33620272, typedValue, true);
        try {
            mExtraOffset = mContext.getColor(typedValue.resourceId);
            mTextBgColor = mContext.getColor(com.huawei.hinote.R.color.beauty_spinner_bg_selector);
        } catch (Resources.NotFoundException e) {
            Logger.error("ArcHighFrequencyView", "init:getColor error");
        }
        // Preference helpers read later: brush and one-stroke for the pen items, eraser and
        // high-frequency for the eraser sizes, text for the size label, and laser for the laser
        // selection.
        mToolBarBrushSp = EditContext.get(mContext).getEditSpManager().getToolBarBrushSp();
        mOneStrokeSp = EditContext.get(mContext).getEditSpManager().getOneStrokeSp();
        mEraserSp = EditContext.get(mContext).getEditSpManager().getEraserSp();
        mHighFrequencySp = EditContext.get(mContext).getEditSpManager().getHighToolBarSp();
        mTextSp = EditContext.get(mContext).getEditSpManager().getTextSp();
        mLaserSp = EditContext.get(mContext).getEditSpManager().getLaserSp();
    }

    private void onEraserSizeViewClick(WaveWheelHighFrequencyType highFrequencyType, int pos, View view) {
        onEraserSizeClicked(view, highFrequencyType, pos);
    }

    /**
     * Compares the enum's integer type with an id taken from mPenTypeIds.
     */
    private static boolean matchesMenuType(WaveWheelMenuType menuType, int menuTypeId) {
        return menuTypeId == menuType.getType();
    }

    private void rebuildTextItems() {
        // Each rebuild removes every child, adds the items for one type from the current points,
        // and requests a layout so the new margins take effect.
        removeAllViews();
        addTextItems();
        requestLayout();
    }

    private void rebuildPictureItems() {
        removeAllViews();
        addPictureItems();
        requestLayout();
    }

    private void onLaserItemClicked(int index, View view) {
        onLaserClick(view, index);
    }

    private void rebuildStickerItems() {
        removeAllViews();
        addStickerItems();
        requestLayout();
    }

    private void rebuildLaserItems() {
        removeAllViews();
        addLaserItems();
        requestLayout();
    }

    private void onPictureItemClicked(int pos, String pictureFilePath, View view) {
        onPictureClicked(view, pos, pictureFilePath);
    }

    private void onStickerItemClicked(int pos, Sticker sticker, View view) {
        onStickerClicked(view, pos, sticker);
    }

    private void rebuildLassoItem() {
        removeAllViews();
        addLassoItem();
        requestLayout();
    }

    /**
     * Runs on the pool thread started by openPictureFile. It hands the resolved Uri, if present,
     * to the activity and then asks the loading dialog to dismiss; an empty Optional only
     * dismisses the dialog.
     */
    private static void onPictureLoaded(Optional fileUriOptional, EditActivity editActivity) {
        fileUriOptional.ifPresent((Consumer<Uri>) editActivity::postPicturePath);
        ImageLoadingDialogProcessor.getInstance().postDismiss();
    }

    private void rebuildPenItems() {
        removeAllViews();
        addPenItems();
        requestLayout();
    }

    private void rebuildEraserItems() {
        removeAllViews();
        addEraserItems();
        requestLayout();
    }

    private void onPickerColorPicked(GlobalColorPickHelper globalColorPickHelper, int color) {
        // Handles one picked color and then stops listening: the color is applied, the observer is
        // unregistered so later picks no longer reach this view, and the global picker listener is
        // notified.
        refreshCurrentPenColor(color);
        globalColorPickHelper.unregisterColorObserver();
        if (mGlobalColorPickerClickListener != null) {
            mGlobalColorPickerClickListener.onColorPickerClick();
        }
    }

    private void addArrowIcon() {
        // The arrow sits on the second text point and is rotated to that slot's center angle,
        // mStartAngle + 7.5 · mAngleStep, so it lines up radially with the arc.
        PointF pointF = mHighFrequencyPoints.get(1);
        HwImageView imageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(HF_ICON_SIZE, HF_ICON_SIZE);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(com.huawei.hinote.R.drawable.wave_wheel_arrow_down);
        imageView.setRotation(mStartAngle + 7.5f * mAngleStep);
        updateLayoutParams(layoutParams, pointF, HF_ICON_SIZE);
        addView(imageView);
        mItemViewCache.add(imageView);
    }

    private void addCameraView() {
        // Unlike the items, the camera view covers the whole container. It receives the slot-6
        // start angle shifted by −90 degrees, the ring display point and its own center. It is
        // kept in mCameraView for updateCameraView and the drag check, but not in mItemViewCache.
        PointF center = getCameraPoint();
        mCameraView = new WaveWheelCameraView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) mContainerSize, (int) mContainerSize);
        layoutParams.setMarginStart(getMarginStart());
        mCameraView.setLayoutParams(layoutParams);
        float startAngle = mStartAngle - 90f + mAngleStep * 6;
        mCameraView.initData(startAngle, ringDisplayPoint, center);
        addView(mCameraView);
    }

    private void onEraserSizeClicked(View view, WaveWheelHighFrequencyType highFrequencyType, int pos) {
        Logger.info("ArcHighFrequencyView", "onEraserSizeClicked");
        // Acts only on an eraser size view that has its image, and only when exactly two sizes are
        // loaded.
        if (!(view instanceof WaveWheelEraserSizeView)) {
            Logger.warn("ArcHighFrequencyView", "onEraserSizeClicked:view is error");
            return;
        }
        ImageView eraserImageView = ((WaveWheelEraserSizeView) view).getEraserImageView();
        if (eraserImageView == null) {
            Logger.warn("ArcHighFrequencyView", "onEraserSizeClicked:eraserImageView is error");
            return;
        }
        if (CollectionUtils.isEmpty(mEraserSizes) || mEraserSizes.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "onEraserSizeClicked:mEraserSize is error");
            return;
        }
        // pos is expected to be 0 or 1, and every later step reads the size through
        // mEraserSizeIndex.
        mEraserSizeIndex = pos;
        if (!AppCommonUtils.isValidIndex(mEraserSizes, pos)) {
            Logger.errorFormat("ArcHighFrequencyView", "onEraserSizeClicked:mEraserSizeSelectPosition is error,pos={0}",
                    mEraserSizeIndex);
            return;
        }
        // Marks the choice so that initEraserData keeps this index on the next rebuild. Previews
        // are redrawn only if the tapped one was not selected: cancelEraserSelectedStatus resets
        // both to the unselected look, then the tapped one gets the selected border.
        mEraserSizeSelectedByUser = true;
        int size = mEraserSizes.get(mEraserSizeIndex);
        if (!eraserImageView.isSelected()) {
            cancelEraserSelectedStatus();
            setEraserSelectedDrawable(eraserImageView, mEraserSizeIndex, size);
        }
        // The message is sent even when the size was already selected. Position 0 maps to
        // ERASER_SIZE_ONE and any other position to ERASER_SIZE_TWO, with -1 in the last argument,
        // where refreshCurrentPenColor passes a color.
        WaveWheelToolHfTypeMsg.obtain(mCurrentWaveWheelType.getType(), null,
                        pos == 0 ? WaveWheelHighFrequencyType.ERASER_SIZE_ONE : WaveWheelHighFrequencyType.ERASER_SIZE_TWO, size,
                        -1)
                .sendInActivity(mContext);
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener.onHighFrequencyClick(view, highFrequencyType);
        }
    }

    private void addEraserItems() {
        // Requires the two pen-layout points. initEraserData runs before any view is made so that
        // mEraserSizes and mEraserSizeIndex are ready. The second view is added only if the first
        // one could be built.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints) || mHighFrequencyPoints.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "addEraserHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        initEraserData();
        mItemViewCache.clear();
        if (!addEraserView(0, WaveWheelHighFrequencyType.ERASER_SIZE_ONE)) {
            return;
        }
        addEraserView(1, WaveWheelHighFrequencyType.ERASER_SIZE_TWO);
    }

    /**
     * 激光笔高频栏Item被点击事件
     *
     * @param view  被点击的view
     * @param index view对应的标注
     */
    private void onLaserClick(View view, int index) {
        // Taps on an already-selected item are ignored, so the same choice is never sent twice in
        // a row. Indexes 0 and 1 switch the handwriting type and 2 to 4 switch the color; both
        // paths only update selection state before the message goes out.
        if (mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "onLaserClick:mCurrentWaveWheelType is null");
            return;
        }
        if (!(view instanceof HwImageView)) {
            Logger.warn("ArcHighFrequencyView", "onLaserClick:view is error");
            return;
        }
        Logger.info("ArcHighFrequencyView", "onLaserClick:index={0}", index);
        if (view.isSelected()) {
            Logger.info("ArcHighFrequencyView", "onLaserClick:view is selected");
            return;
        }
        if (index < 2) {
            refreshLaserTypeSelectedStatus(index);
        } else {
            refreshLaserColorSelectedStatus(index);
        }
        WaveWheelHighFrequencyType laserHFType = getLaserHFType(index);
        if (laserHFType == null) {
            Logger.warn("ArcHighFrequencyView", "onLaserClick:laserHFType is error");
            return;
        }
        WaveWheelToolHfTypeMsg.obtain(mCurrentWaveWheelType.getType(), null,
                laserHFType, -1,
                -1).sendInActivity(mContext);
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener.onHighFrequencyClick(view, laserHFType);
        }
    }

    private boolean addEraserView(int pos, WaveWheelHighFrequencyType eraserHFType) {
        // Each eraser item is a container whose inner image is sized through LinearLayout params,
        // the type setEraserPreviewSize checks for. The outer params place the container at point
        // pos, and the inner image gets the eraser background, a preview diameter and a ring
        // drawable that marks selection.
        WaveWheelEraserSizeView eraserView = new WaveWheelEraserSizeView(mContext);
        FrameLayout.LayoutParams eraserViewLayoutParams = new FrameLayout.LayoutParams((int) mSmallButtonSize,
                (int) mSmallButtonSize);
        eraserView.setLayoutParams(eraserViewLayoutParams);
        ImageView imageView = eraserView.getEraserImageView();
        if (imageView == null) {
            Logger.warn("ArcHighFrequencyView", "addEraserView:eraserImageView is null");
            return false;
        }
        LinearLayout.LayoutParams eraserViewLayoutParams0 =
                new LinearLayout.LayoutParams((int) mSmallButtonSize, (int) mSmallButtonSize);
        imageView.setLayoutParams(eraserViewLayoutParams0);
        imageView.setBackground(mContext.getDrawable(com.huawei.hinote.R.drawable.ic_high_tool_eraser));
        PointF pointF = mHighFrequencyPoints.get(pos);
        int eraserSize = mEraserSizes.get(pos);
        // 设置大小
        setEraserPreviewSize(imageView, eraserSize);
        // 设置背景  
        setEraserSelectedDrawable(imageView, pos, eraserSize);
        // 设置位置
        updateLayoutParams(eraserViewLayoutParams, pointF, (int) mSmallButtonSize);
        // pos and the type are captured so that each item reports its own size slot.
        eraserView.setOnClickListener(view -> onEraserSizeViewClick(eraserHFType, pos, view));
        addView(eraserView);
        mItemViewCache.add(eraserView);
        return true;
    }

    /**
     * A pen color tap is only forwarded to the click listener, which decides what opens.
     */
    private void onPenColorClicked(View view) {
        Logger.info("ArcHighFrequencyView", "onPenColorClicked");
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener.onHighFrequencyClick(view, WaveWheelHighFrequencyType.PEN_COLOR);
        }
    }

    /**
     * A pen size tap is only forwarded to the click listener, which decides what opens.
     */
    private void onPenSizeClicked(View view) {
        Logger.info("ArcHighFrequencyView", "onPenSizeClicked");
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener.onHighFrequencyClick(view, WaveWheelHighFrequencyType.PEN_SIZE);
        }
    }

    private void addLaserItems() {
        if (CollectionUtils.isEmpty(mHighFrequencyPoints)) {
            Logger.warn("ArcHighFrequencyView", "addLaserHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        if (mHighFrequencyPoints.size() != LASER_ICON_RES.length) {
            Logger.warn("ArcHighFrequencyView", "addLaserHighFrequencyItem:mHighFrequencyPointF size error");
            return;
        }
        // The stored handwriting type gives the selected type index (DOT is 0, anything else 1).
        // The stored color's position in LASER_COLOR_VALUES gives the selected color index. Both
        // must be set before views are made, because the loop reads them.
        mLaserHandwritingType = mLaserSp.getHandwritingType();
        mLaserHandwritingIndex = mLaserHandwritingType == LaserHandwritingType.DOT ? 0 : 1;
        mLaserColorType = mLaserSp.getColorType();
        mLaserColorIndex = LASER_COLOR_VALUES.indexOf(mLaserColorType.getValue());
        mItemViewCache.clear();
        for (int i = 0; i < mHighFrequencyPoints.size(); i++) {
            HwImageView hwImageView = new HwImageView(mContext);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams((int) mSmallButtonSize, (int) mSmallButtonSize);
            hwImageView.setLayoutParams(layoutParams);
            hwImageView.setImageResource(LASER_ICON_RES[i]);

            // Type items rely on the icon's selector state, while color items get a tinted circle
            // that replaces the icon drawable.
            if (i < 2) {
                hwImageView.setSelected(mLaserHandwritingIndex == i);
            } else {
                setLaserColorSelectedBkg(hwImageView, i - 2);
            }
            updateLayoutParams(layoutParams, mHighFrequencyPoints.get(i), mSmallButtonSize);
            // A copy of i is needed because a lambda can capture only effectively final locals.
            int finalI = i;
            hwImageView.setOnClickListener(view -> onLaserItemClicked(finalI, view));
            addView(hwImageView);
            mItemViewCache.add(hwImageView);
        }
    }

    /**
     * 图片模式，图片点击事件
     *
     * @param pos 图片数组下表
     */
    private void onPictureClicked(View view, int pos, String pictureFilePath) {
        // Only an EditActivity can receive the picture; with any other context the tap is only
        // logged.
        Logger.info("ArcHighFrequencyView", "onPictureClicked:pictureIndex={0}", pos);
        if (mContext instanceof EditActivity) {
            openPictureFile(pictureFilePath, (EditActivity) mContext);
        }
    }

    private void addLassoItem() {
        // Needs exactly the one point that computeLassoPoint adds. The icon is rotated to
        // mLassoAngle and positioned by setLassoLayoutParamsInfo, and it gets no click listener.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints) || mHighFrequencyPoints.size() != 1) {
            Logger.warn("ArcHighFrequencyView", "addLassoHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        if (mLassoAngle == 0f) {
            mLassoAngle = mStartAngle + mAngleStep * 7;
        }
        PointF lassoPointF = mHighFrequencyPoints.get(0);
        HwImageView hwImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LASSO_WIDTH, LASSO_HEIGHT);
        hwImageView.setLayoutParams(layoutParams);
        hwImageView.setImageResource(com.huawei.hinote.R.drawable.ic_wave_wheel_lasso);
        setLassoLayoutParamsInfo(layoutParams, lassoPointF);
        hwImageView.setRotation(mLassoAngle);
        addView(hwImageView);
        mItemViewCache.add(hwImageView);
    }

    /**
     * 贴图高频栏Item被点击的事件
     *
     * @param view 被点击的控件
     * @param pos  对应的下标
     */
    private void onStickerClicked(View view, int pos, Sticker sticker) {
        Logger.info("ArcHighFrequencyView", "onStickerClicked:stickerIndex={0}", pos);
        // A tap sends the sticker object itself in the message, with -1 in both integer arguments.
        if (sticker == null) {
            Logger.warn("ArcHighFrequencyView", "onStickerClicked:sticker is null");
            return;
        }
        WaveWheelToolHfTypeMsg.obtain(mCurrentWaveWheelType.getType(), sticker,
                WaveWheelHighFrequencyType.STICKER, -1,
                -1).sendInActivity(mContext);
    }

    private void addPenItems() {
        // Needs the two pen points and a pen menu type whose settings can be read; otherwise no
        // views are added. Item 0 is a size preview built from mPenSize, and item 1 is a color
        // swatch tinted with mPenColor.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints) || mHighFrequencyPoints.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "addPenHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        if (!initPenSizeColor()) {
            return;
        }
        mItemViewCache.clear();
        PointF penDrawPoint = mHighFrequencyPoints.get(0);
        WaveWheelHfSizeView penSizeView = new WaveWheelHfSizeView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) mSmallButtonSize, (int) mSmallButtonSize);
        penSizeView.applyMenuType(mCurrentWaveWheelType, mPenSize);
        updateLayoutParams(layoutParams, penDrawPoint, mSmallButtonSize);
        penSizeView.setLayoutParams(layoutParams);
        penSizeView.setOnClickListener(this::onPenSizeClicked);
        addView(penSizeView);
        mItemViewCache.add(penSizeView);
        PointF penColorPoint = mHighFrequencyPoints.get(1);
        HwImageView hwImageView = new HwImageView(getContext());
        FrameLayout.LayoutParams hwImageViewLayoutParams =
                new FrameLayout.LayoutParams((int) mSmallButtonSize, (int) mSmallButtonSize);
        updateLayoutParams(hwImageViewLayoutParams, penColorPoint, mSmallButtonSize);
        hwImageView.setLayoutParams(hwImageViewLayoutParams);
        setImageViewDrawable(hwImageView);
        hwImageView.setOnClickListener(this::onPenColorClicked);
        addView(hwImageView);
        mItemViewCache.add(hwImageView);
    }

    private void onTextColorClicked(View view) {
        Logger.info("ArcHighFrequencyView", "onTextColorClicked");
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener.onHighFrequencyClick(view, WaveWheelHighFrequencyType.TEXT_COLOR);
        }
    }

    private void addPictureItems() {
        // With no points, only the camera view is added. The camera is added after the pictures,
        // so it is drawn above them.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints)) {
            Logger.warn("ArcHighFrequencyView", "addPictureHighFrequencyItem:mHighFrequencyPointF is error");
            addCameraView();
            return;
        }
        mItemViewCache.clear();
        for (int i = 0; i < mHighFrequencyPoints.size(); i++) {
            addPictureItemView(i, mHighFrequencyPoints.get(i));
        }
        addCameraView();
    }

    /**
     * 重新计算相机的位置
     *
     */
    private void updateCameraView() {
        // Keeps the camera in step with geometry changes, using the same start-angle formula as
        // addCameraView.
        if (mCameraView == null) {
            return;
        }
        PointF pointF = getCameraPoint();
        float startAngle = mStartAngle - 90f + +mAngleStep * 6;
        mCameraView.updateData(startAngle, mAngleStep, mCenterX, pointF);
    }

    private void addPictureItemView(int pos, PointF pointF) {
        // Files that no longer exist are skipped, so the cache can hold fewer views than there are
        // points.
        if (!AppCommonUtils.isValidIndex(mPictureData, pos)) {
            Logger.warn("ArcHighFrequencyView", "addPictureItemView:pictureIndex is error");
            return;
        }
        HwImageView hwImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) mMediumButtonSize, (int) mMediumButtonSize);
        hwImageView.setLayoutParams(layoutParams);
        updateLayoutParams(layoutParams, pointF, (int) mMediumButtonSize);
        final String pictureFilePath = mPictureData.get(pos);
        if (!FileUtils.isFileExists(pictureFilePath)) {
            Logger.warn("ArcHighFrequencyView", "addPictureItemView->pictureFilePath is not exists");
            return;
        }
        hwImageView.setOnClickListener(view -> onPictureItemClicked(pos, pictureFilePath, view));
        // Glide loads the image into the view asynchronously, and a tap opens the same file path.
        Glide.with(mContext).load(pictureFilePath).into(hwImageView);
        addView(hwImageView);
        mItemViewCache.add(hwImageView);
    }

    private void addStickerItems() {
        // Stickers add one image per point and have no camera view.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints)) {
            Logger.warn("ArcHighFrequencyView", "addStickerHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        mItemViewCache.clear();
        for (int i = 0; i < mHighFrequencyPoints.size(); i++) {
            addStickerItemView(i, mHighFrequencyPoints.get(i));
        }
    }

    private void refreshCurrentPenColor(int color) {
        // mPenColor is updated first, so it holds the new color even if a later check returns
        // early. Text mode tints cache item 2 and sends a TEXT_COLOR message carrying the color.
        // Other modes tint item 1, apply the color through the pen popup manager and notify the
        // detail color listener. The size checks (3 for text, 2 otherwise) guard those fixed
        // positions.
        mPenColor = color;
        if (CollectionUtils.isEmpty(mItemViewCache) || mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "refreshCurrentPenColor:params is null");
            return;
        }
        int currentHfType = mCurrentWaveWheelType.getType();
        if (currentHfType == WaveWheelMenuType.TEXT.getType()) {
            if (mItemViewCache.size() != 3) {
                Logger.warn("ArcHighFrequencyView", "refreshCurrentPenColor:TEXT mItemViewCache size is error");
                return;
            }
            refreshPenColorIcon(2);
            WaveWheelToolHfTypeMsg.obtain(currentHfType, null, WaveWheelHighFrequencyType.TEXT_COLOR,
                    -1, color).sendInActivity(mContext);
        } else {
            if (mItemViewCache.size() != 2) {
                Logger.warn("ArcHighFrequencyView", "refreshCurrentPenColor:PEN mItemViewCache size is error");
                return;
            }
            refreshPenColorIcon(1);
            PenPopupWindowManager penPopupWindowManager = getPenPopupWindowManager();
            if (penPopupWindowManager == null) {
                Logger.warn("ArcHighFrequencyView", "refreshCurrentPenColor:penPopupWindowManager is null");
                return;
            }
            penPopupWindowManager.applyPenColor(mCurrentWaveWheelType, color);
            if (mPenDetailColorClickListener != null) {
                mPenDetailColorClickListener.onDetailColorClick(color);
            }
        }
    }

    private void addStickerItemView(int pos, PointF pointF) {
        // Sticker items are sized with mIconSize, which updatePictureLayoutParams also uses for
        // stickers when it repositions them.
        if (!AppCommonUtils.isValidIndex(mStickerData, pos)) {
            Logger.warn("ArcHighFrequencyView", "addStickerItemView:stickerIndex is error");
            return;
        }
        HwImageView hwImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) mIconSize, (int) mIconSize);
        hwImageView.setLayoutParams(layoutParams);
        updateLayoutParams(layoutParams, pointF, (int) mIconSize);
        Sticker sticker = mStickerData.get(pos);
        StickerUtil.loadSticker(mContext, hwImageView, sticker.getResourcePath());
        hwImageView.setOnClickListener(view -> onStickerItemClicked(pos, sticker, view));
        addView(hwImageView);
        mItemViewCache.add(hwImageView);
    }

    private void addTextColorItem() {
        // The swatch on the third text point shows the stored text color: mPenColor is overwritten
        // with it before setImageViewDrawable reads it.
        PointF pointF = mHighFrequencyPoints.get(2);
        HwImageView hwImageView = new HwImageView(getContext());
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) mSmallButtonSize, (int) mSmallButtonSize);
        updateLayoutParams(layoutParams, pointF, mSmallButtonSize);
        hwImageView.setLayoutParams(layoutParams);
        mPenColor = EditContext.get(mContext).getEditSpManager().getTextSp().getColor();
        setImageViewDrawable(hwImageView);
        hwImageView.setOnClickListener(this::onTextColorClicked);
        addView(hwImageView);
        mItemViewCache.add(hwImageView);
    }

    private void refreshEraserSizeView(float size, boolean fromDrop) {
        Logger.debug("ArcHighFrequencyView", "refreshEraserSizeView:size={0}", size);
        // Applies a swiped size to the selected eraser item. The size is truncated to an int,
        // written into mEraserSizes, redrawn and resized, then sent as ERASER_SIZE_ONE or
        // ERASER_SIZE_TWO by position. Nothing happens unless two items exist and mEraserSizeIndex
        // is 0 or 1.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "refreshEraserSizeView:mItemViewCache is error");
            return;
        }
        if (!AppCommonUtils.isValidIndex(mItemViewCache, mEraserSizeIndex)) {
            Logger.errorFormat("ArcHighFrequencyView", "refreshEraserSizeView:mItemViewCache pos is error,pos={0}",
                    mEraserSizeIndex);
            return;
        }

        if (!AppCommonUtils.isValidIndex(mEraserSizes, mEraserSizeIndex)) {
            Logger.errorFormat("ArcHighFrequencyView", "refreshEraserSizeView:mEraserSize pos is error,pos={0}",
                    mEraserSizeIndex);
            return;
        }

        View view = mItemViewCache.get(mEraserSizeIndex);
        if (!(view instanceof WaveWheelEraserSizeView)) {
            Logger.warn("ArcHighFrequencyView", "refreshEraserSizeView:view is error");
            return;
        }
        ImageView eraserImageView = ((WaveWheelEraserSizeView) view).getEraserImageView();
        if (eraserImageView == null) {
            Logger.warn("ArcHighFrequencyView", "refreshEraserSizeView:eraserImageView is error");
            return;
        }

        mEraserSizes.set(mEraserSizeIndex, (int) size);
        setEraserSelectedDrawable(eraserImageView, mEraserSizeIndex, (int) size);
        setEraserPreviewSize(eraserImageView, (int) size);
        WaveWheelToolHfTypeMsg.obtain(mCurrentWaveWheelType.getType(), null,
                mEraserSizeIndex == 0 ? WaveWheelHighFrequencyType.ERASER_SIZE_ONE : WaveWheelHighFrequencyType.ERASER_SIZE_TWO, (int) size,
                -1).sendInActivity(mContext);
    }

    /**
     * 文本模式下，初始化并绘制文本对应高频Item
     *
     */
    private void addTextItems() {
        // Text needs all three points. The size label, arrow and color swatch are added in that
        // order to give cache positions 0, 1 and 2.
        if (CollectionUtils.isEmpty(mHighFrequencyPoints) || mHighFrequencyPoints.size() != 3) {
            Logger.warn("ArcHighFrequencyView", "addTextHighFrequencyItem:mHighFrequencyPointF is error");
            return;
        }
        mItemViewCache.clear();
        addTextSizeView();
        addArrowIcon();
        addTextColorItem();
    }

    private void refreshPenColorIcon(int index) {
        // Retints the swatch at the given cache position with mPenColor, so callers set mPenColor
        // first.
        View pView = mItemViewCache.get(index);
        if (!(pView instanceof HwImageView)) {
            Logger.warn("ArcHighFrequencyView", "refreshCurrentPenColor:view is not Image");
            return;
        }
        setImageViewDrawable((HwImageView) pView);
    }

    /**
     * 添加字号视图
     *
     */
    private void addTextSizeView() {
        TextView tv = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(HF_ICON_SIZE, HF_ICON_SIZE);
        tv.setLayoutParams(layoutParams);
        // The stored value is an index into mTextStyleValues, and the size shown is looked up from
        // that style value in the size map. An index out of range or a missing mapping shows -1.
        // The label is rotated by 6.5 steps to line up with slot 6.
        int textSizeIndex = mTextSp.getTextSizeIndex();
        int textSize = -1;
        if (textSizeIndex > -1 && textSizeIndex < mTextStyleValues.length) {
            Integer sizeTemp =
                    TextStyleManager.getSizeToIndexMap().get(mTextStyleValues[textSizeIndex]);
            textSize = sizeTemp == null ? textSize : sizeTemp;
        }
        tv.setTextSize(14.0f);
        tv.setText(String.valueOf(textSize));
        tv.setRotation(mStartAngle + 6.5f * mAngleStep);
        PointF pointF = mHighFrequencyPoints.get(0);
        updateLayoutParams(layoutParams, pointF, HF_ICON_SIZE);
        addView(tv);
        mItemViewCache.add(tv);
    }

    private void cancelEraserSelectedStatus() {
        // Resets both eraser previews to the unselected background, resized to each entry's
        // preview diameter. Alpha is 153 of 255 (60%) in dark mode and 102 (40%) otherwise. Only a
        // GradientDrawable background can be resized, but the selection state is cleared either
        // way.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "cancelEraserSelectedStatus:mItemViewCache is error");
            return;
        }
        if (mEraserSizes.size() != mItemViewCache.size()) {
            Logger.warn("ArcHighFrequencyView", "cancelEraserSelectedStatus:mEraserSize is error");
            return;
        }
        for (int i = 0; i < mItemViewCache.size(); i++) {
            View nView = mItemViewCache.get(i);
            int nSize = mEraserSizes.get(i);
            ImageView eraserImageView = getEraserImageView(nView);
            if (eraserImageView != null) {
                int size = ERASER_BASE_SIZE + DimenUtils
                        .dipToPx(AppGlobalContext.getApplication(), nSize * 0.2f);
                Drawable eraserDrawable = mContext.getDrawable(
                        com.huawei.hinote.R.drawable.ic_eraser_unselected_bg);
                if (eraserDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) eraserDrawable;
                    gradientDrawable.setSize(size, size);
                    gradientDrawable.setAlpha(ThemeUtils.isDarkMode(mContext) ? 153 : 102);
                    eraserImageView.setImageDrawable(gradientDrawable);
                }
                eraserImageView.setSelected(false);
            }
        }
    }

    /**
     * 构造外层裁剪路径
     *
     * @return 构造出的外环裁剪路径
     */
    private Path buildOuterClipPath() {
        Logger.info("ArcHighFrequencyView", "onDraw:clipHighFrequency");
        // 设置五级角度显示的裁剪区域
        float highFrequencyStartAngle = mStartAngle - 90f + mAngleStep * 6;
        float outerRadius = mCenterX;
        float innerRadius = mCenterX - mMenuButtonSize;
        return createOpenRingSegmentPath(mCenterX, innerRadius, outerRadius,
                highFrequencyStartAngle, scaleFactor);
    }

    private void refreshLaserColorSelectedStatus(int index) {
        // Needs all five laser views. The loop retints the three color items so that only the one
        // matching the new mLaserColorIndex shows as selected, and it stops at the first view that
        // is not an image.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 5) {
            Logger.warn("ArcHighFrequencyView", "refreshLaserColorSelectedStatus:params is error");
            return;
        }
        if (!AppCommonUtils.isValidIndex(mItemViewCache, index)) {
            Logger.warn("ArcHighFrequencyView", "refreshLaserColorSelectedStatus:index is error");
            return;
        }
        mLaserColorIndex = index - 2;
        for (int i = 2; i < 5; i++) {
            View pView = mItemViewCache.get(i);
            if (!(pView instanceof HwImageView)) {
                return;
            }
            HwImageView hwImageView = (HwImageView) pView;
            setLaserColorSelectedBkg(hwImageView, i - 2);
        }
    }

    private void clipTextBackground(Canvas canvas) {
        // Only text mode draws this: slot 6 of the ring, inset by TEXT_CLIP_INSET on both radii
        // and filled with mTextBgColor. save and restore limit the extra clip to this fill. The
        // path is kept for the text size hit test.
        if (mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "clipTextBackground:mCurrentWaveWheelType is null");
            return;
        }
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.TEXT.getType()) {
            return;
        }
        canvas.save();
        float textStartAngle = mStartAngle - 90f;
        float sweepAngle = mAngleStep;
        float innerRadius = mCenterX - mMenuButtonSize + TEXT_CLIP_INSET;
        float outerRadius = mCenterX - TEXT_CLIP_INSET;
        float currentAngle = textStartAngle + 6.0f * sweepAngle;
        mTextClipPath = createRingSegmentPath(mCenterX, innerRadius, outerRadius, currentAngle,
                sweepAngle);
        canvas.clipPath(mTextClipPath);
        canvas.drawColor(mTextBgColor);
        canvas.restore();
    }

    @NonNull
    private PointF getCameraPoint() {
        // Center of slot 6 (6.5 steps), where the camera view sits in picture mode.
        float angle = mStartAngle + mAngleStep * 6.5f;
        return new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
    }

    private OneStrokeMenuPopupWindowManager getOneStrokePopupWindowManager() {
        PadToolBarPresenter padToolBarPresenter = getPadToolBarPresenter();
        if (padToolBarPresenter == null) {
            return null;
        }
        return padToolBarPresenter.getOneStrokeMenuManager();
    }

    @Nullable
    private PadToolBarPresenter getPadToolBarPresenter() {
        // The popup managers and the color picker come from the sub toolbar presenter, and only
        // its PadToolBarPresenter form provides them. Any other case returns null, and the callers
        // in this class check for that.
        Optional<SubToolBarPresenter> subToolBarPresenterOptional =
                PresenterHelper.getSubToolBarPresenter(mContext);
        if (!subToolBarPresenterOptional.isPresent()) {
            Logger.warn("ArcHighFrequencyView", "getPadToolBarPresenter:subToolBarPresenter is error");
            return null;
        }
        SubToolBarPresenter subToolBarPresenter = subToolBarPresenterOptional.get();
        if (!(subToolBarPresenter instanceof PadToolBarPresenter)) {
            Logger.warn("ArcHighFrequencyView", "getPadToolBarPresenter:subToolBar is error");
            return null;
        }
        return (PadToolBarPresenter) subToolBarPresenter;
    }

    private PenPopupWindowManager getPenPopupWindowManager() {
        PadToolBarPresenter currentContainer = getPadToolBarPresenter();
        if (currentContainer == null) {
            return null;
        }
        return currentContainer.getPenPopupManager();
    }

    private TextColorPopupWindowManager getTextColorPopupWindowManager() {
        PadToolBarPresenter currentContainer = getPadToolBarPresenter();
        if (currentContainer == null) {
            return null;
        }
        return currentContainer.getTextColorPopupManager();
    }

    private void disablePictureClick() {
        if (mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "disablePictureClick:mCurrentWaveWheelType is null");
            return;
        }
        if (CollectionUtils.isEmpty(mItemViewCache)) {
            Logger.warn("ArcHighFrequencyView", "disablePictureClick:mItemViewCache is null");
            return;
        }
        int currentWaveWheelType = mCurrentWaveWheelType.getType();
        // The menu type id is compared against two integer ids; for any other type clickability is
        // left unchanged.
        if (currentWaveWheelType != 14 && currentWaveWheelType != 15) {
            return;
        }
        for (int i = 0; i < mItemViewCache.size(); i++) {
            mItemViewCache.get(i).setClickable(false);
        }
    }

    private void refreshLaserTypeSelectedStatus(int index) {
        // Clears both type items and selects the tapped one; the color items are not touched.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 5) {
            Logger.warn("ArcHighFrequencyView", "refreshLaserTypeSelectedStatus:params is error");
            return;
        }
        if (!AppCommonUtils.isValidIndex(mItemViewCache, index)) {
            Logger.warn("ArcHighFrequencyView", "refreshLaserTypeSelectedStatus:index is error");
            return;
        }
        for (int i = 0; i < 2; i++) {
            mItemViewCache.get(i).setSelected(false);
        }
        View pView = mItemViewCache.get(index);
        mLaserHandwritingIndex = index;
        pView.setSelected(true);
    }

    /**
     * Rotation happens only when the gesture began inside the ring, the menu is in picture mode
     * with at least six pictures, the camera is not being touched, the step is not 22, and the
     * finger has moved at least 10 px on some axis. Example: dx 30, dy 0 and mRingRadius 100 give
     * atan2(30, 100) ≈ 16.7 degrees, which is added to the angle saved at ACTION_DOWN.
     */
    private void handlePictureMove(MotionEvent event) {
        if (mCurrentWaveWheelType == null) {
            return;
        }
        if (mAngleStep == 22) {
            return;
        }
        if (!mTouchInArc) {
            return;
        }
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.PICTURE.getType()) {
            return;
        }
        if (CollectionUtils.isEmpty(mPictureData) || mPictureData.size() < 6) {
            return;
        }
        if (mCameraView != null && mCameraView.getIsTouchCameraView()) {
            return;
        }
        float dx = event.getRawX() - mTouchDownRawX;
        float dy = event.getRawY() - mTouchDownRawY;
        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            return;
        }
        float horizontal = dx;
        // Vertical motion in either direction shortens the second atan2 argument by the same
        // amount, so moving up or down by the same distance gives the same angle; only the sign of
        // dx sets the direction.
        float vertical = dy > 0 ? -dy : dy;
        float currentAngle = (float) (Math.toDegrees(Math.atan2(horizontal, vertical + mRingRadius)))
                + mSavedPictureAngle;
        mPictureAngle = currentAngle;
        // The existing views are moved to the recomputed points and are not rebuilt.
        refreshPictureLayout();
        mAngleMoved = true;
    }

    /**
     * Applies the same rules as handlePictureMove to the sticker list, with the sticker angle and
     * no camera check.
     */
    private void handleStickerMove(MotionEvent event) {
        if (mCurrentWaveWheelType == null) {
            return;
        }
        if (mAngleStep == 22) {
            return;
        }
        if (!mTouchInArc) {
            return;
        }
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.STICKER.getType()) {
            return;
        }
        if (CollectionUtils.isEmpty(mStickerData) || mStickerData.size() < 6) {
            return;
        }
        float dx = event.getRawX() - mTouchDownRawX;
        float dy = event.getRawY() - mTouchDownRawY;
        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            return;
        }
        float horizontal = dx;
        float vertical = dy > 0 ? -dy : dy;
        float currentAngle = (float) (Math.toDegrees(Math.atan2(horizontal, vertical + mRingRadius)))
                + mSavedStickerAngle;
        mStickerAngle = currentAngle;
        refreshStickerLayout();
        mAngleMoved = true;
    }

    private void handleTextUpAction(MotionEvent event) {
        // 处理文字大小按钮点击反馈逻辑
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.TEXT.getType()) {
            return;
        }
        if (!isInArcRegion(event, mTextClipPath)) {
            return;
        }
        Logger.info("ArcHighFrequencyView", "onTextSizeClicked");
        if (mHighFrequencyClickListener != null) {
            mHighFrequencyClickListener
                    .onHighFrequencyClick(this, WaveWheelHighFrequencyType.TEXT_SIZE);
        }
    }

    private void handleUpAction(MotionEvent event) {
        // Runs on both up and cancel: the text tap check comes first, then the picture and sticker
        // snap-back. Each helper returns at once for other menu types.
        if (mCurrentWaveWheelType == null) {
            return;
        }
        handleTextUpAction(event);
        adjustPictureAngle();
        adjustStickerAngle();
    }

    private void enablePictureClick() {
        if (mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "disablePictureClick:mCurrentWaveWheelType is null");
            return;
        }
        if (CollectionUtils.isEmpty(mItemViewCache)) {
            Logger.warn("ArcHighFrequencyView", "enablePictureClick:mItemViewCache is null");
            return;
        }
        int currentWaveWheelType = mCurrentWaveWheelType.getType();
        if (currentWaveWheelType != 14 && currentWaveWheelType != 15) {
            return;
        }
        for (int i = 0; i < mItemViewCache.size(); i++) {
            mItemViewCache.get(i).setClickable(true);
        }
    }

    private void initPictureOrStickerAngle(WaveWheelMenuType currentWaveWheelType) {
        // Resets the rotation of whichever list is not current. Switching away from pictures or
        // stickers and back therefore starts unrotated, while refreshing the current type keeps
        // its offset.
        if (currentWaveWheelType != WaveWheelMenuType.PICTURE) {
            mPictureAngle = 0f;
        }
        if (currentWaveWheelType != WaveWheelMenuType.STICKER) {
            mStickerAngle = 0f;
        }
    }

    private float getAngleOffset(WaveWheelMenuType type) {
        // Returns the drag offset for pictures, or the sticker offset for any other type. A
        // nonzero offset is multiplied by 22/15 when mCenterX equals mInnerArcRadius, so 30
        // becomes 44 in that case.
        float offset = type == WaveWheelMenuType.PICTURE
                ? mPictureAngle : mStickerAngle;
        return offset == 0 || mCenterX != mInnerArcRadius ? offset : offset * 22 / 15;
    }

    private ImageView getEraserImageView(View nView) {
        // Returns null for views without an eraser image, so callers skip them.
        if (!(nView instanceof WaveWheelEraserSizeView)) {
            Logger.warn("ArcHighFrequencyView", "getEraserImageView:view is error");
            return null;
        }
        ImageView imageView = ((WaveWheelEraserSizeView) nView).getEraserImageView();
        if (imageView == null) {
            Logger.warn("ArcHighFrequencyView", "getEraserImageView:eraserImageView is error");
            return null;
        }
        return imageView;
    }

    private void refreshPenSizeView(float size, boolean fromDrop) {
        // The size preview at cache position 0 is redrawn on every swipe. Only a swipe marked
        // fromDrop also writes the size into the pen popup manager.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 2) {
            Logger.warn("ArcHighFrequencyView", "refreshPenSizeView:mItemViewCache is error");
            return;
        }
        View view = mItemViewCache.get(0);
        if (!(view instanceof WaveWheelHfSizeView)) {
            Logger.warn("ArcHighFrequencyView", "refreshPenSizeView:view is error");
            return;
        }
        ((WaveWheelHfSizeView) view).applyMenuType(mCurrentWaveWheelType, (int) size);
        if (!fromDrop) {
            return;
        }
        PenPopupWindowManager penPopupWindowManager = getPenPopupWindowManager();
        if (penPopupWindowManager == null) {
            Logger.warn("ArcHighFrequencyView", "refreshPenSizeView:penPopupWindowManager is null");
            return;
        }
        penPopupWindowManager.applyPenSize(mCurrentWaveWheelType, size);
    }

    /**
     * Maps a laser item position to its event type, in the same order as LASER_ICON_RES and
     * LASER_COLOR_VALUES; other values give null.
     */
    private WaveWheelHighFrequencyType getLaserHFType(int index) {
        WaveWheelHighFrequencyType type;
        switch (index) {
            case 0:
                type = WaveWheelHighFrequencyType.LASER_TYPE_DOT;
                break;
            case 1:
                type = WaveWheelHighFrequencyType.LASER_TYPE_LINE;
                break;
            case 2:
                type = WaveWheelHighFrequencyType.LASER_COLOR_RED;
                break;
            case 3:
                type = WaveWheelHighFrequencyType.LASER_COLOR_ORANGE;
                break;
            case 4:
                type = WaveWheelHighFrequencyType.LASER_COLOR_BLUE;
                break;
            default:
                Logger.errorFormat("ArcHighFrequencyView", "getLaserHFType:index is error,index={0}", index);
                return null;
        }
        return type;
    }

    private void handleOneStrokePalette(View view, int index) {
        // Opens the palette through a message carrying the palette index, the anchor view, the
        // one-stroke manager's color listener and this view as color-click listener.
        OneStrokeMenuPopupWindowManager oneStrokePopupWindowManager = getOneStrokePopupWindowManager();
        if (oneStrokePopupWindowManager == null || oneStrokePopupWindowManager.getColorPickerListener() == null) {
            Logger.warn("ArcHighFrequencyView", "handleOneStrokePalette:params is null");
            return;
        }
        WaveWheelColorPopWindowMsg.obtain(index, view,
                oneStrokePopupWindowManager.getColorPickerListener(),
                this).sendInActivity(mContext);
    }

    private void refreshPictureLayout() {
        // Recomputes picture points from mPictureAngle and moves the existing views to them.
        computePicturePoints();
        updatePictureLayoutParams(WaveWheelHighFrequencyType.PICTURE);
    }

    private void handlePalette(View view, int paletteIndex) {
        // paletteIndex is the value that onHighFrequencyColorClick received as its color argument.
        // Types without a palette only log.
        if (mCurrentWaveWheelType == null || view == null) {
            Logger.warn("ArcHighFrequencyView", "handlePalette:params is null");
            return;
        }
        switch (mCurrentWaveWheelType) {
            case BALLPOINT:
            case PEN:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
                handlePenPalette(view, paletteIndex);
                break;
            case ONE_STROKE:
                handleOneStrokePalette(view, paletteIndex);
                break;
            case TEXT:
                handleTextPalette(view, paletteIndex);
                break;
            case ERASER_DOT:
            case ERASER_LINE:
            case LASOO:
            case PICTURE:
            case STICKER:
            case LASER:
            case MORE:
            default:
                Logger.errorFormat("ArcHighFrequencyView", "handlePalette:mCurrentWaveWheelType is error,type={0}",
                        mCurrentWaveWheelType.getType());
                break;
        }
    }

    private void refreshStickerLayout() {
        computeStickerPoints();
        updatePictureLayoutParams(WaveWheelHighFrequencyType.STICKER);
    }

    private void handlePenPalette(View view, int index) {
        // Builds the same palette message as for one-stroke, but with the pen popup manager's
        // color listener.
        PenPopupWindowManager penPopupWindowManager = getPenPopupWindowManager();
        if (penPopupWindowManager == null || penPopupWindowManager.getColorPickerListener() == null) {
            Logger.warn("ArcHighFrequencyView", "handlePenPalette:params is null");
            return;
        }
        WaveWheelColorPopWindowMsg.obtain(index, view,
                penPopupWindowManager.getColorPickerListener(), this).sendInActivity(mContext);
    }

    private static void openPictureFile(String pictureFilePath, EditActivity editActivity) {
        // Shows the loading dialog and resolves the Uri on the calling thread. Delivering the Uri
        // and dismissing the dialog run on the shared executor through onPictureLoaded.
        ImageLoadingDialogProcessor.getInstance().initDialog(editActivity);
        ImageLoadingDialogProcessor.getInstance().postShow();
        Optional fileUriOptional = FileUtils.getFileUri(editActivity, pictureFilePath);
        CommonThreadPoolManager.EXECUTOR.execute(() -> onPictureLoaded(fileUriOptional
                , editActivity));
    }

    private void adjustPictureAngle() {
        // On release, keeps the first picture from moving right of slot 7 and the last from
        // stopping left of slot 11.5. Lists under six pictures are never adjusted. Example: 8
        // pictures, mStartAngle 0, step 15, angle −50 give a last center of 15 × 14.5 − 50 = 167.5
        // against a bound of 172.5. The offset is −5, so the angle becomes −45. The allowed range
        // is −(n − 5)·step to 0.
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.PICTURE.getType()) {
            return;
        }
        if (CollectionUtils.isEmpty(mPictureData) || mPictureData.size() < 6) {
            return;
        }
        // 增加左右限制
        float lastAngle = mStartAngle + mAngleStep * (7 + mPictureData.size() - 1 + 0.5f)
                + mPictureAngle;
        // A positive angle would push the first picture past its home slot, so it is reset to 0.
        if (mPictureAngle > 0) {
            mPictureAngle = 0;
            refreshPictureLayout();
            return;
        }
        float offset = lastAngle - (mStartAngle + mAngleStep * 11.5f);
        if (offset < 0) {
            mPictureAngle = mPictureAngle - offset;
            refreshPictureLayout();
        }
    }

    private void refreshTextSizeView(float size, boolean fromDrop) {
        // The swiped value is a text size index, truncated to an int. The label changes only when
        // the index maps to a size, but the message carrying the index is sent in every case that
        // reaches it.
        if (CollectionUtils.isEmpty(mItemViewCache) || mItemViewCache.size() != 3) {
            Logger.warn("ArcHighFrequencyView", "refreshTextSizeView:mItemViewCache is error");
            return;
        }
        View view = mItemViewCache.get(0);
        if (!(view instanceof TextView)) {
            Logger.warn("ArcHighFrequencyView", "refreshTextSizeView:view is error");
            return;
        }
        int sizeIndex = (int) size;
        TextView textSizeView = ((TextView) view);
        if (sizeIndex > -1 && sizeIndex < mTextStyleValues.length) {
            Integer sizeTemp =
                    TextStyleManager.getSizeToIndexMap().get(mTextStyleValues[sizeIndex]);
            if (sizeTemp != null) {
                textSizeView.setText(String.valueOf(sizeTemp.intValue()));
            }
        }
        WaveWheelToolHfTypeMsg.obtain(mCurrentWaveWheelType.getType(), null,
                WaveWheelHighFrequencyType.TEXT_SIZE, sizeIndex, -1)
                .sendInActivity(mContext);
    }

    private void adjustStickerAngle() {
        // Clamps stickers like adjustPictureAngle, shifted one slot earlier: the first stays at
        // slot 6 and the last at or past 10.5. For n stickers this gives a range of −(n − 5)·step
        // to 0.
        if (mCurrentWaveWheelType.getType() != WaveWheelMenuType.STICKER.getType()) {
            return;
        }
        if (CollectionUtils.isEmpty(mStickerData) || mStickerData.size() < 6) {
            return;
        }
        // 增加左右限制
        float lastAngle = mStartAngle + mAngleStep * (6 + mStickerData.size() - 1 + 0.5f)
                + mStickerAngle;
        if (mStickerAngle > 0) {
            mStickerAngle = 0;
            refreshStickerLayout();
            return;
        }
        float offset = lastAngle - (mStartAngle + mAngleStep * 10.5f);
        if (offset < 0) {
            mStickerAngle = mStickerAngle - offset;
            refreshStickerLayout();
        }
    }

    private void setEraserPreviewSize(ImageView imageView, int size) {
        // Width and height become ERASER_BASE_SIZE + dp(size × 0.2), so sizes 20 and 80 give 7 + 4
        // = 11 dp and 7 + 16 = 23 dp. This needs the LinearLayout params that addEraserView sets.
        ViewGroup.LayoutParams eraserPreviewViewLayoutParams = imageView.getLayoutParams();
        if (!(eraserPreviewViewLayoutParams instanceof LinearLayout.LayoutParams)) {
            Logger.warn("ArcHighFrequencyView", "setEraserPreviewSize:eraserPreviewViewLayoutParams is error");
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) eraserPreviewViewLayoutParams;
        layoutParams.width = layoutParams.height =
                ERASER_BASE_SIZE + DimenUtils.dipToPx(mContext, size * 0.2f);
        imageView.setLayoutParams(eraserPreviewViewLayoutParams);
    }

    private void handleTextPalette(View view, int index) {
        // Builds the same palette message as for one-stroke, but with the text color popup
        // manager's listener.
        TextColorPopupWindowManager textColorPopupWindowManager = getTextColorPopupWindowManager();
        if (textColorPopupWindowManager == null || textColorPopupWindowManager.getColorPickerListener() == null) {
            Logger.warn("ArcHighFrequencyView", "handleTextPalette:params is null");
            return;
        }
        WaveWheelColorPopWindowMsg.obtain(index, view
                , textColorPopupWindowManager.getColorPickerListener(), this).sendInActivity(mContext);
    }

    private void setLaserColorSelectedBkg(HwImageView imageView, int index) {
        // Selection follows mLaserColorIndex. The selected or plain circle is mutated before
        // tinting, so the tint does not change other users of that drawable resource. Index 0 to 2
        // picks one of three laser color resources; any other index leaves the drawable untinted.
        imageView.setSelected(mLaserColorIndex == index);
        final Drawable drawable = (imageView.isSelected()
                ? mContext.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color_selected)
                : mContext.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color)).mutate();
        switch (index) {
            case 0:
                drawable.setTint(ColorUtils.getColor(mContext,
                        com.huawei.hinote.edit.R.color.high_frequency_color_one_laser));
                break;
            case 1:
                drawable.setTint(ColorUtils.getColor(mContext,
                        com.huawei.hinote.edit.R.color.high_frequency_color_two_laser));
                break;
            case 2:
                drawable.setTint(ColorUtils.getColor(mContext,
                        com.huawei.hinote.edit.R.color.high_frequency_color_three_laser));
                break;
            default:
                Logger.warn("ArcHighFrequencyView", "setLaserColorSelectedBkg is error");
                break;
        }
        imageView.setImageDrawable(drawable);
    }

    private void setImageViewDrawable(HwImageView imageView) {
        // The background swatch is mutated and tinted with mPenColor, and the wheel icon drawn on
        // top stays unchanged. If either drawable is missing, the view is left as it was.
        Drawable penColorDrawable = mContext.getDrawable(com.huawei.hinote.R.drawable.ic_color_wheel);
        Drawable penColorBgDrawable = mContext.getDrawable(com.huawei.hinote.R.drawable.hinote_btn_menu_color);
        if (penColorDrawable == null || penColorBgDrawable == null) {
            Logger.warn("ArcHighFrequencyView", "addPenHighFrequencyItem: drawableColor is invalid");
            return;
        }
        Drawable mutate = penColorBgDrawable.mutate();
        mutate.setTint(mPenColor);
        imageView.setBackground(mutate);
        imageView.setImageDrawable(penColorDrawable);
    }

    private void setLassoLayoutParamsInfo(FrameLayout.LayoutParams layoutParams, PointF lassoPointF) {
        // Centers the icon vertically on the point. In left-to-right layouts the start margin is x
        // − half width − startOffset. In right-to-left layouts x is mirrored: with arcRadius 200,
        // width 58 and x 150 the margin is 2·(200 − 29) − 150 + 29 = 221.
        if (layoutParams == null || lassoPointF == null) {
            Logger.warn("ArcHighFrequencyView", "setLassoLayoutParamsInfo:params is null");
            return;
        }
        layoutParams.setMargins(0, (int) (lassoPointF.y - LASSO_HEIGHT * 0.5f), 0, (int) edgeMargin);
        int marginStart = !ViewUtils.isRtlLayout()
                ? (int) (lassoPointF.x - LASSO_WIDTH * 0.5f - startOffset) :
                (int) (2 * (arcRadius - LASSO_WIDTH * 0.5f) - lassoPointF.x + LASSO_WIDTH * 0.5f);
        layoutParams.setMarginStart(marginStart);
        layoutParams.setMarginEnd((int) edgeMargin);
    }

    /**
     * 设置选中状态的背景
     *
     * @param imageView 背景的imageView
     * @param pos       对应的下标
     */
    private void setEraserSelectedDrawable(final ImageView imageView, int pos, int size) {
        // An item is selected when pos equals mEraserSizeIndex: it gets a 2 dp border in the
        // selected color, otherwise 1 dp in the unselected color. The drawable is a circle (corner
        // radius half its diameter) sized like setEraserPreviewSize, at 60% or 40% alpha by dark
        // mode.
        boolean selected = false;
        if (mEraserSizeIndex == pos) {
            selected = true;
        }
        imageView.setSelected(selected);
        int borderWidth;
        int borderStrokeColor;
        if (selected) {
            borderWidth = DimenUtils.dipToPx(mContext, 2.0f);
            borderStrokeColor = mContext.getColor(com.huawei.hinote.R.color.high_tool_eraser_selected_color);
        } else {
            borderWidth = DimenUtils.dipToPx(mContext, 1.0f);
            borderStrokeColor = mContext.getColor(com.huawei.hinote.R.color.high_tool_eraser_unselected_color);
        }
        int eraserSize = ERASER_BASE_SIZE + DimenUtils.dipToPx(mContext, size * 0.2f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(eraserSize, eraserSize);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setCornerRadius(eraserSize * 0.5f);
        gradientDrawable.setStroke(borderWidth, borderStrokeColor);
        gradientDrawable.setAlpha(ThemeUtils.isDarkMode(mContext) ? 153 : 102);
        imageView.setImageDrawable(gradientDrawable);
    }

    private void updatePictureLayoutParams(WaveWheelHighFrequencyType
                                                   currentSelectedType) {
        // Moves the existing picture or sticker views to the recomputed points. It needs one view
        // per point and stops at the first view that is not an image with FrameLayout params. The
        // sticker type centers with mIconSize, and every other type with mMediumButtonSize.
        if (CollectionUtils.isEmpty(mItemViewCache)
                || (CollectionUtils.isEmpty(mHighFrequencyPoints))) {
            Logger.warn("ArcHighFrequencyView", "updatePictureLayoutParams:params is null");
            return;
        }
        if (mItemViewCache.size() != mHighFrequencyPoints.size()) {
            Logger.warn("ArcHighFrequencyView", "updatePictureLayoutParams:mItemViewCache is error");
            return;
        }
        for (int i = 0; i < mItemViewCache.size(); i++) {
            View pView = mItemViewCache.get(i);
            if (!(pView instanceof HwImageView)) {
                Logger.warn("ArcHighFrequencyView", "updatePictureLayoutParams:imageView is error");
                return;
            }
            HwImageView hwImageView = (HwImageView) pView;
            ViewGroup.LayoutParams layoutParamsTemp = hwImageView.getLayoutParams();
            if (!(layoutParamsTemp instanceof FrameLayout.LayoutParams)) {
                Logger.warn("ArcHighFrequencyView", "updatePictureLayoutParams:layoutParams is error");
                return;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParamsTemp;
            updateLayoutParams(layoutParams, mHighFrequencyPoints.get(i),
                    currentSelectedType.getType() == WaveWheelHighFrequencyType.STICKER.getType()
                            ? mIconSize : mMediumButtonSize);
            hwImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示颜色选择器
     *
     */
    private void showPicker(final View parentView) {
        // Registers the pick listener before showing the global picker anchored to parentView;
        // onPickerColorPicked unregisters it after the first pick.
        PadToolBarPresenter padToolBarPresenter = getPadToolBarPresenter();
        if (padToolBarPresenter == null) {
            Logger.warn("ArcHighFrequencyView", "showPicker:padToolBarPresenter is null");
            return;
        }
        GlobalColorPickHelper globalColorPickHelper = padToolBarPresenter.getColorPickHelper();
        if (globalColorPickHelper == null) {
            Logger.warn("ArcHighFrequencyView", "showPicker:globalColorPickHelper is null");
            return;
        }
        globalColorPickHelper
                .setOnColorPickedListener(color -> onPickerColorPicked(globalColorPickHelper, color));
        globalColorPickHelper.showGlobalColorPickLayout(parentView);
    }

    private void initEraserData() {
        // Uses the first and third stored sizes when at least three exist, otherwise 20 and 80.
        // Unless the user just tapped a size, the selection is the position of the stored eraser
        // size in this pair, or −1 when it matches neither. Example: stored sizes 10, 40, 90 and
        // eraser size 90 give the pair 10, 90 and index 1.
        if (mHighFrequencySp == null) {
            Logger.warn("ArcHighFrequencyView", "initEraserData:mHighToolBarSp is error");
            return;
        }
        mEraserSizes.clear();
        List<Integer> eraserSizeTemp = mHighFrequencySp.getEraserSizes();
        if (CollectionUtils.isEmpty(eraserSizeTemp) || eraserSizeTemp.size() < 3) {
            mEraserSizes.add(20);
            mEraserSizes.add(80);
        } else {
            mEraserSizes.add(eraserSizeTemp.get(0));
            mEraserSizes.add(eraserSizeTemp.get(2));
        }
        int eraserSize = mEraserSp.getSize();
        if (mEraserSizeSelectedByUser) {
            mEraserSizeSelectedByUser = false;
        } else {
            mEraserSizeIndex = mEraserSizes.indexOf(eraserSize);
        }
    }

    /**
     * 初始化各高频栏图标的坐标点
     **/
    private void initHighFrequencyPoints() {
        // The list is cleared before dispatch, which computePenPoints, computeTextPoints and
        // computeLassoPoint rely on because they only append. A zero scale leaves it empty. Points
        // come from mCurrentWaveWheelType, so callers set that field first.
        mHighFrequencyPoints.clear();
        if (scaleFactor == 0) {
            return;
        }
        switch (mCurrentWaveWheelType) {
            case BALLPOINT:
            case PEN:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
            case ONE_STROKE:
            case ERASER_DOT:
            case ERASER_LINE:
                computePenPoints();
                break;
            case LASOO:
                computeLassoPoint();
                break;
            case TEXT:
                computeTextPoints();
                break;
            case PICTURE:
                initPicturePointList();
                break;
            case STICKER:
                initStickerPoints();
                break;
            case LASER:
                computeLaserPoints();
                break;
            case MORE:
                initMorePoints();
                break;
            default:
                Logger.errorFormat("ArcHighFrequencyView", "initHighFrequencyPointF:mCurrentWaveWheelType is error,"
                        + "mCurrentWaveWheelType={0}", mCurrentWaveWheelType.getType());
                break;
        }
    }

    /**
     * 计算激光笔对应点的角度和坐标
     *
     */
    private void computeLaserPoints() {
        // Places five points at slots 6 to 10, one per LASER_ICON_RES entry; this method clears
        // the list itself.
        mHighFrequencyPoints.clear();
        for (int i = 0; i < 5; i++) {
            float angle = mStartAngle + mAngleStep * (i + 6 + 0.5f);
            PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(angle))),
                    (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(angle))));
            mHighFrequencyPoints.add(pointF);
        }
    }

    /**
     * 计算套索对应点的角度和坐标
     *
     */
    private void computeLassoPoint() {
        // The lasso sits on the slot-7 boundary angle itself rather than a slot center, and the
        // same angle is kept as the icon's rotation.
        mLassoAngle = mStartAngle + mAngleStep * 7;
        PointF pointF = new PointF((float) (mCenterX + mRingRadius * Math.sin(Math.toRadians(mLassoAngle))),
                (float) (mCenterX - mRingRadius * Math.cos(Math.toRadians(mLassoAngle))));
        mHighFrequencyPoints.add(pointF);
    }

    public void addHighFrequencyItem(WaveWheelMenuType currentWaveWheelType, NoteEditMode currentMode) {
        // Performs a full rebuild: children are removed and the offset point is reset to the
        // center. With zero scale the view is hidden and nothing is built. Pen types listed in
        // mPenTypeIds go through addPenItems, and the others through their own builder. The view
        // becomes visible after any build attempt, even when a builder added nothing.
        if (currentWaveWheelType == null || currentMode == null) {
            Logger.info("ArcHighFrequencyView", "addHighFrequencyItem:params is error");
            return;
        }
        removeAllViews();
        mOffsetPoint.set(mCenterX, mCenterX);
        if (scaleFactor == 0) {
            Logger.info("ArcHighFrequencyView", "addHighFrequencyItem:mHighFrequencyAngle is 0");
            setVisibility(View.GONE);
            return;
        }
        initHighFrequencyPoints();
        // Point computation uses the field mCurrentWaveWheelType, while this check uses the
        // parameter, so the two should match when this is called.
        boolean isExtended = Arrays.stream(mPenTypeIds)
                .anyMatch(id -> matchesMenuType(currentWaveWheelType, id));
        mItemViewCache.clear();
        if (isExtended) {
            addPenItems();
            setVisibility(View.VISIBLE);
            return;
        }
        switch (currentWaveWheelType) {
            case ERASER_DOT:
            case ERASER_LINE:
                addEraserItems();
                break;
            case LASOO:
                addLassoItem();
                break;
            case TEXT:
                addTextItems();
                break;
            case PICTURE:
                addPictureItems();
                break;
            case STICKER:
                addStickerItems();
                break;
            case LASER:
                addLaserItems();
                break;
            default:
                break;
        }
        setVisibility(View.VISIBLE);
    }

    public void setCircleLayout(float centerX, float angleStep, float scale) {
        // Stores geometry only; points and views are not recomputed, and a zero scale hides the
        // view.
        mCenterX = centerX;
        mAngleStep = angleStep;
        scaleFactor = scale;
        setVisibility(scale == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSwipe(float size, boolean fromDrop) {
        // Routes a swiped size to the preview for the current type. The pen types share one path,
        // the erasers share another, text has its own, and the remaining types only log.
        if (mCurrentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "onSwipe:mCurrentWaveWheelType is null");
            return;
        }
        switch (mCurrentWaveWheelType) {
            case BALLPOINT:
            case PEN:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
            case ONE_STROKE:
                refreshPenSizeView(size, fromDrop);
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                refreshEraserSizeView(size, fromDrop);
                break;
            case TEXT:
                refreshTextSizeView(size, fromDrop);
                break;
            case MORE:
            case PICTURE:
            case STICKER:
            case LASOO:
            case LASER:
            default:
                Logger.info("ArcHighFrequencyView", "onSwipe:mCurrentWaveWheelType={0}",
                        mCurrentWaveWheelType.getType());
                break;
        }
    }

    @Override
    public void onColorClick(int color, boolean click) {
        // When the click comes from the picker inside the color box, only the global picker
        // listener is notified. Otherwise the color is applied as the current pen or text color.
        Logger.info("ArcHighFrequencyView", "onColorClick");
        if (click && mGlobalColorPickerClickListener != null) {
            // 颜色选择框内的拾取颜色
            mGlobalColorPickerClickListener.onColorPickerClick();
            return;
        }
        refreshCurrentPenColor(color);
    }

    public void initCurrentWaveWheelType(WaveWheelMenuType currentWaveWheelType, boolean fromLongPress) {
        // A repeat of the current type is ignored unless fromLongPress is true;
        // refreshHighFrequencyLayoutParams passes true so geometry changes always rebuild. A null
        // type clears the current type and stops. Points are computed before the rebuild method
        // adds views for them.
        if (!fromLongPress && currentWaveWheelType != null && mCurrentWaveWheelType != null
                && mCurrentWaveWheelType.getType() == currentWaveWheelType.getType()) {
            Logger.info("ArcHighFrequencyView", "initCurrentWaveWheelType:click item no changed");
            return;
        }
        mCurrentWaveWheelType = currentWaveWheelType;
        if (mCurrentWaveWheelType == null) {
            return;
        }
        initHighFrequencyPoints();
        switch (mCurrentWaveWheelType) {
            case BALLPOINT:
            case PEN:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
            case ONE_STROKE:
                rebuildPenItems();
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                rebuildEraserItems();
                break;
            case LASOO:
                rebuildLassoItem();
                break;
            case TEXT:
                rebuildTextItems();
                break;
            case PICTURE:
                rebuildPictureItems();
                break;
            case STICKER:
                rebuildStickerItems();
                break;
            case LASER:
                rebuildLaserItems();
                break;
            default:
                Logger.errorFormat("ArcHighFrequencyView", "refreshHighFrequencyItem:waveWheelMenuType is error,"
                        + "waveWheelMenuType={0}", mCurrentWaveWheelType);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch handling runs here, before the children see the event, so dragging works even when
        // the finger starts on an item.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownRawX = event.getRawX();
                mTouchDownRawY = event.getRawY();
                mAngleMoved = false;
                // The saved angles are the base that each move in this gesture adds its rotation
                // to.
                mSavedPictureAngle = mPictureAngle;
                mSavedStickerAngle = mStickerAngle;
                mTouchInArc = isInArcRegion(event, mOuterArcPath);
                break;
            case MotionEvent.ACTION_MOVE:
                handleStickerMove(event);
                handlePictureMove(event);
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleUpAction(event);
                // After a drag, returning without calling super keeps the up or cancel event from
                // the children, so the item under the finger does not also fire its click.
                if (mAngleMoved) {
                    mAngleMoved = false;
                    return false;
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void refreshHighFrequencyLayoutParams(WaveWheelMenuType currentWaveWheelType, float x,
                                                 float stepAngle, float ringRadius, float scale) {
        // The current type and geometry are set, the rotation of the non-current list is reset,
        // and margins are recomputed and the view moved before the items are rebuilt for the new
        // geometry. The camera view is updated last.
        if (currentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "refreshHighFrequencyLayoutParams:currentWaveWheelType is null");
            return;
        }
        setVisibility(scale == 0 ? View.GONE : View.VISIBLE);
        this.mCurrentWaveWheelType = currentWaveWheelType;
        initPictureOrStickerAngle(currentWaveWheelType);
        mCenterX = x;
        mAngleStep = stepAngle;
        mRingRadius = ringRadius;
        scaleFactor = scale;
        mOffsetPoint.set(mCenterX, mCenterX);
        initMargin(mCenterX);
        moveTo(
                startMargin,
                topMargin);
        initCurrentWaveWheelType(currentWaveWheelType, true);
        updateCameraView();
    }

    @Override
    public void onHighFrequencyColorClick(View view, WaveWheelColorType colorType, int color) {
        if (colorType == null) {
            Logger.warn("ArcHighFrequencyView", "onColorClick:waveWheelColorType is null");
            return;
        }
        switch (colorType) {
            case RECENT_COLOR:
                refreshCurrentPenColor(color);
                break;
            case PALETTE:
                handlePalette(view, color);
                break;
            case PICKER:
                showPicker(view);
                break;
            default:
                Logger.errorFormat("ArcHighFrequencyView", "onColorClick:waveWheelColorType is error,type={0}",
                        colorType.getType());
                break;
        }
    }

    @Override
    public void onBack() {
        // Returns the detail container to the menu at the ring display point, if a container has
        // been set.
        Logger.info("ArcHighFrequencyView", "onBack");
        if (mArcDetailContainerView != null) {
            mArcDetailContainerView.returnToMenu(ringDisplayPoint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.info("ArcHighFrequencyView", "onDraw start");
        super.onDraw(canvas);
        mOuterArcPath = buildOuterClipPath();
        canvas.clipPath(mOuterArcPath);
        canvas.drawColor(mExtraOffset);
        clipTextBackground(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.info("ArcHighFrequencyView", "ACTION_DOWN");
            return isInArcRegion(event, mOuterArcPath);
        }
        return true;
    }

    public void setArcDetailContainerView(ArcDetailContainerView arcDetailContainerView) {
        this.mArcDetailContainerView = arcDetailContainerView;
    }

    public void setGlobalColorPickerClickListener(GlobalColorPickerClickListener globalColorPickerClickListener) {
        mGlobalColorPickerClickListener = globalColorPickerClickListener;
    }

    public void setHighFrequencyClickListener(HighFrequencyClickListener highFrequencyClickListener) {
        mHighFrequencyClickListener = highFrequencyClickListener;
    }

    public void setPenDetailColorClickListener(PenDetailColorClickListener penDetailColorClickListener) {
        mPenDetailColorClickListener = penDetailColorClickListener;
    }

    /**
     * 刷新布局
     *
     * @param x    中心X轴
     * @param step 角度步长
     * @param scale 角度缩放比例
     */
    public void updateRingLayout(float x, float step, float scale, float ringRadius) {
        mCenterX = x;
        mAngleStep = step;
        scaleFactor = scale;
        mRingRadius = ringRadius;
        setVisibility(scale == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化数据
     *
     */
    public void initData(WaveWheelMenuType currentWaveWheelType,
                         float startAngle, PointF ringDisplayPoint) {
        // The start angle is stored even when the type is null. The ring display point is copied
        // into the existing field rather than replacing it. Clearing the flag makes the next
        // eraser build derive its selection from the stored size.
        mStartAngle = startAngle;
        if (ringDisplayPoint != null) {
            this.ringDisplayPoint.set(ringDisplayPoint);
        }
        if (currentWaveWheelType == null) {
            Logger.warn("ArcHighFrequencyView", "initData:waveWheelMenuType is error");
            return;
        }
        mCurrentWaveWheelType = currentWaveWheelType;
        mEraserSizeSelectedByUser = false;
    }
}
