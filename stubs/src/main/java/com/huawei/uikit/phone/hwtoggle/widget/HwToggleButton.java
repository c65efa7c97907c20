/*
 * Stand-in for com.huawei.uikit.phone.hwtoggle.widget.HwToggleButton (vendor UI kit the tree lacks): the Android
 * ToggleButton under the kit's name.
 */
package com.huawei.uikit.phone.hwtoggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class HwToggleButton extends ToggleButton {
    public HwToggleButton(Context context) {
        super(context);
    }

    public HwToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
