package com.huawei.hinote.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.edit.adapter.BrushAdapter;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 笔刷面板页面
 */
public class BrushToolBarView extends LinearLayout implements View.OnClickListener {
    // 每个笔刷item的高度
    private int itemViewHeight;
    // 标记触摸事件是否拦截(拦截表示不给子view处理事件，view自己获取和添加touch事件)
    private boolean intercepting;
    // 触摸屏幕点到当前View
    private boolean dragMode;
    // 标记当前模式是否可编辑笔刷(true为可编辑，false为正常模式)
    private boolean editMode;
    // 初始为true，折叠笔刷面板后为false，展开后恢复为true
    private boolean collapsed = true;
    // 触摸事件首次触摸点X
    private float rawDownX;
    // 触摸事件首次触摸点Y
    private float rawDownY;
    /**
     * Raw screen X of the last touch point at which the view was actually shifted horizontally;
     * dragView measures each step from here and only moves this point forward when a horizontal
     * shift happens.
     */
    private float lastRawX;
    /**
     * Vertical counterpart of lastRawX, moved forward only when a vertical shift happens.
     */
    private float lastRawY;
    // 触摸事件首次触摸点相对本View的X
    private float downX;
    // 触摸事件首次触摸点相对本View的Y
    private float downY;
    // 限制拖动范围的矩形
    private Rect dragBounds = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    // 最大显示笔刷个数
    private int maxVisibleItems;
    /**
     * Created once in initView; its item height and selected position drive the sizing and folding
     * math.
     */
    private BrushAdapter adapter;
    // 笔刷数据
    private List<NoteBrushEntity> brushList = CollectionUtils.newEmptyArrayList();
    /**
     * Kept for inflation, dimension lookups and the phone-landscape check.
     */
    private final Context context;
    // 笔刷recycleview所在的根视图
    private ViewGroup toolBarContainer;
    // 添加和管理收起按钮布局
    private View buttonLayout;
    // 笔刷列表
    private RecyclerView recyclerView;
    // 收起按钮ICON
    private ImageView collapseIcon;
    // 确认按钮
    private TextView confirmText;
    // recyclerview布局
    private LinearLayout recycleLayout;
    // 位置改变监听器
    private BrushToolBarViewLocationChangeListener locationChangeListener;
    // 拖动监听器
    private OnDragListener dragListener;
    // 编辑模式确认按钮点击监听器
    private OnClickListener editConfirmListener;
    // 触摸事件监听器
    private OnTouchDownListener touchDownListener;

    public BrushToolBarView(Context context) {
        this(context, null);
    }

    public BrushToolBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BrushToolBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, and the layout is inflated and wired in initView before
     * any setter can run.
     */
    public BrushToolBarView(Context context, AttributeSet attributeSet, int defStyleAttr,
        int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Sizes the list for the unfolded state from the adapter's item count, the row limit and the
     * space the bounds leave.
     */
    private void updateBrushToolBarHeight() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null || adapter == null) {
            Logger.logWarnWithTag("BrushToolView", "updateBrushToolBarHeight -> params is null");
            return;
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Up to maxVisibleItems rows count in full, and beyond that one extra row is allowed: with
        // a limit of 6, 10 brushes and 100 px rows visibleCount is 7, giving min(700, max height);
        // with 4 brushes it is min(400, max height).
        int visibleCount = adapter.getItemCount() <= maxVisibleItems ? adapter.getItemCount() : maxVisibleItems + 1;
        int maxRecycleViewHeight = getRecycleMaxHeightInScreen();
        // recyclerview总高度和recyclerview的最大高度取小
        params.height = Math.min(visibleCount * getItemHeight(), maxRecycleViewHeight);

        recyclerView.setLayoutParams(params);
    }

