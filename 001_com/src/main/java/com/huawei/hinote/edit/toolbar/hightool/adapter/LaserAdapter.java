/*
 * Laser-pointer section of the high-frequency toolbar, shown as a RecyclerView of icons for the
 * stroke style (dot or line) and the color (red, orange, blue). setMode must run before binding.
 * It gives each option a position, reads the saved style and color from the toolbar laser
 * preferences, builds a map from position to bind method and works out which positions are
 * selected. With more than four columns all five options get their own slot; with fewer, two slots
 * show only the saved style at 0 and the saved color at 1. A click updates the state, saves it,
 * tells the presenter and rebinds every item so that only the chosen options look selected.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.LaserColorType;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 激光笔adapter.
 *
 */
public class LaserAdapter extends BaseAdapter {
    /**
     * Maps an adapter position to the method that draws that option. It starts empty, so until
     * setMode fills it onBindViewHolder binds nothing.
     */
    private Map<Integer, Consumer<LaserViewHolder>> holderBinders = new HashMap<>();
    /**
     * Position of each option, null before the first setMode. In the compact layout both styles
     * share position 0 and all three colors share position 1.
     */
    private Integer redIndex;
    private Integer orangeIndex;
    private Integer blueIndex;
    private Integer dotIndex;
    private Integer lineIndex;
    private LaserHandwritingType handwritingType;
    private LaserColorType colorType;
    /**
     * Positions of the chosen style and color, compared with the option positions in the bind
     * methods. The Integer fields are unboxed in those comparisons, so setMode has to fill them
     * first.
     */
    private int selectedHandwritingIndex;
    private int selectedColorIndex;

    public LaserAdapter(Context context, PadToolBarPresenter padToolBarPresenter,
            PadEditToolBarLayoutBinding padEditToolBarLayoutBinding, int mode) {
        super(context, padToolBarPresenter, padEditToolBarLayoutBinding, mode);
    }

    @Override
    public int getItemCount() {
        // Must match the number of binders built by createHolderBinders: five slots (dot, line,
        // red, orange, blue) for wider layouts, two (current style, current color) for four
        // columns or fewer.
        return HighFrequencyToolUtil.getColumnCount(context, mode) > 4 ? 5 : 2;
    }

