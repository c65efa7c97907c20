/*
 * Drives a one-row pen toolbar list that shows brush-width previews followed by color swatches for
 * the current pen. setMode reads the current pen type and its setting, then builds the size and
 * color lists. It takes them from the per-pen fixed lists in the high-frequency store, or builds
 * defaults and stores them. With more than four columns the row shows three sizes and three
 * colors; otherwise it shows one of each, holding only the current value. Tapping an unselected
 * item applies it to the pen settings and presenter. Tapping the selected one opens the
 * PenSizeColorManager popup, whose callbacks overwrite that slot, and saveHighSpSetting writes
 * lists and positions back. Tool type 4 uses the one-stroke settings under pen type 10 throughout.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.view.BrushPreview;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.HighFrequencyToolSp;
import com.huawei.hinote.data.sp.toolbar.PenSpSetting;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarOneStrokeSp;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.callback.ColorBackCallback;
import com.huawei.hinote.edit.toolbar.hightool.callback.PenSizeOrColorChangedCallback;
import com.huawei.hinote.edit.toolbar.hightool.manager.PenSizeColorManager;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;

import java.util.ArrayList;
import java.util.List;

public class HighPenAdapter extends BaseAdapter {
    private static final String TAG = "HighPenAdapter";

    /**
     * Created lazily on the first popup request, so callbacks are registered only once.
     */
    private PenSizeColorManager penSizeColorManager;

    /**
     * Index of the highlighted size in the displayed list; always 0 in compact mode.
     */
    private int sizeIndex;

    private int colorIndex;

    /**
     * Position of the current size in the full stored list, kept so compact mode can still open
     * the popup and save at the right slot.
     */
    private int savedSizeIndex;

    private int savedColorIndex;

    private int selectedSize;

    private int selectedColor;

    /**
     * Pen type value used as the key for every high-frequency store read and write; forced to 10
     * for tool type 4.
     */
    private int brushType;

    private List<Integer> sizes = new ArrayList<>();

    private List<Integer> colors = new ArrayList<>();

    private final ToolBarOneStrokeSp penSp;

    private final ToolBarBrushSp brushSp;

    private HighFrequencyToolSp highFrequencySp;

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param presenter       ToolBar控制层对象
     * @param padToolbarLayoutBinding PadEditToolBarLayoutBinding对象
     * @param toolType        根据ToolType区分高频工具栏的不同场景
     */
    public HighPenAdapter(Context context, PadToolBarPresenter presenter,
                          PadEditToolBarLayoutBinding padToolbarLayoutBinding,
                          int toolType) {
        super(context, presenter, padToolbarLayoutBinding, toolType);
        this.penSp = EditContext.from(context).getEditSpManager().getToolBarOneStrokeSp();
        this.brushSp = EditContext.from(context).getEditSpManager().getToolBarBrushSp();
        this.highFrequencySp = EditContext.from(context).getEditSpManager().getHighFrequencyToolSp();
    }

    /**
     * 颜色点击
     *
     * @param index    位置下标
     * @param color   颜色
     * @param view     点击的view
     */
    private void onColorClicked(int index, Integer color, View view) {
        // A tap on the already highlighted swatch opens the popup on its color page (index 1). Any
        // other tap applies that color and rebinds every item so the highlight moves.
        if (colorIndex == index) {
            showPenWindow(view, 1);
        } else {
            applyColor(color, index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Only tool types 0, 1, 4 and 11 show items. Four or fewer columns gives 2 items (one
        // size, one color); wider layouts give 6 (three sizes, three colors). Every other tool
        // type gets an empty list.
        int columnCount = HighFrequencyToolUtil.getColumnCount(this.context, this.mode);
        if (this.toolType == 0 ||
                this.toolType == 1 ||
                this.toolType == 4 ||
                this.toolType == 11) {
            return columnCount <= 4 ? 2 : 6;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a size preview and 1 is a color swatch, matching onCreateViewHolder. With
        // 2 items position 0 is size; with 6, positions 0–2 are sizes and 3–5 are colors. The
        // warning fallback is only reached for tool types that have no items anyway.
        int itemCount = getItemCount();
        if (this.toolType == 0 ||
                this.toolType == 1 ||
                this.toolType == 4 ||
                this.toolType == 11) {
            if (itemCount == 2) {
                return position == 0 ? 0 : 1;
            }

            if (itemCount == 6) {
                return position <= 2 ? 0 : 1;
            }
        }
        Logger.warnFormat(TAG, "getItemViewType->no support type,type is {0}", this.toolType);
        return 0;
    }

    @Override
    public void setMode(int mode) {
        // The mode must be stored first because both init methods read the column count from it.
        // Sizes are built before colors, and initViewParams runs only after both lists are ready.
        super.setMode(mode);
        PenKitBrushType brushType = brushSp.getCurrentPenType();
        PenSpSetting setting = this.brushSp.getSetting(brushType);
        this.brushType = brushType.getValue();
        Logger.infoFormat(TAG, "initData->mCurrentBrushType is {0}", this.brushType);
        initSizes(this.brushType, setting);
        initColors(this.brushType, setting);
        super.initViewParams();
    }

    /**
     * 当{@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)} 创建了 {@link RecyclerView.ViewHolder} 时调用，
     * 此方法应该更新 {@link RecyclerView.ViewHolder} 的内容以表示数据集中指定位置的项目
     *
     * @param holder    {@link RecyclerView.ViewHolder}的子类
     * @param position  RecyclerView 中的位置.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Size items use the adapter position directly as the size index. Color items subtract the
        // number of size slots first; with 6 items, position 4 maps to color 1. Positions outside
        // a list are left unbound.
        if (holder instanceof BrushSizeToolHolder && AppCommonUtils.isValidIndex(sizes, position)) {
            BrushSizeToolHolder sizeHolder = (BrushSizeToolHolder) holder;
            // Tool types 1 and 4 draw the preview as a marker stroke capped at a line width of 48.
            if (this.toolType == 1
                    || this.toolType == 4) {
                sizeHolder.preview.setMarkerMode(true);
                sizeHolder.preview.setMarkerHighToolMode(true);
                sizeHolder.preview.setMaxLineWidth(48);
            }
            Integer size = sizes.get(position);
            bindSizeItem(sizeHolder, position);
            setPreviewLineWidth(sizeHolder.preview, size);
            // The listener captures this bind's position and size; notifyDataSetChanged after each
            // apply rebinds them.
            sizeHolder.preview.setOnClickListener(view -> onSizeClicked(position, size, view));
        } else {
            int realPosition = toColorIndex(position);
            if (holder instanceof BrushColorToolHolder && AppCommonUtils.isValidIndex(colors, realPosition)) {
                BrushColorToolHolder colorHolder = (BrushColorToolHolder) holder;
                Integer color = colors.get(realPosition);
                bindColorItem(colorHolder, realPosition, color);
                colorHolder.colorView.setOnClickListener(view -> onColorClicked(realPosition, color, view));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BrushSizeToolHolder(LayoutInflater.from(context)
                    .inflate(com.huawei.hinote.R.layout.preview_pen_toolbar, parent, false));
        }

        return new BrushColorToolHolder(LayoutInflater.from(context)
                .inflate(com.huawei.hinote.R.layout.pen_color_toolbar, parent, false));
    }

    /**
     * 颜色转index
     * @param index  下标值
     * @return index  返回转换后的下标
     */
    private int toColorIndex(int index) {
        // Subtracts the size slots in front of the colors: 3 when there are 6 items, 1 when there
        // are 2, and -1 for any other count.
        int count = getItemCount();
        if (count == 6) {
            return index - 3;
        }
        if (count == 2) {
            return index - 1;
        }

        return -1;
    }

    /**
     * Index 0 opens the size page and index 1 the color page. In compact mode the displayed list
     * holds only the current value, so the saved position in the full stored list is passed
     * instead. Returns false only when no anchor view is given.
     */
    private boolean showPenSizeWindow(View view, int index) {
        if (view == null) {
            Logger.error(TAG, "showPenSizeWindow view is null");
            return false;
        }

        if (penSizeColorManager == null) {
            penSizeColorManager = new PenSizeColorManager(presenter);
            penSizeColorManager.setChangedCallback(new PenSizeOrColorChanged());
            presenter.setColorBackCallback(new ColorBackChanged());
        }
        int selectedIndex = 0;
        if (index == 0) {
            selectedIndex = getItemCount() == 2 ? savedSizeIndex : sizeIndex;
        } else {
            selectedIndex = getItemCount() == 2 ? savedColorIndex : colorIndex;
        }
        penSizeColorManager.setParams(index, selectedIndex, selectedSize, selectedColor);
        return true;
    }

    /**
     * Builds three default widths with the pen's current width at a type-dependent slot and points
     * sizeIndex at it. For example, type 3 with width 5 gives [5, 8, 12] with index 0, and type 12
     * with width 4 gives [2, 4, 6] with index 1. Unknown types leave the list empty and sizeIndex
     * unchanged.
     */
    private void initPenSizes(int currentPenType) {
        Logger.infoFormat(TAG, "initPenSize->currentPenType is {0}", currentPenType);
        if (currentPenType == 1 || currentPenType == 2 ||
                currentPenType == 10 || currentPenType == 11) {
            sizes.add(2);
            sizes.add(selectedSize);
            sizes.add(8);
            this.sizeIndex = 1;
        } else if (currentPenType == 3) {
            sizes.add(selectedSize);
            sizes.add(8);
            sizes.add(12);
            this.sizeIndex = 0;
        } else if (currentPenType == 4 || currentPenType == 5) {
            sizes.add(selectedSize);
            sizes.add(25);
            sizes.add(40);
            this.sizeIndex = 0;
        } else if (currentPenType == 12) {
            sizes.add(2);
            sizes.add(selectedSize);
            sizes.add(6);
            this.sizeIndex = 1;
        } else if (currentPenType == 13) {
            sizes.add(4);
            sizes.add(selectedSize);
            sizes.add(8);
            this.sizeIndex = 1;
        } else {
            Logger.warnFormat(TAG, "initPenSize->unknown pen type currentPenType is {0}",
                    currentPenType);
        }
    }

    /**
     * On first use for a pen type, the list becomes the current color plus two recent colors and
     * is stored at once. Otherwise the stored list and selected position are reused. If the color
     * at that position differs from the current color, the index is looked up again and is -1 when
     * the color is absent.
     */
    private void initColors(int penType, PenSpSetting toolBarBaseSp) {
        int columnCount;
        this.colors.clear();
        // 工具类型4使用单笔画设置，笔类型固定为10
        if (this.toolType == 4) {
            this.selectedColor = this.penSp.getBrushColor();
            this.brushType = 10;
            penType = 10;
        } else {
            this.selectedColor = toolBarBaseSp.getBrushColor();
        }
        List<Integer> penColorFixes =
                this.highFrequencySp.getPenColorFixes(penType);
        List<Integer> recentColors;
        if (CollectionUtils.isEmpty(penColorFixes)) {
            this.colors.add(selectedColor);
            this.colorIndex = 0;
            // Pen type 10 reads recent colors from the one-stroke settings rather than the brush
            // setting.
            ToolBarBaseSp toolBarBaseSp2 = this.brushType == 10
                    ? this.penSp : toolBarBaseSp;
            recentColors = toolBarBaseSp2.getRecentColors();
            // Recent colors are used only when more than two are stored; otherwise two default
            // resource colors fill the list.
            if (!CollectionUtils.isEmpty(recentColors) && recentColors.size() > 2) {
                this.colors.add(recentColors.get(0));
                this.colors.add(recentColors.get(1));
            } else {
                this.colors.add(this.context.getColor(R.color.recent_color_default_1));
                this.colors.add(this.context.getColor(R.color.recent_color_default_2));
            }

            this.highFrequencySp.setPenColorFixes(penType, this.colors);
            this.saveHighSpSetting();
            this.highFrequencySp.saveAll();
        } else {
            this.colors = penColorFixes;
            this.colorIndex = this.highFrequencySp.getFixColorSelectedPosition(penType);
            if (AppCommonUtils.isValidIndex(this.colors, this.colorIndex)) {
                Integer currentColor = this.colors.get(this.colorIndex);
                if (this.selectedColor != currentColor) {
                    this.colorIndex = this.colors.indexOf(this.selectedColor);
                }
            }

        }
        // Records the position within the full list before compact mode collapses it.
        this.savedColorIndex = this.colorIndex;
        columnCount = HighFrequencyToolUtil.getColumnCount(this.context, this.mode);
        // Compact mode shows a single swatch holding the current color at index 0.
        if (columnCount <= 4) {
            this.colors.clear();
            this.colors.add(this.selectedColor);
            this.colorIndex = 0;
        }
    }

    private void initSizes(int penType, PenSpSetting toolBarBaseSp) {
        this.sizes.clear();
        // 工具类型4使用单笔画设置，笔类型固定为10
        if (this.toolType == 4) {
            this.selectedSize = this.penSp.getWidth();
            this.brushType = penType = 10;
        } else {
            this.selectedSize = toolBarBaseSp.getWidth();
        }

        // Same scheme as colors: defaults are built and stored with their selected position on
        // first use. On later calls the stored position is rechecked against the current width.
        List<Integer> penSizeFixes = this.highFrequencySp.getPenSizeFixes(penType);
        if (CollectionUtils.isEmpty(penSizeFixes)) {
            this.initPenSizes(penType);
            this.highFrequencySp.setPenSizeFixes(penType, this.sizes);
            this.highFrequencySp.setPenSizePosition(penType, this.sizeIndex);
        } else {
            this.sizes = penSizeFixes;
            this.sizeIndex = this.highFrequencySp.getPenSizePositionSelected(penType);
            if (AppCommonUtils.isValidIndex(this.sizes, this.sizeIndex)) {
                Integer currentSize = this.sizes.get(this.sizeIndex);
                if (this.selectedSize != currentSize) {
                    this.sizeIndex = this.sizes.indexOf(this.selectedSize);
                }
            }
        }

        // Saved before the compact collapse so it indexes the full stored list.
        this.savedSizeIndex = this.sizeIndex;
        int columnCount = HighFrequencyToolUtil.getColumnCount(this.context, this.mode);
        if (columnCount <= 4) {
            this.sizes.clear();
            this.sizes.add(this.selectedSize);
            this.sizeIndex = 0;
        }
    }

    /**
     * Mirrors onColorClicked: a second tap on the highlighted width opens the size page (index 0)
     * of the popup.
     */
    private void onSizeClicked(int index, Integer size, View view) {
        if (sizeIndex == index) {
            showPenWindow(view, 0);
        } else {
            applySize(index, size);
            notifyDataSetChanged();
        }
    }

    private void bindColorItem(BrushColorToolHolder holder, int index, int color) {
        holder.colorView.setSelected(colorIndex == index);
        Drawable backgroundDrawable;
        // The selected state set just above decides whether the swatch uses the selected ring or
        // the plain one.
        if (holder.colorView.isSelected()) {
            backgroundDrawable = context.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color_selected);
        } else {
            backgroundDrawable = context.getDrawable(com.huawei.hinote.R.drawable.ic_recent_color);
        }

        // mutate gives this drawable its own state so the tint does not spread to other drawables
        // loaded from the same resource.
        backgroundDrawable = backgroundDrawable.mutate();
        backgroundDrawable.setTint(color);
        holder.colorView.setImageDrawable(backgroundDrawable);
        ViewGroup.LayoutParams linearLayoutParam = holder.colorView.getLayoutParams();
        // Swatches are forced to a fixed 28dp square regardless of the inflated layout.
        linearLayoutParam.width = DimenUtils.dipToPx(context, 28.0F);
        linearLayoutParam.height = DimenUtils.dipToPx(context, 28.0F);
        holder.colorView.setLayoutParams(linearLayoutParam);
    }

    private void setPreviewLineWidth(BrushPreview preview, int size) {
        // Tool types 0 and 11 draw the preview at half width, truncated to int: size 8 draws 4 and
        // size 5 draws 2.
        float widthFactor = (this.toolType == 0
                || this.toolType == 11)
                ? 0.5F : 1.0F;
        preview.setLineWidth((int) (size * widthFactor));
    }

    private void bindSizeItem(BrushSizeToolHolder holder, int index) {
        if (sizeIndex == index) {
            Drawable bgDrawable = context.getDrawable(com.huawei.hinote.R.drawable.ic_pen_selected_bg);
            holder.previewLayout.setBackground(bgDrawable);
            holder.previewLayout.setSelected(true);
        } else {
            holder.previewLayout.
                    setBackground(context.getDrawable(com.huawei.hinote.R.drawable.bg_transparent));
        }
    }

    private void showPenWindow(View view, int index) {
        // Stops when no anchor view was given, so showPopup only runs on a configured manager.
        if (!showPenSizeWindow(view, index)) {
            return;
        }

        penSizeColorManager.showPopup(view, context);
    }

    /**
     * Updates local selection and writes the color into the one-stroke or current brush setting.
     * It then tells the presenter, refreshes the helper's selection and reselects the current
     * brush with the new color.
     */
    private void applyColor(int color, int colorIndex) {
        this.colorIndex = colorIndex;
        this.selectedColor = color;
        int brushColorType = this.brushType;
        if (this.toolType == 4) {
            this.penSp.setBrushColor(color);
            brushColorType = 10;
        } else {
            this.brushSp.getSetting(this.brushSp.getCurrentPenType()).setBrushColor(color);
        }

        int columnCount = HighFrequencyToolUtil.getColumnCount(this.context, this.mode);
        // The position is stored only in wide mode; in compact mode index 0 is a one-item list,
        // not a position in the stored list.
        if (columnCount > 4) {
            this.highFrequencySp.setPenColorPosition(brushColorType, this.colorIndex);
        }
        this.presenter.clearSelectedBg();
        this.presenter.sendBrushColorChange(this.selectedColor);
        BrushToolBarHelper helper = this.presenter.getBrushToolBarHelper();
        if (helper != null) {
            helper.refreshSelection();
        }
        NoteBrushEntity brush = this.presenter.getCurrentBrushEntity();
        brush.setBrushColor(color);
        if (helper != null) {
            helper.selectBrush(brush);
        }
    }

    /**
     * Same flow as applyColor for width, except there is no brush-entity update.
     */
    private void applySize(int index, Integer size) {
        this.sizeIndex = index;
        this.selectedSize = size;
        int currentPenType = this.brushType;
        if (this.toolType == 4) {
            this.penSp.setWidth(this.selectedSize);
            currentPenType = 10;
        } else {
            this.brushSp.getSetting(null).setWidth(this.selectedSize);
        }

        int columnCount = HighFrequencyToolUtil.getColumnCount(this.context, this.mode);
        if (columnCount > 4) {
            this.highFrequencySp.setPenSizePosition(currentPenType, this.sizeIndex);
        }
        // The width sent to the presenter is at least 1, so a stored width of 0 is sent as 1.
        this.presenter.sendBrushWidthChange(Math.max(this.selectedSize, 1));
        BrushToolBarHelper helper = this.presenter.getBrushToolBarHelper();
        if (helper != null) {
            helper.refreshSelection();
        }
    }

    /**
     * 根据不同类型数据条目保存高频工具栏的笔宽和颜色设置
     */
    @Override
    public void saveHighSpSetting() {
        // In compact mode only the current color and size are written into the stored lists, at
        // the saved positions, and only when a list holds more than two entries. In wide mode the
        // displayed lists and their selected positions are stored as they are.
        super.saveHighSpSetting();
        if (this.highFrequencySp == null) {
            Logger.warn(TAG, "onDestroy->mHighToolBarSp is null");
            return;
        }

        if (getItemCount() == 2) {
            List<Integer> mColorFixes = this.highFrequencySp.getPenColorFixes(this.brushType);
            if (AppCommonUtils.isValidIndex(mColorFixes, this.savedColorIndex) && mColorFixes.size() > 2) {
                mColorFixes.set(this.savedColorIndex, this.selectedColor);
            }

            this.highFrequencySp.setPenColorFixes(this.brushType, mColorFixes);
            List<Integer> sizePositionFixes = this.highFrequencySp.getPenSizeFixes(this.brushType);
            if (AppCommonUtils.isValidIndex(sizePositionFixes, this.savedSizeIndex) && sizePositionFixes.size() > 2) {
                sizePositionFixes.set(this.savedSizeIndex, this.selectedSize);
            }

            this.highFrequencySp.setPenSizeFixes(this.brushType, sizePositionFixes);
        } else {
            this.highFrequencySp.setPenSizeFixes(this.brushType, this.sizes);
            this.highFrequencySp.setPenColorFixes(this.brushType, this.colors);
        }

        // Positions are stored only in wide mode, because compact indices always point at the
        // one-item list.
        if (getItemCount() != 2) {
            this.highFrequencySp.setPenSizePosition(this.brushType, this.sizeIndex);
            this.highFrequencySp.setPenColorPosition(this.brushType, this.colorIndex);
        }
    }

    /**
     * Popup edits replace the value in the highlighted slot and make it the selected value. An
     * out-of-range index makes the change a no-op.
     */
    private class PenSizeOrColorChanged implements PenSizeOrColorChangedCallback {
        @Override
        public void onPenSizeChanged(int newSize) {
            if (AppCommonUtils.isValidIndex(sizes, sizeIndex)) {
                sizes.set(sizeIndex, newSize);
                selectedSize = newSize;
            }

        }

        @Override
        public void onPenColorChanged(int newColor) {
            if (AppCommonUtils.isValidIndex(colors, colorIndex)) {
                colors.set(colorIndex, newColor);
                selectedColor = newColor;
            }

        }
    }

    /**
     * Returning from the color picker reopens the popup on its color page.
     */
    private class ColorBackChanged implements ColorBackCallback {
        @Override
        public void onColorBackSelected(View view) {
            Logger.debug(TAG, "ColorBackChanged->onBack");
            showPenWindow(view, 1);
        }
    }

    /**
     * Each size cell pairs the preview stroke with the layout whose background shows selection.
     */
    private class BrushSizeToolHolder extends RecyclerView.ViewHolder {
        private final BrushPreview preview;

        private final LinearLayout previewLayout;

        public BrushSizeToolHolder(@NonNull View itemView) {
            super(itemView);
            previewLayout = itemView.findViewById(com.huawei.hinote.R.id.pen_preview_layout);
            preview = itemView.findViewById(com.huawei.hinote.R.id.high_frequency_pen_preview);
        }
    }

    private class BrushColorToolHolder extends RecyclerView.ViewHolder {
        private final ImageView colorView;

        public BrushColorToolHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(com.huawei.hinote.R.id.high_frequency_pen_color);
        }
    }
}
