/*
 * Shows saved brush presets as a strip of icons with stroke previews, and enlarges and marks
 * whichever preset matches the brush settings currently stored in the toolbar preferences. On
 * every bind, onBindViewHolder recomputes the entry's selected flag from those preferences, or
 * clears it in eraser mode. It then wires the click handlers, sizes the block from that flag, and
 * styles the preview. Taps go to an ItemListener, and in remove mode the remove icon deletes the
 * entry here before reporting it. Brush types in chineseBeautyTwoBValues open an update dialog
 * instead when the note's profile lacks the "BrushV2" feature. Item height is first measured from
 * a detached inflation and later replaced by a bound item's real height.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.view.BrushPreview;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.utils.AlertDialogUtil;

import java.util.List;

/**
 * 笔刷适配器
 *
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {
    private static final String TAG = "BrushAdapter";

    /**
     * The adapter's own list: the constructor and setBrushes copy entries into it, so later
     * changes to the caller's list do not show here, but getBrushes hands out this live list.
     */
    private final List<NoteBrushEntity> brushes = CollectionUtils.newEmptyArrayList();

    /**
     * May stay null; every callback path checks it before use.
     */
    private ItemListener listener;

    /**
     * Remove mode: remove icons are shown and plain taps are not forwarded, while long presses
     * still are.
     */
    private boolean removeVisible;

    /**
     * Used for dimensions, drawables, inflation and for looking up the shared EditContext of the
     * current note.
     */
    private final Context context;

    /**
     * 不选中笔刷item大小
     */
    private int unselectedSize;

    /**
     * 选中笔刷item大小
     */
    private int selectedSize;

    /**
     * Callbacks for the host; onItemRemove runs after the entry has already been taken out of this
     * adapter.
     */
    public interface ItemListener {
        /**
         * 笔刷点击
         *
         */
        void onItemClick(NoteBrushEntity brush);

        /**
         * 笔刷长点击
         *
         */
        void onItemLongClick();

        /**
         * 笔刷移除
         *
         */
        void onItemRemove(NoteBrushEntity brush);
    }

    /**
     * A null or empty list gives an empty adapter; the two sizes are read once here and the item
     * height is measured before any binding.
     */
    public BrushAdapter(@NonNull Context context, List<NoteBrushEntity> brushes) {
        this.context = context;
        if (!CollectionUtils.isEmpty(brushes)) {
            this.brushes.addAll(brushes);
        }
        unselectedSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        selectedSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
        // 初始化item高度数值
        initItemHeight(context);
    }

    /**
     * Brush types outside supportedValues, and a stored value of -1, count as a match without
     * comparing. Otherwise the stored value must equal the toolbar's pressure sensitivity for the
     * same type, so a preset saved with 1 does not match while the toolbar holds 0.
     */
    private boolean matchesPressure(NoteBrushEntity brush, ToolBarBrushSp brushSp) {
        if (!PenKitBrushType.BrushType.supportedValues.contains(brush.getBrushType())) {
            return true;
        }
        if (brush.getPressureSense() == -1) {
            return true;
        }
        return brush.getPressureSense() == brushSp.getPressureSensitivity(
                PenKitBrushType.BrushType.typeByValue.get(brush.getBrushType()));
    }

    /**
     * Same rule as pressure but for stability, and only for types in beautyValues; a stored -1
     * always matches.
     */
    private boolean matchesStability(NoteBrushEntity brush, ToolBarBrushSp brushSp) {
        if (!PenKitBrushType.BrushType.beautyValues.contains(brush.getBrushType())) {
            return true;
        }
        if (brush.getStability() == -1) {
            return true;
        }
        return brush.getStability() == brushSp.getStability(
                PenKitBrushType.BrushType.typeByValue.get(brush.getBrushType()));
    }

    /**
     * All five checks must hold, and the preferences are read afresh on each call, so selection
     * follows toolbar changes at the next rebind. For example, same type and color but width 4
     * against a current width 6 gives false.
     */
    private boolean matchesCurrentBrush(NoteBrushEntity brush) {
        ToolBarBrushSp brushSp = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp();
        return brush.getBrushType() == brushSp.getCurrentPenType().getValue()
                && brush.getBrushColor() == brushSp.getSetting(null).getBrushColor()
                && brush.getBrushSize() == brushSp.getSetting(null).getWidth()
                && matchesPressure(brush, brushSp)
                && matchesStability(brush, brushSp);
    }

    /**
     * The position is the one captured at bind time; removeItem refreshes the whole list, so the
     * remaining items are rebound with new positions before the next tap.
     */
    private void onRemoveClick(int position, NoteBrushEntity noteBrushEntity, View dataView) {
        removeItem(position);
        if (listener != null) {
            listener.onItemRemove(noteBrushEntity);
        }
    }

    /**
     * The feature check comes first, so the update dialog shows even in remove mode; only then is
     * the tap forwarded, and only outside remove mode.
     */
    private void onItemClick(boolean isSupportBrushV2, NoteBrushEntity brush, View dataView) {
        Logger.logInfoFormatted(TAG, "setOnClickListener isSupportV2:{0}", isSupportBrushV2);
        if (!isSupportBrushV2
                && PenKitBrushType.BrushType.chineseBeautyTwoBValues.contains(brush.getBrushType())) {
            AlertDialogUtil.showUpdateDialog(EditContext.getInstance(context).getNoteUuid());
            return;
        }
        if (listener != null && !removeVisible) {
            listener.onItemClick(brush);
        }
    }

    /**
     * Returns false after showing the dialog so the long press is not consumed; otherwise returns
     * true even when no listener is set.
     */
    private boolean onItemLongClick(boolean isSupportBrushV2, NoteBrushEntity brush, View dataView) {
        if (!isSupportBrushV2
                && PenKitBrushType.BrushType.chineseBeautyTwoBValues.contains(brush.getBrushType())) {
            AlertDialogUtil.showUpdateDialog(EditContext.getInstance(context).getNoteUuid());
            return false;
        }
        if (listener != null) {
            listener.onItemLongClick();
        }
        return true;
    }

    private void setPreviewLineColor(BrushPreview brushPreview, int lineColor) {
        brushPreview.setLineColor(lineColor);
    }

    private void setPreviewLineWidth(BrushPreview brushPreview, int lineWidth) {
        brushPreview.setLineWidth(lineWidth);
    }

    /**
     * Each matching branch sets the color square, the circle background, the icon and marker mode.
     * Marker and highlighter turn marker mode on and cap the preview width at 24, while beauty,
     * Chinese writing and 2B leave the color square untouched. A type matching no branch only gets
     * the last call, which turns on collect display mode for every item.
     */
    private void applyBrushStyle(BrushViewHolder holder, int brushType) {
        if (brushType == PenKitBrushType.BALLPOINT.getValue()) {
            holder.getColorImage().setBackgroundResource(R.drawable.ball_point_pen_color_bg);
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_ballpoint_pen_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_ball_point_pen_circle));
            holder.getPreview().setMarkerMode(false);
        }
        if (brushType == PenKitBrushType.PEN.getValue()) {
            holder.getColorImage().setBackgroundResource(R.drawable.pen_color_bg);
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_pen_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_pen_circle));
            holder.getPreview().setMarkerMode(false);
        }
        if (brushType == PenKitBrushType.PENCIL.getValue()) {
            holder.getColorImage().setBackgroundResource(R.drawable.pencil_color_bg);
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_hb_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_hb_circle));
            holder.getPreview().setMarkerMode(false);
        }
        if (brushType == PenKitBrushType.MARKER.getValue()) {
            holder.getColorImage().setBackgroundResource(R.drawable.highlighter_color_square_bg);
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_mark_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_mark_circle));
            holder.getPreview().setMarkerMode(true);
            holder.getPreview().setMaxLineWidth(24);
        }
        if (brushType == PenKitBrushType.HIGHLIGHTER.getValue()) {
            holder.getColorImage().setBackgroundResource(R.drawable.highlighter_color_square_bg);
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_highlighter_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_highlighter_circle));
            holder.getPreview().setMarkerMode(true);
            holder.getPreview().setMaxLineWidth(24);
        }
        if (brushType == PenKitBrushType.BEAUTY.getValue()) {
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_beauty_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_beauty_circle));
            holder.getPreview().setMarkerMode(false);
        }
        if (brushType == PenKitBrushType.CHINESE_WRITING.getValue()) {
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_chinese_writing_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_chinese_writing_circle));
            holder.getPreview().setMarkerMode(false);
        }
        if (brushType == PenKitBrushType.TWOB.getValue()) {
            holder.getBrushImage().setBackgroundResource(R.drawable.ic_hb_color_circle);
            holder.getBrushImage().setImageDrawable(context.getDrawable(R.drawable.iv_2b_circle));
            holder.getPreview().setMarkerMode(false);
        }
        holder.getPreview().setCollectDisplayMode(true);
    }

    /**
     * Out-of-range positions are logged and ignored; a full refresh is used so every bound
     * position is captured again.
     */
    private void removeItem(int position) {
        if (!AppCommonUtils.isValidIndex(brushes, position)) {
            Logger.logWarnWithTag(TAG, "position is invalid");
            return;
        }
        brushes.remove(position);
        notifyDataSetChanged();
    }

    /**
     * mutate() gives this view its own drawable state, so the tint does not spread to other views
     * built from the same resource; a null view is skipped.
     */
    private void tintBackground(View view, Drawable drawable, int color) {
        if (view != null) {
            Drawable mutate = drawable.mutate();
            mutate.setTint(color);
            view.setBackground(mutate);
        }
    }

    /**
     * The size progress is halved with integer division, so 30 gives a line width of 15 and 7
     * gives 3. applyBrushStyle must run before the tint because it sets the brush image background
     * that the tint then reads and recolors.
     */
    private void bindPreview(BrushViewHolder holder, NoteBrushEntity brush) {
        int sizeProgress = brush.getSizeProgress() / 2;
        setPreviewLineWidth(holder.getPreview(), sizeProgress);
        setPreviewLineColor(holder.getPreview(), brush.getBrushColor());
        applyBrushStyle(holder, brush.getBrushType());
        tintBackground(holder.getBrushImage(), holder.getBrushImage().getBackground(), brush.getBrushColor());
    }

    /**
     * item高度
     */
    private int itemHeight;

    /**
     * Holds the detached measurement until a bound item reports its laid-out height about 100 ms
     * after binding; later binds overwrite it.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * The layout is inflated with no parent, and measure(0, 0) passes UNSPECIFIED specs in both
     * directions, so the result is the layout's natural height rather than its height inside the
     * list.
     */
    private void initItemHeight(@NonNull Context context) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.brush_tool_bar_item, null);
        footerView.measure(0, 0);
        // 计算footer view的高度
        itemHeight = footerView.getMeasuredHeight();
    }

    /**
     * Width and height both switch between the 28dp selected size and the 24dp plain size, and
     * setLayoutParams is called again so the new size is laid out; the block's selected state
     * follows the same flag.
     */
    private void applyItemSize(BrushViewHolder holder, NoteBrushEntity brush) {
        ViewGroup.LayoutParams blockLp = holder.getBlockLayout().getLayoutParams();
        blockLp.width = brush.isSelected() ? selectedSize : unselectedSize;
        blockLp.height = brush.isSelected() ? selectedSize : unselectedSize;
        holder.getBlockLayout().setLayoutParams(blockLp);
        holder.getBlockLayout().setSelected(brush.isSelected());
    }

    /**
     * The BrushV2 feature flag is read once per bind and captured with the entity and position in
     * the three lambdas.
     */
    private void bindListeners(BrushViewHolder holder, NoteBrushEntity noteBrushEntity, int position) {
        final boolean isSupportBrushV2 = ProfileProcessor.getInstance().isSupportFeatureByUuid(
                EditContext.getInstance(context).getNoteUuid(), "BrushV2");
        holder.getRemoveView().setOnClickListener(dataView -> BrushAdapter.this.onRemoveClick(position, noteBrushEntity, dataView));
        holder.itemView.setOnClickListener(dataView -> BrushAdapter.this.onItemClick(isSupportBrushV2, noteBrushEntity, dataView));
        holder.itemView.setOnLongClickListener(dataView -> BrushAdapter.this.onItemLongClick(isSupportBrushV2, noteBrushEntity, dataView));
    }

    /**
     * Replaces all entries; a null or empty list leaves the adapter empty, and a full refresh
     * rebinds everything.
     */
    public void setBrushes(List<NoteBrushEntity> brushes1) {
        brushes.clear();
        if (!CollectionUtils.isEmpty(brushes1)) {
            this.brushes.addAll(brushes1);
        }
        notifyDataSetChanged();
    }

    /**
     * Stale positions and null entries are logged and skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull BrushViewHolder holder, int position) {
        if (!AppCommonUtils.isValidIndex(brushes, position)) {
            Logger.logWarnWithTag(TAG, "position is invalid");
            return;
        }
        NoteBrushEntity noteBrushEntity = brushes.get(position);
        if (noteBrushEntity == null) {
            Logger.logWarnFormatted(TAG, "noteBrushEntity is null, position:{0}", position);
            return;
        }
        // Only outside remove mode is the item forced visible; in remove mode its visibility is
        // left as it was.
        if (!removeVisible) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // Eraser mode clears every selection. Otherwise the flag is written back into the entity,
        // which getSelectedPosition later reads, and it must be set before applyItemSize and
        // bindPreview use it.
        if (EditContext.getInstance(context).getEditMode() == NoteEditMode.ERASER) {
            noteBrushEntity.setSelected(false);
        } else {
            noteBrushEntity.setSelected(matchesCurrentBrush(noteBrushEntity));
        }

        bindListeners(holder, noteBrushEntity, position);
        holder.getRemoveView().setVisibility(removeVisible ? View.VISIBLE : View.INVISIBLE);
        applyItemSize(holder, noteBrushEntity);
        bindPreview(holder, noteBrushEntity);

        if (holder.itemView == null) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder -> holder itemview is null");
            return;
        }
        // After about 100 ms the laid-out height replaces the shared itemHeight; with several
        // binds, the last one to run wins.
        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (holder.itemView != null) {
                    itemHeight = holder.itemView.getHeight();
                }
            }
        }, 100);
    }

    /**
     * There is one view type; inflating against the parent without attaching gives the item the
     * parent's layout params.
     */
    @NonNull
    @Override
    public BrushViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.brush_tool_bar_item, parent, false);
        return new BrushViewHolder(itemView);
    }

    /**
     * Rebinds every item so the remove icons and tap handling follow the new mode.
     */
    public void setRemoveVisible(boolean removeVisible) {
        this.removeVisible = removeVisible;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // safeSize is used for the count, the same helper family that guards the list elsewhere.
        return CollectionUtils.safeSize(brushes);
    }

    /**
     * 获取选中的笔刷下标
     *
     * @return 下标，无选中时为0
     */
    public int getSelectedPosition() {
        // Returns the index of the first entry whose flag was set at its last bind, so flags
        // [false, true, true] give 1. With no selection or an empty list the result is 0, the same
        // as when the first entry is selected.
        if (CollectionUtils.isEmpty(brushes)) {
            return 0;
        }
        int selectedPosition = 0;
        for (NoteBrushEntity brush : brushes) {
            if (brush.isSelected()) {
                return selectedPosition;
            }
            selectedPosition++;
        }
        return 0;
    }

    /**
     * 获取笔刷列表
     *
     * @return 笔刷列表
     */
    public List<NoteBrushEntity> getBrushes() {
        // Returns the live internal list; changes made through it are not followed by any notify
        // call here.
        return brushes;
    }

    /**
     * Looks up the five child views once per inflated item so binding does not search the tree
     * again.
     */
    public static class BrushViewHolder extends RecyclerView.ViewHolder {
        private final BrushPreview preview;

        private final View removeView;

        private final FrameLayout blockLayout;

        private final ImageView colorImage;

        private final ImageView brushImage;

        public BrushViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_brush_preview);
            removeView = itemView.findViewById(R.id.iv_brush_remove);
            blockLayout = itemView.findViewById(R.id.fl_brush_block);
            colorImage = itemView.findViewById(R.id.iv_brush_color);
            brushImage = itemView.findViewById(R.id.iv_brush);
        }

        public BrushPreview getPreview() {
            return preview;
        }

        public FrameLayout getBlockLayout() {
            return blockLayout;
        }

        public ImageView getBrushImage() {
            return brushImage;
        }

        public ImageView getColorImage() {
            return colorImage;
        }

        public View getRemoveView() {
            return removeView;
        }
    }
}
