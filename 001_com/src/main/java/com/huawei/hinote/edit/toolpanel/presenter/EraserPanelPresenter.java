/*
 * init wires every control to the eraser SP and the toolbar presenter, then loads the saved type
 * and width into the views, so it must run once after the binding exists. Each change is written
 * to the SP first and then pushed to the toolbar. The minus and plus buttons only move the seek
 * bar, and its change listener does the rest. adjustLayout is independent and only resizes the
 * seek bar.
 */
package com.huawei.hinote.edit.toolpanel.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.ui.PanelButton;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.databinding.InkEraserPanelBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;

/**
 * Drives the eraser panel: the pixel and range eraser buttons, erase-all, and the eraser size with
 * its minus and plus buttons. The type and size are saved in the eraser SP and sent to the toolbar.
 */
public class EraserPanelPresenter {
    private final Context context;
    private final InkToolBarPresenter toolBarPresenter;
    private final InkEraserPanelBinding binding;

    public EraserPanelPresenter(@NonNull Context context, @NonNull InkToolBarPresenter toolBarPresenter,
                                @NonNull InkEraserPanelBinding binding) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        this.binding = binding;
    }

    /**
     * Looked up on every use rather than held, so it always reaches whatever SP manager
     * EditContext currently returns.
     */
    private ToolBarEraserSp getEraserSp() {
        return EditContext.from(context).getEditSpManager().getToolBarEraserSp();
    }

    public void init() {
        binding.eraserTypePixel.setOnButtonClickListener(button -> selectEraserType(button, EraserFuncType.PIXEL));
        binding.eraserTypeRange.setOnButtonClickListener(button -> selectEraserType(button, EraserFuncType.RANGE));
        // Erase-all goes straight to the toolbar and leaves the selected eraser type and the SP
        // unchanged.
        binding.eraserTypeClear.setOnButtonClickListener(button -> toolBarPresenter.sendEraseAll());
        binding.eraserSizeSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                showSizeText(progress);
                getEraserSp().setWidth(progress);
                toolBarPresenter.sendEraserWidth();
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                // do nothing
            }
        });
        // Clamped at the seek bar's minimum: at progress 1 with minimum 1, a tap leaves it at 1.
        // Going through setProgress lets the change listener save and send the new size.
        binding.ivMinus.setOnClickListener(v -> binding.eraserSizeSeekBar.setProgress(
            Math.max(binding.eraserSizeSeekBar.getProgress() - 1, binding.eraserSizeSeekBar.getMin())));
        // Like minus, this only moves the bar; saving and sending happen in onProgressChanged.
        binding.ivPlus.setOnClickListener(v -> binding.eraserSizeSeekBar.setProgress(
            binding.eraserSizeSeekBar.getProgress() + 1));

        // Restores the saved state after the listeners are attached. A type other than PIXEL or
        // RANGE leaves both buttons unselected.
        EraserFuncType type = getEraserSp().getEraserType();
        binding.eraserTypePixel.setSelected(type == EraserFuncType.PIXEL);
        binding.eraserTypeRange.setSelected(type == EraserFuncType.RANGE);
        binding.eraserSizeSeekBar.setProgress(getEraserSp().getWidth());
        // The size text is set directly here rather than left to the change listener.
        showSizeText(getEraserSp().getWidth());
    }

    /**
     * The clicked button is compared by identity, so exactly one of the two ends up selected. The
     * SP is written before the toolbar switches.
     */
    private void selectEraserType(PanelButton button, EraserFuncType type) {
        binding.eraserTypePixel.setSelected(button == binding.eraserTypePixel);
        binding.eraserTypeRange.setSelected(button == binding.eraserTypeRange);
        getEraserSp().setEraserType(type);
        toolBarPresenter.switchEraser(type);
    }

    private void showSizeText(int size) {
        // Formatted with the default locale, so the digits follow the user's language.
        binding.eraserSizeNum.setText(NumberFormat.getInstance().format(size));
    }

    /**
     * The compact layout of the multi-window mode: the size bar shrinks to 86 dp, as the brush
     * panel's does.
     */
    public void adjustLayout() {
        ViewGroup.LayoutParams params = binding.eraserSizeSeekBar.getLayoutParams();
        if (params != null) {
            // 86 dp is converted to pixels for the current context. Without layout params the bar
            // is left unchanged.
            params.width = DimenUtils.dipToPx(context, 86);
            binding.eraserSizeSeekBar.setLayoutParams(params);
        }
    }
}
