/*
 * Shows the sound and picture sync settings popup below an anchor view and applies changes from
 * its switch. Each show reloads the stored first-show flag and switch state from preferences; the
 * first show displays a one-time hint bubble instead of the popup. Toggling the switch notifies
 * the presenter, saves the new state and reports it, in that order. A dismissed popup is cleared
 * and built again on the next show.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.toolbar.SoundPictureSp;
import com.huawei.hinote.edit.presenter.RecorderPresenter;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 声画同步设置类
 */
public class SoundPictureWindowManager implements CompoundButton.OnCheckedChangeListener {
    /**
     * Hint bubble for first use; showBubble dismisses it if it is already showing.
     */
    private HiNotePopupWindow bubblePopupWindow;

    private final Context context;

    /**
     * Null while no popup is shown: the dismiss listener and showPopupWindow both clear it.
     */
    private HiNotePopupWindow popupWindow;

    private View popupContentView;

    private int popupWidth;

    private View anchorView;

    /**
     * Whether the hint bubble is still due, reloaded from preferences on each show.
     */
    private boolean firstShow;

    /**
     * Switch state loaded from preferences and applied when the popup is built.
     */
    private boolean syncChecked = false;

    private TextView recordEditText;

    private Switch syncSwitch;

    private SoundPictureSp soundPictureSp;

    private final RecorderPresenter presenter;

    /**
     * The popup and preferences are created later, by show.
     */
    public SoundPictureWindowManager(Context context, View view, RecorderPresenter presenter) {
        this.context = context;
        this.anchorView = view;
        this.presenter = presenter;
    }

    private void reportSwitchChange(boolean enabled) {
        // Reports the switch state as type 1 for on and 0 for off.
        HiNoteReportManager.getInstance().report(363, "{\"type\":%d}", enabled ? 1 : 0);
    }

    private void bindSwitchListener() {
        syncSwitch.setOnCheckedChangeListener(this);
    }

    private void createPopupWindow() {
        // Falls back to the application context for inflation when none was given.
        Context windowContext = context == null ? AppGlobalContext.getApplication() : context;
        LayoutInflater inflater = LayoutInflater.from(windowContext);
        popupContentView = inflater.inflate(R.layout.activity_async, null, false);
        syncSwitch = popupContentView.findViewById(R.id.sync_setting_button);
        recordEditText = popupContentView.findViewById(R.id.record_edit);
        syncSwitch.setChecked(syncChecked);

        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.getTotalColumnCount();
        // The popup is as wide as three columns plus four gutters.
        popupWidth = (int) (columnSystem.getColumnWidth(3) + columnSystem.getGutter() * 4);

        popupWindow = new HiNotePopupWindow(popupContentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Clearing the reference on dismiss makes the next show build a new popup.
        popupWindow.setOnDismissListener(this::clearPopupWindow);
        // Bound after setChecked, so restoring the stored state does not fire onCheckedChanged and
        // save or report it again.
        bindSwitchListener();
    }

    private void initSp() {
        Logger.logInfoFormatted("SoundPictureWindowManager", "initSp start");
        soundPictureSp = new SoundPictureSp();
        firstShow = soundPictureSp.isSyncFirst();
        syncChecked = soundPictureSp.isSyncSwitch();
        Logger.logInfoFormatted("SoundPictureWindowManager", "initSp end");
    }

    private void clearPopupWindow() {
        popupWindow = null;
    }

    private void setSyncChecked(boolean checked) {
        this.syncChecked = checked;
        if (presenter != null) {
            presenter.onSyncSwitchChanged(checked);
        }
    }

    /**
     * Works as a toggle: a showing popup is dismissed, otherwise a new one is built and shown
     * below the anchor, shifted up by 10 pixels.
     */
    private void showPopupWindow() {
        if (anchorView == null) {
            Logger.logError("SoundPictureWindowManager", "showPopupWindow view is null");
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            createPopupWindow();
            popupWindow.showAsDropDown(anchorView, 0, -10);
        }
    }

    private void showBubble(View view) {
        // Shown only for a visible view; a call while the bubble is showing just dismisses it.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(AppGlobalContext.getApplication());
        View bubbleView = inflater.inflate(R.layout.dialog_bubble_wrap_layout, null);
        HwBubbleLayout bubbleLayout = bubbleView.findViewById(R.id.bubble_layout);
        TextView bubbleText = bubbleView.findViewById(R.id.tv_bubble);
        bubbleText.setText(com.huawei.hinote.edit.R.string.sync_sound_picture_bubble);

        bubblePopupWindow = new HiNotePopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        bubblePopupWindow.setFocusable(true);
        bubblePopupWindow.setOutsideTouchable(true);
        ViewUtils.showBubbleArrowAtWindowEdgeRtl(view, bubbleLayout, bubblePopupWindow, 0, false);
    }

    /**
     * The presenter is notified before the state is saved and reported.
     */
    private void onSyncToggled(boolean checked) {
        setSyncChecked(checked);
        soundPictureSp.setSyncSwitch(checked);
        reportSwitchChange(checked);
    }

    /**
     * The first-show flag is cleared in preferences even if showBubble returned early for a hidden
     * view.
     */
    public void show(View view) {
        initSp();
        anchorView = view;
        if (firstShow) {
            showBubble(view);
            soundPictureSp.setSyncFirst(false);
            firstShow = false;
        } else {
            showPopupWindow();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the sync switch is handled; the state is read from the button itself.
        if (buttonView.getId() == R.id.sync_setting_button) {
            if (buttonView.isChecked()) {
                onSyncToggled(true);
            } else {
                onSyncToggled(false);
            }
        }
    }
}
