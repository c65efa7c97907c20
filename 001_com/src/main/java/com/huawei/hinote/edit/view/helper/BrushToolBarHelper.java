/*
 * Drives the floating toolbar of saved brushes in the editor. It loads brush rows from the
 * database and marks the one whose type, colour, width, pressure and stability match the stored
 * pen settings. It keeps brushList, selectedBrush, the view and the database rows in step, and
 * most selection changes write every touched entity back with insertOrReplace. Drag bounds come
 * from the parent layout's size and are applied after layout through relayout. When a drag ends,
 * onDrag picks an edge and a vertical band, animateToolBar slides the bar there, and applyGravity
 * then fixes the new gravity and margins. Whether the bar is shown is saved in the toolbar
 * preferences.
 */
package com.huawei.hinote.edit.view.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.GlobalEditToolBarSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.BrushAdapter;
import com.huawei.hinote.edit.message.BrushSelectedMsg;
import com.huawei.hinote.edit.message.CollectBrushMsgBody;
import com.huawei.hinote.edit.view.BrushToolBarView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 画笔工具类
 *
 */
public class BrushToolBarHelper implements BrushToolBarView.OnDragListener,
        BrushAdapter.ItemListener, BrushToolBarView.OnTouchDownListener {
    private static final String TAG = "BrushToolHelper";

    private final Context context;
    private final View rootView;
    /**
     * onDrag ignores a drag whose offset is smaller than this on both axes.
     */
    private final int touchSlop = ViewConfiguration.getTouchSlop();

    /**
     * Its width and height become the drag bounds in applyDragBounds.
     */
    private FrameLayout parentLayout; // 画笔工具栏外层的Layout
    private BrushToolBarView brushToolBarView;
    private PopupWindow popupWindow;

    /**
     * Starts as an empty list so that size and loop methods work before any load. refreshBrushList
     * and setBrushList replace it as a whole.
     */
    private List<NoteBrushEntity> brushList = CollectionUtils.newEmptyArrayList();
    /**
     * May be null. refreshBrushList only assigns it when an entity turns out selected, so
     * otherwise an earlier value is kept.
     */
    private NoteBrushEntity selectedBrush;
    /**
     * Unbounded until applyDragBounds replaces it with the parent's size.
     */
    private Rect dragBounds = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE,
            Integer.MAX_VALUE);

    /**
     * BrushToolBarHelper
     *
     * @param context Context
     * @param rootView view
     * @param isHide boolean
     */
    public BrushToolBarHelper(Context context, @NonNull View rootView, boolean isHide) {
        this.context = context;
        // Uses the topmost view of the hierarchy, so initViews can find the toolbar ids anywhere
        // in the window.
        this.rootView = rootView.getRootView();
        // Needs context and rootView assigned first, because it reads preferences and looks up
        // views.
        initViews(isHide);
    }

    /**
     * 判断两个笔刷新旧信息是否一致
     *
     * @param newBrush NoteBrushEntity
     * @param oldBrush NoteBrushEntity
     * @return boolean
     */
    public static boolean isSameBrush(NoteBrushEntity newBrush, NoteBrushEntity oldBrush) {
        // A null on either side counts as not the same brush.
        if (newBrush == null || oldBrush == null) {
            Logger.logError(TAG, "Params is null.");
            return false;
        }
        // All four checks must hold, evaluated left to right and stopping at the first false.
        return isSameBrushType(newBrush, oldBrush)
                && isSameSizeAndAlpha(newBrush, oldBrush)
                && isPressureCompatible(newBrush, oldBrush)
                && isStabilityCompatible(newBrush, oldBrush);
    }

    private static boolean isSameBrushType(NoteBrushEntity newBrush, NoteBrushEntity oldBrush) {
        return newBrush.getBrushType() == oldBrush.getBrushType()
                && newBrush.getBrushColor() == oldBrush.getBrushColor()
                && newBrush.getBrushSize() == oldBrush.getBrushSize();
    }

    private static boolean isSameSizeAndAlpha(NoteBrushEntity newBrush, NoteBrushEntity oldBrush) {
        if (newBrush.getSizeProgress() != oldBrush.getSizeProgress()) {
            return false;
        }
        if (newBrush.getColorAlphaProgress() != oldBrush.getColorAlphaProgress()) {
            return false;
        }
        // Only the new brush's delete mark is checked: a soft-deleted new brush never matches.
        return newBrush.getIsDelete() != 1;
    }

    private static boolean isPressureCompatible(NoteBrushEntity newBrush, NoteBrushEntity oldBrush) {
        // Pressure is only compared for types in supportedValues; every other type passes.
        if (!PenKitBrushType.BrushType.supportedValues.contains(oldBrush.getBrushType())) {
            return true;
        }
        int oldValue = oldBrush.getPressureSense();
        int newValue = newBrush.getPressureSense();
        // -1 on either side acts as a wildcard: old 3 with new -1 passes, old 3 with new 4 fails.
        return newValue == -1 || oldValue == -1 || oldValue == newValue;
    }

    private static boolean isStabilityCompatible(NoteBrushEntity newBrush,
        NoteBrushEntity oldBrush) {
        // Stability is only compared for types in beautyValues, with the same -1 wildcard rule as
        // pressure.
        if (!PenKitBrushType.BrushType.beautyValues.contains(oldBrush.getBrushType())) {
            return true;
        }
        int oldValue = oldBrush.getStability();
        int newValue = newBrush.getStability();
        return newValue == -1 || oldValue == -1 || oldValue == newValue;
    }

    private boolean isPressureMatching(NoteBrushEntity brushEntity, ToolBarBrushSp brushSp) {
        if (!PenKitBrushType.BrushType.supportedValues.contains(brushEntity.getBrushType())) {
            return true;
        }
        if (brushEntity.getPressureSense() == -1) {
            return true;
        }
        // typeByValue maps the stored int type to the enum key used to look up that type's saved
        // pressure setting.
        return brushEntity.getPressureSense()
                == brushSp.getPressureSensitivity(
                PenKitBrushType.BrushType.typeByValue.get(brushEntity.getBrushType()));
    }

    private boolean isStabilityMatching(NoteBrushEntity brushEntity, ToolBarBrushSp brushSp) {
        if (!PenKitBrushType.BrushType.beautyValues.contains(brushEntity.getBrushType())) {
            return true;
        }
        if (brushEntity.getStability() == -1) {
            return true;
        }
        // Compares against the saved stability for the brush's own type. A stored -1 was already
        // accepted above.
        return brushEntity.getStability()
                == brushSp.getStability(
                PenKitBrushType.BrushType.typeByValue.get(brushEntity.getBrushType()));
    }

    /**
     * 是否当前选中笔刷
     *
     * @param brushEntity NoteBrushEntity
     * @return boolean
     */
    private boolean isCurrentBrush(NoteBrushEntity brushEntity) {

        // Checks type, then colour, then width against the current pen's saved setting, then
        // pressure and stability. The first mismatch returns false.
        EditContext editContext = EditContext.getInstance(context);
        ToolBarBrushSp brushSp = editContext.getEditSpManager().getToolBarBrushSp();

        PenKitBrushType penKitType = brushSp.getCurrentPenType();
        if (brushEntity.getBrushType() != penKitType.getValue()) {
            return false;
        }

        if (brushEntity.getBrushColor() != brushSp.getSetting(penKitType).getBrushColor()) {
            return false;
        }

        if (brushEntity.getBrushSize() != brushSp.getSetting(penKitType).getWidth()) {
            return false;
        }

        if (!isPressureMatching(brushEntity, brushSp)) {
            return false;
        }

        return isStabilityMatching(brushEntity, brushSp);
    }

    private void onEditConfirmClick(View view) {
        // Confirming in edit mode reloads the list from the database and hides the bar if the list
        // is empty.
        refreshToolBar();
    }

    private void applyDragBounds() {
        // Bounds use the parent's own coordinates, so a 1080x1920 parent gives
        // Rect(0,0,1080,1920). This has to run after layout, because before that the parent's size
        // is 0.
        dragBounds = new Rect(0, 0, parentLayout.getWidth(), parentLayout.getHeight());
        Logger.logDebugFormatted(TAG, "initDragBounds dragBounds:{0}", dragBounds);

        brushToolBarView.setDragBounds(dragBounds);
        brushToolBarView.wrapContentHeight();

        ViewGroup.LayoutParams layoutParams = brushToolBarView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            int gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
            // Reapplies the current gravity so the margins are recomputed from the new bounds.
            applyGravity(gravity);
        }
    }

    private void updateSelectionState(NoteBrushEntity brushEntity) {
        EditContext editContext = EditContext.getInstance(context);
        ToolBarBrushSp brushSp = editContext.getEditSpManager().getToolBarBrushSp();

        // Colour and width come from the setting that getSetting returns for a null type, not from
        // a per-type lookup.
        ToolBarBaseSp baseSp = brushSp.getSetting(null);

        if (brushEntity.getBrushColor() != baseSp.getBrushColor()
            || brushEntity.getBrushSize() != baseSp.getWidth()) {
            brushEntity.setIsSelected(0);
            return;
        }

        // Both match flags are computed for every entity. Which of them counts depends on the type
        // sets below.
        boolean pressureMatched =
                (brushEntity.getPressureSense() == -1 || brushEntity.getPressureSense()
                        == brushSp.getPressureSensitivity(
                        PenKitBrushType.BrushType.typeByValue.get(brushEntity.getBrushType())));

        boolean stabilityMatched =
                (brushEntity.getStability() == -1 || brushEntity.getStability()
                        == brushSp.getStability(
                        PenKitBrushType.BrushType.typeByValue.get(brushEntity.getBrushType())));

        boolean isBrush = PenKitBrushType.BrushType.supportedValues.contains(brushEntity.getBrushType());
        boolean isPencil = PenKitBrushType.BrushType.beautyValues.contains(brushEntity.getBrushType());

        // Types in both sets need both flags, types in one set need that set's flag, and types in
        // neither set are selected whenever colour and width matched.
        if (isBrush && isPencil) {
            brushEntity.setIsSelected(pressureMatched && stabilityMatched ? 1 : 0);
        } else if (isBrush) {
            brushEntity.setIsSelected(pressureMatched ? 1 : 0);
        } else if (isPencil) {
            brushEntity.setIsSelected(stabilityMatched ? 1 : 0);
        } else {
            brushEntity.setIsSelected(1);
        }
    }

    /**
     * 画笔工具栏隐藏状态保存到数据库
     *
     * @param isShow true：显示， false：隐藏
     */
    private void saveToolBarVisibility(boolean isShow) {
        // 存储数据库中画笔工具栏显示状态，该值确保下一次进入显示正确
        EditContext editContext = EditContext.getInstance(context);
        editContext.getEditSpManager().getBrushToolBarSp().setBrushToolBarOpen(isShow);
    }

    private void refreshBrushList() {
        // The field is replaced by the database result before the empty check, so an empty result
        // leaves brushList empty and the view untouched.
        brushList = AppDatabase.getInstance().getNoteBrushDao().getNoteBrushList();
        if (CollectionUtils.isEmpty(brushList)) {
            Logger.logError(TAG, "mBrushEntityList is empty");
            return;
        }

        // The loop stops at the first selected entity. Entities after it keep whatever isSelected
        // value they were loaded with.
        for (NoteBrushEntity brushEntity : brushList) {
            // 根据当前工具栏的画笔更新选中状态
            updateSelectionState(brushEntity);
            if (brushEntity.isSelected()) {
                selectedBrush = brushEntity;
                break;
            }
        }

        // The null check is needed because initViews loads brushes before the view has been looked
        // up.
        if (brushToolBarView != null) {
            brushToolBarView.setBrushList(brushList);
        }
    }

    private void refreshToolBar() {
        refreshBrushList();

        if (CollectionUtils.isEmpty(brushList)) {
            // The height update below still runs when the bar is hidden.
            hideToolBar();
        }
        updateBrushToolBarHeight();
    }

    /**
     * Static accessors that the anonymous animator listeners use to reach this instance's view and
     * gravity logic.
     */
    static BrushToolBarView brushToolBarOf(BrushToolBarHelper helper) {
        return helper.brushToolBarView;
    }

    static void applyGravityOf(BrushToolBarHelper helper, int gravity) {
        helper.applyGravity(gravity);
    }

    private void animateToolBar(int newGravity, int fromLeft, int toLeft, int fromTop, int toTop) {
        // The animator runs from 0 to 1. Only its fraction is used, as progress toward the target.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Fraction seen at the previous frame, starting at 0.
            float lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                float delta = value - lastValue;
                lastValue = value;

                // Each frame moves only by the fraction gained since the last frame. From left 100
                // to 0 with fractions 0.3, 0.7 and 1, the steps are -30, -40 and -30.
                float deltaX = (toLeft - fromLeft) * delta;
                float deltaY = (toTop - fromTop) * delta;

                brushToolBarOf(BrushToolBarHelper.this).offsetLeftAndRight(roundToInt(deltaX));
                brushToolBarOf(BrushToolBarHelper.this).offsetTopAndBottom(roundToInt(deltaY));
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the gravity is set in the layout params, so the next layout places
                // the bar by gravity rather than by the summed offsets.
                applyGravityOf(BrushToolBarHelper.this, newGravity);
            }
        });

        valueAnimator.start();
    }

    public static int roundToInt(float value) {
        // Rounds half away from zero, because intValue truncates: 2.4 becomes 2, 2.5 becomes 3 and
        // -2.6 becomes -3.
        return value > 0 ? new BigDecimal(value + 0.5f).intValue() : new BigDecimal(value - 0.5f).intValue();
    }

    private void initViews(boolean isHide) {
        // 更新笔刷，添加到画笔远工具栏
        loadBrushes();

        // The brush list is already loaded at this point, and brushToolBarView is still null
        // during that load.
        parentLayout = rootView.findViewById(R.id.brush_toolbar_parent);
        brushToolBarView = rootView.findViewById(R.id.brush_toolbar);
        if (isHide) {
            // 画笔工具栏折叠
            brushToolBarView.setVisibility(View.GONE);
            // A hidden bar gets no list, no listeners and no layout setup.
            return;
        }
        brushToolBarView.setBrushList(brushList);
        brushToolBarView.setItemListener(this);
        brushToolBarView.setOnEditConfirmClickListener(this::onEditConfirmClick);
        brushToolBarView.setOnDragListener(this);
        brushToolBarView.setOnTouchDownListener(this);
        // 画笔工具栏初始状态
        brushToolBarView.setVisibility(isToolBarShown() ? View.VISIBLE : View.GONE);
        brushToolBarView.setFocusable(false);
        // 适应分屏上下半屏拖拽
        applySplitScreenGravity();
        // relayout(false) posts the bounds work, so it runs after the first layout pass.
        relayout(false);
        scheduleHeightUpdate();
    }

    /**
     * 调整画笔栏高度
     */
    private void scheduleHeightUpdate() {
        final View target = brushToolBarView;
        if (target == null) {
            // Stops here without scheduling anything when the view was not found.
            Logger.logWarnWithTag(TAG, "initBrushToolBar -> mBrushToolBarView is null");
            return;
        }
        // 这里对工具栏的高度延时计算
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field again when it runs, and updateBrushToolBarHeight checks it for
                // null.
                updateBrushToolBarHeight();
            }
        }, 200);
    }

    /**
     * 设置画笔工具栏位置
     *
     * @param gravity  Gravity.xx
     */
    private void applyGravity(int gravity) {
        ViewGroup.LayoutParams layoutParams = brushToolBarView.getLayoutParams();
        // Only FrameLayout params carry gravity, so any other params keep their gravity.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            boolean isTop = (gravity & Gravity.TOP) == Gravity.TOP;
            boolean isCenterVertical = (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL;

            int topMargin = 0;
            if (isTop) {
                // Top gravity uses the bounds' top as the top margin, centre-vertical uses half of
                // it, and bottom uses 0. applyDragBounds sets the top to 0.
                topMargin = dragBounds.top;
            } else if (isCenterVertical) {
                topMargin = dragBounds.top / 2;
            }

            // The bottom margin is always reset to 70dp before the adjustment below.
            int bottomMargin = DimenUtils.getDimen(context, R.dimen.dimen_70dp);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.topMargin = topMargin;
            marginParams.bottomMargin = bottomMargin;
            if (ScreenUtils.isPhoneLandscape(context)
                    || (ScreenUtils.isInMultiWindow() && isCenterVertical)) {
                // In phone landscape, or in multi-window with centre-vertical gravity, 14dp moves
                // from the bottom margin to the top margin: top 14dp and bottom 56dp.
                marginParams.topMargin += DimenUtils.getDimen(context, R.dimen.dimen_14dp);
                marginParams.bottomMargin -= DimenUtils.getDimen(context, R.dimen.dimen_14dp);
            }
        }

        brushToolBarView.setLayoutParams(layoutParams);
    }

    private void loadBrushes() {
        // Same as refreshBrushList.
        refreshBrushList();
    }

    /**
     * 判断画笔栏是否显示 true：显示 false：隐藏
     *
     * @return boolean
     */
    public boolean isToolBarShown() {
        // Reads the open flag that showToolBar and hideToolBar save.
        return EditContext.getInstance(context).getEditSpManager().getBrushToolBarSp().isBrushToolBarOpen();
    }

    /**
     * 获取画笔采集总开关
     *
     * @return boolean true: 表示开 false: 表示关
     */
    public boolean isGlobalToolBarEnabled() {
        // Returns the stored first-collected flag, which addBrush sets to false after the first
        // successful add.
        return GlobalEditToolBarSp.getInstance().isFirstCollectedBrush();
    }

    /**
     * 显示画笔工具栏
     */
    public void showToolBar() {
        brushToolBarView.setVisibility(View.VISIBLE);
        // Showing the bar also leaves edit mode before saving the open state.
        brushToolBarView.setEditMode(false);
        saveToolBarVisibility(true);
    }

    /**
     * 根据画笔数据库及当前选中画笔，更新显示的选中状态
     */
    public void refreshSelection() {
        // Stays true until some entity matches the current pen. If none match, selectedBrush is
        // cleared.
        boolean shouldReset = true;
        for (NoteBrushEntity brushEntity : brushList) {
            if (!isCurrentBrush(brushEntity)) {
                // Non-matching entities are unselected in memory only and are not written to the
                // database.
                brushEntity.setIsSelected(0);
                continue;
            }

            // Only an entity that was not already selected is written and becomes selectedBrush.
            // With several matches the last newly selected one wins.
            if (!brushEntity.isSelected()) {
                AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(brushEntity);
                brushEntity.setIsSelected(1);
                selectedBrush = brushEntity;
            }

            shouldReset = false;
        }

        if (shouldReset) {
            selectedBrush = null;
        }

        brushToolBarView.setBrushList(brushList);
    }

    /**
     * 刷新显示的选中画笔
     *
     * @param brushEntity NoteBrushEntity
     */
    public void selectBrush(NoteBrushEntity brushEntity) {
        if (brushEntity == null) {
            Logger.logError(TAG, "brushEntity is null.");
            return;
        }

        // The list is reloaded from the database first, and the loop below still runs over the
        // reloaded list even when it is empty.
        if (reloadAndCheckEmpty()) {
            hideToolBar();
        }

        // Every entity is written back. Those equal to brushEntity by isSameBrush become selected.
        // If several match, the last one is kept, and if none match, selectedBrush keeps its old
        // value.
        for (NoteBrushEntity entity : brushList) {
            if (isSameBrush(entity, brushEntity)) {
                entity.setIsSelected(1);
                selectedBrush = entity;
            } else {
                entity.setIsSelected(0);
            }
            AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(entity);
        }
        brushToolBarView.setBrushList(brushList);
        brushToolBarView.refreshAdapter();
    }

    /**
     * 底部画笔layout预留空间
     *
     * @param gravity    初始位置
     * @param marginY layout位置距离底部的间距
     */
    public void setLayoutMargin(int gravity, int marginY) {
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
            // Only a gravity that includes BOTTOM changes the margin. Params that are not
            // ConstraintLayout params are left as they are.
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                constraintParams.bottomMargin = marginY;
            }
            parentLayout.setLayoutParams(constraintParams);
            Logger.logDebugFormatted(TAG, "setLayoutMargin bottomMargin={0}",
                    constraintParams.bottomMargin);
        }
        // Bounds are recomputed after the parent's next layout so they reflect the new margin.
        relayout(false);
    }

    /**
     * 如果画笔工具栏处于展开状态，则滚动到选中的画笔位置，编辑状态不支持滚动
     */
    public void expandIfCollapsed() {
        // Scrolls only when isCollapsed() is false; this method never expands anything.
        if (!brushToolBarView.isCollapsed()) {
            brushToolBarView.scrollToSelectedBrush();
        }
    }

    /**
     * 根据Id删除对应笔刷
     *
     * @param brushId String
     */
    public void deleteBrushById(String brushId) {
        // A null id, or the literal text "null", is ignored.
        if (StringUtils.isNullOrLiteralNull(brushId)) {
            return;
        }
        // For the selected brush, the flag is cleared before onItemRemove writes the row, and the
        // reference is dropped afterwards.
        if (selectedBrush != null && StringUtils.isEqual(selectedBrush.getId(), brushId)) {
            // 删除的是处于选中状态的画笔，直接设置false并刷新数据库
            selectedBrush.setSelected(false);
            onItemRemove(selectedBrush);
            selectedBrush = null;
            return;
        }
        // Otherwise only the first entity with that id is removed. No match changes nothing.
        for (NoteBrushEntity brushEntity : brushList) {
            if (StringUtils.isEqual(brushEntity.getId(), brushId)) {
                onItemRemove(brushEntity);
                return;
            }
        }
    }

    /**
     * 退出编辑状态
     */
    public void exitEditMode() {
        // The list is reloaded from the database, and an empty result hides the bar before edit
        // mode is left.
        if (reloadAndCheckEmpty()) {
            hideToolBar();
        }
        if (brushToolBarView.getEditMode()) {
            brushToolBarView.setEditMode(false);
        }
        brushToolBarView.refreshAdapter();
    }

    /**
     * 刷新画笔栏高度
     */
    public void updateBrushToolBarHeight() {
        if (brushToolBarView == null) {
            Logger.logWarnWithTag(TAG, "updateBrushToolBarHeight -> mBrushToolBarView is null");
            return;
        }
        // Recomputes how many items fit, then sizes the bar to its content.
        brushToolBarView.updateMaxVisibleItems();
        brushToolBarView.wrapContentHeight();
    }

    public void setBrushList(List<NoteBrushEntity> brushList) {
        // refreshToolBar reloads brushList from the database right after, so the field ends up
        // holding the database result. The view keeps the passed list only when that result is
        // empty.
        this.brushList = brushList;
        brushToolBarView.setBrushList(brushList);
        refreshToolBar();
        brushToolBarView.refreshAdapter();
    }

    @Override
    public void onItemLongClick() {
        // Edit mode is only entered when isCollapsed() is true.
        if (!brushToolBarView.isCollapsed()) {
            return;
        }
        // 拖动时把编辑按钮展示，方便删除
        brushToolBarView.startEditMode();
    }

    @Override
    public void onDrag(int offsetX, int offsetY) {
        // Small offsets end here without moving the bar, so the bar stays where the drag left it.
        if (Math.abs(offsetX) < touchSlop && Math.abs(offsetY) < touchSlop) {
            Logger.logDebugFormatted(TAG, "onDragFinish->mTouchSlop is true,offsetX is {0},offsetY is {1}", offsetX, offsetY);
            return;
        }

        int boundsHeight = dragBounds.height();
        int boundsWidth = dragBounds.width();
        Logger.logDebugFormatted(TAG, "mDragBounds:{0},offsetX is {1},offsetY is {2}", dragBounds, offsetX, offsetY);

        // The bar goes left if its horizontal centre lies in the left half. With width 1080 and
        // the bar spanning 100 to 300, the centre 200 is below 540, so it docks at START with left
        // 0.
        boolean isLeft = ((brushToolBarView.getLeft() + brushToolBarView.getRight()) >> 1) < (boundsWidth >> 1);
        // Despite the name, this is a quarter of the height: a height of 1600 gives 400.
        int thirdOfHeight = boundsHeight >> 2;

        int currentCenterY = ((brushToolBarView.getTop() + brushToolBarView.getBottom()) >> 1) - dragBounds.top;
        // With height 1600, the bar docks at the top if its centre is above 400 or its top is
        // within 200 of the bounds' top. It docks at the bottom if its centre is below 1200 or its
        // bottom is within 200 of the bounds' bottom. Otherwise it centres vertically, and top
        // wins when both hold.
        boolean isTop = currentCenterY < thirdOfHeight
                || Math.abs(brushToolBarView.getTop() - dragBounds.top) < (thirdOfHeight / 2);
        boolean isBottom = currentCenterY > (thirdOfHeight * 3)
                || Math.abs(brushToolBarView.getBottom() - dragBounds.bottom)
                < (thirdOfHeight / 2);

        int gravity = isLeft ? (Gravity.START) : (Gravity.END);
        int left = isLeft ? 0 : (boundsWidth - brushToolBarView.getWidth());
        gravity |= isTop ? (Gravity.TOP) : isBottom ? (Gravity.BOTTOM)
                : (Gravity.CENTER_VERTICAL);
        int top =
                isTop ? dragBounds.top : isBottom ? (dragBounds.bottom - brushToolBarView.getHeight())
                        : ((boundsHeight - brushToolBarView.getHeight()) >> 1) + dragBounds.top;

        int oriLeft = brushToolBarView.getLeft();
        int oriTop = brushToolBarView.getTop();
        Logger.logDebugFormatted(TAG, "onDragFinish isToTop={0},isToBottom={1}", isTop, isBottom);
        animateToolBar(gravity, oriLeft, left, oriTop, top);
    }

    @Override
    public void onItemClick(NoteBrushEntity brushEntity) {
        // When isCollapsed() is false, a tap only refreshes the layout and leaves the selection
        // unchanged.
        if (!brushToolBarView.isCollapsed()) {
            brushToolBarView.refreshLayout();
            return;
        }
        // 选中当前点击的画笔，并取消上一个选中的画笔的选中状态
        for (NoteBrushEntity entity : brushList) {
            // Every list entry is unselected, and the one with the clicked id is marked selected.
            entity.setIsSelected(0);
            if (TextUtils.equals(entity.getId(), brushEntity.getId())) {
                entity.setSelected(true);
            }
        }

        // The previous selection is written as unselected before the new one is written. If both
        // are the same row, the later write leaves it selected.
        if (selectedBrush != null) {
            // 取消上一个选中的画笔的选中状态
            selectedBrush.setSelected(false);
            AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(selectedBrush);
        }

        // 更新当前选中的画笔
        selectedBrush = brushEntity;
        selectedBrush.setSelected(true);
        AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(selectedBrush);
        // 刷新BrushAdapter
        brushToolBarView.updateAdapterData(brushList);

        // 向EditActivity取消 上一个 与选中当前画笔的 选中状态
        BrushSelectedMsg.obtain(brushEntity).sendInActivity(context);
    }

    @Override
    public void onItemRemove(NoteBrushEntity brushEntity) {
        // 标记删除，不直接删除
        brushEntity.setIsDelete(1);
        // Soft delete: the row is kept with its delete mark set to 1.
        AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(brushEntity);

        brushToolBarView.scrollToTop();
        // Reloads the list from the database and hides the bar if nothing is left. The reloaded
        // list is then posted as the event payload.
        refreshToolBar();
        EventBus.getDefault().post(new CollectBrushMsgBody(brushList));
    }

    /**
     * 在画笔工具栏中增加画笔之前，检查个数是否已达上线10
     *
     * @return boolean 返回false，画笔个数已满，不可继续添加
     */
    public boolean canAddBrush() {
        // The limit is 10 entries, so a size of 9 still allows one more.
        return brushList.size() < 10;
    }

    /**
     * 清除画笔选中状态
     */
    public void clearSelection() {
        for (NoteBrushEntity noteBrushEntity : brushList) {
            // Each entity is unselected and written back individually.
            noteBrushEntity.setIsSelected(0);
            AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(noteBrushEntity);
        }
        brushToolBarView.refreshAdapter();
    }

    /**
     * 隐藏画笔工具栏
     */
    public void hideToolBar() {
        brushToolBarView.setVisibility(View.GONE);
        // The hidden state is saved, so isToolBarShown returns false on the next entry.
        saveToolBarVisibility(false);
    }

    /**
     * 调用画笔面板添加新画笔到画笔工具栏
     *
     * @param newBrushEntity NoteBrushEntity 新的画笔
     * @return boolean
     */
    public boolean addBrush(NoteBrushEntity newBrushEntity) {
        // The insert counts as successful when the DAO returns a value above 0.
        boolean success =
                AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(newBrushEntity) > 0;
        if (success) {
            // Selection is first recomputed against the current pen settings. The new brush then
            // becomes selectedBrush and is appended in memory without a reload.
            refreshSelection();
            selectedBrush = newBrushEntity;
            brushList.add(newBrushEntity);
            // 当成功收藏画笔后，设置isFirstCollectedBrush为false
            GlobalEditToolBarSp.getInstance().setFirstCollectedBrush(false);
            EventBus.getDefault().post(new CollectBrushMsgBody(brushList));
        }
        return success;
    }

    /**
     * 关闭画笔采集的气泡
     */
    public void dismissPopup() {
        // A popup that is not showing is left alone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onTouchDown(MotionEvent motionEvent) {
        // Bounds are recomputed immediately on touch down, so onDrag uses the parent's current
        // size.
        relayout(true);
    }

    /**
     * 获取画笔个数
     *
     * @return int 画笔个数
     */
    public int getBrushCount() {
        return brushList.size();
    }

    /**
     * 获取选中的画笔
     *
     * @return NoteBrushEntity
     */
    public Optional<NoteBrushEntity> getSelectedBrush() {
        // A soft-deleted selection is reported as empty as well.
        if (selectedBrush == null || selectedBrush.getIsDelete() == 1) {
            Logger.logWarnWithTag(TAG, "Brush is not exist.");
            return Optional.empty();
        }
        return Optional.of(selectedBrush);
    }

    /**
     * relayout
     *
     * @param immediately true：立即执行，false：post到画笔工具栏执行
     */
    public void relayout(boolean immediately) {
        // Posting defers applyDragBounds until after the view's pending layout, when the parent's
        // size is known.
        Runnable action = () -> applyDragBounds();
        if (immediately) {
            action.run();
        } else {
            brushToolBarView.post(action);
        }
    }

    /**
     * 多屏协作排布拖拽区域
     */
    public void applySplitScreenGravity() {
        // Needs an Activity context and a found view, and then acts only in portrait multi-window
        // mode.
        if (!(context instanceof Activity) || brushToolBarView == null) {
            Logger.logWarnWithTag(TAG, "initSplitScreenGravity->params is error");
            return;
        }
        Activity activity = (Activity) context;
        if (!ScreenUtils.isPortraitInMultiWindow(activity)) {
            return;
        }
        ViewGroup.LayoutParams params = brushToolBarView.getLayoutParams();
        // -1 is FrameLayout's unspecified gravity. Only then is TOP set, so an explicit gravity is
        // kept.
        if (params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity == -1) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            brushToolBarView.setLayoutParams(params);
        }
    }

    /**
     * reloadAndCheckEmpty
     *
     * @return boolean
     */
    public boolean reloadAndCheckEmpty() {
        refreshBrushList();
        // The result reflects the list just reloaded from the database.
        return CollectionUtils.isEmpty(brushList);
    }
}
