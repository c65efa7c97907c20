/*
 * Shows a text size popup with a seek bar over indices 0 to 26, plus minus and plus buttons that
 * step it by one. Each progress change stores the index in the text settings and forwards it, then
 * refreshes a preview icon. It goes to the TextToolBarPresenter when the manager was built with
 * one, and otherwise to the adapter if that is a TextAdapter. Each constructor leaves the other
 * target null. The popup is rebuilt on each open, and the anchor view stays selected while it is
 * showing.
 */
package com.huawei.hinote.edit.view.supplier.ink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.databinding.InkTextSizePopupWindowBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * Controller for the text size popup. The adapter constructor leaves toolBarPresenter null, and
 * the seek bar listener then sends the size through the adapter instead.
 */
public class InkTextSizePopupWindowManager {
    /**
     * Fires for programmatic changes as well, including the initial setProgress in bindViews. With
     * an adapter that is not a TextAdapter, the index is only stored and the icon refreshed.
     */
    private final HwSeekBar.OnSeekBarChangeListener seekBarListener = new HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
            EditContext.from(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(progress);
            if (toolBarPresenter != null) {
                toolBarPresenter.applyTextSize(progress);
            } else if (adapter instanceof TextAdapter) {
                ((TextAdapter) adapter).sendTextSizeMessage(progress);
            }
            updateIconDrawable();
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
            // DO NOTHING
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
            // DO NOTHING
        }
    };
    private final Context context;
    private final TextToolBarPresenter toolBarPresenter;
    private final BaseAdapter adapter;
    private HiNotePopupWindow popupWindow;
    private InkTextSizePopupWindowBinding binding;

    public InkTextSizePopupWindowManager(@NonNull Context context, @NonNull BaseAdapter adapter) {
        this.context = context;
        this.toolBarPresenter = null;
        this.adapter = adapter;
    }

    public InkTextSizePopupWindowManager(@NonNull Context context, @NonNull TextToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        this.adapter = null;
    }

    /**
     * The range is set before the saved index is applied so the index is not limited by the
     * layout's own range. The listener is attached first so that applying it goes through the
     * normal store-and-forward path.
     */
    private void bindViews() {
        binding.inkFontSizeSeekBar.setMax(26);
        binding.inkFontSizeSeekBar.setMin(0);
        binding.inkFontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        binding.inkFontSizeSeekBar.setProgress(EditContext.from(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex());
        binding.ivMinus.setOnClickListener(this::onDecreaseClick);
        binding.ivPlus.setOnClickListener(this::onIncreaseClick);
    }

    private void onDecreaseClick(View v) {
        decreaseProgress();
    }

    private void onIncreaseClick(View v) {
        increaseProgress();
    }

    /**
     * Clears the anchor's selected state, run when the popup is dismissed by any means.
     */
    private static void deselectView(View view) {
        view.setSelected(false);
    }

    /**
     * Stops at the minimum: progress 0 stays 0, and 1 becomes 0. setProgress then triggers the
     * listener's store and forward.
     */
    private void decreaseProgress() {
        int currentProgress = binding.inkFontSizeSeekBar.getProgress();
        if (currentProgress <= binding.inkFontSizeSeekBar.getMin()) {
            return;
        }

        int newProgress = currentProgress - 1;
        binding.inkFontSizeSeekBar.setProgress(newProgress);
    }

    /**
     * Stops at the maximum of 26: 25 becomes 26 and 26 stays.
     */
    private void increaseProgress() {
        int currentProgress = binding.inkFontSizeSeekBar.getProgress();
        if (currentProgress >= binding.inkFontSizeSeekBar.getMax()) {
            return;
        }

        int newProgress = currentProgress + 1;
        binding.inkFontSizeSeekBar.setProgress(newProgress);
    }

    /**
     * Reads the index back from the settings, which the listener has just written. Index 0 maps to
     * ink_text_size_one, 2 to three, 3 to four and 4 to five. Any other index falls to
     * ink_text_size_two, for example 1 or 10.
     */
    private void updateIconDrawable() {
        int progress = EditContext.from(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex();
        int resId;
        switch (progress) {
            case 0:
                resId = R.drawable.ink_text_size_one;
                break;
            case 2:
                resId = R.drawable.ink_text_size_three;
                break;
            case 3:
                resId = R.drawable.ink_text_size_four;
                break;
            case 4:
                resId = R.drawable.ink_text_size_five;
                break;
            default:
                resId = R.drawable.ink_text_size_two;
                break;
        }
        Drawable drawable = context.getDrawable(resId);
        binding.textSizePreview.setImageDrawable(drawable);
    }

    /**
     * 打开字号调节popupWindow
     *
     * @param anchorView 字号切换按钮
     */
    public void toggleTextSizePopup(View anchorView) {
        if (anchorView == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.ink_text_size_popup_window, null, false);
            popupWindow = new HiNotePopupWindow(binding.getRoot(),
                    DimenUtils.dipToPx(context, 272), DimenUtils.dipToPx(context, 56), false);
            bindViews();
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            ViewUtils.showTextToolbarPopupWindow(anchorView, popupWindow);
            popupWindow.setOnDismissListener(() -> deselectView(anchorView));
            anchorView.setSelected(true);
        }
    }
}
