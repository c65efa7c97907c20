/*
 * Shows eraser-width presets as round previews in the high-frequency toolbar and applies the
 * chosen width. setMode loads the preset list and saved position from HighFrequencyToolSp and
 * matches them against the current width in ToolBarEraserSp; it then applies the base layout.
 * onBindViewHolder draws each preset and attaches its click handler. Tapping an unselected item
 * selects that width, sends it to the presenter and saves the position. Tapping the selected item
 * opens an EraserSizeManager popup, whose callback rewrites the selected preset in memory. With
 * four columns or fewer a single item stands for the preset at mFiveSizeIndex; otherwise the three
 * items map directly to list positions.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.data.sp.toolbar.HighFrequencyToolSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.callback.EraserSizeChangedCallback;
import com.huawei.hinote.edit.toolbar.hightool.manager.EraserSizeManager;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 橡皮擦适配器
 */
public class EraserAdapter extends BaseAdapter {
    /**
     * Computed once when the class loads, from the application context, and shared by
     * setPreviewSize and drawPreview.
     */
    private static final int PREVIEW_BASE_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 8.0f);
    private static final int PREVIEW_BORDER_SIZE = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 1.0f);
    /**
     * Position of the highlighted item, or -1 when no shown preset equals the current width; in
     * single-item layouts 0 means that one item.
     */
    private int selectedIndex;
    private int selectedSize;
    private EraserSizeManager eraserSizeManager;
    /**
     * Index into eraserSizes of the preset shown by the single item when there are four columns or
     * fewer.
     */
    private int mFiveSizeIndex;
    /**
     * Replaced in initEraserSizes by the list read from HighFrequencyToolSp, so writes to it touch
     * that returned list.
     */
    private List<Integer> eraserSizes = new ArrayList<>();
    private final ToolBarEraserSp toolBarEraserSp;
    private HighFrequencyToolSp highFrequencyToolSp;
    private boolean isDarkMode;

    public EraserAdapter(Context context, PadToolBarPresenter presenter, PadEditToolBarLayoutBinding binding, int toolType) {
        super(context, presenter, binding, toolType);
        toolBarEraserSp = EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp();
        highFrequencyToolSp = EditContext.getInstance(context).getEditSpManager().getHighFrequencyToolSp();
        isDarkMode = ThemeUtils.isDarkMode(context);
    }

    @Override
    public int getItemCount() {
        // Returns 1 or 3 without looking at eraserSizes; onBindViewHolder skips any position that
        // is not a valid index of that list.
        return HighFrequencyToolUtil.getColumnCount(context, mode) <= 4 ? 1 : 3;
    }

    @Override
    public void setMode(int mode) {
        // super.setMode stores the mode first because initEraserSizes and initViewParams both
        // derive the column count from it.
        super.setMode(mode);
        initEraserSizes();
        // 应用布局params
        super.initViewParams();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof EraserViewHolder) || !AppCommonUtils.isValidIndex(eraserSizes, position)) {
            return;
        }
        EraserViewHolder holder = (EraserViewHolder) viewHolder;
        // 设置每个条目的间距
        applyItemMargins(holder);
        // 四列及以下只有一个条目，按mFiveSizeIndex对应的尺寸预览，点击也传该尺寸
        Integer size = eraserSizes.get(HighFrequencyToolUtil.getColumnCount(context, mode) <= 4 ? mFiveSizeIndex : position);
        // 每个item对应绘制不同的橡皮尺寸
        drawPreview(holder, position, size);
        // The view bounds and the drawable use the same size formula, so the stroke circle fills
        // the preview exactly.
        setPreviewSize(EraserViewHolder.getPreviewView(holder), size);
        // The lambda captures position and size at bind time, so a changed preset reaches clicks
        // only after the item is bound again.
        EraserViewHolder.getEraserLayout(holder).setOnClickListener(v -> onEraserClick(position, size, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EraserViewHolder(LayoutInflater.from(context).inflate(R.layout.high_tool_eraser_layout, parent, false));
    }

    /**
     * 按工具条位置设置条目的外边距
     */
    private void applyItemMargins(EraserViewHolder holder) {
        // Side modes space items 12dp left and right, bottom modes 12dp top and bottom, matching
        // the direction the list runs.
        switch (mode) {
            case 0:
            case 1:
                if (EraserViewHolder.getEraserLayout(holder).getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams eraserParam = (RecyclerView.LayoutParams) EraserViewHolder.getEraserLayout(holder).getLayoutParams();
                    eraserParam.rightMargin = eraserParam.leftMargin = DimenUtils.dipToPx(context, 12);
                    EraserViewHolder.getEraserLayout(holder).setLayoutParams(eraserParam);
                }
                break;
            case 2:
            case 3:
                if (EraserViewHolder.getEraserLayout(holder).getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams eraserParam = (RecyclerView.LayoutParams) EraserViewHolder.getEraserLayout(holder).getLayoutParams();
                    eraserParam.bottomMargin = eraserParam.topMargin = DimenUtils.dipToPx(context, 12);
                    EraserViewHolder.getEraserLayout(holder).setLayoutParams(eraserParam);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化条目、设置默认的eraser宽度
     *
     * 默认条目为3个，第二个的宽度为40，
     * 四列及以下条目为1个
     */
    private void initEraserSizes() {
        // The old list object is emptied before the reference is replaced by the one read from
        // preferences.
        eraserSizes.clear();
        eraserSizes = highFrequencyToolSp.getEraserSizes();
        // 当前橡皮的宽度
        int eraserWidth = toolBarEraserSp.getWidth();
        // When nothing is stored, the presets 20, 40 and 80 are created and saved.
        if (CollectionUtils.isEmpty(eraserSizes)) {
            Logger.logWarnWithTag("EraserAdapter", "mEraserSizeList is size == 0");
            eraserSizes.add(20);
            eraserSizes.add(40);
            eraserSizes.add(80);
            highFrequencyToolSp.setEraserSizes(eraserSizes);
            // The single item shows index 1 (40) and is highlighted only when the current width is
            // 40; a width of 30 gives -1.
            if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
                mFiveSizeIndex = 1;
                selectedIndex = 0;
                eraserSizes.set(1, 40);
                selectedIndex = eraserWidth == 40 ? selectedIndex : -1;
            } else {
                // 其它列
                selectedIndex = 1;
                eraserSizes.set(1, 40);
                selectedIndex = eraserWidth == 40 ? 1 : -1;
            }
            selectedSize = eraserWidth;
            highFrequencyToolSp.setEraserSizePosition(selectedIndex);
        } else {
            eraserSizes = highFrequencyToolSp.getEraserSizes();
            selectedIndex = highFrequencyToolSp.getEraserSizePosition();
            if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
                // A valid stored position becomes the index shown by the single item.
                mFiveSizeIndex = AppCommonUtils.isValidIndex(eraserSizes, selectedIndex) ? selectedIndex : 0;
                selectedIndex = 0;
            }
            selectedSize = eraserWidth;
            // This overrides the selection set above: the item whose shown size equals the current
            // width is selected, or -1 if none matches.
            if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
                // Example: presets [20, 40, 80] with stored position 2 give mFiveSizeIndex 2; a
                // width of 80 then gives selectedIndex 0, and a width of 50 gives -1.
                selectedIndex = eraserSizes.get(mFiveSizeIndex) == eraserWidth ? 0 : -1;
            } else {
                // indexOf returns the first matching preset, so duplicate widths highlight the
                // earliest one, and no match gives -1.
                selectedIndex = eraserSizes.indexOf(eraserWidth);
            }
        }

    }

    /**
     * A second tap on the highlighted item opens the size popup; any other tap selects that preset
     * and rebinds every item so the stroke highlight moves.
     */
    private void onEraserClick(int position, Integer size, View view) {
        if (selectedIndex == position) {
            showSizeWindow(view);
        } else {
            selectSize(position, size);
            // 更新默认选中的状态
            notifyDataSetChanged();
        }
    }

    /**
     * Entry point for callers outside the adapter: it writes a preset at the given position,
     * selects it, and rebinds the list.
     */
    public void setEraserSize(int position, Integer size) {
        updateEraserSize(position, size);
        notifyDataSetChanged();
    }

    /**
     * Example: a width of 40 gives 8dp + 8dp - 1dp, about 15dp, as a square; each term is
     * converted to px separately, so rounding can differ by a pixel.
     */
    private void setPreviewSize(ImageView preview, int size) {
        //预览的基础尺寸
        int originSize = PREVIEW_BASE_SIZE;
        //预览尺寸 = 基础尺寸 + 橡皮宽度*0.2 - 边框宽度
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.width = originSize + DimenUtils.dipToPx(AppGlobalContext.getApplication(), size * 0.2f) - PREVIEW_BORDER_SIZE;
        layoutParams.height = layoutParams.width;
        preview.setLayoutParams(layoutParams);
    }

    private void drawPreview(EraserViewHolder holder, int position, int realSize) {
        boolean isSelected = selectedIndex == position;
        //预览的基础尺寸
        int originSize = PREVIEW_BASE_SIZE;
        int realDrawSize = originSize + DimenUtils.dipToPx(AppGlobalContext.getApplication(), realSize * 0.2f) - PREVIEW_BORDER_SIZE;
        //画橡皮擦
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(realDrawSize, realDrawSize);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setCornerRadius(realDrawSize * 0.5f);
        // Binding the highlighted item calls selectSize again, which rewrites the width, notifies
        // the presenter and saves the position on every such bind.
        if (isSelected) {
            gradientDrawable.setStroke(DimenUtils.dipToPx(context, 2), context.getColor(R.color.high_tool_eraser_selected_color));
            // 设置默认选中
            EraserViewHolder.getPreviewView(holder).setSelected(true);
            // 选择对应的宽度
            selectSize(selectedIndex, selectedSize);
        } else {
            gradientDrawable.setStroke(DimenUtils.dipToPx(context, 1), context.getColor(R.color.high_tool_eraser_unselected_color));
        }
        // Alpha on the 0-255 scale: 153 in dark mode and 102 in light mode.
        gradientDrawable.setAlpha(isDarkMode ? 153 : 102);
        EraserViewHolder.getPreviewView(holder).setImageDrawable(gradientDrawable);
    }

    private void showSizeWindow(View ancher) {
        if (ancher == null) {
            Logger.logWarnWithTag("EraserAdapter", "showEraserSizeWindow view is null");
            return;
        }
        // The manager is created on first use and then reused, so its callback is attached only
        // once.
        if (eraserSizeManager == null) {
            eraserSizeManager = new EraserSizeManager(presenter);
            eraserSizeManager.setSizeChangedCallback(new EraserSizeChanged());
        }
        // The single item stands for the preset at mFiveSizeIndex, so that index goes to the
        // popup; otherwise the list position of the highlighted item is passed.
        if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
            selectedSize = toolBarEraserSp.getWidth();
            eraserSizeManager.setSizeParams(mFiveSizeIndex, selectedSize);
        } else {
            selectedSize = toolBarEraserSp.getWidth();
            eraserSizeManager.setSizeParams(selectedIndex, selectedSize);
        }
        eraserSizeManager.showPopup(ancher, context);
    }

    /**
     * Sets the in-memory selection, stores the width, and has the presenter push it out.
     */
    private void selectSize(int position, Integer size) {
        selectedSize = size;
        selectedIndex = position;
        toolBarEraserSp.setWidth(size);
        presenter.sendEraserWidth();
        // The single item stands for the size at mFiveSizeIndex, which the next init reads back.
        highFrequencyToolSp.setEraserSizePosition(HighFrequencyToolUtil.getColumnCount(context, mode) <= 4 ? mFiveSizeIndex : position);
    }

    /**
     * 更新橡皮尺寸
     *
     * @param position 对应的列表条目索引
     * @param size 橡皮的宽度
     */
    private void updateEraserSize(int position, Integer size) {
        // Without the preferences or the presenter nothing can be stored or sent, so the update is
        // dropped after a warning.
        if (toolBarEraserSp == null || presenter == null || highFrequencyToolSp == null) {
            Logger.logWarnWithTag("EraserAdapter", "updateEraserSize:params is error");
            return;
        }
        // Both the stored list and the in-memory list are updated. An out-of-range position skips
        // these writes, yet the width is still applied and the position is still saved.
        List<Integer> newEraserSizes = highFrequencyToolSp.getEraserSizes();
        if (AppCommonUtils.isValidIndex(newEraserSizes, position)) {
            newEraserSizes.set(position, size);
            highFrequencyToolSp.setEraserSizes(newEraserSizes);
        }
        if (AppCommonUtils.isValidIndex(eraserSizes, position)) {
            eraserSizes.set(position, size);
        }
        selectedIndex = position;
        selectedSize = size;
        toolBarEraserSp.setWidth(size);
        presenter.sendEraserWidth();
        highFrequencyToolSp.setEraserSizePosition(position);
    }

    /**
     * Only the in-memory preset at selectedIndex and selectedSize change; nothing is saved or sent
     * to the presenter here, and a selectedIndex of -1 is ignored.
     */
    private class EraserSizeChanged implements EraserSizeChangedCallback{
        @Override
        public void onEraserSizeChanged(int size) {
            if (AppCommonUtils.isValidIndex(eraserSizes, selectedIndex)) {
                eraserSizes.set(selectedIndex, size);
                selectedSize = size;
            }
        }
    }
    /**
     * Keeps the item's clickable layout and preview image, looked up once per inflated item and
     * reached through static accessors.
     */
    private static class EraserViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout eraserLayout;
        private final ImageView previewView;
        public EraserViewHolder(@NonNull View itemView) {
            super(itemView);
            eraserLayout = itemView.findViewById(R.id.eraser_layout);
            previewView = itemView.findViewById(R.id.high_tool_eraser_preview);
        }

        static LinearLayout getEraserLayout(EraserViewHolder holder) {
            return holder.eraserLayout;
        }

        static ImageView getPreviewView(EraserViewHolder holder) {
            return holder.previewView;
        }
    }
}