    @Override
    public void setMode(int type) {
        super.setMode(type);
        initIndices();
        holderBinders = createHolderBinders();
        updateSelectedIndices();
        super.initViewParams();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Positions outside the binder map are skipped silently, as is every position before
        // setMode has built it.
        if (viewHolder instanceof LaserViewHolder && position >= 0
                && position < holderBinders.size()) {
            LaserViewHolder laserViewHolder = (LaserViewHolder) viewHolder;
            Consumer<LaserViewHolder> laserViewHolderConsumer = holderBinders.get(position);
            if (laserViewHolderConsumer == null) {
                Logger.logWarnWithTag("LaserAdapter", "onBindViewHolder->laserViewHolderConsumer is null");
                return;
            }
            laserViewHolderConsumer.accept(laserViewHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.high_tool_laser_layout, parent, false);
        return new LaserViewHolder(view);
    }

    private void bindRedColor(LaserViewHolder laserViewHolder) {
        // Selection is set before sizing and tinting because updateColorTint picks the selected or
        // plain background from isSelected. The last line then sets selection again from
        // colorType. In the compact layout red, orange and blue all sit at 1, so the first check
        // is true whichever color is shown.
        laserViewHolder.imageView.setSelected(selectedColorIndex == redIndex);
        updateIconSize(laserViewHolder, selectedColorIndex == redIndex);
        laserViewHolder.imageView.setImageDrawable(
                context.getDrawable(R.drawable.ic_laser_select_color_red));
        updateColorTint(laserViewHolder, LaserColorType.RED);
        // A click saves red as the laser color and rebinds all items.
        laserViewHolder.imageView.setOnClickListener(this::selectRedColor);
        laserViewHolder.imageView.setSelected(colorType == LaserColorType.RED);
    }

    private void bindBlueColor(LaserViewHolder laserViewHolder) {
        laserViewHolder.imageView.setSelected(selectedColorIndex == blueIndex);
        updateIconSize(laserViewHolder, selectedColorIndex == blueIndex);
        laserViewHolder.imageView.setImageDrawable(
                context.getDrawable(R.drawable.ic_laser_select_color_blue));
        updateColorTint(laserViewHolder, LaserColorType.BLUE);
        laserViewHolder.imageView.setOnClickListener(this::selectBlueColor);
        laserViewHolder.imageView.setSelected(colorType == LaserColorType.BLUE);
    }

    private void bindOrangeColor(LaserViewHolder laserViewHolder) {
        laserViewHolder.imageView.setSelected(selectedColorIndex == orangeIndex);
        updateIconSize(laserViewHolder, selectedColorIndex == orangeIndex);
        laserViewHolder.imageView.setImageDrawable(
                context.getDrawable(R.drawable.ic_laser_select_color_yellow));
        updateColorTint(laserViewHolder, LaserColorType.ORANGE);
        laserViewHolder.imageView.setOnClickListener(this::selectOrangeColor);
        laserViewHolder.imageView.setSelected(colorType == LaserColorType.ORANGE);
    }

    private void bindDotType(LaserViewHolder laserViewHolder) {
        // Style items only change their selected state; unlike color items they are neither
        // resized nor tinted.
        laserViewHolder.imageView.setSelected(selectedHandwritingIndex == dotIndex);
        laserViewHolder.imageView.setImageDrawable(
                context.getDrawable(R.drawable.ic_laser_dot_selector));
        laserViewHolder.imageView.setOnClickListener(this::selectDotType);
        laserViewHolder.imageView.setSelected(handwritingType == LaserHandwritingType.DOT);
    }

    private void bindLineType(LaserViewHolder laserViewHolder) {
        laserViewHolder.imageView.setSelected(selectedHandwritingIndex == lineIndex);
        laserViewHolder.imageView.setImageDrawable(
                context.getDrawable(R.drawable.ic_laser_line_selector));
        laserViewHolder.imageView.setOnClickListener(this::selectLineType);
        laserViewHolder.imageView.setSelected(handwritingType == LaserHandwritingType.LINE);
    }

    /**
     * These getters are used only when filling the binder map.
     */
    private Integer getRedIndex() {
        return redIndex;
    }

    private Integer getBlueIndex() {
        return blueIndex;
    }

    private Integer getOrangeIndex() {
        return orangeIndex;
    }

    private Integer getDotIndex() {
        return dotIndex;
    }

    private Integer getLineIndex() {
        return lineIndex;
    }

    private void initIndices() {
        // The compact layout collapses positions through resetIndices; otherwise each option takes
        // its own slot in the order dot, line, red, orange, blue.
        if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
            resetIndices();
        } else {
            dotIndex = 0;
            lineIndex = 1;
            redIndex = 2;
            orangeIndex = 3;
            blueIndex = 4;
        }
    }

    private void updateSelectedIndices() {
        // Any style other than DOT counts as line, and any color other than RED or ORANGE counts
        // as blue, the same fallbacks createHolderBinders uses.
        if (handwritingType == LaserHandwritingType.DOT) {
            selectedHandwritingIndex = dotIndex;
        } else {
            selectedHandwritingIndex = lineIndex;
        }
        if (colorType == LaserColorType.RED) {
            selectedColorIndex = redIndex;
        } else if (colorType == LaserColorType.ORANGE) {
            selectedColorIndex = orangeIndex;
        } else {
            selectedColorIndex = blueIndex;
        }
    }

    private Map<Integer, Consumer<LaserViewHolder>> createHolderBinders() {
        Map<Integer, Consumer<LaserViewHolder>> binders = new HashMap<>();

        // The saved style and color are reloaded on every setMode, so the adapter state matches
        // the preferences afterwards.
        handwritingType = EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().getHandwritingType();
        colorType = EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().getColorType();

        // Compact example: with LINE and ORANGE saved the map is {0: bindLineType, 1:
        // bindOrangeColor}. The wide layout always registers all five.
        if (HighFrequencyToolUtil.getColumnCount(context, mode) <= 4) {
            if (handwritingType == LaserHandwritingType.DOT) {
                binders.put(getDotIndex(), this::bindDotType);
            } else {
                binders.put(getLineIndex(), this::bindLineType);
            }

            if (colorType == LaserColorType.RED) {
                binders.put(getRedIndex(), this::bindRedColor);
            } else if (colorType == LaserColorType.ORANGE) {
                binders.put(getOrangeIndex(), this::bindOrangeColor);
            } else {
                binders.put(getBlueIndex(), this::bindBlueColor);
            }
        } else {
            binders.put(getDotIndex(), this::bindDotType);
            binders.put(getLineIndex(), this::bindLineType);
            binders.put(getRedIndex(), this::bindRedColor);
            binders.put(getOrangeIndex(), this::bindOrangeColor);
            binders.put(getBlueIndex(), this::bindBlueColor);
        }

        return binders;
    }

