/*
 * Frame layout that hands the back key to a registered listener in place of normal dispatch. Every
 * other key event, and the back key when no listener is set, goes through the default frame layout
 * handling.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class HAMFrameLayout extends FrameLayout {

    private BackButtonListener backButtonListener;

    public HAMFrameLayout(Context context) {
        super(context);
    }

    public HAMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HAMFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is consumed, so the listener fires once per press; the matching
        // key-down still goes to super.
        if (backButtonListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            backButtonListener.onBackButtonClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passing null restores default back-key handling.
     */
    public void setOnBackButtonClickListener(BackButtonListener listener) {
        this.backButtonListener = listener;
    }
}
