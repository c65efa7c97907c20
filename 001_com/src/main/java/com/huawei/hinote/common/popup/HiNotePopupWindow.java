/*
 * Popup window that closes 100 ms after an ordinary dismiss request by posting the close on its
 * content view; doDismissNoDelay closes it at once.
 */
package com.huawei.hinote.common.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class HiNotePopupWindow extends CommonPopupWindow {
    private static final long DISMISS_DELAY = 100L;

    public HiNotePopupWindow() {

    }

    public HiNotePopupWindow(@NonNull View view, int with, int height, boolean focusable) {
        super(view, with, height, focusable);
    }

    public HiNotePopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public void doDismiss() {
        if (getContentView() != null) {
            // The popup still reports showing during the delay; without a content view it closes
            // at once.
            getContentView().postDelayed(() -> super.doDismiss(), DISMISS_DELAY);
        } else {
            super.doDismiss();
        }

    }

    public void doDismissNoDelay() {
        super.doDismiss();
    }
}
