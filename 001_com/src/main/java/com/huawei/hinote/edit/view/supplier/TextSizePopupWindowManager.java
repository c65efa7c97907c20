/*
 * Shows a popup for choosing a text size index from 0 to 26 with plus and minus buttons and a seek
 * bar. The buttons and the seek bar store the index in the toolbar text preferences, then pass it
 * to the text adapter and, when one exists, the text toolbar presenter for display. Showing again
 * while open closes the window, and closing clears the anchor and its selected state. The binding
 * is recreated on each show and read by updateSeekBarProgress only while the window shows.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.sp.toolbar.ToolBarTextSp;
import com.huawei.hinote.databinding.TextSizePopupWindowBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * Manages the text size popup window
 */
public class TextSizePopupWindowManager {
    private static final String TAG = "TextSizePopupWindowManager";

    // The text toolbar presenter
    private final TextToolBarPresenter toolBarPresenter;

    // The context
    private final Context context;

    // The text size popup window
    private HiNotePopupWindow popupWindow;

    // The anchor view
    private View anchorView;

    // The adapter
    private BaseAdapter adapter;

    // The text size popup window binding
    private TextSizePopupWindowBinding binding;

    /**
     * Constructs a TextSizePopupWindowManager
     *
     * @param context The context
     * @param toolBarPresenter The text toolbar presenter
     */
    public TextSizePopupWindowManager(@NonNull Context context, @NonNull TextToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        // Takes the adapter from the presenter rather than as an argument.
        this.adapter = toolBarPresenter.getTextAdapter();
    }

    /**
     * Constructs a TextSizePopupWindowManager
     *
     * @param context The context
     * @param adapter The adapter
     */
    public TextSizePopupWindowManager(@NonNull Context context, @NonNull BaseAdapter adapter) {
        this.context = context;
        // The presenter may be absent here; each use checks toolBarPresenter for null.
        this.toolBarPresenter = PresenterHelper.getTextToolBarPresenter(context).orElse(null);
        this.adapter = adapter;
    }

    /**
     * Raises the stored index by one, capped at 26. From 10 the index becomes 11 and is sent and
     * shown; from 26 the raw 27 exceeds the capped 26, so 26 stays stored and nothing is sent.
     * Views update only when the adapter is a TextAdapter.
     */
    private void increaseTextSize(View view) {
        final int SEEK_BAR_MAX_VALUE = 26;
        ToolBarTextSp toolBarTextSp = EditContext.from(context).getEditSpManager().getToolBarTextSp();
        int textSizeIndex = toolBarTextSp.getTextSizeIndex();
        textSizeIndex += 1;
        int temp = textSizeIndex;
        textSizeIndex = Math.min(textSizeIndex, SEEK_BAR_MAX_VALUE);
        toolBarTextSp.setTextSizeIndex(textSizeIndex);
        if (adapter instanceof TextAdapter && temp <= textSizeIndex) {
            TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.sendTextSizeMessage(textSizeIndex);
            textAdapter.updateTextSize(textSizeIndex);
            if (toolBarPresenter != null) {
                toolBarPresenter.setTextSizeDisplay(textSizeIndex);
                toolBarPresenter.updateTextSizeSelection(textSizeIndex);
            }
        }
    }

    /**
     * Lowers the stored index by one, floored at 0. From 5 both temp and index are 4, so 4 is sent
     * and shown; from 0 the raw -1 is below the floored 0, so 0 stays stored and the update is
     * skipped.
     */
    private void decreaseTextSize(View view) {
        final int minTextSize = 0;
        ToolBarTextSp toolBarTextSp = EditContext.from(context).getEditSpManager().getToolBarTextSp();
        int textSizeIndex = toolBarTextSp.getTextSizeIndex();
        textSizeIndex -= 1;
        int temp = textSizeIndex;
        textSizeIndex = Math.max(textSizeIndex, minTextSize);
        toolBarTextSp.setTextSizeIndex(textSizeIndex);
        if (adapter instanceof TextAdapter && temp >= textSizeIndex) {
            TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.sendTextSizeMessage(temp);
            textAdapter.updateTextSize(temp);
            if (toolBarPresenter != null) {
                toolBarPresenter.setTextSizeDisplay(textSizeIndex);
                toolBarPresenter.updateTextSizeSelection(textSizeIndex);
            }
        }
    }

