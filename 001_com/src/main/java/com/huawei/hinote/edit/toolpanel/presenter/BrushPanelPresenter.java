/*
 * Drives the brush panel: four pen-type buttons, three color buttons, and a size seek bar with
 * minus and plus buttons. Values are read from and written to BrushSpHelper, keyed by brush type,
 * and forwarded to InkToolBarPresenter. init must run once after construction; it wires the
 * listeners and then restores the saved pen type, which loads that type's range, size and color.
 * The brushType field keys every store read and write, so changing it retargets later size and
 * color updates.
 */
package com.huawei.hinote.edit.toolpanel.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.common.ui.PanelButton;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.databinding.InkBrushPanelBinding;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.hinote.edit.toolpanel.sp.BrushSpHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class BrushPanelPresenter {
    private final Context context;
    private final InkToolBarPresenter toolBarPresenter;
    private final InkBrushPanelBinding binding;

    private final BrushSpHelper spHelper = BrushSpHelper.getInstance();

    private PenKitBrushType brushType = PenKitBrushType.PEN;

    /**
     * Filled by bindListeners. selectPenType walks it to deselect the other pen buttons, so it
     * must be filled before any selection happens.
     */
    private final Map<PenKitBrushType, PanelButton> buttons = new HashMap<>(4);

    public BrushPanelPresenter(@NonNull Context context, @NonNull InkToolBarPresenter toolBarPresenter,
                               @NonNull InkBrushPanelBinding binding) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        this.binding = binding;
    }

    /**
     * Only LinearLayout and ConstraintLayout params are adjusted; null views and other param types
     * are left as they are. In a LinearLayout the divider gets a 10 dp start margin and other
     * views a 30 dp width. In a ConstraintLayout views default to 30 by 56 dp, while the seek bar
     * becomes 86 by 12 dp with an 8 dp start margin. The minus and plus buttons get an 18 dp width
     * with 4 and 8 dp margins and keep their height.
     */
    private void adjustViewLayout(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (view == binding.divider) {
                params.setMarginStart(DimenUtils.dipToPx(context, 10));
            } else {
                params.width = DimenUtils.dipToPx(context, 30);
                view.setLayoutParams(params);
            }
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            int widthPx = DimenUtils.dipToPx(context, 30);
            int heightPx = DimenUtils.dipToPx(context, 56);
            if (view == binding.sizeSeekBar) {
                widthPx = DimenUtils.dipToPx(context, 86);
                heightPx = DimenUtils.dipToPx(context, 12);
                params.setMarginStart(DimenUtils.dipToPx(context, 8));
            }
            if (view == binding.sizeMinusButton) {
                params.setMarginStart(DimenUtils.dipToPx(context, 4));
                params.width = DimenUtils.dipToPx(context, 18);
            } else if (view == binding.sizePlusButton) {
                params.setMarginStart(DimenUtils.dipToPx(context, 8));
                params.width = DimenUtils.dipToPx(context, 18);
            } else {
                params.width = widthPx;
                params.height = heightPx;
                view.setLayoutParams(params);
            }
        }
    }

    private void clearColorSelection() {
        binding.blackColorButton.setSelected(false);
        binding.greyColorButton.setSelected(false);
        binding.whiteColorButton.setSelected(false);
    }

    /**
     * A selection happens only when the saved type has a button. The size text is then read from
     * the store under the brushType field, which selectPenType updates whenever it gets past its
     * checks.
     */
    private void restorePenState() {
        PenKitBrushType type = spHelper.getCurrentBrushType(context);
        if (type == null) {
            type = PenKitBrushType.PEN;
        }
        PanelButton button = buttons.get(type);
        if (button != null) {
            selectPenType(button, type);
        }
        int size = BrushSpHelper.getInstance().getBrushColor(brushType, context);
        showSizeText(size);
    }

    /**
     * The buttons go into the map before their click listeners are bound, because selectPenType
     * relies on the map. The seek bar listener does not check fromUser, so changes made by
     * setProgress in code also update the size text, store the value and send it to the toolbar
     * presenter.
     */
    private void bindListeners() {
        buttons.put(PenKitBrushType.PEN, binding.penButton);
        buttons.put(PenKitBrushType.BALLPOINT, binding.ballpointButton);
        buttons.put(PenKitBrushType.PENCIL, binding.pencilButton);
        buttons.put(PenKitBrushType.MARKER, binding.markerButton);
        buttons.forEach(this::bindButtonClick);

        binding.blackColorButton.setOnButtonClickListener(
                v -> onColorClick(v, context.getColor(R.color.ink_pen_color_black)));
        binding.greyColorButton.setOnButtonClickListener(
                v -> onColorClick(v, context.getColor(com.huawei.hinote.R.color.ink_pen_color_grey)));
        binding.whiteColorButton.setOnButtonClickListener(
                v -> onColorClick(v, context.getColor(com.huawei.hinote.R.color.ink_pen_color_white)));

        binding.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSizeText(progress);
                spHelper.setBrushColor(brushType, progress, context);
                toolBarPresenter.sendBrushWidthChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });

        // These buttons only move the seek bar by one step; storing and sending the new size
        // happen in the seek bar listener.
        binding.sizeMinusButton.setOnClickListener(this::onMinusClick);
        binding.sizePlusButton.setOnClickListener(this::onPlusClick);
    }

    private void onPenTypeSelected(PenKitBrushType type, PanelButton button) {
        selectPenType(button, type);
    }

    private void bindButtonClick(PenKitBrushType type, PanelButton button) {
        button.setOnButtonClickListener(v -> onPenTypeSelected(type, v));
    }

    private void onMinusClick(View view) {
        decreaseSize();
    }

    private void onPlusClick(View view) {
        increaseSize();
    }

    /**
     * The color is stored through setBrushSize under the current brushType and then sent to the
     * toolbar presenter. The clicked button becomes the only selected color.
     */
    private void onColorClick(View v, int color) {
        if (v == null) {
            Logger.logError("PenToolPanelPresenter", "onColorItemClick is error");
            return;
        }
        clearColorSelection();
        v.setSelected(true);
        spHelper.setBrushSize(brushType, color, context);
        toolBarPresenter.sendBrushColorChange(color);
    }

    private void decreaseSize() {
        // Clamped at the seek bar minimum; for example, with min 1 and progress 1 the result stays
        // 1.
        int size = Math.max(binding.sizeSeekBar.getProgress() - 1, binding.sizeSeekBar.getMin());
        binding.sizeSeekBar.setProgress(size);
    }

    /**
     * Once past its guards, it makes the button the only selected pen and switches brushType. It
     * then reloads the range, size and color for that type, and finally tells the toolbar
     * presenter to reset the pen brush and redraw the pen tool background.
     */
    private void selectPenType(PanelButton view, PenKitBrushType type) {
        if (view == null || type == null) {
            Logger.logError("PenToolPanelPresenter", "onPenTypeClick is error");
            return;
        }
        // Clicking the already selected type is ignored.
        if (view.isSelected()) {
            return;
        }
        view.setSelected(true);
        for (var button : buttons.values()) {
            if (button != view) {
                if (button.isSelected()) {
                    button.setSelected(false);
                }
            }
        }
        // Set before refreshPenState, which keys on brushType.
        this.brushType = type;
        refreshPenState();
        toolBarPresenter.resetPenBrush(type);
        toolBarPresenter.updatePenToolBackground();
    }

    private void increaseSize() {
        int size = Math.max(binding.sizeSeekBar.getProgress() + 1, binding.sizeSeekBar.getMin());
        binding.sizeSeekBar.setProgress(size);
    }

    /**
     * Uses the default locale's NumberFormat, so the digits follow the device locale.
     */
    private void showSizeText(int size) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        binding.sizeText.setText(numberFormat.format(size));
    }

    /**
     * The minimum comes from getDefaultStep and the maximum from getDefaultSize. When setProgress
     * changes the value, it fires the seek bar listener, which stores the size and sends it to the
     * toolbar again. A stored color that matches none of the three buttons falls back to black.
     * That black is written back to the store and sent to the toolbar, so the button, the store
     * and the toolbar agree.
     */
    private void refreshPenState() {
        int size = spHelper.getBrushColor(brushType, context);
        int min = spHelper.getDefaultStep(brushType);
        int max = spHelper.getDefaultSize(brushType);
        binding.sizeSeekBar.setMax(max);
        binding.sizeSeekBar.setMin(min);
        binding.sizeSeekBar.setProgress(size);
        binding.sizeText.setText(String.valueOf(size));
        clearColorSelection();
        int colorInt = spHelper.getBrushSize(brushType, context);
        if (colorInt == context.getColor(R.color.ink_pen_color_black)) {
            binding.blackColorButton.setSelected(true);
        } else if (colorInt == context.getColor(com.huawei.hinote.R.color.ink_pen_color_grey)) {
            binding.greyColorButton.setSelected(true);
        } else if (colorInt == context.getColor(com.huawei.hinote.R.color.ink_pen_color_white)) {
            binding.whiteColorButton.setSelected(true);
        } else {
            binding.blackColorButton.setSelected(true);
            spHelper.setBrushSize(brushType, context.getColor(R.color.ink_pen_color_black), context);
            toolBarPresenter.sendBrushColorChange(context.getColor(R.color.ink_pen_color_black));
        }
    }

    /**
     * Applies the fixed dp sizes from adjustViewLayout to every panel view and swaps the seek bar
     * track, thumb and minus/plus icons for the split variants. Pen type, size and color state are
     * left untouched.
     */
    public void refreshLayout() {
        adjustViewLayout(binding.penButton);
        adjustViewLayout(binding.ballpointButton);
        adjustViewLayout(binding.pencilButton);
        adjustViewLayout(binding.markerButton);

        adjustViewLayout(binding.blackColorButton);
        adjustViewLayout(binding.greyColorButton);
        adjustViewLayout(binding.whiteColorButton);

        adjustViewLayout(binding.divider);
        adjustViewLayout(binding.sizePreview);

        adjustViewLayout(binding.sizeSeekBar);
        adjustViewLayout(binding.sizeMinusButton);
        adjustViewLayout(binding.sizePlusButton);

        binding.sizeSeekBar.setProgressDrawable(
                context.getDrawable(com.huawei.hinote.R.drawable.ink_panel_seekbar_progress_split));
        binding.sizeSeekBar.setThumb(context.getDrawable(com.huawei.hinote.R.drawable.ink_panel_seekbar_thumb_split));
        binding.sizeMinusButton.setImageDrawable(
                context.getDrawable(com.huawei.hinote.R.drawable.ink_panel_seekbar_minus_split));
        binding.sizePlusButton.setImageDrawable(
                context.getDrawable(com.huawei.hinote.R.drawable.ink_panel_seekbar_plus_split));
    }

    /**
     * Order matters here: restorePenState selects through the button map that bindListeners fills.
     */
    public void init() {
        bindListeners();
        restorePenState();
    }
}