    /**
     * The shift is applied with layout offsets, so it lives in the view's left, top, right and
     * bottom rather than in its layout params.
     */
    private void dragView(MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        // dx,dy表示距离上一次触摸点的位移
        int dx = BrushToolBarHelper.roundToInt(rawX - lastRawX);
        int dy = BrushToolBarHelper.roundToInt(rawY - lastRawY);
        // Without bounds the rounded step is applied unclamped.
        if (dragBounds == null) {
            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);
        } else {
            int left = getLeft();
            int right = getRight();
            int top = getTop();
            int bottom = getBottom();
            // 判断视图是否超过横向边界
            if (left + dx < dragBounds.left && right + dx < dragBounds.right) {
                // 超过左边界
                dx = dragBounds.left - left;
            } else if (left + dx > dragBounds.left && right + dx > dragBounds.right) {
                // 超过右边界
                dx = dragBounds.right - right;
            } else {
                Logger.logDebugFormatted("BrushToolView", "dragView does not exceed left and right boundary.");
            }
            if (dx != 0) {
                offsetLeftAndRight(dx);
            }
            // 判断视图是否超过纵向边界
            if (top + dy < dragBounds.top && bottom + dy < dragBounds.bottom) {
                // 超过顶部边界
                dy = dragBounds.top - top;
            } else if (top + dy > dragBounds.top && bottom + dy > dragBounds.bottom) {
                // 超过底部边界
                dy = dragBounds.bottom - bottom;
            } else {
                Logger.logDebugFormatted("BrushToolView", "dragView upper and lower boundary is not exceeded..");
            }
            if (dy != 0) {
                offsetTopAndBottom(dy);
            }
        }
        // 只有发生位移的方向才更新上次触摸的位置
        lastRawX = dx == 0 ? lastRawX : rawX;
        lastRawY = dy == 0 ? lastRawY : rawY;
    }

    // 获取RecyclerView的最大高度
    private int getRecycleMaxHeightInScreen() {
        // Measuring with zero specs (unspecified, size 0) gives the button row's natural height
        // even before it has been laid out or while it is GONE after folding.
        buttonLayout.measure(0, 0);
        // The bound height minus 24 dp and 88 dp of fixed space and the button row: a 2000 px
        // bound at density 3 with a 150 px button row gives 2000 - 72 - 150 - 264 = 1514 px. The
        // result is not clamped, so small bounds can make it negative.
        int maxItemHeight = dragBounds.height() - DimenUtils.dipToPx(context, 24.0f)
            - buttonLayout.getMeasuredHeight() - DimenUtils.dipToPx(context, 88.0f);
        return maxItemHeight;
    }

    /**
     * Fallback holder used while folding: the first visible row's ViewHolder, or empty when the
     * layout manager is not a LinearLayoutManager or that position has no bound holder, as with an
     * empty list where the position is NO_POSITION.
     */
    private Optional<RecyclerView.ViewHolder> getViewHolder() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return Optional.empty();
        }
        int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        return Optional.ofNullable(viewHolder);
    }

    // 折叠笔刷面板
    private void collapseToolView() {
        if (adapter == null || recyclerView == null) {
            Logger.logError("BrushToolView", "collapseToolView failed, adapter or recyclerview is null");
            return;
        }
        // Folding keeps only the selected brush in view.
        int selectedPosition = adapter.getSelectedPosition();
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // scrollToPosition only takes effect on the next layout, so the selected row may have no
        // holder yet; the first visible row's holder is then used just to read a row height, and
        // with neither the method returns before changing the collapsed state.
        recyclerView.scrollToPosition(selectedPosition);
        recycleLayout.setPadding(0, 0, 0, 0);
        RecyclerView.ViewHolder selectedItemViewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (selectedItemViewHolder == null) {
            selectedItemViewHolder = getViewHolder().orElse(null);
            if (selectedItemViewHolder == null) {
                return;
            }
        }
        // From here the panel counts as folded, which is what expandToolView and wrapContentHeight
        // check.
        this.collapsed = false;
        // The row height is stored so expandToolView can rebuild the full height from it.
        itemViewHeight = selectedItemViewHolder.itemView.getHeight();
        int startHeight = recyclerView.getHeight();
        // Frames shrink toward one row plus 12 dp, for example 700 px down to 100 + 36 = 136 px at
        // density 3, but the end listener settles on exactly one row.
        int endHeight = itemViewHeight + context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        // The 0 to 1 animator only supplies the animated fraction; heights are computed in
        // updateCollapseAnimation. Both fold and unfold run for 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(
            valueAnimator1 -> updateCollapseAnimation(layoutParams, startHeight, endHeight, selectedPosition,
                valueAnimator1));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the list is a single row, a tap on the container unfolds it; the listener
                // stays installed, and expandToolView's collapsed check ignores taps while the
                // panel is unfolded.
                if (recyclerView != null) {
                    recyclerView.getLayoutParams().height = itemViewHeight;
                    recyclerView.requestLayout();
                    if (toolBarContainer != null) {
                        toolBarContainer.setOnClickListener(v -> expandToolView(v));
                    }
                }
                // The button row is hidden while folded, which also drops its height from the
                // panel.
                if (buttonLayout != null) {
                    buttonLayout.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    // 展开笔刷面板
    private void expandToolView(View v) {
        // Acts only on a folded panel; a call while unfolded, such as from refreshLayout, logs and
        // returns.
        if (collapsed || toolBarContainer == null || adapter == null) {
            Logger.logError("BrushToolView", "expandToolView failed");
            return;
        }
        this.collapsed = true;
        // Target height mirrors updateBrushToolBarHeight but uses the row height measured when
        // folding: 100 px rows, 10 brushes and a limit of 6 give min(700, max height).
        int maxHeight = getRecycleMaxHeightInScreen();
        int targetHeight =
            Math.min(itemViewHeight * Math.min(adapter.getItemCount(), maxVisibleItems + 1), maxHeight);
        // startHeight is read before the target is applied below, so each frame interpolates from
        // the folded height and overwrites the target that was set before the start.
        int startHeight = recyclerView.getHeight();
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(
            valueAnimator1 -> updateExpandAnimation(params, startHeight, targetHeight, valueAnimator1));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final size goes into the same params object the frames wrote to.
                params.height = targetHeight;
                if (buttonLayout != null) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    recyclerView.requestLayout();
                }
            }
        });
        recyclerView.getLayoutParams().height = targetHeight;
        recyclerView.requestLayout();
        valueAnimator.start();
    }

    // 获取滑动角度，以触摸点为原点，和X轴形成的夹角，输出0到90之间的角度
    private int getSlideAngle(MotionEvent motionEvent) {
        // 记录第一次触摸位置和当前触摸位置构成的矩形的宽
        BigDecimal width = new BigDecimal(motionEvent.getX() - downX);
        // 记录第一次触摸位置和当前触摸位置构成的矩形的高
        BigDecimal height = new BigDecimal(motionEvent.getY() - downY);
        // The angle is asin(|dy| / distance) in whole degrees, with the sign of dy dropped by the
        // final abs: dx 10 and dy 10 give 45, dx 5 and dy 20 give about 76, and no movement gives
        // 0.
        BigDecimal bigDecimalWidth = BigDecimal.valueOf(width.floatValue() * width.floatValue());
        BigDecimal bigDecimalHeight = BigDecimal.valueOf(height.floatValue() * height.floatValue());
        // 第一次触摸位置为原点，当前触摸位置和原点形成的直角三角形斜边
        BigDecimal bigDecimalHypotenuse = BigDecimal.valueOf(
            Math.sqrt(bigDecimalWidth.floatValue() + bigDecimalHeight.floatValue()));
        BigDecimal angle = new BigDecimal(0);
        // A zero distance would divide by zero, so the angle then stays 0.
        if (bigDecimalHypotenuse.floatValue() != 0) {
            // 弧度转角度
            angle = new BigDecimal(Math.round((float) (Math.asin(
                height.floatValue() / bigDecimalHypotenuse.floatValue()) / Math.PI * 180.0)));
        }
        return Math.abs(angle.intValue());
    }

    // 进入编辑模式
    private void enterEditMode() {
        setEditMode(true);
        // The stored list is reloaded from the brush DAO; exitEditMode later replaces it with the
        // adapter's list when a confirm listener is set.
        brushList = AppDatabase.getInstance().getNoteBrushDao().getNoteBrushList();
    }

    // 初始化view
    private void initView() {
        // Inflating with this as root attaches the layout directly under this LinearLayout, and
        // every lookup below depends on the ids in brush_tool_bar_layout.
        View brushToolBarView = LayoutInflater.from(this.context).inflate(R.layout.brush_tool_bar_layout, this);
        toolBarContainer = brushToolBarView.findViewById(R.id.ll_brush_toolbar);
        buttonLayout = findViewById(R.id.button_layout);
        recyclerView = toolBarContainer.findViewById(R.id.brush_recyclerview);
        recycleLayout = toolBarContainer.findViewById(R.id.recycle_layout);
        confirmText = toolBarContainer.findViewById(R.id.tv_edit_confirm);
        collapseIcon = toolBarContainer.findViewById(R.id.iv_brush_collapse);
        // Same view as buttonLayout, looked up again as a LinearLayout; its clicks go to onClick.
        LinearLayout collapseButton = brushToolBarView.findViewById(R.id.button_layout);
        collapseButton.setOnClickListener(this);
        // The adapter starts on the empty brushList, and setBrushList or updateAdapterData fill it
        // later.
        adapter = new BrushAdapter(context, brushList);
        recyclerView.setLayoutManager(new HiLinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        updateMaxVisibleItems();
    }

    // 判断是否可滑动笔刷列表
    private boolean canScrollBrushList() {
        // True when the list content overflows in either direction; onInterceptTouchEvent then
        // leaves steep slides to the RecyclerView.
        boolean canScrollDown = recyclerView.canScrollVertically(1);
        boolean canScrollUp = recyclerView.canScrollVertically(-1);
        return canScrollDown || canScrollUp;
    }

    private boolean isTouchInToolBar() {
        if (toolBarContainer == null) {
            return false;
        }
        // The container's edges are relative to its parent and are compared with downX and downY,
        // which are relative to this view, so a drag only starts when the press lands inside the
        // container.
        Rect bounds = new Rect(toolBarContainer.getLeft(), toolBarContainer.getTop(), toolBarContainer.getRight(),
            toolBarContainer.getBottom());
        return bounds.contains((int) downX, (int) downY);
    }

    /**
     * Runs on each frame of the fold with height = start - (start - end) * fraction, so 700 to 136
     * at fraction 0.5 gives 418 px. Scrolling to the selected row on every frame keeps it in view
     * while the list shrinks.
     */
    private void updateCollapseAnimation(ViewGroup.LayoutParams layoutParams, int startHeight, int endHeight,
        int selectedPosition, ValueAnimator animation) {
        //animation.getAnimatedFraction是提供从0至1的单增的值，用于指示动画进度
        layoutParams.height = (int) (startHeight - ((startHeight - endHeight) * animation.getAnimatedFraction()));
        if (recyclerView != null) {
            recyclerView.scrollToPosition(selectedPosition);
            recyclerView.requestLayout();
        }
    }

    /**
     * Runs on each frame of the unfold with height = start + (end - start) * fraction, so 136 to
     * 700 at fraction 0.25 gives 277 px.
     */
    private void updateExpandAnimation(ViewGroup.LayoutParams layoutParams, int startHeight, int endHeight,
        ValueAnimator animation) {
        //animation.getAnimatedFraction是提供从0至1的单增的值，用于指示动画进度
        layoutParams.height = (int) (startHeight + ((endHeight - startHeight) * animation.getAnimatedFraction()));
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /**
     * Reached from onClick when the button row is pressed in edit mode. The confirm listener is
     * called with the confirm text view, and brushList then takes the adapter's possibly edited
     * brushes; without a listener the stored list is left as it was.
     */
    private void exitEditMode() {
        if (editConfirmListener != null) {
            editConfirmListener.onClick(confirmText);
            brushList = this.adapter.getBrushes();
        }
        editMode = false;
        if (adapter != null) {
            adapter.setRemoveVisible(false);
        }
        if (confirmText != null) {
            confirmText.setVisibility(View.GONE);
        }
        if (collapseIcon != null) {
            collapseIcon.setVisibility(View.VISIBLE);
        }
        // Refits the list height to the edited item count, but only while the panel is unfolded.
        wrapContentHeight();
    }

    /**
     * Phone landscape allows 3 full rows and every other case 6; the new limit takes effect at the
     * next height calculation.
     */
    public void updateMaxVisibleItems() {
        if (ScreenUtils.isPhoneLandscape(context)) {
            maxVisibleItems = 3;
        } else {
            maxVisibleItems = 6;
        }
    }

    /**
     * A folded panel keeps its single-row height. Otherwise the list height is recomputed first
     * and the container is then set to wrap it.
     */
    public void wrapContentHeight() {
        if (!isCollapsed()) {
            return;
        }
        updateBrushToolBarHeight();
        toolBarContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        toolBarContainer.requestLayout();
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * With no adapter this is 0, which makes every computed list height 0.
     */
    public int getItemHeight() {
        if (adapter != null) {
            return adapter.getItemHeight();
        } else {
            return 0;
        }
    }

    /**
     * Updates the row limit and unfolds the panel if it is folded; when it is already unfolded,
     * the expand call only logs.
     */
    public void refreshLayout() {
        updateMaxVisibleItems();
        expandToolView(null);
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * The flag is true on every drag step and false at release.
     */
    public void notifyLocationChange(boolean isLocationChanging) {
        if (locationChangeListener != null) {
            locationChangeListener.onBrushToolBarLocationChange(isLocationChanging);
        }
    }

    @Override
    public void onClick(View view) {
        // The button row has two roles: it confirms in edit mode and folds the panel otherwise.
        if (view.getId() == R.id.button_layout) {
            if (editMode) {
                exitEditMode();
            } else {
                collapseToolView();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A null event keeps the previous decision.
        if (event == null) {
            return this.intercepting;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的触摸点
                this.intercepting = false;
                // Each gesture starts with no interception. Raw points feed the drag steps and the
                // final offset, and local points feed the distance, the angle and the hit test.
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                // Drag steps are measured from the down point until the first shift is applied.
                lastRawX = rawDownX;
                lastRawY = rawDownY;
                // 为onTouch函数提供最开始的位置信息
                if (touchDownListener != null) {
                    touchDownListener.onTouchDown(event);
                }
                // Dragging is only possible for gestures that start inside the container.
                dragMode = isTouchInToolBar();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only once the finger is more than 10 px from the down point in
                // this view's coordinates; dx 6 and dy 8 give exactly 10, which is not enough.
                boolean distanceEnough = Math.hypot(downX - event.getX(), downY - event.getY()) > 10.0;
                // A false collapsed flag means the panel is folded, so there is no list to scroll.
                if (!collapsed) {
                    // 折叠状态下移动足够距离即拦截事件
                    this.intercepting = distanceEnough;
                    break;
                }

                if (!distanceEnough) {
                    this.intercepting = false;
                    break;
                }
                // Unfolded panel: slides steeper than 60 degrees go to the RecyclerView when it
                // can scroll, and anything else, including steep slides on a list that fits, is
                // taken for dragging. For example, dx 5 and dy 20 give 76 degrees and scroll an
                // overflowing list.
                int angle = getSlideAngle(event);
                boolean isUpOrDown = angle > 60;
                boolean canScroll = canScrollBrushList();
                if (isUpOrDown && canScroll) {
                    this.intercepting = false;
                    break;
                }
                this.intercepting = true;
                break;
            // UP, CANCEL and other actions end the gesture and clear the flag.
            default:
                this.intercepting = false;
                break;
        }
        // Outside drag mode, LinearLayout's default interception applies.
        if (dragMode) {
            return this.intercepting;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 当触摸到笔刷面板内部并移动时跟随触摸位置移动
                if (dragMode) {
                    // The location listener is told a move is in progress on each drag step.
                    notifyLocationChange(true);
                    dragView(event);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            // Each of these end actions reports the finger's raw travel since the down point,
            // which can differ from how far the clamped view moved.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // notifyLocationChange(false) is only sent when a drag listener is set.
                if (dragListener != null) {
                    // 通知拖动的总位移
                    dragListener.onDrag(BrushToolBarHelper.roundToInt(event.getRawX() - rawDownX),
                        BrushToolBarHelper.roundToInt(event.getRawY() - rawDownY));
                    notifyLocationChange(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A copy is kept, so later changes to the caller's Rect do not move the limits; the bounds
     * also cap the list height through getRecycleMaxHeightInScreen.
     */
    public void setDragBounds(Rect dragBounds) {
        this.dragBounds = new Rect(dragBounds);
    }

    /**
     * The confirm text and the collapse icon are shown in opposite states, and the adapter's
     * remove controls follow the mode.
     */
    public void setEditMode(boolean isOpen) {
        editMode = isOpen;
        if (adapter != null) {
            adapter.setRemoveVisible(this.editMode);
        }
        if (confirmText != null) {
            this.confirmText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        if (collapseIcon != null) {
            collapseIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null listener or a missing adapter leaves the current item listener in place.
     */
    public void setItemListener(BrushAdapter.ItemListener itemListener) {
        if (itemListener != null && adapter != null) {
            adapter.setItemListener(itemListener);
        }
    }

    /**
     * Null is ignored, here and in the three setters below, so a listener cannot be cleared
     * through them.
     */
    public void setLocationChangeListener(BrushToolBarViewLocationChangeListener locationChangeListener) {
        if (locationChangeListener != null) {
            this.locationChangeListener = locationChangeListener;
        }
    }

    public void setOnDragListener(OnDragListener dragListener) {
        if (dragListener != null) {
            this.dragListener = dragListener;
        }
    }

    public void setOnEditConfirmClickListener(OnClickListener listener) {
        if (listener != null) {
            this.editConfirmListener = listener;
        }
    }

    public void setOnTouchDownListener(OnTouchDownListener touchDownListener) {
        if (touchDownListener != null) {
            this.touchDownListener = touchDownListener;
        }
    }

    // 设置笔刷数据
    public void setBrushList(List<NoteBrushEntity> brushEntityList) {
        // Null is logged and ignored, leaving the current list.
        if (brushEntityList == null) {
            Logger.logError("BrushToolView", "loadData failed, brushEntityList is null");
            return;
        }
        // Newest first by creation time, into a new list: times 100, 300 and 200 become 300, 200,
        // 100, and equal times keep their input order.
        brushList = brushEntityList.stream()
            .sorted(Comparator.comparingLong(NoteBrushEntity::getCreateTime).reversed())
            .collect(Collectors.toList());
        if (adapter != null) {
            adapter.setBrushes(brushList);
        }
    }

    /**
     * Unlike setBrushList, the list goes to the adapter unsorted and brushList is not updated.
     */
    public void updateAdapterData(List<NoteBrushEntity> brushList) {
        if (adapter != null) {
            adapter.setBrushes(brushList);
        }
    }

    /**
     * Rebinds every row.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns on edit mode and reloads brushList from the database.
     */
    public void startEditMode() {
        enterEditMode();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The scroll target is the adapter's selected position.
     */
    public void scrollToSelectedBrush() {
        int selectedPosition = adapter.getSelectedPosition();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    /**
     * Receives true on each drag step and false at release.
     */
    public interface BrushToolBarViewLocationChangeListener {
        void onBrushToolBarLocationChange(boolean newLock);
    }

    /**
     * dx and dy are the finger's total raw offset since the down point, rounded to whole pixels.
     */
    public interface OnDragListener {
        void onDrag(int dx, int dy);
    }

    /**
     * Called with each ACTION_DOWN that reaches onInterceptTouchEvent, before the hit test runs.
     */
    public interface OnTouchDownListener {
        void onTouchDown(MotionEvent event);
    }
}