    /**
     * The seek bar range 0 to 26 matches the button limits; the listener is attached before the
     * stored index is set as progress.
     */
    private void initViews() {
        binding.addButton.setOnClickListener(this::increaseTextSize);
        binding.minusButton.setOnClickListener(this::decreaseTextSize);
        binding.fontSizeSeekbar.setMax(26);
        binding.fontSizeSeekbar.setMin(0);
        binding.fontSizeSeekbar.setOnSeekBarChangeListener(seekBarListener);
        binding.fontSizeSeekbar.setProgress(
                EditContext.from(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex());
    }

    /**
     * Clearing the anchor stops updatePopupLocation from moving a closed window.
     */
    private void onPopupDismissed(View view) {
        view.setSelected(false);
        anchorView = null;
    }

    /**
     * fromUser is not checked, so any progress change the bar reports, including one from
     * updateSeekBarProgress, is stored and applied. The presenter path is preferred over sending
     * the size message through the adapter.
     */
    private final HwSeekBar.OnSeekBarChangeListener seekBarListener = new HwSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            EditContext.from(context).getEditSpManager().getToolBarTextSp().setTextSizeIndex(progress);
            if (toolBarPresenter != null) {
                toolBarPresenter.applyTextSize(progress);
            } else if (adapter != null && adapter instanceof TextAdapter) {
                TextAdapter textAdapter = (TextAdapter) adapter;
                textAdapter.sendTextSizeMessage(progress);
            } else {
                Logger.logWarnWithTag(TAG, "onProgressChanged type error");
            }
            // The display refresh runs on every branch, including after the warning.
            applyTextSizeToTargets(progress);
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // no operation
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            // no operation
        }
    };

    /**
     * Refreshes the adapter's size view and the presenter's size label and selection; each target
     * is skipped when missing.
     */
    private void applyTextSizeToTargets(int textSizeIndex) {
        if (adapter != null && adapter instanceof TextAdapter) {
            TextAdapter textAdapter = (TextAdapter) adapter;
            textAdapter.updateTextSize(textSizeIndex);
        }
        if (toolBarPresenter != null) {
            toolBarPresenter.setTextSizeDisplay(textSizeIndex);
            toolBarPresenter.updateTextSizeSelection(textSizeIndex);
        }
    }

    /**
     * Update the seek bar progress
     *
     * @param textSizeIndex The text size index
     */
    public void updateSeekBarProgress(int textSizeIndex) {
        // Only a showing window has a current binding to update; otherwise the next show reads the
        // stored index instead.
        if (popupWindow != null && popupWindow.isShowing()) {
            binding.fontSizeSeekbar.setProgress(textSizeIndex);
        }
    }

    /**
     * Show the text size popup
     *
     * @param view The anchor view
     * @param isPenTextToolBar Whether the toolbar is a pen text toolbar
     */
    public void showTextSizePopup(View view, boolean isPenTextToolBar) {
        if (view == null) {
            return;
        }
        // A tap while open closes the window and returns; the dismiss also runs onPopupDismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            anchorView = null;
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh binding for each show; initViews reads it, so it must be set first.
        binding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.text_size_popup_window,
                null,
                false);
        // 280 by 135 dp converted to pixels.
        int width = DimenUtils.dipToPx(context, 280.0f);
        int height = DimenUtils.dipToPx(context, 135.0f);
        popupWindow = new HiNotePopupWindow(binding.getRoot(), width, height, false);
        initViews();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        anchorView = view;
        // Pen text toolbars show the popup above the anchor; others use the general toolbar
        // placement.
        if (isPenTextToolBar) {
            ViewUtils.showTextToolbarPopupAbove(anchorView, popupWindow);
        } else {
            ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
        }
        // Marking the anchor selected here is undone by onPopupDismissed when the window closes.
        popupWindow.setOnDismissListener(() -> onPopupDismissed(view));
        view.setSelected(true);
    }

    /**
     * Update the popup window location
     */
    public void updatePopupLocation() {
        // Uses the above-anchor placement whichever toolbar opened the window.
        if (anchorView != null && popupWindow != null && popupWindow.isShowing()) {
            Logger.logDebugFormatted(TAG, "updatePopupWindowLocation");
            ViewUtils.showTextToolbarPopupAbove(anchorView, popupWindow);
        }
    }

    /**
     * Keeps popupWindow set; the next showTextSizePopup checks isShowing, so it reopens the popup
     * rather than closing it.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
