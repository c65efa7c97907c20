/*
 * Shows one arc-shaped pop-out of a wheel menu, drawn as a ring segment whose child buttons are
 * laid out along a circle. There are three layouts: the sub-tools of the current tool, a single
 * size slider (with minus and plus buttons for text), or a color row with a picker, a palette and
 * five recent colors. initData stores the tool, start angle, background color and high-frequency
 * mode. show() then calls prepareData, which computes the icon positions, sweep and size/color
 * state, and rebuildMenu, which turns those positions into child views. onDraw paints the segment
 * and records outerArcPath, which the touch hit test reads later. Size edits always go currentSize
 * → currentAngle → slide button position → SwipeButtonListener, and color and tool clicks are
 * forwarded to their listeners.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.wavewheel.builder.CircleParamsBuild;
import com.huawei.hinote.edit.wavewheel.callback.DetailItemClickListener;
import com.huawei.hinote.edit.wavewheel.callback.HighFrequencyColorClickListener;
import com.huawei.hinote.edit.wavewheel.callback.SwipeButtonListener;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelColorType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelHighFrequencyType;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 弧形工具箱
 */
public class ArcDetailContainerView extends ArcContainerBaseView implements View.OnTouchListener {
    private static final String TAG = "ArcDetailContainerView";

    /**
     * Number of recent colors shown. A stored list shorter than this is replaced by the defaults,
     * and a longer one is cut to its first five.
     */
    private static final int RECENT_COLOR_COUNT = 5;

    /**
     * Positions in the color row: picker (0), palette (1) and five recent colors (2..6).
     * addColorButtons, refreshColorSelectStatus and clickRecentColor all refuse any other count.
     */
    private static final int NUM_7 = 7;

    /**
     * Expected length of the text-size position list and of the stored eraser fixed-size list, and
     * the number of eraser sub-tool icons.
     */
    private static final int NUM_3 = 3;

    /**
     * Offset between a color button index and its recentColorList index (button 2 is recent color
     * 0). It is also the icon count for pencil-like tools.
     */
    private static final int NUM_2 = 2;

    /**
     * Degrees between neighbouring icon centers. For example, seven color icons span 6 × 15 = 90
     * degrees.
     */
    private static final float ITEM_ANGLE_STEP = 15f;

    /**
     * Degrees covered by the size track. The size range maps linearly onto 0..40 degrees.
     */
    private static final float MAX_ANGLE = 40f;

    /**
     * Size change for one minus or plus tap, and the initial rounding step for drags.
     */
    private static final int SIZE_STEP_LIMIT = 1;

    /**
     * Sweep for a single size slider, equal to MAX_ANGLE so the button can travel the full track.
     */
    private static final int SCALE_STEP_ONE = 40;

    /**
     * Sweep for text size: 15 degrees for the minus slot, a 40-degree track, and 15 more to the
     * plus slot (startAngle + 70).
     */
    private static final int SCALE_STEP_TWO = 70;

    /**
     * Sweep for the color row: 6 gaps × 15 degrees between seven icons.
     */
    private static final int SCALE_STEP_THREE = 90;

    /**
     * Thickness of the size track in dp, converted with dipToPx when drawing.
     */
    private static final int STOKE_WIDTH = 6;

    /**
     * Distance in dp from the ring's outer edge to the outer edge of the size track.
     */
    private static final int STOKE_HEIGHT = 17;

