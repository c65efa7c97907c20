/*
 * The slot owns one non-focusable popup. Its vertical content holds the pin toggle on top and the
 * current panel's root view below it. showPanel swaps the panel in place and only shows the popup
 * when it is not already showing. The pin state lives in the toggle and is mirrored into the
 * popup's outside-touchable flag, both by the toggle's listener and by setPinned.
 */
package com.huawei.hinote.edit.toolpanel.slot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.toolpanel.panel.ToolPanel;
import com.huawei.hinote.edit.view.RecorderHomeView;

/**
 * Shows one tool panel at a time in a popup under the toolbar (or under the recorder button when
 * one is set), with a pin toggle: a pinned panel stays open on touches outside it.
 */
public class PanelSlot {
    private final View anchor;
    private final LinearLayout content;
    private final ToggleButton pinButton;
    private final PopupWindow popupWindow;
    /**
     * The panel currently shown, or null before the first showPanel; hidePanel keeps it.
     */
    private ToolPanel panel;
    private RecorderHomeView recorderHomeView;
    private OnPinStatusChangeListener pinStatusChangeListener;

    public PanelSlot(@NonNull Context context, @NonNull View anchor) {
        this.anchor = anchor;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Created non-focusable, so the popup does not take input focus.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Starts in the unpinned state.
        popupWindow.setOutsideTouchable(true);
        pinButton = new ToggleButton(context);
        pinButton.setOnCheckedChangeListener((button, isChecked) -> {
            // update pushes the changed flag to a popup that is already showing. The listener is
            // told only while a panel is set.
            popupWindow.setOutsideTouchable(!isChecked);
            popupWindow.update();
            if (pinStatusChangeListener != null && panel != null) {
                pinStatusChangeListener.onPinStatusChange(panel, isChecked);
            }
        });
        content.addView(pinButton);
    }

    public void setOnPinStatusChangeListener(OnPinStatusChangeListener listener) {
        this.pinStatusChangeListener = listener;
    }

    public void setRecorderHomeView(RecorderHomeView recorderHomeView) {
        this.recorderHomeView = recorderHomeView;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPanel(@NonNull ToolPanel toolPanel) {
        if (panel != null) {
            // The previous panel's view is removed so the content holds one panel at a time
            // besides the pin button.
            content.removeView(panel.getRootView());
        }
        panel = toolPanel;
        View rootView = toolPanel.getRootView();
        // A view can have only one parent, so a root view still attached elsewhere is detached
        // first; addView would throw otherwise.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        content.addView(rootView);
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            // Anchored under the recorder view when one was set, otherwise under the toolbar
            // anchor.
            popupWindow.showAsDropDown(recorderHomeView != null ? recorderHomeView : anchor);
        }
    }

    public void hidePanel() {
        popupWindow.dismiss();
    }

    /**
     * Sets the pin state of the shown panel without telling the listener.
     */
    public void setPinned(boolean isPinned) {
        // The listener is cleared around setChecked, so the toggle's change callback skips
        // notifying. It still updates the outside-touchable flag when the state changes.
        OnPinStatusChangeListener listener = pinStatusChangeListener;
        pinStatusChangeListener = null;
        pinButton.setChecked(isPinned);
        pinStatusChangeListener = listener;
        // Also set here because setChecked with the current state fires no change callback.
        popupWindow.setOutsideTouchable(!isPinned);
    }

    /**
     * Told when the user pins or unpins the shown panel.
     */
    public interface OnPinStatusChangeListener {
        void onPinStatusChange(ToolPanel toolPanel, boolean pin);
    }
}
