/*
 * Extends the platform edit text so that an IndexOutOfBoundsException thrown while it handles a
 * touch is logged and the touch is reported as not handled, rather than the exception leaving the
 * view.
 */
package com.huawei.hinote.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

public class SafeEditTextView extends HwEditText {
    public SafeEditTextView(@NonNull Context context) {
        super(context);
    }

    public SafeEditTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeEditTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only IndexOutOfBoundsException is caught; any other exception still propagates to the
     * caller.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException exception) {
            Logger.logError("SafeEditTextView", "index out of bounds");
        }
        // Returning false tells the touch dispatch that this view did not consume the event.
        return false;
    }
}
