/*
 * Holds the eraser popup's binding and toolbar presenter, and turns seek bar movement into stored
 * eraser settings and presenter events. The private pressure listener updates a value label on
 * every progress change. It commits the level to the eraser settings, the report manager and the
 * presenter only when a touch ends. The static width listener reaches the manager through two
 * static accessors. On every progress change it updates the progress text, stores the width and
 * asks the presenter to send it.
 */
package com.huawei.hinote.edit.view.supplier.ink;

import android.content.Context;
import android.widget.SeekBar;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.databinding.InkEraserPopupWindowBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.text.NumberFormat;

/**
 * Controller for the eraser popup; binding, context and toolBarPresenter are given at construction.
 */
public class InkEraserPopupWindowManager {
    private Context context;

    private InkEraserPopupWindowBinding binding;

    private InkToolBarPresenter toolBarPresenter;

    public InkEraserPopupWindowManager(Context context, InkEraserPopupWindowBinding binding,
                                       InkToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.binding = binding;
        this.toolBarPresenter = toolBarPresenter;
    }

    /**
     * Static accessor so that the static nested EraserWidthChangeListener can reach the presenter
     * of the manager it holds.
     */
    static InkToolBarPresenter getToolBarPresenter(InkEraserPopupWindowManager manager) {
        return manager.toolBarPresenter;
    }

    static void updateProgressTextOf(InkEraserPopupWindowManager manager, int progress) {
        manager.updateProgressText(progress);
    }

    /**
     * Progress changes only refresh the label. The pressure value is written once per drag, when
     * onStopTrackingTouch calls commitEraserSize.
     */
    private class InkPressureSeekBarListener implements HwSeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            Logger.logInfoFormatted(InkEraserPopupWindowManager.class.getSimpleName(), "onProgressChanged :: progress = {0}", progress);
            //同时更新文本显示
            NumberFormat numberFormat = NumberFormat.getInstance();
            binding.progressValueText.setText(numberFormat.format(progress));
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // DO NOTHING
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            Logger.logDebugFormatted(InkEraserPopupWindowManager.class.getSimpleName(), "onStopTrackingTouch");
            commitEraserSize();
        }
    }

    /**
     * Takes the seek bar's progress scale as the pressure level, saves it in the eraser settings
     * and reports it with the level formatted into a JSON template. Only then does it notify the
     * presenter, which the constructor allows to be null.
     */
    private void commitEraserSize() {
        float level = binding.seekBar.getProgressScale();
        EditContext.from(context).getEditSpManager().getToolBarEraserSp().setPressure(level);
        HiNoteReportManager.getInstance().report(295, "{\"epsv\":%f}", level);

        //收到level的改变啧发送压力层级改变事件
        if (toolBarPresenter != null) {
            toolBarPresenter.sendPressureEraser();
        }
    }

    private void updateProgressText(int progress) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        binding.progressText.setText(numberFormat.format(progress));
    }

    /**
     * Reacts to every progress change, whether or not it came from the user. The presenter is used
     * here without a null check, so a manager used with this listener must have been given a
     * non-null presenter.
     */
    static class EraserWidthChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        ToolBarEraserSp eraserSp;
        InkEraserPopupWindowManager manager;

        EraserWidthChangeListener(ToolBarEraserSp eraserSp, InkEraserPopupWindowManager manager) {
            this.eraserSp = eraserSp;
            this.manager = manager;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            InkEraserPopupWindowManager.updateProgressTextOf(manager, progress);
            this.eraserSp.setWidth(progress);
            InkEraserPopupWindowManager.getToolBarPresenter(manager).sendEraserWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
