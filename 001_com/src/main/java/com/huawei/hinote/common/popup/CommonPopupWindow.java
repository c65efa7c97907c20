/*
 * Extends the platform popup window so that each shown popup is tracked by the popup manager of
 * its activity and reacts to app-wide events. A show call first rejects anchors that are null or
 * not attached to a window. It then shows the popup and registers it, and the wrapped dismiss
 * listener unregisters it once the window closes. Event hooks called by the manager choose between
 * dismissing and updating. A multi-window change blocks ordinary dismiss calls until a delayed
 * dismissal runs.
 */
package com.huawei.hinote.common.popup;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;

/**
 * Overrides PopupWindow and adds the ability to find the activity context from a provided view reference.
 */
public class CommonPopupWindow extends PopupWindow implements HiNotePopup, PopupController {
    private static final String TAG = "CommonPopupWindow";

    /**
     * Milliseconds between a multi-window change and the popup closing.
     */
    private static final long MULTI_MODE_DISMISS_DELAY = 400L;

    private Context mContext;

    /**
     * Installed as the real platform listener, so removal from the manager runs after any caller
     * listener on every dismissal.
     */
    private final OnDismissListenerWrapper mOnDismissListenerWrapper = new OnDismissListenerWrapper();

    private boolean mIsDismissOnScreenOrientationChanged = true;

    private boolean mIsDismissOnHomeRecentPressed = true;

    /**
     * multi mode change 触发dismiss
     */
    private boolean mIsDismissInMultiModeChange = false;


    /**
     * Compared by HiNotePopupManager.dismissPopupsByType; empty by default.
     */
    private String mPopupType = "";

    public CommonPopupWindow(@NonNull View view, int with, int height, boolean focusable) {
        super(view, with, height, focusable);
        mContext = view.getContext();
        // Registers with the edit context's popup controller manager, which is a separate registry
        // from HiNotePopupManager.
        EditContext.getEditContext(mContext).getPopupControllerManager().registerPopupController(this);
    }

    public CommonPopupWindow(@NonNull Context context) {
        super(context);
        mContext = context;
        EditContext.getEditContext(mContext).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Does not register with the popup controller manager, and leaves mContext null until a show
     * call takes it from the anchor.
     */
    public CommonPopupWindow() {
        super();
    }

    private void addReference(View anchor) {
        // An application context cannot be resolved to an activity, so the anchor's context is
        // used instead when one is given.
        if (mContext == null || mContext instanceof Application) {
            if (anchor != null) {
                mContext = anchor.getContext();
            }
        }
        // If no activity is found, or no manager was created for it, the popup stays shown but
        // untracked.
        ActivityUtils.findActivity(mContext)
            .flatMap(HiNotePopupManager::getManagerForContext)
            .ifPresent(manager -> manager.addPopup(this));
        super.setOnDismissListener(mOnDismissListenerWrapper);
    }

    private boolean isInvalid(View anchor) {
        if (anchor == null) {
            Logger.logWarnWithTag(TAG, "anchor is null");
            return true;
        }
        // A view not yet attached to a window has no token, so showing against it is skipped with
        // a warning.
        if (anchor.getWindowToken() == null) {
            Logger.logWarnWithTag(TAG, "window token is null");
            return true;
        }
        return false;
    }

    private void multiWindowModeChangedDismiss() {
        // Calls the platform dismiss directly, bypassing both the guard in dismiss and any
        // doDismiss override, then lifts the guard.
        super.dismiss();
        mIsDismissInMultiModeChange = false;
    }

    private void removeReference() {
        if (mContext != null) {
            ActivityUtils.findActivity(mContext)
                .flatMap(HiNotePopupManager::getManagerForContext)
                .ifPresent(manager -> manager.removePopup(this));
        }
    }

    @Override
    public void closePopup() {
        // Only a showing popup is dismissed, so closing twice is harmless.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The flag is cleared only by the delayed dismissal, so every request that arrives before
        // it is dropped.
        if (mIsDismissInMultiModeChange) {
            Logger.logInfoFormatted(TAG, "multi mode change dismiss popup window");
            return;
        }
        doDismiss();
    }

    /**
     * dismiss reaches this only when no multi-window dismissal is pending; subclasses override it
     * to change how the actual close happens.
     */
    protected void doDismiss() {
        super.dismiss();
    }

    @Override
    public String getPopupType() {
        return mPopupType;
    }

    @Override
    public void onHomeRecentPressed() {
        if (mIsDismissOnHomeRecentPressed) {
            dismiss();
        }
    }

    @Override
    public void onMatePencilDoubleClick() {
        dismiss();
    }

    @Override
    public void onMultiWindowModeChanged() {
        // Ignore other dismiss requests meanwhile and close the popup after a short delay.
        mIsDismissInMultiModeChange = true;
        // Without a content view no dismissal is scheduled, and the guard flag then stays set.
        if (getContentView() != null) {
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiWindowModeChangedDismiss();
                }
            }, MULTI_MODE_DISMISS_DELAY);
        }
    }

    @Override
    public void onScreenOrientationChanged() {
        if (mIsDismissOnScreenOrientationChanged) {
            dismiss();
        } else {
            // Keep the popup and refresh its position.
            update();
        }
    }

    public void setBehavior(boolean isDismissOnScreenOrientationChanged, boolean isDismissOnHomeRecentPressed) {
        mIsDismissOnScreenOrientationChanged = isDismissOnScreenOrientationChanged;
        mIsDismissOnHomeRecentPressed = isDismissOnHomeRecentPressed;
        super.setOnDismissListener(mOnDismissListenerWrapper);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListenerWrapper.setOnDismissListener(onDismissListener);
        super.setOnDismissListener(mOnDismissListenerWrapper);
    }

    public void setPopupType(String popupType) {
        // Empty values, as judged by StringUtils.isEmpty, are stored as an empty string.
        mPopupType = StringUtils.isEmpty(popupType) ? "" : popupType;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (isInvalid(anchor)) {
            return;
        }
        // Registration happens only after the platform show returns, so a rejected anchor leaves
        // no entry behind.
        super.showAsDropDown(anchor);
        addReference(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        if (isInvalid(anchor)) {
            return;
        }
        super.showAsDropDown(anchor, x, y);
        addReference(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y, int gravity) {
        if (isInvalid(anchor)) {
            return;
        }
        super.showAsDropDown(anchor, x, y, gravity);
        addReference(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isInvalid(parent)) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        addReference(parent);
    }

    /**
     * Forwards dismissal to the caller's listener, if there is one, then removes this popup from
     * its activity's manager.
     */
    private class OnDismissListenerWrapper implements OnDismissListener {
        private OnDismissListener wrappedListener;

        private void setOnDismissListener(OnDismissListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onDismiss() {
            if (wrappedListener != null) {
                wrappedListener.onDismiss();
            }
            removeReference();
        }
    }
}
