/*
 * Stand-in for com.huawei.uikit.hwbutton.widget.HwButton (vendor UI kit the tree lacks): the Android
 * Button under the kit's name.
 */
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
