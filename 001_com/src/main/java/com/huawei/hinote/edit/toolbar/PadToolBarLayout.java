/*
 * Inflates the pad editing tool bar through data binding and hosts two lists: a normal tool list
 * and a high tool list whose adapter is rebuilt for each brush type. The constructor creates a
 * PadToolBarPresenter, registers it on the EditContext as the sub tool bar presenter, and then
 * builds both lists. The presenter's brush mode and the location stored in the tool bar location
 * preferences drive the high tool list. Brush selection, tool clicks, presenter refresh callbacks,
 * configuration changes and location changes all lead to initHighToolView, which rebuilds that
 * list. Locations 0 and 1 lay both lists out horizontally and locations 2 and 3 vertically.
 * startDrag and startDrop swap the tool container with a placeholder while the bar is dragged.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.HighToolItemDecoration;
import com.huawei.hinote.edit.toolbar.hightool.factory.HighToolAdapterFactory;
import com.huawei.hinote.edit.view.supplier.ColorPickerPopupWindowManager;

import java.util.Optional;

/**
 * 编辑态工具条
 *
 */
@NotObfuscationPointCut
public class PadToolBarLayout
    extends LinearLayout {

    // 工具条容器间距
    private static final int PADDING_CONTAINER = 24;

    /**
     * Passed as the first argument to the HighToolItemDecoration of the high tool list.
     */
    private static final int ITEM_DECORATION = 8;

    private static final String TAG = "PadToolBarLayout";

    /**
     * Kept so that each call can reach EditContext.of(mContext) for the edit mode and the shared
     * preference managers.
     */
    private final Context mContext;

    /**
     * Set once in initToolView; every view this class touches is reached through this binding.
     */
    private PadEditToolBarLayoutBinding mBinding;

    /**
     * Adapter of the normal tool list; its selected position follows the brush mode values 0, 1
     * and 11.
     */
    private PadToolBarAdapter mToolBarAdapter;

    /**
     * Replaced on every initHighToolView call by the factory result, so it may be null or belong
     * to an earlier brush type.
     */
    private BaseAdapter mBaseAdapter;

    /**
     * Decoration of the normal tool list; updateLocation switches its orientation together with
     * the layout manager.
     */
    private PadToolBarItemDecoration mToolBarItemDecoration;

    private HighToolItemDecoration mHighToolItemDecoration;

    /**
     * Final and created before initToolView, because the adapter and callbacks built there receive
     * it.
     */
    private final PadToolBarPresenter mPresenter;

    /**
     * Declared as LinearLayoutManager but holds the HiLinearLayoutManager built in initToolView.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Layout manager of the high tool list; updateLocation switches its orientation apart from the
     * normal list's.
     */
    private HiLinearLayoutManager mHigHLinearLayoutManager;

    public PadToolBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public PadToolBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The presenter must exist before it is registered and before initToolView hands it to the
        // adapters.
        mPresenter = new PadToolBarPresenter(context, this);
        EditContext.of(context)
            .setSubToolBarPresenter(mPresenter);
        // Runs last so the binding, adapters and callbacks see a registered presenter.
        initToolView();
    }

    /**
     * 获取适配器对象
     *
     */
    public PadToolBarAdapter getAdapter() {
        return mToolBarAdapter;
    }

    public BaseAdapter getBaseAdapter() {
        return mBaseAdapter;
    }

    public View getDragView() {
        return mBinding.dragView;
    }

    public RecyclerView getHighToolRecyclerView() {
        return mBinding.recyclerView;
    }

    /**
     * 获取常规工具列表
     *
     */
    public View getNormalToolRecyclerView() {
        return mBinding.toolRecyclerView;
    }

    public SubToolBarPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * 获取item
     *
     * @param toolId 工具id
     */
    public Optional<View> getToolView(int toolId) {
        // Returns empty if no layout manager has been set up.
        if (mLayoutManager == null) {
            return Optional.empty();
        }
        // The value from mapToToolId is used as the adapter position for the lookup below.
        int position = mToolBarAdapter.mapToToolId(toolId);
        View item = mLayoutManager.findViewByPosition(position);
        // A view is returned at once only when it is bound and lies between the first and last
        // completely visible positions.
        if (item != null && isPositionVisible(position)) {
            return Optional.of(item);
        }
        Logger.logInfoFormatted(TAG, "getToolView scrollToPosition");
        // Scrolling takes effect on the next layout pass, so a later call may find the item fully
        // shown.
        mLayoutManager.scrollToPosition(position);
        // Returns a bound but partly hidden view, or empty when the item is not laid out.
        return Optional.ofNullable(item);
    }

    public void hideColorPickerPopupWindow() {
        mPresenter.dismissColorPicker();
    }

    /**
     * 隐藏分割线
     */
    public void hideLine() {
        mBinding.horizontalLine.setVisibility(GONE);
        mBinding.verticalLine.setVisibility(GONE);
        mBinding.verticalLineEnd.setVisibility(GONE);
        mBinding.horizontalLineEnd.setVisibility(GONE);
    }

    public boolean isCanOpenAmplifierDirectly() {
        NoteEditMode mode = EditContext.of(mContext)
            .getEditMode();
        // Only these five drawing modes allow the amplifier to open directly; every other mode
        // returns false.
        return mode == NoteEditMode.PEN || mode == NoteEditMode.MARK_PEN || mode == NoteEditMode.ERASER
            || mode == NoteEditMode.ONE_STROKE_SHAPING || mode == NoteEditMode.PENCIL;
    }

    public void onBrushSelected(int originType, PenKitBrushType type) {
        // The raw originType is stored as the brush mode and the pen type is saved before the
        // branch runs.
        mPresenter.setBrushMode(originType);
        EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarBrushSp()
            .setCurrentPenType(type);
        // originType 0 selects position 0 as a pen and 11 selects position 11 as a pencil. Any
        // other value selects position 1 as a marker; for example, originType 5 selects position
        // 1.
        if (originType == 0) {
            mToolBarAdapter.setSelectedPosition(0);
            onPenBrushSelected(type);
        } else if (originType == 11) {
            mToolBarAdapter.setSelectedPosition(11);
            onPencilBrushSelected(type);
        } else { // 选中笔类型是荧光笔
            mToolBarAdapter.setSelectedPosition(1);
            onMarkerBrushSelected(type);
        }
        // Rebuilds the high tool list for originType at the stored tool bar location.
        initHighToolView(originType, EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarLocationSp()
            .getLocation());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logInfoFormatted(TAG, "onConfigurationChanged");
        if (mPresenter != null) {
            // Rebuilds the high tool adapter for the current brush mode and stored location after
            // the configuration changes.
            initHighToolView(mPresenter.getBrushMode(), EditContext.of(mContext)
                .getEditSpManager()
                .getToolBarLocationSp()
                .getLocation());
        }
    }

    public void onSaveHighSpSetting() {
        // mBaseAdapter is null when the factory returned null or no high tool adapter has been
        // built yet.
        if (mBaseAdapter != null) {
            mBaseAdapter.saveHighSpSetting();
        }
    }

    /**
     * 选中item
     *
     * @param toolId 工具id
     */
    public void performToolClick(int toolId) {
        if (mToolBarAdapter == null) {
            return;
        }
        int position = mToolBarAdapter.mapToToolId(toolId);
        // Yields null when the item is not laid out, and then the click is skipped without notice.
        RecyclerView.ViewHolder viewHolder = mBinding.toolRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof PadToolBarAdapter.PadToolBarViewHolder) {
            ((PadToolBarAdapter.PadToolBarViewHolder) viewHolder).performItemClick();
        }
    }

    /**
     * setAmplifierStatus
     * 设置放大镜
     *
     * @param isChecked 是否选中
     */
    public void setAmplifierStatus(boolean isChecked) {
        // The second argument tells the adapter whether the current edit mode allows the amplifier
        // directly.
        mToolBarAdapter.setScaleState(isChecked, isCanOpenAmplifierDirectly());
    }

    public void setEnableFingers() {
        mToolBarAdapter.refreshFingerItem();
    }

    public void setRecordBtnState(boolean show) {
        mToolBarAdapter.setRecorderEnabled(show);
    }

    public void setSelectedBg() {
        mToolBarAdapter.refreshSelectedBg();
    }

    public void showColorPickerPopupWindow(View contentView, int toolId,
        ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener) {
        mPresenter.showColorPickerNormal(contentView, toolId, colorPickerListener);
    }

    /**
     * startDrag
     * 开始拖拽
     */
    public void startDrag() {
        // startDrop reverses these two visibility changes.
        mBinding.toolContainer.setVisibility(View.GONE);
        mBinding.dragPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * startDrop
     * 拖拽结束
     */
    public void startDrop() {
        mBinding.toolContainer.setVisibility(View.VISIBLE);
        mBinding.dragPlaceholder.setVisibility(View.GONE);
    }

    /**
     * 更新背景
     *
     * @param dragBackground 背景
     */
    public void updateBackground(Drawable dragBackground) {
        mBinding.toolContainer.setBackground(dragBackground);
    }

    /**
     * updateLineVisible
     * 根据类型更新横竖分割线是否展示
     *
     * @param type 分割线显示类型
     */
    public void updateLineVisible(int type) {
        // Type 0 shows only the horizontal line; type 1 adds its end line; any other value shows the
        // two vertical lines. The list is
        // then reset to its first item.
        if (type == 0) {
            mBinding.horizontalLine.setVisibility(View.VISIBLE);
            mBinding.verticalLine.setVisibility(View.GONE);
            mBinding.horizontalLineEnd.setVisibility(View.GONE);
            mBinding.verticalLineEnd.setVisibility(View.GONE);
        } else if (type == 1) {
            mBinding.horizontalLineEnd.setVisibility(View.VISIBLE);
            mBinding.horizontalLine.setVisibility(View.VISIBLE);
            mBinding.verticalLine.setVisibility(View.GONE);
            mBinding.verticalLineEnd.setVisibility(View.GONE);
        } else {
            mBinding.horizontalLine.setVisibility(View.GONE);
            mBinding.verticalLine.setVisibility(View.VISIBLE);
            mBinding.verticalLineEnd.setVisibility(View.VISIBLE);
            mBinding.horizontalLineEnd.setVisibility(View.GONE);
        }
        // Resets the normal list to its first item.
        mBinding.toolRecyclerView.scrollToPosition(0);
    }

    /**
     * updateLocation
     * 更新位置
     *
     * @param location 工具条位置
     */
    public void updateLocation(int location) {
        DimenUtils.dipToPx(mContext, PADDING_CONTAINER);
        // 横向
        if (location == 0 || location == 1) {
            ViewGroup.LayoutParams paramsLinLay = mBinding.toolRecyclerView.getLayoutParams();
            // Margins are cleared only when the list sits in a RelativeLayout; other layout params
            // are left as they are.
            if (paramsLinLay instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paramsLinLay;
                // 设置上下间距为0
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                // 设置左右间距为0
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                mBinding.toolRecyclerView.setLayoutParams(layoutParams);
            }
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 水平方向
            mToolBarItemDecoration.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The adapter receives the raw location value, not the orientation constant.
            mToolBarAdapter.setOrientation(location);

            mHigHLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 水平方向
            mHighToolItemDecoration.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Rebuilds the high tool adapter so its mode matches the new location.
            initHighToolView(mPresenter.getBrushMode(), location);
            // 纵向
        } else if (location == 2 || location == 3) {
            ViewGroup.LayoutParams paramsLinLay = mBinding.toolRecyclerView.getLayoutParams();
            if (paramsLinLay instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paramsLinLay;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                mBinding.toolRecyclerView.setLayoutParams(layoutParams);
            }
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 垂直方向
            mToolBarItemDecoration.setOrientation(LinearLayoutManager.VERTICAL);
            mToolBarAdapter.setOrientation(location);
            mHigHLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 垂直方向
            mHighToolItemDecoration.setOrientation(LinearLayoutManager.VERTICAL);
            initHighToolView(mPresenter.getBrushMode(), location);
        }
    }

    /**
     * updateToolViewStatus
     * 更新悬停工具条ui
     *
     */
    public void updateToolViewStatus() {
        // The brush mode is used directly as the selected position; 0, 1 and 11 match the
        // positions chosen in onBrushSelected.
        int position = mPresenter.getBrushMode();
        mToolBarAdapter.setSelectedPosition(position);
        initHighToolView(position, EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarLocationSp()
            .getLocation());
    }

    public void updateToolViewStatusByType(int type) {
        // Changes only the selection and leaves the high tool list as it is.
        mToolBarAdapter.setSelectedPosition(type);
    }

    private void goneHighToolView(int location) {
        // For vertical locations the horizontal space is hidden and the vertical one shown;
        // horizontal locations do the opposite.
        // All high tool sub views are hidden before the new adapter picks what to show.
        if (location != 0 && location != 1) {
            mBinding.spaceHorizontal.setVisibility(GONE);
            mBinding.spaceVertical.setVisibility(View.VISIBLE);
        } else {
            mBinding.spaceHorizontal.setVisibility(View.VISIBLE);
            mBinding.spaceVertical.setVisibility(GONE);
        }
        mBinding.pictureFixItemHorizontal.setVisibility(GONE);
        mBinding.pictureFixItemVertical.setVisibility(GONE);
        mBinding.pictureSpaceHorizontal.setVisibility(GONE);
        mBinding.pictureSpaceVertical.setVisibility(GONE);
        mBinding.stickerSpaceHorizontal.setVisibility(GONE);
        mBinding.stickerSpaceVertical.setVisibility(GONE);
    }

    /**
     * Hides every high tool view, including the high tool list itself, used when no high tool bar applies.
     */
    private void goneHighView() {
        // Unlike goneHighToolView, this also hides the extra spaces and the high tool list itself.
        mBinding.extraSpaceVertical.setVisibility(GONE);
        mBinding.extraSpaceHorizontal.setVisibility(GONE);
        mBinding.spaceHorizontal.setVisibility(GONE);
        mBinding.spaceVertical.setVisibility(GONE);
        mBinding.pictureFixItemHorizontal.setVisibility(GONE);
        mBinding.pictureFixItemVertical.setVisibility(GONE);
        mBinding.pictureSpaceHorizontal.setVisibility(GONE);
        mBinding.pictureSpaceVertical.setVisibility(GONE);
        mBinding.stickerSpaceHorizontal.setVisibility(GONE);
        mBinding.stickerSpaceVertical.setVisibility(GONE);
        mBinding.recyclerView.setVisibility(GONE);
    }

    private void initHighToolView(final int type, int location) {
        // Types -1 and 8, or an adapter with no selected position, have no high tool bar, so everything
        // is hidden.
        if (type == -1 || type == 8
            || (mToolBarAdapter != null && mToolBarAdapter.getSelectedPosition() == -1)) {
            goneHighView();
            Logger.logWarnWithTag(TAG, "initHighToolView->unknown type");
            return;
        }
        // Reached for every other type, including ones the factory may not support.
        Logger.logInfoFormatted(TAG, "initHighToolView->type is {0}", type);
        // 根据类型刷新对应的高级工具条
        goneHighToolView(location);
        // A new adapter is created on every call; when the factory returns null, the list keeps its
        // previous visibility and adapter.
        mBaseAdapter = HighToolAdapterFactory.createAdapter(mContext, mPresenter, mBinding, type);
        if (mBaseAdapter != null) {
            mBinding.recyclerView.setVisibility(VISIBLE);
            // The adapter's mode is the raw location, so it can lay its items out for the bar's
            // orientation.
            mBaseAdapter.setMode(location);
            mBinding.recyclerView.setAdapter(mBaseAdapter);
        }
    }

    // 高级工具栏item的点击事件監聽
    private void initToolItemClickCallback() {
        // A tapped normal tool rebuilds the high tool list for that tool's type at the stored
        // location.
        mToolBarAdapter.setClickCallback(toolType -> initHighToolView(toolType, EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarLocationSp()
            .getLocation()));
        mPresenter.setHighToolRefreshCallback(penBrushType -> {
            if (penBrushType == null) {
                Logger.logWarnWithTag(TAG, "HighToolRefreshCallback->penBrushType is null");
                return;
            }
            // Defaults to 1, the marker type, for any brush outside the pen and pencil sets; a
            // pencil-set brush gives 11.
            int type = 1;
            if (PenKitBrushType.BrushType.penAndBeautyTypes.contains(penBrushType)) {
                type = 0;

            } else if (PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(penBrushType)) {
                type = 11;
            }
            initHighToolView(type, EditContext.of(mContext)
                .getEditSpManager()
                .getToolBarLocationSp()
                .getLocation());
        });
    }

    // 初始化工具条
    private void initToolView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.pad_edit_tool_bar_layout, this, true);
        // Starts horizontal; updateLocation switches the orientation later when the bar moves.
        mLayoutManager = new HiLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBinding.toolRecyclerView.setLayoutManager(mLayoutManager);
        mToolBarAdapter = new PadToolBarAdapter(mContext, mPresenter, mBinding.toolRecyclerView);
        mBinding.toolRecyclerView.setAdapter(mToolBarAdapter);
        // Removing the item animator makes selection and background refreshes apply without
        // animation.
        mBinding.toolRecyclerView.setItemAnimator(null);
        mToolBarItemDecoration = new PadToolBarItemDecoration(mContext, LinearLayout.HORIZONTAL);
        mBinding.toolRecyclerView.addItemDecoration(mToolBarItemDecoration);
        // The stored location doubles as the line type: 0 and 1 show horizontal lines, and 2 and 3
        // show the vertical ones.
        updateLineVisible(EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarLocationSp()
            .getLocation());
        // Must follow the adapter's creation, because the callback setup calls into
        // mToolBarAdapter.
        initToolItemClickCallback();
        mHigHLinearLayoutManager = new HiLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerView.setLayoutManager(mHigHLinearLayoutManager);
        // Builds the high tool list horizontally to match the normal list's starting orientation.
        mHighToolItemDecoration = new HighToolItemDecoration(ITEM_DECORATION, LinearLayoutManager.HORIZONTAL);
        mBinding.recyclerView.addItemDecoration(mHighToolItemDecoration);
    }

    private boolean isPositionVisible(int position) {
        if (mLayoutManager == null) {
            return false;
        }
        // Partly shown items count as not visible; when no item is completely visible, both calls
        // return RecyclerView.NO_POSITION.
        int firstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = mLayoutManager.findLastCompletelyVisibleItemPosition();
        return position >= firstVisible && position <= lastVisible;
    }

    private void onMarkerBrushSelected(PenKitBrushType penKitBrushType) {
        // Ignores brushes outside the marker set, leaving the brush mode that onBrushSelected
        // stored.
        if (!PenKitBrushType.BrushType.markerAndHighlighterTypes.contains(penKitBrushType)) {
            return;
        }
        // Sets the brush mode to 1 even when onBrushSelected received another originType, such as
        // 5.
        mPresenter.setBrushMode(1);
        EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarBrushSp()
            .setCurrentPenType(penKitBrushType);
        // Resets the brush in the presenter, then refreshes the selected background in the normal
        // list.
        getPresenter().resetPenBrush(penKitBrushType);
        setSelectedBg();
    }

    private void onPenBrushSelected(PenKitBrushType penKitBrushType) {
        // Ignores brushes outside the pen set, so neither the brush nor the background is reset.
        if (!PenKitBrushType.BrushType.penAndBeautyTypes.contains(penKitBrushType)) {
            return;
        }
        mPresenter.setBrushMode(0);
        EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarBrushSp()
            .setCurrentPenType(penKitBrushType);
        getPresenter().resetPenBrush(penKitBrushType);
        setSelectedBg();
    }

    private void onPencilBrushSelected(PenKitBrushType penKitBrushType) {
        if (!PenKitBrushType.BrushType.pencilAndTwoBTypes.contains(penKitBrushType)) {
            return;
        }
        // Matches the value 11 that onBrushSelected and the refresh callback use for pencils.
        mPresenter.setBrushMode(11);
        EditContext.of(mContext)
            .getEditSpManager()
            .getToolBarBrushSp()
            .setCurrentPenType(penKitBrushType);

        getPresenter().resetPenBrush(penKitBrushType);
        setSelectedBg();
    }
}