    /**
     * 175dp in pixels. It is the x and y of the wheel center in this view's coordinates and also
     * the outer radius of every drawn ring.
     */
    private final float wheelCenter = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 175);

    /**
     * Tools that behave as one exclusive selection in onToolClick. Tools not listed here never
     * change the selected state on click.
     */
    private final List<Integer> penToolTypeIds = Arrays.asList(WaveWheelMenuType.PEN.getToolType(), WaveWheelMenuType.BALLPOINT.getToolType(),
            WaveWheelMenuType.BEAUTY.getToolType(), WaveWheelMenuType.CHINESE_WRITING.getToolType(), WaveWheelMenuType.PENCIL.getToolType(),
            WaveWheelMenuType.PENCIL2B.getToolType(), WaveWheelMenuType.MARKER.getToolType(), WaveWheelMenuType.HIGHLIGHTER.getToolType(),
            WaveWheelMenuType.ERASER_DOT.getToolType(), WaveWheelMenuType.ERASER_LINE.getToolType());

    //尺寸按钮大小
    private final float sizeButtonDimen = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24);

    /**
     * Filled once in initViewData with five resource colors. It is the fallback whenever the
     * stored recent colors are missing or too short.
     */
    private final List<Integer> defaultRecentColors = new ArrayList<>();

    /**
     * Shared between prepareData, which computes it, and rebuildMenu, which creates one child per
     * point. Its size decides which layout can be built.
     */
    private final List<PointF> iconPositions = new ArrayList<>();

    /**
     * Color buttons in on-screen order, so indexOf on a clicked view gives its role (0 picker, 1
     * palette, 2..6 recent).
     */
    private final List<HwImageView> colorButtons = new LinkedList<>();

    /**
     * Tool buttons currently shown, kept so cancelToolSelected can clear the selection on all of
     * them.
     */
    private final List<HwImageView> toolButtons = new LinkedList<>();

    /**
     * Null or NONE means the tool sub-menu. Any other value picks a size or color layout.
     */
    private WaveWheelHighFrequencyType highFrequencyType;

    /**
     * Raw screen coordinates of the slide button's ACTION_DOWN. Raw values are used because the
     * button moves during the drag, which would shift its local coordinates.
     */
    private float touchDownX;

    private float touchDownY;

    /**
     * Current size in tool units, always kept together with currentAngle through getAngleBySize.
     */
    private float currentSize;

    /**
     * Progress of the size slider in degrees, from 0 to MAX_ANGLE, measured from the start of the
     * track.
     */
    private float currentAngle;

    private float minSize;

    private float maxSize;

    /**
     * Drag sizes are rounded to multiples of this value. A value of zero or less turns the
     * rounding off.
     */
    private float sizeStep = SIZE_STEP_LIMIT;

    /**
     * Start of the arc in degrees, measured clockwise from straight up. The icon math uses sin for
     * x and subtracts cos from y.
     */
    private float startAngle;

    /**
     * Size when the drag began. Each MOVE adds its angle to this value, not to the previous MOVE's
     * result.
     */
    private float touchStartSize;

    private WaveWheelMenuType currentMenuType;

    private SwipeButtonListener swipeButtonListener;

    private HighFrequencyColorClickListener highFrequencyColorListener;

    private DetailItemClickListener detailItemClickListener;

    /**
     * Color passed to listeners and used to tint the palette button. Selecting a recent color also
     * overwrites it.
     */
    private int currentColor = Color.BLACK;

    /**
     * Exactly five colors once initColorInfo has run. Button index i shows entry i - 2.
     */
    private List<Integer> recentColorList;

    /**
     * Slide button of the last size layout. Its touches come back to onTouch.
     */
    private Button slideButton;

    /**
     * Set by dispatchTouchEvent for the length of a gesture and cleared when a down lands outside
     * the segment; read through isTouchInside.
     */
    private boolean touchInArc;

    /**
     * Index into recentColorList of the highlighted color, or -1 when currentColor is not among
     * them.
     */
    private int selectedColorIndex = -1;

    /**
     * Ring segment drawn last as the outer background. isInArcRegion tests touches against it, and
     * it stays null until the first draw.
     */
    private Path outerArcPath;

    private int spinnerBgColor;

    private int normalColor;

    private int activatedColor;

    /**
     * Radius of the circle on which icon centers sit, inset so that a full button stays inside the
     * outer edge.
     */
    private float iconRadius;

    /**
     * 构造ArcDetailContainerView
     *
     * @param context 上下文
     */
    public ArcDetailContainerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造ArcDetailContainerView
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public ArcDetailContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造ArcDetailContainerView
     *
     * @param context      上下文
     * @param attrs        属性集合
     * @param defStyleAttr 默认属性
     */
    public ArcDetailContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initViewData runs after super so that the inherited size fields it reads, such as
        // smallButtonSize, already exist.
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViewData();
    }

    /**
     * 刷新颜色选中样式
     *
     * @param colorIndex 颜色索引
     */
    private void refreshColorSelectStatus(int colorIndex) {
        // Converts the button index to a recent-list index before the size check. Clicking button
        // 4, for example, selects recent color 2.
        selectedColorIndex = colorIndex - NUM_2;
        if (colorButtons.size() != NUM_7) {
            Logger.logInfoFormatted(TAG, "refreshColorSelectStatus:mColorButtonCache is error");
            return;
        }
        // Only the five recent color buttons are redrawn, since picker and palette do not change
        // with the selection. Each one is retinted and gets the selected or plain drawable.
        for (int count = NUM_2; count < colorButtons.size(); count++) {
            HwImageView tempImageView = colorButtons.get(count);
            // 设置背景色
            setImageViewColor(count, tempImageView);
        }
    }

    /**
     * 设置尺寸滑动按钮位置(首个按钮位置)
     */
    private void placeSlideButtonAtFirstIcon() {
        // Rebuilds iconPositions as a single point at startAngle + currentAngle. This replaces
        // whatever the list held before.
        initSingleIconPosition();
        if (CollectionUtils.isEmpty(iconPositions)) {
            Logger.logWarnWithTag(TAG, "refreshSlideButtonView:mMenuIconFixList is null");
            return;
        }
        PointF pt = iconPositions.get(0);
        ViewGroup.LayoutParams layoutParams = slideButton.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams tempLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // The slide button is 4dp larger than the small icons, matching its size in
            // addSlideButton.
            updateLayoutParams(tempLayoutParams, pt, smallButtonSize + DimenUtils.dipToPx(mContext, 4));
            slideButton.setLayoutParams(tempLayoutParams);
        }
    }

    /**
     * 刷新滑动按钮View
     */
    private void refreshSlideButtonView() {
        // Without a slide button, which only exists in size layouts, or a tool type, there is
        // nothing to move.
        if (slideButton == null || currentMenuType == null) {
            Logger.logWarnWithTag(TAG, "refreshSlideButtonView:params is null");
            return;
        }
        // 文本尺寸的滑动按钮位于减号按钮之后
        if (currentMenuType.getToolType() == WaveWheelMenuType.TEXT.getToolType()) {
            // For text, the track starts one step after the minus button, so the angle needs the
            // extra 15-degree offset.
            placeSlideButtonAtAngle();
        } else {
            placeSlideButtonAtFirstIcon();
        }
    }

    /**
     * 设置尺寸滑动按钮位置
     */
    private void placeSlideButtonAtAngle() {
        final float size = 15.0f;
        // For example, startAngle 30 and currentAngle 20 put the button at 65 degrees: 15 degrees
        // for the minus slot, then 20 along the track.
        float angle = startAngle + size + currentAngle;
        PointF pt = new PointF(
                (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
        ViewGroup.LayoutParams layoutParams = slideButton.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams tempLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            updateLayoutParams(tempLayoutParams, pt, smallButtonSize + DimenUtils.dipToPx(mContext, 4));
            slideButton.setLayoutParams(tempLayoutParams);
        }
    }

    /**
     * 设置背景颜色色值
     *
     * @param tempImageView 图标view
     * @param count         第几个颜色
     */
    private void setColorButtonContent(HwImageView tempImageView, int count) {
        // Index 0 gets the picker icon. Index 1 gets the color-wheel image on a background tinted
        // with currentColor. Indexes 2..6 show recent colors.
        if (count == 0) {
            tempImageView.setImageResource(com.huawei.hinote.R.drawable.wave_wheel_picker_selector);
            return;
        }
        if (count == 1) {
            setWheelColorView(tempImageView);
            return;
        }
        // 设置背景色
        setImageViewColor(count, tempImageView);
    }

    /**
     * 是否是橡皮擦选择
     *
     * @param menuType 工具类型
     * @param imageView 工具view
     */
    private void markSelectedEraser(WaveWheelMenuType menuType, HwImageView imageView) {
        // Only the two eraser types are handled here. Pen-like tools are marked selected in
        // setPenBackgroundColor instead.
        if (menuType.getToolType() != WaveWheelMenuType.ERASER_DOT.getToolType()
                && menuType.getToolType() != WaveWheelMenuType.ERASER_LINE.getToolType()) {
            return;
        }
        if (currentMenuType.getToolType() == menuType.getToolType()) {
            // 设置选中
            imageView.setSelected(true);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param count     第几个背景
     * @param imageView 图标view
     */
    private void setImageViewColor(int count, HwImageView imageView) {
        Drawable drawable;
        // Button index to recent-list index. Buttons 0 and 1 give -2 and -1, which fail the index
        // check and are only logged.
        int position = count - 2;
        if (!AppCommonUtils.isValidIndex(recentColorList, position)) {
            Logger.logWarnWithTag(TAG, "setImageViewColor:colorIndex is error");
            return;
        }
        Integer tempColor = recentColorList.get(position);
        // The selected swatch also becomes currentColor, so the listener and the palette tint see
        // the color that was just chosen.
        if (selectedColorIndex == position) {
            // 设置选中样式
            drawable = mContext.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color_selected);
            currentColor = tempColor;
        } else {
            drawable = mContext.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color);
        }
        // mutate() keeps the tint from spreading to other users of the same drawable resource.
        drawable = drawable.mutate();
        drawable.setTint(tempColor);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 设置笔的背景色
     *
     * @param imageView  彩色 view
     * @param menuType 工具类型
     */
    private void setPenBackgroundColor(HwImageView imageView, WaveWheelMenuType menuType) {
        // A null drawable means the tool has no colored pen background: it is a template or eraser
        // entry, or it is not in EXTENDED_TOOL_IDS.
        Drawable toolDrawable = getPenDrawable(menuType);
        if (toolDrawable == null) {
            return;
        }
        int toolColor;
        int toolType = menuType.getToolType();
        // Raw tool type numbers 2 to 9 are matched to brush settings, and the stored color of each
        // brush tints its icon. Any other number gets black.
        switch (toolType) {
            case 2:
                // 圆珠笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.BALLPOINT).getBrushColor();
                break;
            case 3:
                // 钢笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.PEN).getBrushColor();
                break;
            case 4:
                // 美工笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.BEAUTY).getBrushColor();
                break;
            case 5:
                // 毛笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.CHINESE_WRITING).getBrushColor();
                break;
            case 6:
                // 铅笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.PENCIL).getBrushColor();
                break;
            case 7:
                // 2b 铅笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.TWOB).getBrushColor();
                break;
            case 8:
                // 标记笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.MARKER).getBrushColor();
                break;
            case 9:
                // 荧光笔
                toolColor = mToolBarBrushSp.getSetting(PenKitBrushType.HIGHLIGHTER).getBrushColor();
                break;
            default:
                toolColor = Color.BLACK;
                Logger.logWarnFormatted(TAG, "setPenBackgroundColor:toolType is error,toolType={0}", toolType);
                break;
        }
        // The tint goes on a mutated copy so the shared pen drawable keeps its original color.
        Drawable backgroundDrawable = toolDrawable.mutate();
        backgroundDrawable.setTint(toolColor);
        imageView.setBackground(backgroundDrawable);
        // The button of the tool that opened this menu starts out selected.
        if (currentMenuType.getToolType() == menuType.getToolType()) {
            // 当前选中
            imageView.setSelected(true);
        }
    }

    /**
     * 根据高频数据类型重新构建菜单
     */
    private void rebuildMenu() {
        // Old children are removed first, so calling show() again replaces the previous layout
        // instead of adding to it. The offset point is set to the wheel center.
        removeAllViews();
        mOffsetPoint.set(wheelCenter, wheelCenter);
        // 高频数据是否存在
        if (highFrequencyType == null
                || highFrequencyType.getType() == WaveWheelHighFrequencyType.NONE.getType()) {
            addToolView();
            return;
        }
        // 高频菜单
        addHighFrequencyView();
    }

    /**
     * 添加颜色
     */
    private void addColorButtons() {
        // The color row needs exactly seven positions from initColorIcons. Any other count leaves
        // the view empty.
        if (CollectionUtils.isEmpty(iconPositions) || iconPositions.size() != NUM_7) {
            Logger.logWarnWithTag(TAG, "addColorButton:mMenuIconFixList is error");
            return;
        }
        // Computed before the buttons are built so that setImageViewColor can highlight the
        // current color while building. It is -1 when that color is not among the recent ones.
        selectedColorIndex = recentColorList.indexOf(currentColor);
        colorButtons.clear();
        // Buttons are added in position order, so the index in colorButtons equals the slot number
        // on the arc.
        for (int count = 0; count < iconPositions.size(); count++) {
            PointF tempPointF = iconPositions.get(count);
            HwImageView tempImageView = new HwImageView(mContext);
            setColorButtonContent(tempImageView, count);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) smallButtonSize, (int) smallButtonSize);
            updateLayoutParams(layoutParams, tempPointF, smallButtonSize);
            tempImageView.setLayoutParams(layoutParams);
            if (count == 0) {
                // Without picker support the picker button is greyed out with the theme's
                // disabledAlpha and can't be clicked, though it keeps its slot.
                if (!HiNoteUtils.isColorPickerSupported()) {
                    tempImageView.setEnabled(false);
                    tempImageView.setClickable(false);
                    tempImageView.setAlpha(CommonUtils.getThemeFloat(
                            AppGlobalContext.getApplication(), android.R.attr.disabledAlpha));
                }
            }
            // Every color button shares one handler, which finds the button's role from its index
            // in colorButtons.
            tempImageView.setOnClickListener(view -> clickColorButton(view));
            colorButtons.add(tempImageView);
            addView(tempImageView);
        }
    }

    /**
     * 添加高频构建
     */
    private void addHighFrequencyView() {
        if (CollectionUtils.isEmpty(iconPositions)) {
            Logger.logWarnWithTag(TAG, "addHighFrequencyView:params is error");
            return;
        }
        // Each case expects iconPositions in the shape made by the matching branch of
        // initHighFrequencyData: one point for sizes, three for text, seven for colors.
        switch (highFrequencyType) {
            case PEN_SIZE:
            case ERASER_SIZE_ONE:
            case ERASER_SIZE_TWO:
                addSlideButton();
                break;
            case TEXT_SIZE:
                // 尺寸大小点击+ - 以及滑动按钮
                addTextSizeButton();
                break;
            case PEN_COLOR:
            case TEXT_COLOR:
                // 颜色
                addColorButtons();
                break;
            default:
                Logger.logWarnFormatted(TAG, "addHighFrequencyView:error mWaveWheelHighFrequencyType={0}", highFrequencyType);
                break;
        }
    }

    /**
     * 添加尺寸滑动按钮
     */
    private void addSlideButton() {
        // The size slider is built from the single point computed from currentAngle, so it opens
        // at the current size.
        if (CollectionUtils.isEmpty(iconPositions)) {
            Logger.logWarnWithTag(TAG, "addSlideButton:mMenuIconFixList is error");
            return;
        }
        final int margin = 4;
        PointF pt = iconPositions.get(0);
        slideButton = new Button(mContext);
        int marginDp = DimenUtils.dipToPx(mContext, margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) smallButtonSize + marginDp, (int) smallButtonSize + marginDp);
        // Both sides of the button grow by 4dp, to match its later moves in
        // placeSlideButtonAtFirstIcon.
        updateLayoutParams(layoutParams, pt, smallButtonSize + marginDp);
        slideButton.setBackground(
                mContext.getDrawable(com.huawei.hinote.R.drawable.wave_wheel_slide_button_background));
        slideButton.setLayoutParams(layoutParams);
        // The container itself handles the button's touches, and onTouch turns drags into size
        // changes.
        slideButton.setOnTouchListener(ArcDetailContainerView.this);
        addView(slideButton);
    }

    /**
     * 尺寸点击 -
     */
    private void addTextSizeMinusButton() {
        final int paddingValue = 4;
        // Position 0 is startAngle, the first slot of the text layout.
        PointF pt = iconPositions.get(0);
        HwImageView minusImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) sizeButtonDimen, (int) sizeButtonDimen);
        minusImageView.setLayoutParams(layoutParams);
        minusImageView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        minusImageView.setImageResource(com.huawei.hinote.R.drawable.text_size_minus);
        minusImageView.setBackground(mContext.getDrawable(com.huawei.hinote.R.drawable.rc_shape_bg_rounded));
        // updateLayoutParams changes the params object already set on the view, so the new
        // position applies once the view is added.
        updateLayoutParams(layoutParams, pt, (int) sizeButtonDimen);
        minusImageView.setOnClickListener(view -> onSizeMinus(view));
        addView(minusImageView);
    }

    /**
     * 尺寸点击 +
     */
    private void addTextSizeAddButton() {
        final int paddingValue = 4;
        // Position 2 is startAngle + 70, one step past the end of the 40-degree track.
        PointF pt = iconPositions.get(2);
        HwImageView addImageView = new HwImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) sizeButtonDimen, (int) sizeButtonDimen);
        addImageView.setLayoutParams(layoutParams);
        addImageView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        addImageView.setImageResource(com.huawei.hinote.R.drawable.text_size_add);
        addImageView.setBackground(mContext.getDrawable(com.huawei.hinote.R.drawable.rc_shape_bg_rounded));
        updateLayoutParams(layoutParams, pt, (int) sizeButtonDimen);
        addImageView.setOnClickListener(view -> onTextSizeAdd(view));
        addView(addImageView);
    }

    /**
     * 文字点击加号
     * @param view 当前view
     */
    private void onTextSizeAdd(View view) {
        // MAX_ANGLE - 14 = 26, so presses stop at size 26, the TEXT maximum from getMaxSize. For
        // example, 25 goes to 26, and at 26 nothing happens.
        if (currentSize < MAX_ANGLE - 14) {
            currentSize = currentSize + SIZE_STEP_LIMIT;
            // The angle is recomputed before the button moves, because refreshSlideButtonView
            // reads currentAngle.
            currentAngle = getAngleBySize();
            refreshSlideButtonView();
            if (swipeButtonListener != null) {
                // true marks a finished change, unlike the false sent during drag moves.
                swipeButtonListener.onSwipe(currentSize, true);
            }
        }
    }

    /**
     * 添加文字样式的尺寸按钮
     */
    private void addTextSizeButton() {
        // Three positions are needed: minus at 0, slider at 1, plus at 2, all from
        // initTextIconPositions.
        if (CollectionUtils.isEmpty(iconPositions) || iconPositions.size() != NUM_3) {
            Logger.logWarnWithTag(TAG, "addTextSizeButton:mMenuIconFixList is error");
            return;
        }
        // 尺寸点击 -
        addTextSizeMinusButton();
        // 尺寸滑动按钮
        addTextSizeSlideButton();
        // 尺寸点击 +
        addTextSizeAddButton();
    }

    /**
     * 添加文本尺寸设置按钮
     */
    private void addTextSizeSlideButton() {
        final int margin = 4;
        // Position 1 already includes currentAngle, so the slider opens at the current text size.
        PointF pt = iconPositions.get(1);
        slideButton = new Button(mContext);
        int marginDp = DimenUtils.dipToPx(mContext, margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) smallButtonSize + marginDp, (int) smallButtonSize + marginDp);
        updateLayoutParams(layoutParams, pt, smallButtonSize + marginDp);
        slideButton.setBackground(mContext.getDrawable(com.huawei.hinote.R.drawable.wave_wheel_slide_button_background));
        slideButton.setLayoutParams(layoutParams);
        slideButton.setOnTouchListener(ArcDetailContainerView.this);
        addView(slideButton);
    }

    /**
     * 添加工具按钮
     */
    private void addToolView() {
        // Sub-tool buttons need a tool type and the positions from initToolIconList.
        if (currentMenuType == null || CollectionUtils.isEmpty(iconPositions)) {
            Logger.logWarnWithTag(TAG, "addToolView:params is error");
            return;
        }
        List<WaveWheelMenuType> menuList = getMenuList();
        if (CollectionUtils.isEmpty(menuList)) {
            Logger.logWarnWithTag(TAG, "addToolView:menuList is null");
            return;
        }
        // The menu list and the positions must match one to one. getItemCount sets the count per
        // tool to fit these lists.
        if (menuList.size() != iconPositions.size()) {
            Logger.logWarnWithTag(TAG, "addToolView:menuList size is error");
            return;
        }
        Logger.logInfoFormatted(TAG, "addToolView start");
        // The list is cleared in step with removeAllViews in rebuildMenu so it only holds buttons
        // still on screen.
        toolButtons.clear();
        for (int count = 0; count < iconPositions.size(); count++) {
            PointF tempPointF = iconPositions.get(count);
            HwImageView imageView = new HwImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) smallButtonSize, (int) smallButtonSize);
            updateLayoutParams(layoutParams, tempPointF, smallButtonSize);
            imageView.setLayoutParams(layoutParams);
            WaveWheelMenuType menuType = menuList.get(count);
            imageView.setImageResource(menuType.getImgResourceId());
            // 设置背景色
            setPenBackgroundColor(imageView, menuType);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            applyEraserClearState(imageView, menuType);
            // 是否是橡皮擦选择
            markSelectedEraser(menuType, imageView);
            // The lambda captures this button's own menuType, so each button reports its own tool.
            imageView.setOnClickListener(view -> clickToolView(menuType, view));
            addView(imageView);
            toolButtons.add(imageView);
        }
    }

    /**
     * 取消文具选中
     */
    private void cancelToolSelected() {
        // With no buttons shown there is no selection to clear.
        if (CollectionUtils.isEmpty(toolButtons)) {
            Logger.logWarnWithTag(TAG, "cancelToolSelected:mToolTypeCache is null");
            return;
        }
        for (HwImageView imageView : toolButtons) {
            imageView.setSelected(false);
        }
    }

    /**
     * 点击颜色块逻辑
     *
     * @param clickedView 颜色视图
     */
    private void clickColorButton(View clickedView) {
        if (CollectionUtils.isEmpty(colorButtons) || clickedView == null) {
            Logger.logWarnWithTag(TAG, "clickColorButton:mColorButtonCache is error");
            return;
        }
        // The index tells the role: 0 picker, 1 palette, otherwise a recent color.
        int clickIndex = colorButtons.indexOf(clickedView);
        if (clickIndex == 0) {
            // 点击取色笔
            Logger.logInfoFormatted(TAG, "clickColorButton:click pickColor");
            clickPicker(clickedView);
        } else if (clickIndex == 1) {
            // 点击调色盘
            Logger.logInfoFormatted(TAG, "clickColorButton:click Palette");
            clickPalette(clickedView);
        } else {
            // 点击最近使用色块
            refreshColorSelectStatus(clickIndex);
            // refreshColorSelectStatus must run first, because it sets currentColor to the clicked
            // swatch that this call then reports.
            clickRecentColor(clickedView);
        }
    }

    /**
     * 点击调色盘
     *
     * @param clickedView 点击视图
     */
    private void clickPalette(View clickedView) {
        if (highFrequencyColorListener != null) {
            // The container hides before the palette callback runs. This only happens when a
            // listener is set.
            setVisibility(GONE);
            highFrequencyColorListener.onHighFrequencyColorClick(
                    clickedView, WaveWheelColorType.PALETTE, currentColor);
        }
    }

    /**
     * 点击取色笔
     *
     * @param clickedView 点击视图
     */
    private void clickPicker(View clickedView) {
        if (highFrequencyColorListener != null) {
            // Unlike the palette, the picker leaves the container visible.
            highFrequencyColorListener.onHighFrequencyColorClick(
                    clickedView, WaveWheelColorType.PICKER, currentColor);
        }
    }

    /**
     * 点击最近使用颜色
     *
     * @param clickedView 点击视图
     */
    private void clickRecentColor(View clickedView) {
        if (highFrequencyColorListener != null) {
            // After reporting, the palette button is retinted with the new currentColor.
            highFrequencyColorListener.onHighFrequencyColorClick(
                    clickedView, WaveWheelColorType.RECENT_COLOR, currentColor);
        }
        if (CollectionUtils.isEmpty(colorButtons) || colorButtons.size() != NUM_7) {
            Logger.logWarnWithTag(TAG, "clickRecentColor:mColorButtonCache is error");
            return;
        }
        setWheelColorView(colorButtons.get(1));
    }

    /**
     * 笔记样式的工具点击
     *
     * @param type  类型
     * @param clickedView view
     */
    private void onToolClick(WaveWheelMenuType type, View clickedView) {
        // For exclusive tools, tapping the already selected one does nothing and sends no
        // callback. Otherwise the selection moves to the tapped button.
        if (penToolTypeIds.contains(type.getToolType())) {
            if (clickedView.isSelected()) {
                Logger.logInfoFormatted(TAG, "toolClick:view is selected");
                return;
            }
            cancelToolSelected();
            clickedView.setSelected(true);
        }
        // Tools outside penToolTypeIds skip the selection handling and always reach the listener.
        if (detailItemClickListener != null) {
            // 工具点击回调
            detailItemClickListener.onDetailItemClick(type, clickedView);
        }
    }

    /**
     * 将指定区域内容剪切到画布，形成半环扇形选区
     *
     * @param canvas 画布
     */
    private void clipCanvas(Canvas canvas) {
        Logger.logInfoFormatted(TAG, "clipCanvas");
        // A zero sweep, such as an unknown tool from getItemCount, clips to an empty path.
        // outerArcPath is then empty, so isInArcRegion rejects every down.
        if (scaleFactor == 0) {
            Logger.logInfoFormatted(TAG, "clipCanvas:mSweepAngle is 0");
            outerArcPath = new Path();
            canvas.clipPath(outerArcPath);
            return;
        }
        // The size layouts draw their own layered segments and skip the plain ring below.
        if (clipSizeView(canvas)) {
            return;
        }
        // 绘制弧形两端的圆
        drawCircleBackground(new CircleParamsBuild.Build().setCanvas(canvas)
                .setCenterX(wheelCenter).setCenterY(wheelCenter)
                .setRadius(menuButtonSize * 0.5f)
                .setStrokeWidth(startAngle - 90f).setColor(extraOffset).build());
        // The two calls pass, through setStrokeWidth, the segment's start (startAngle - 90) and
        // its end (the same plus scaleFactor). The 90 is a quarter turn from the top-based menu
        // angle toward the three o'clock zero of Android arcs.
        drawCircleBackground(new CircleParamsBuild.Build().setCanvas(canvas)
                .setCenterX(wheelCenter).setCenterY(wheelCenter)
                .setRadius(menuButtonSize * 0.5f)
                .setStrokeWidth(startAngle - 90f + scaleFactor).setColor(extraOffset).build());

        // The ring runs from radius wheelCenter - menuButtonSize out to wheelCenter and covers
        // scaleFactor degrees.
        outerArcPath = ArcContainerBaseView.createRingSegmentPath(
                wheelCenter, wheelCenter - menuButtonSize, wheelCenter,
                startAngle - 90f, scaleFactor);
        // The path is drawn with the shadowed paint before clipping, so the shadow shows outside
        // the segment. The clipped fill then uses the background color.
        canvas.drawPath(outerArcPath, paint);
        canvas.clipPath(outerArcPath);
        canvas.drawColor(extraOffset);

    }

    /**
     * 是否处理尺寸的情况
     *
     * @param canvas 画布
     * @return 处理状态
     */
    private boolean clipSizeView(Canvas canvas) {
        // Without a mode there is no size layout, so clipCanvas draws the plain ring.
        if (highFrequencyType == null) {
            Logger.logWarnWithTag(TAG, "clipSizeView:mWaveWheelHighFrequencyType is null");
            return false;
        }
        final int paddingValue = 4;
        // Track thickness and inset are converted from dp to pixels on every draw.
        int strockWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), STOKE_WIDTH);
        int strockHeight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), STOKE_HEIGHT);
        // 绘制尺寸
        if (highFrequencyType.getType() == WaveWheelHighFrequencyType.PEN_SIZE.getType()
                || highFrequencyType.getType() == WaveWheelHighFrequencyType.ERASER_SIZE_ONE.getType()
                || highFrequencyType.getType() == WaveWheelHighFrequencyType.ERASER_SIZE_TWO.getType()
                || highFrequencyType.getType() == WaveWheelHighFrequencyType.TEXT_SIZE.getType()) {
            // 绘制外部的半圆的背景
            drawClipSegment(canvas, scaleFactor, wheelCenter, menuButtonSize, extraOffset);
            // Layers are painted back to front: the outer background ring, then a ring of
            // small-button width inset 4dp in the spinner color.
            drawClipSegment(canvas, scaleFactor, wheelCenter - DimenUtils.dipToPx(
                            AppGlobalContext.getApplication(), paddingValue), smallButtonSize,
                    spinnerBgColor);
            // 绘制尺寸轨道及当前进度
            drawClipSegment(canvas, scaleFactor, wheelCenter - strockHeight, strockWidth, normalColor);
            // The track is painted in the normal color over the whole sweep. The activated color
            // then covers only currentAngle, showing how far the size has come.
            drawClipSegment(canvas, currentAngle, wheelCenter - strockHeight, strockWidth, activatedColor);
            return true;
        }
        return false;
    }

    /**
     * 绘制扇形的背景色
     *
     * @param canvas      画布
     * @param sweepHeight 扫过角度
     * @param outerRadius 外部大的半圆半径
     * @param innerOffset 环宽
     * @param drawColor   填充颜色
     */
    private void drawClipSegment(Canvas canvas, float sweepHeight, float outerRadius, float innerOffset, int drawColor) {
        // save/restore keeps each layer's clip to that layer, so the next segment can clip to a
        // different ring.
        canvas.save();
        // Converts the top-based menu angle into the start angle for the ring path.
        float angleOffset = startAngle - 90f;
        // In text mode every ring except the outer background shifts 15 degrees past the minus
        // slot. It spans the 40-degree track, or just currentAngle for the activated progress
        // layer.
        if (highFrequencyType.getType() == WaveWheelHighFrequencyType.TEXT_SIZE.getType() && innerOffset != menuButtonSize) {
            angleOffset = angleOffset + ITEM_ANGLE_STEP;
            sweepHeight = (drawColor == activatedColor) ? currentAngle : MAX_ANGLE;
        }
        // The ring spans radii outerRadius - innerOffset to outerRadius around the wheel center.
        Path segmentPath = createRingSegmentPath(wheelCenter, outerRadius - innerOffset, outerRadius, angleOffset, sweepHeight);
        // Only the outer background ring, whose width is menuButtonSize, becomes the hit-test path
        // and gets the shadowed outline.
        if (innerOffset == menuButtonSize) {
            outerArcPath = segmentPath;
            canvas.drawPath(segmentPath, paint);
        }
        canvas.clipPath(segmentPath);
        canvas.drawColor(drawColor);
        canvas.restore();
    }

    /**
     * 获取笔的图片
     *
     * @param menuType type
     * @return drawable
     */
    @Nullable
    private Drawable getPenDrawable(WaveWheelMenuType menuType) {
        // Without brush settings no pen background is drawn.
        if (mToolBarBrushSp == null) {
            Logger.logWarnWithTag(TAG, "getPenDrawable:mToolBarBrushSp is null");
            return null;
        }
        // Template and eraser entries never get a colored pen background.
        List<Integer> toolTypeIds
                = templateMenuTypes.stream().map(WaveWheelMenuType::getToolType).collect(Collectors.toList());
        List<Integer> eraserTypeIds
                = eraserMenuTypes.stream().map(WaveWheelMenuType::getToolType).collect(Collectors.toList());
        if (toolTypeIds.contains(menuType.getToolType()) || eraserTypeIds.contains(menuType.getToolType())) {
            return null;
        }
        // Only tool ids listed in EXTENDED_TOOL_IDS get a pen background.
        boolean inSpecialTool = Arrays.stream(EXTENDED_TOOL_IDS)
                .anyMatch(id -> matchesToolType(menuType, id));
        if (!inSpecialTool) {
            return null;
        }
        // A tool without a pen color resource, or one whose drawable fails to load, falls back to
        // no background.
        Integer penColorResourceId = menuType.getPenColorResourceId();
        if (penColorResourceId == null) {
            Logger.logWarnWithTag(TAG, "setPenBackground:penColorResourceId is error");
            return null;
        }
        Drawable penDrawable = mContext.getDrawable(penColorResourceId);
        if (penDrawable == null) {
            Logger.logWarnWithTag(TAG, "setPenBackground:penDrawable is error");
            return null;
        }
        return penDrawable;
    }

    /**
     * 当前尺寸转换成角度
     *
     * @return 角度值
     */
    private float getAngleBySize() {
        // An empty range maps to the full track, so a zero divisor is never used.
        float totalSize = maxSize - minSize;
        if (totalSize == 0) {
            Logger.logWarnWithTag(TAG, "getAngleBySize:totalSize is 0");
            return MAX_ANGLE;
        }
        // For example, a pen with min 1, max 10 and size 5.5: (4.5 / 9) × 40 = 20 degrees. For
        // text with min 0, max 26 and size 13 the result is also 20.
        return ((currentSize - minSize) / totalSize) * MAX_ANGLE;
    }

    /**
     * 获取尺寸当前值
     *
     * @return 尺寸值
     */
    private float getCurrentSizeValue() {
        // If any settings store is missing, the size is 1.
        if (mToolBarBrushSp == null || oneStrokeSp == null
                || highFrequencySp == null || textSp == null) {
            Logger.logWarnWithTag(TAG, "getCurrentSizeValue:params is error");
            return 1;
        }
        int currentValue = 1;
        // Brush tools read the width of the current pen type from the shared brush settings, not
        // one per menu entry.
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
                PenKitBrushType type = mToolBarBrushSp.getCurrentPenType();
                currentValue = mToolBarBrushSp.getSetting(type).getWidth();
                break;
            case ONE_STROKE:
                currentValue = oneStrokeSp.getWidth();
                break;
            case TEXT:
                currentValue = getTextCurrentSize();
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                // The stored eraser sizes must hold exactly three values. ERASER_SIZE_ONE uses the
                // first, any other mode the third, and anything else falls back to the eraser's
                // current width.
                List<Integer> eraserFixSize = highFrequencySp.getEraserSizes();
                if (CollectionUtils.isEmpty(eraserFixSize) || eraserFixSize.size() != NUM_3) {
                    Logger.logWarnWithTag(TAG, "getCurrentSizeValue:eraserFixSize is null");
                    currentValue = eraserSp.getWidth();
                } else {
                    currentValue = (highFrequencyType.getType() == WaveWheelHighFrequencyType.ERASER_SIZE_ONE.getType())
                            ? eraserFixSize.get(0) : eraserFixSize.get(NUM_2);
                }
                break;
            default:
                Logger.logWarnFormatted(TAG, "getCurrentSizeValue:is error,mCurrentMenuType={0}", currentMenuType);
                break;
        }
        return currentValue;
    }

    /**
     * 不同工具不同实现数量
     *
     * @return 图标总数量
     */
    private int getItemCount() {
        // This also sets scaleFactor, the drawn sweep, to (icons - 1) × 15. Four pen icons give
        // 45, two give 15, three erasers give 30.
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
                scaleFactor = 45;
                return 4;
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
            case MORE:
                scaleFactor = 15;
                return NUM_2;
            case ERASER_DOT:
            case ERASER_LINE:
                scaleFactor = 30;
                return NUM_3;
            default:
                scaleFactor = 0;
                Logger.logWarnFormatted(TAG, "getItemCount:mCurrentMenuType is error,mCurrentMenuType={0}", currentMenuType);
                break;
        }
        return 0;
    }

    /**
     * 得到尺寸的最大值
     *
     * @return 尺寸值
     */
    private float getMaxSize() {
        // Size upper bound per tool. An unknown tool keeps 10.
        int currentMax = 10;
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL2B:
            case ONE_STROKE:
                currentMax = 10;
                break;
            case PENCIL:
                currentMax = 16;
                break;
            case MARKER:
            case HIGHLIGHTER:
                currentMax = 48;
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                currentMax = 120;
                break;
            case TEXT:
                currentMax = 26;
                break;
            default:
                Logger.logWarnFormatted(TAG, "getMaxSize:is error,mCurrentMenuType={0}", currentMenuType);
                break;
        }
        return currentMax;
    }

    /**
     * 获取菜单数据
     *
     * @return WaveWheelMenuType 菜单数据
     */
    private List<WaveWheelMenuType> getMenuList() {
        // The lists are returned as they are, and their sizes must equal getItemCount for
        // addToolView to accept them.
        List<WaveWheelMenuType> menuTypeList;
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
                menuTypeList = penMenuTypes;
                break;
            case PENCIL:
            case PENCIL2B:
                menuTypeList = pencilMenuTypes;
                break;
            case MARKER:
            case HIGHLIGHTER:
                menuTypeList = markerMenuTypes;
                break;
            case MORE:
                menuTypeList = templateMenuTypes;
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                menuTypeList = eraserMenuTypes;
                break;
            default:
                menuTypeList = CollectionUtils.newEmptyArrayList();
                Logger.logWarnFormatted(TAG, "getMenuList:mCurrentMenuType is error,mCurrentMenuType={0}", currentMenuType);
                break;
        }
        return menuTypeList;
    }

    /**
     * 得到尺寸的最小值
     *
     * @return 尺寸值
     */
    private float getMinSize() {
        // Size lower bound per tool. An unknown tool keeps 1, and text starts at 0.
        int currentMin = 1;
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case ONE_STROKE:
                currentMin = 1;
                break;
            case MARKER:
            case HIGHLIGHTER:
                currentMin = 4;
                break;
            case ERASER_DOT:
            case ERASER_LINE:
                currentMin = 2;
                break;
            case TEXT:
                currentMin = 0;
                break;
            default:
                Logger.logWarnFormatted(TAG, "getMinSize:is error,mCurrentMenuType={0}", currentMenuType);
                break;
        }
        return currentMin;
    }

    /**
     * 文本尺寸大小
     *
     * @return 默认尺寸
     */
    private int getTextCurrentSize() {
        // For text the size is an index, which fits the 0..26 range from getMinSize and
        // getMaxSize.
        return textSp.getTextSizeIndex();
    }

    /**
     * 初始化数据
     */
    private void initViewData() {
        // Icons sit half a small button plus the edge margin inside the outer radius, so each
        // button stays within the ring.
        iconRadius = wheelCenter - smallButtonSize * 0.5f - DEFAULT_EDGE_MARGIN;
        // All settings stores are fetched once here, so later reads go through these cached
        // fields.
        mToolBarBrushSp = EditContext.get(mContext).getEditSpManager().getToolBarBrushSp();
        oneStrokeSp = EditContext.get(mContext).getEditSpManager().getToolBarOneStrokeSp();
        eraserSp = EditContext.get(mContext).getEditSpManager().getToolBarEraserSp();
        highFrequencySp = EditContext.get(mContext).getEditSpManager().getHighFrequencyToolSp();
        textSp = EditContext.get(mContext).getEditSpManager().getToolBarTextSp();
        TypedValue beautyBgColorValue = new TypedValue();
        TypedValue iconNormalColorValue = new TypedValue();
        TypedValue iconActivatedColorValue = new TypedValue();
        // 背景色主题属性
        mContext.getTheme().resolveAttribute(33620272,
                beautyBgColorValue, true);
        mContext.getTheme().resolveAttribute(android.R.attr.colorControlNormal,
                iconNormalColorValue, true);
        mContext.getTheme().resolveAttribute(android.R.attr.colorControlActivated,
                iconActivatedColorValue, true);
        // If a color lookup fails, the later assignments in this block are skipped, and those
        // fields keep their earlier values.
        try {
            spinnerBgColor = mContext.getColor(com.huawei.hinote.R.color.beauty_spinner_bg_selector);
            extraOffset = mContext.getColor(beautyBgColorValue.resourceId);
            normalColor = mContext.getColor(iconNormalColorValue.resourceId);
            activatedColor = mContext.getColor(iconActivatedColorValue.resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.logError(TAG, "init:getColor error");
        }
        // Five defaults, matching RECENT_COLOR_COUNT, so the fallback always fills the
        // recent-color row.
        defaultRecentColors.add(mContext.getColor(com.huawei.hinote.edit.R.color.recent_color_default_1));
        defaultRecentColors.add(mContext.getColor(com.huawei.hinote.edit.R.color.recent_color_default_2));
        defaultRecentColors.add(mContext.getColor(com.huawei.hinote.edit.R.color.recent_color_default_3));
        defaultRecentColors.add(mContext.getColor(com.huawei.hinote.edit.R.color.recent_color_default_4));
        defaultRecentColors.add(mContext.getColor(com.huawei.hinote.edit.R.color.recent_color_default_5));
        // The same paint draws the outer ring outline in clipCanvas and drawClipSegment. Its 4dp
        // shadow gives the segment its edge.
        paint.setColor(mContext.getColor(com.huawei.hinote.edit.R.color.bg_line));
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(DimenUtils.dipToPx(mContext, 4),
                0, 0, mContext.getColor(com.huawei.hinote.edit.R.color.bg_line));
    }

    /**
     * 初始化最近使用颜色
     */
    private void initColorInfo() {
        // If any settings store is missing, the default colors are used and currentColor keeps its
        // previous value.
        if (mToolBarBrushSp == null || oneStrokeSp == null
                || textSp == null) {
            recentColorList = defaultRecentColors;
            Logger.logWarnWithTag(TAG, "initColorInfo:params is error");
            return;
        }
        // Tools without color settings keep the defaults and whatever currentColor held before.
        List<Integer> optionalColor = defaultRecentColors;
        switch (currentMenuType) {
            case PEN:
            case BALLPOINT:
            case BEAUTY:
            case CHINESE_WRITING:
            case PENCIL:
            case PENCIL2B:
            case MARKER:
            case HIGHLIGHTER:
                // Brush tools share the recent colors and color of the settings returned for a
                // null type.
                optionalColor = mToolBarBrushSp.getSetting(null).getRecentColors();
                currentColor = mToolBarBrushSp.getSetting(null).getBrushColor();
                break;
            case ONE_STROKE:
                optionalColor = (oneStrokeSp.getRecentColors());
                currentColor = oneStrokeSp.getBrushColor();
                break;
            case TEXT:
                optionalColor = textSp.getRecentColors();
                currentColor = textSp.getBrushColor();
                break;
            default:
                Logger.logWarnFormatted(TAG, "initColorInfo:error,mWaveWheelHighFrequencyType={0}", highFrequencyType);
                break;
        }
        if (CollectionUtils.isEmpty(optionalColor)) {
            recentColorList = defaultRecentColors;
            Logger.logWarnWithTag(TAG, "initColorInfo:recentColorList is null");
            return;
        }
        if (optionalColor.size() < RECENT_COLOR_COUNT) {
            recentColorList = defaultRecentColors;
            Logger.logWarnWithTag(TAG, "initColorInfo:recentColorList size is error");
            return;
        }
        // A copy of the first five entries, so recentColorList always has five items.
        recentColorList = new ArrayList<>(optionalColor.subList(0, RECENT_COLOR_COUNT));
    }

    /**
     * 初始化颜色图标位置
     */
    private void initColorIcons() {
        // Seven points, 15 degrees apart, starting at startAngle.
        iconPositions.clear();
        for (int count = 0; count < NUM_7; count++) {
            float angle = startAngle + count * ITEM_ANGLE_STEP;
            PointF pt = new PointF(
                    (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                    (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
            iconPositions.add(pt);
        }
    }

    /**
     * Only the clear-all eraser button is affected. It is greyed out and made unclickable when the
     * current page editor is read-only.
     */
    private void applyEraserClearState(HwImageView imageView, WaveWheelMenuType menuType) {
        if (menuType.getToolType() != WaveWheelMenuType.ERASER_CLEAR.getToolType()) {
            return;
        }
        // With no editor or page editor the button stays enabled.
        EditContext.get(mContext).getEditor()
                .ifPresent(editor -> applyEditorReadOnly(imageView, editor));
    }

    /**
     * 初始化尺寸高频数据
     */
    private void initHighFrequencyData() {
        // Each mode sets the sweep first, then its values, then its positions. initSizeValues must
        // run before the position code because both position methods read currentAngle.
        switch (highFrequencyType) {
            case PEN_SIZE:
            case ERASER_SIZE_ONE:
            case ERASER_SIZE_TWO:
                scaleFactor = SCALE_STEP_ONE;
                initSizeValues();
                initSingleIconPosition();
                break;
            case TEXT_SIZE:
                scaleFactor = SCALE_STEP_TWO;
                initSizeValues();
                initTextIconPositions();
                break;
            case PEN_COLOR:
            case TEXT_COLOR:
                scaleFactor = SCALE_STEP_THREE;
                initColorInfo();
                initColorIcons();
                break;
            default:
                Logger.logWarnFormatted(TAG, "mWaveWheelHighFrequencyType is error,mWaveWheelHighFrequencyType={0}", highFrequencyType);
                break;
        }
    }

    /**
     * 准备数据
     */
    private void prepareData() {
        // Without a high-frequency mode the sub-tool icons are prepared instead.
        if (highFrequencyType == null
                || highFrequencyType.getType() == WaveWheelHighFrequencyType.NONE.getType()) {
            initToolIconList();
            return;
        }
        initHighFrequencyData();
    }

    /**
     * 尺寸界面数据
     */
    private void initSizeValues() {
        // Bounds must be set before getAngleBySize, which reads minSize, maxSize and currentSize.
        sizeStep = SIZE_STEP_LIMIT;
        minSize = getMinSize();
        maxSize = getMaxSize();
        currentSize = getCurrentSizeValue();
        currentAngle = getAngleBySize();
    }

    /**
     * 初始化单尺寸图标位置（尺寸滑动按钮）
     */
    private void initSingleIconPosition() {
        iconPositions.clear();
        // The button sits at its current progress along the track, for example startAngle + 20 at
        // half range.
        float angle = startAngle + currentAngle;
        PointF pt = new PointF(
                (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
        iconPositions.add(pt);
    }

    /**
     * 初始化文本尺寸图标位置
     */
    private void initTextIconPositions() {
        // Text layout has three points: minus at startAngle, the slider at startAngle + 15 +
        // currentAngle, and plus at startAngle + 70.
        iconPositions.clear();
        float angle = startAngle;
        PointF pt = new PointF(
                (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
        iconPositions.add(pt);

        angle = startAngle + ITEM_ANGLE_STEP + currentAngle;
        pt = new PointF(
                (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
        iconPositions.add(pt);

        angle = startAngle + MAX_ANGLE + 2 * ITEM_ANGLE_STEP;
        pt = new PointF(
                (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
        iconPositions.add(pt);
    }

    /**
     * 初始化工具类型
     */
    private void initToolIconList() {
        // Any tool type missing from getItemCount gives zero icons and leaves iconPositions as it
        // was.
        if (currentMenuType == null) {
            Logger.logWarnWithTag(TAG, "initToolIconList:mCurrentMenuType is null");
            return;
        }

        int itemCount = getItemCount();
        if (itemCount == 0) {
            Logger.logWarnWithTag(TAG, "initToolIconList:itemCount is 0");
            return;
        }
        iconPositions.clear();
        for (int count = 0; count < itemCount; count++) {
            float angle = startAngle + count * ITEM_ANGLE_STEP;
            PointF pt = new PointF(
                    (float) (wheelCenter + iconRadius * Math.sin(Math.toRadians(angle))),
                    (float) (wheelCenter - iconRadius * Math.cos(Math.toRadians(angle))));
            iconPositions.add(pt);
        }
    }

    /**
     * 是否在弧形区域内
     *
     * @param event 触摸事件
     * @return 结果
     */
    private boolean isInArcRegion(MotionEvent event) {
        // Before the first draw there is no path, so the down is accepted.
        if (outerArcPath == null) {
            Logger.logWarnWithTag(TAG, "isInArcRegion:mOuterArcPath is null");
            return true;
        }
        // Region.setPath needs a clip region. The path's own bounds rounded to ints are used,
        // which turns the path into a region contains can test.
        Region region = new Region();
        RectF tempRect = new RectF();
        outerArcPath.computeBounds(tempRect, true);
        region.setPath(outerArcPath,
                new Region(
                        (int) tempRect.left,
                        (int) tempRect.top,
                        (int) tempRect.right,
                        (int) tempRect.bottom));
        // Local view coordinates are truncated to ints for the test.
        boolean result = region.contains((int) event.getX(),
                (int) event.getY());
        // Returning false leaves the down unconsumed, so it goes to views beneath. The gesture is
        // also marked as outside.
        if (!result) {
            Logger.logInfoFormatted(TAG, "isInArcRegion:not in clipBounds");
            touchInArc = false;
            return false;
        }
        return true;
    }

    /**
     * 设置色点图
     *
     * @param clickedView 被点击视图
     */
    private void setWheelColorView(View clickedView) {
        // Only image buttons can show the palette image.
        if (!(clickedView instanceof HwImageView)) {
            Logger.logWarnWithTag(TAG, "setWheelColorView:view is not Image");
            return;
        }
        HwImageView imageView = (HwImageView) clickedView;
        Drawable wheelDrawable = mContext.getDrawable(com.huawei.hinote.R.drawable.ic_color_wheel);
        Drawable buttonDrawable = mContext.getDrawable(com.huawei.hinote.R.drawable.hinote_btn_menu_color);
        if (wheelDrawable == null || buttonDrawable == null) {
            Logger.logWarnWithTag(TAG, "setColorButtonBackground: drawableColor is invalid");
            return;
        }
        // A mutated copy is tinted so the shared button drawable is left alone.
        Drawable backDrawable = buttonDrawable.mutate();
        backDrawable.setTint(currentColor);
        imageView.setBackground(backDrawable);
        imageView.setImageDrawable(wheelDrawable);
    }

    /**
     * 点击工具按钮
     *
     * @param menuType 工具类型
     * @param view     工具view
     */
    private void clickToolView(WaveWheelMenuType menuType, View view) {
        Logger.logInfoFormatted(TAG, "clickToolView:click");
        onToolClick(menuType, view);
    }

    /**
     * 是否是同一个类型
     * @param menuType 工具类型
     * @param id id
     * @return 返回结果
     */
    private static boolean matchesToolType(WaveWheelMenuType menuType, int id) {
        // Compares raw tool type numbers.
        return id == menuType.getToolType();
    }

    /**
     * Greys out the button and disables clicks only when the page is read-only. Otherwise it
     * leaves the button unchanged.
     */
    private static void applyReadOnlyState(HwImageView imageView, IPageEditor pageEditor) {
        if (pageEditor.isReadOnly()) {
            imageView.setEnabled(false);
            imageView.setClickable(false);
            imageView.setAlpha(CommonUtils.getThemeFloat(
                    AppGlobalContext.getApplication(), android.R.attr.disabledAlpha));
        }
    }

    /**
     * Applies the read-only state only when the editor has a current page editor.
     */
    private static void applyEditorReadOnly(HwImageView imageView, Editor editor) {
        editor.getCurrentPageEditor()
                .ifPresent(pageEditor -> applyReadOnlyState(imageView, pageEditor));
    }

    /**
     * Applies the margins computed by initMargin. show() posts this so it runs after the current
     * message.
     */
    private void applyMoveTo() {
        moveTo(mMarginStart, mMarginTop);
    }

    /**
     * 尺寸减小
     *
     * @param view 工具点击view
     */
    private void onSizeMinus(View view) {
        // Decrements by one while the size is above 0. Text sizes therefore stop at 0, its
        // minimum, for example 1 → 0 → no change.
        if (currentSize > 0) {
            currentSize = currentSize - SIZE_STEP_LIMIT;
            currentAngle = getAngleBySize();
            refreshSlideButtonView();
            if (swipeButtonListener != null) {
                swipeButtonListener.onSwipe(currentSize, true);
            }
        }
    }

    /**
     * Moves the container by changing its margins, but only inside a ConstraintLayout parent. Any
     * other parent leaves it where it is.
     */
    @Override
    protected void moveTo(int startM, int topM) {
        if (!(getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams paras = (ConstraintLayout.LayoutParams) getLayoutParams();
        paras.setMarginStart(startM);
        paras.topMargin = topM;
        // Width and height are both set to CIRCLE_BACKGROUND_SIZE on every move.
        paras.width = (int)CIRCLE_BACKGROUND_SIZE;
        paras.height = (int)CIRCLE_BACKGROUND_SIZE;
        setLayoutParams(paras);
    }

    /**
     * 显示容器
     *
     * @param point 显示的点
     */
    public void show(PointF point) {
        // The order matters: the display point is stored, data and positions are computed, then
        // the children are built from those positions, and the margins are derived from
        // wheelCenter.
        Logger.logInfoFormatted(TAG, "show");
        mOperationRingDisplayPoint.set(point);
        prepareData();
        rebuildMenu();
        initMargin(wheelCenter);
        // The move is posted rather than applied at once, and the view becomes visible and is
        // raised before the show animation starts.
        post(this::applyMoveTo);
        setVisibility(VISIBLE);

        bringToFront();
        startShowAnimation();
    }

    /**
     * Records whether a gesture is running. A down is first marked inside; isInArcRegion can clear
     * the mark when this view handles the down itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchInArc = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInArc = false;
                break;
            default:
                break;
        }
        // Normal dispatch still runs, so children and onTouchEvent see every event.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 初始化
     *
     * @param menuType  子菜单类型
     * @param angle     起始角度
     * @param mainColor 背景色
     * @param fixType   固定类型
     */
    public void initData(WaveWheelMenuType menuType,
                         float angle,
                         int mainColor,
                         WaveWheelHighFrequencyType fixType) {
        // With a null argument nothing changes, and any earlier configuration stays.
        if (menuType == null || fixType == null) {
            Logger.logWarnWithTag(TAG, "initData:params is null");
            return;
        }
        currentMenuType = menuType;
        startAngle = angle;
        extraOffset = mainColor;
        highFrequencyType = fixType;
        // Margins are reset so the next show() starts its position from zero.
        mMarginStart = 0;
        mMarginTop = 0;
        mPreviousMarginStart = 0;
        mPreviousMarginTop = 0;
    }

    /**
     * The segment is drawn after the default drawing, and clipCanvas also sets outerArcPath for
     * hit testing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipCanvas(canvas);
    }

    /**
     * Turns slide button drags into sizes. The angle comes from the finger's offset since the
     * down, is scaled into the size range, clamped, rounded and reported.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch events are ignored so a second finger does not move the slider.
        if (event.getPointerCount() != 1) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start point and start size are saved, and each later event is measured from
                // them.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchStartSize = currentSize;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - touchDownX;
                float dy = event.getRawY() - touchDownY;
                // Vertical movement counts the same in either direction, always shrinking the
                // adjacent side and so widening the angle.
                dy = dy > 0 ? -dy : dy;
                // Angle between the start and the finger, seen from the icon circle's center. For
                // example, iconRadius 100, dx 30 and dy -20 give atan2(30, 80) ≈ 20.6 degrees.
                float angle = (float) Math.toDegrees(Math.atan2(dx, iconRadius + dy));
                // For arcs starting beyond 90 degrees the drag direction is mirrored, so dragging
                // left increases the size.
                if (startAngle > 90) {
                    angle = -1 * angle;
                }
                // 根据角度计算新的尺寸
                float scaledAngle = (angle / MAX_ANGLE) * (maxSize - minSize);
                // Continuing the example with min 1, max 10 and start size 3: 20.6 / 40 × 9 ≈ 4.6,
                // so the new size is about 7.6. Clamping keeps it, and rounding gives 8.
                float newSize = touchStartSize + scaledAngle;
                // 限制在最小值和最大值之间
                newSize = Math.max(minSize, Math.min(maxSize, newSize));
                // 应用步进值
                if (sizeStep > 0) {
                    // Rounds to the nearest multiple of sizeStep. With step 1, 7.6 becomes 8.
                    newSize = Math.round(newSize / sizeStep) * sizeStep;
                }
                currentSize = newSize;
                currentAngle = getAngleBySize();
                refreshSlideButtonView();
                if (swipeButtonListener != null) {
                    // The second argument is false while moving and true on UP or CANCEL, which
                    // marks the final value.
                    swipeButtonListener.onSwipe(currentSize, action != MotionEvent.ACTION_MOVE);
                }
                break;
            default:
                Logger.logInfoFormatted(TAG, "dispatchTouchEvent:default");
                break;
        }
        // Returning false lets the Button's own touch handling run as well.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down is tested against the segment. Other actions are consumed so they are not
        // passed on further.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return isInArcRegion(event);
        }
        return true;
    }

    /**
     * 设置滑动监听器
     *
     * @param swipeListener 滑动接口
     */
    public void setSwipeButtonListener(SwipeButtonListener swipeListener) {
        this.swipeButtonListener = swipeListener;
    }

    /**
     * 设置颜色监听器
     *
     * @param colorListener 设置颜色监听
     */
    public void setWaveWheelHFColorListener(HighFrequencyColorClickListener colorListener) {
        this.highFrequencyColorListener = colorListener;
    }

    /**
     * 设置工具监听
     *
     * @param toolListener 工具监听
     */
    public void setWaveWheelToolListener(DetailItemClickListener toolListener) {
        this.detailItemClickListener = toolListener;
    }

    /**
     * 是否触摸在容器内
     *
     * @return 触摸状态
     */
    public boolean isTouchInside() {
        // True from a down inside the segment until UP or CANCEL.
        return touchInArc;
    }
}