    private void selectRedColor(View view) {
        // The field changes before saving and notifying so that the rebind below sees the new
        // color. clearSelectedBg is called for color clicks only, not for style clicks.
        colorType = LaserColorType.RED;
        selectedColorIndex = redIndex;
        // The clicked view shows its selection at once; notifyDataSetChanged then rebinds every
        // item so the previous color loses its selection.
        view.setSelected(true);
        EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().setColorType(colorType);
        presenter.switchLaserColor(colorType);
        presenter.clearSelectedBg();
        notifyDataSetChanged();
    }

    private void selectBlueColor(View view) {
        colorType = LaserColorType.BLUE;
        selectedColorIndex = blueIndex;
        view.setSelected(true);
        EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().setColorType(colorType);
        presenter.switchLaserColor(colorType);
        presenter.clearSelectedBg();
        notifyDataSetChanged();
    }

    private void selectOrangeColor(View view) {
        colorType = LaserColorType.ORANGE;
        selectedColorIndex = orangeIndex;
        view.setSelected(true);
        EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().setColorType(colorType);
        presenter.switchLaserColor(colorType);
        presenter.clearSelectedBg();
        notifyDataSetChanged();
    }

    private void selectDotType(View view) {
        // Follows the same steps as the color clicks, but for the stroke style and without
        // clearSelectedBg.
        handwritingType = LaserHandwritingType.DOT;
        selectedHandwritingIndex = dotIndex;
        view.setSelected(true);
        EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().setHandwritingType(handwritingType);
        presenter.switchLaserHandwritingType(handwritingType);
        notifyDataSetChanged();
    }

    private void selectLineType(View view) {
        handwritingType = LaserHandwritingType.LINE;
        selectedHandwritingIndex = lineIndex;
        view.setSelected(true);
        EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().setHandwritingType(handwritingType);
        presenter.switchLaserHandwritingType(handwritingType);
        notifyDataSetChanged();
    }

    private void resetIndices() {
        // Two-slot layout: both styles map to 0 and all colors to 1, so whichever option
        // createHolderBinders picks lands in its slot.
        dotIndex = 0;
        lineIndex = dotIndex;
        redIndex = 1;
        orangeIndex = redIndex;
        blueIndex = redIndex;
    }

    private void updateIconSize(LaserViewHolder laserViewHolder, boolean isSelected) {
        // Edits the existing layout params in place: 28 dp when selected and 24 dp otherwise,
        // converted to pixels for the current density.
        ViewGroup.LayoutParams layoutParams = laserViewHolder.imageView.getLayoutParams();
        layoutParams.width =
                isSelected ? DimenUtils.dipToPx(context, 28.0F)
                        : DimenUtils.dipToPx(context, 24.0F);
        layoutParams.height =
                isSelected ? DimenUtils.dipToPx(context, 28.0F)
                        : DimenUtils.dipToPx(context, 24.0F);
        laserViewHolder.imageView.setLayoutParams(layoutParams);
    }

    private void updateColorTint(LaserViewHolder laserViewHolder, LaserColorType colorType) {
        // mutate() gives this item its own drawable state, so tinting it does not change the same
        // resource where it is used elsewhere. The choice of background relies on the caller
        // having already set isSelected.
        Drawable colorBg = laserViewHolder.imageView.isSelected()
                ? context.getDrawable(R.drawable.ic_recent_color_selected).mutate()
                : context.getDrawable(R.drawable.ic_recent_color).mutate();
        switch (colorType) {
            case RED:
                colorBg.setTint(ColorUtils.getColor(context,
                        com.huawei.hinote.edit.R.color.high_frequency_color_one_laser));
                break;
            case ORANGE:
                colorBg.setTint(ColorUtils.getColor(context,
                        com.huawei.hinote.edit.R.color.high_frequency_color_two_laser));
                break;
            case BLUE:
                colorBg.setTint(ColorUtils.getColor(context,
                        com.huawei.hinote.edit.R.color.high_frequency_color_three_laser));
                break;
            // Any other color logs a warning, and the untinted background is still shown.
            default:
                Logger.logWarnWithTag("LaserAdapter", "setLaserSelectedBkg is error");
                break;
        }
        laserViewHolder.imageView.setImageDrawable(colorBg);
    }

    /**
     * Holds the single icon view of a laser item; style and color options reuse the same holder.
     */
    private class LaserViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public LaserViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_laser_type);
        }
    }
}
