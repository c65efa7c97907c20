/*
 * Hides or shows the soft keyboard for a view through the InputMethodManager taken from the view's
 * context. Each public method tries once immediately. If the manager reports failure, it posts a
 * single retry to the view 200 ms later, and the retry's result is not checked.
 */
package com.huawei.hinote.common.utils.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.hinote.common.utils.Logger;

public class SoftInputUtils {

    private SoftInputUtils() {
    }

    /**
     * hideSoftInput.
     *
     * @param v target view
     */
    public static void hideSoftInput(final View v) {
        if (v == null) {
            Logger.logError("SoftInputUtils", "hideSoftInput target is null");
            return;
        }
        final Object o = v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is not an InputMethodManager, nothing happens and nothing is logged,
        // unlike showSoftInput.
        if (o instanceof InputMethodManager) {
            final InputMethodManager imm = (InputMethodManager) o;
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED; the
            // delayed retry passes 0 instead. The call uses the view's window token to identify
            // the window.
            final boolean hideSoftInputFromWindow = imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            Logger.logDebugFormatted("SoftInputUtils", "hideSoftInputFromWindow :{0}",
                    hideSoftInputFromWindow);
            if (!hideSoftInputFromWindow) { // retry once after a short delay
                v.postDelayed(() -> hideSoftInputNow(imm, v), 200L);
            }
        }
    }

    private static void hideSoftInputNow(InputMethodManager manager, View view) {
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void showSoftInputNow(InputMethodManager manager, View v) {
        manager.showSoftInput(v, 0);
    }

    public static void showSoftInput(View v) {
        if (null == v) {
            return;
        }
        final Object o = v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(o instanceof InputMethodManager)) {
            Logger.logError("SoftInputUtils", "context getSystemService is not WindowManager");
            return;
        }
        final InputMethodManager imm = (InputMethodManager) o;
        boolean showSoftInput = imm.showSoftInput(v, 0);
        Logger.logInfo("showsoft with the result: " + showSoftInput + " currentTime: "
                + System.currentTimeMillis());
        // A false result from showSoftInput posts one retry with the same flags, without checking
        // the retry's outcome.
        if (!showSoftInput) {
            v.postDelayed(() -> showSoftInputNow(imm, v), 200L);
        }
    }
}
