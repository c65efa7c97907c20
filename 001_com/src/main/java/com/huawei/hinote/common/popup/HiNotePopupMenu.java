/*
 * Wraps the platform popup menu so that, once shown, it is tracked by the popup manager of its
 * context and closes on home, recent or orientation events. show checks the context, shows the
 * menu and registers it. The wrapped dismiss listener unregisters it afterward.
 */
package com.huawei.hinote.common.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;

public class HiNotePopupMenu extends PopupMenu implements HiNotePopup {

    private final Context context;

    private final OnDismissListenerWrapper dismissListenerWrapper = new OnDismissListenerWrapper();

    private boolean dismissOnScreenOrientationChanged = true;
    private boolean dismissOnHomeRecentPressed = true;
    private String popupType = "";

    public HiNotePopupMenu(@NonNull Context context, @NonNull View anchor) {
        super(context, anchor);
        this.context = context;
    }

    private void addReference() {
        // The context is looked up directly, not through an activity search, so it must be the
        // activity itself for tracking to happen.
        HiNotePopupManager.getManagerForContext(context).ifPresent(manager -> manager.addPopup(this));
        super.setOnDismissListener(dismissListenerWrapper);
    }

    private void removeReference() {
        HiNotePopupManager.getManagerForContext(context).ifPresent(manager -> manager.removePopup(this));
    }

    @Override
    public String getPopupType() {
        return popupType;
    }

    @Override
    public void onHomeRecentPressed() {
        if (dismissOnHomeRecentPressed) {
            dismiss();
        }
    }

    /**
     * Pencil double clicks and multi-window changes leave the menu open.
     */
    @Override
    public void onMatePencilDoubleClick() {
    }

    @Override
    public void onMultiWindowModeChanged() {

    }

    @Override
    public void onScreenOrientationChanged() {
        if (dismissOnScreenOrientationChanged) {
            dismiss();
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener onDismissListener) {
        // Only the wrapper is installed on the menu, so the caller's listener runs first and
        // untracking follows.
        dismissListenerWrapper.setOnDismissListener(onDismissListener);
        super.setOnDismissListener(dismissListenerWrapper);
    }

    @Override
    public void show() {
        // A finishing activity gets no menu, and showing is skipped with a warning.
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarn("context is invalid");
            return;
        }
        super.show();
        // Registration follows a successful show and also installs the wrapper listener.
        addReference();
    }

    private class OnDismissListenerWrapper implements OnDismissListener {
        private OnDismissListener wrappedListener;

        private void setOnDismissListener(OnDismissListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onDismiss(PopupMenu menu) {
            if (wrappedListener != null) {
                wrappedListener.onDismiss(menu);
            }
            removeReference();
        }
    }
}
