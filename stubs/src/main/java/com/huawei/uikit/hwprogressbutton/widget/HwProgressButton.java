/*
 * Stand-in for com.huawei.uikit.hwprogressbutton.widget.HwProgressButton (vendor UI kit the tree lacks): the Android
 * FrameLayout under the kit's name.
 */
package com.huawei.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwProgressButton extends FrameLayout {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
