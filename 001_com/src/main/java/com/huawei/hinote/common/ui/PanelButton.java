/*
 * FrameLayout used as a button: it is clickable from construction, and its listener receives the
 * PanelButton itself rather than a plain View.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A selectable button of the ink tool panels; a click hands the button itself to its listener.
 */
public class PanelButton extends FrameLayout {
    public PanelButton(Context context) {
        this(context, null);
    }

    public PanelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        // A null listener clears the click handler; otherwise each click is forwarded with this
        // button.
        setOnClickListener(listener == null ? null : view -> listener.onButtonClick(this));
    }

    /**
     * Told which panel button was clicked.
     */
    public interface OnButtonClickListener {
        void onButtonClick(PanelButton button);
    }
}
